/*
 * Works in two directions. upLoadFile and pasueAllUpLoadJob send commands to UploadService as
 * Intent actions. The setUpLoadFile methods relay events, which UpLoadFileStateBroadcast calls
 * them with, to each non-null listener in the application's listener list, in list order.
 */
package com.cyrevel.wisdom.minxue.upload;

import android.app.Activity;
import android.content.Intent;

import com.cyrevel.wisdom.application.WisDomApplication;

import java.util.ArrayList;

public class UpLoadFileManager{
    public void upLoadFile(Activity mActivity,String filePath,String webFileDir){
        UpLoadFileBean upLoadFileBean=new UpLoadFileBean(filePath,webFileDir);
        Intent intent = new Intent(WisDomApplication.getInstance(), UploadService.class);
        intent.setAction("com.cyrevel.upload.add");
        // The bean crosses to the service as a Parcelable extra under the data key, rebuilt there
        // through its CREATOR.
        intent.putExtra("com.cyrevel.upload.data",upLoadFileBean);
        mActivity.startService(intent);
    }
    public void pasueAllUpLoadJob(Activity mActivity){
        Intent intent = new Intent(WisDomApplication.getInstance(), UploadService.class);
        // The pause command carries no extras; the action alone selects it.
        intent.setAction("com.cyrevel.upload.add.pauseAll");
        mActivity.startService(intent);
    }
    /**
     * The receiver passes the local file path here despite the parameter name.
     */
    public void setUpLoadFileStart(String webFileName){
        ArrayList<UpLoadFileListener> listeners= WisDomApplication.getInstance().getUpLoadFileListeners();
        for (UpLoadFileListener listener:listeners){
            if(listener!=null){
                listener.onUpLoadStart(webFileName);
            }
        }
    }
    public void setUpLoadFileFailure(String filePath,String error){
        ArrayList<UpLoadFileListener> listeners= WisDomApplication.getInstance().getUpLoadFileListeners();
        for (UpLoadFileListener listener:listeners){
            if(listener!=null){
                listener.onUpLoadFailure(filePath,error);
            }
        }
    }
    /**
     * Takes webPath first but calls onUpLoadSuccess with filePath first, so callers must keep this
     * argument order.
     */
    public void setUpLoadFileScuess(String webPath,String filePath){
        ArrayList<UpLoadFileListener> listeners= WisDomApplication.getInstance().getUpLoadFileListeners();
        for (UpLoadFileListener listener:listeners){
            if(listener!=null){
                listener.onUpLoadSuccess(filePath,webPath);
            }
        }
    }
    public void setUpLoadFileUpLoading(String filePath,long fileSize,long currentFileSize){
        ArrayList<UpLoadFileListener> listeners= WisDomApplication.getInstance().getUpLoadFileListeners();
        for (UpLoadFileListener listener:listeners){
            if(listener!=null){
                listener.onUpLoadLoading(filePath,fileSize,currentFileSize);
            }
        }
    }
}
