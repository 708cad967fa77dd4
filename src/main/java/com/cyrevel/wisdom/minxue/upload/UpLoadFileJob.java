/*
 * Uploads one file to Qiniu cloud storage. postSingleFile requests an upload token through
 * GetQiNiuTokenEntry. When the status is "0", the callback stores the token and domain and calls
 * uploadFileByQiNiu, which hands the file to the application's shared UploadManager. Qiniu's
 * progress and completion callbacks update the bean's state and report to the UploadJobListener,
 * and on success the public URL is built from the domain and the returned key. Only the bean,
 * progress, sizes and error text go through a Parcel, so a job rebuilt from a Parcel has no
 * context, listener, token or domain.
 */
package com.cyrevel.wisdom.minxue.upload;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.FileUtils;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.entry.GetQiNiuTokenEntry;

import java.io.File;

import org.json.JSONObject;

public class UpLoadFileJob implements Parcelable{
    /**
     * Host prefix for the public URL. It is filled only by a successful token callback and stays
     * empty otherwise.
     */
    private String doMainName="";
    private String token ;
    private UpLoadFileBean mFileBean;
    private UploadJobListener mListener;
    /**
     * Percent from 0 to 100, derived from mUploadedSize and mTotalSize in setUploadedSize.
     */
    private int mProgress;
    private long mTotalSize;
    private long mUploadedSize;
    private String errorStr;
    private Context context;

    private GetQiNiuTokenEntry getQiNiuTokenEntry;
    private String fileUrl="";
    private UploadManager uploadManager;
    public UpLoadFileJob(Context mContext,UpLoadFileBean upLoadFileBean) {
        context=mContext;
        mFileBean = upLoadFileBean;
        mProgress = 0;
    }

    /**
     * Reads in the order writeToParcel writes. The context, listener and token are not restored.
     */
    protected UpLoadFileJob(Parcel in) {
        mFileBean = in.readParcelable(UpLoadFileBean.class.getClassLoader());
        mProgress = in.readInt();
        mTotalSize = in.readLong();
        mUploadedSize = in.readLong();
        errorStr = in.readString();
    }

    public static final Creator<UpLoadFileJob> CREATOR = new Creator<UpLoadFileJob>() {
        @Override
        public UpLoadFileJob createFromParcel(Parcel in) {
            return new UpLoadFileJob(in);
        }

        @Override
        public UpLoadFileJob[] newArray(int size) {
            return new UpLoadFileJob[size];
        }
    };

    public UpLoadFileBean getFileBean() {
        return mFileBean;
    }

    public void setListener(UploadJobListener listener) {
        this.mListener = listener;
    }

    public int getProgress() {
        return mProgress;
    }

    public void setProgress(int progress) {
        this.mProgress = progress;
    }

    public void setTotalSize(long totalSize) {
        this.mTotalSize = totalSize;
    }

    /**
     * Returns a display string produced by FileUtils.convertStorage, not the raw byte count.
     */
    public String getTotalSize() {
        return FileUtils.convertStorage(this.mTotalSize);
    }

    // 设置已经上传的文件大小
    public void setUploadedSize(long downloadedSize) {
        this.mUploadedSize = downloadedSize;
        // A zero total yields 0 and avoids a division by zero. Otherwise the product is taken in
        // long before dividing, e.g. 512 of 2048 gives 51200 / 2048 = 25.
        if (this.mTotalSize == 0) {
            this.mProgress = 0;
        } else {
            this.mProgress = (int) (this.mUploadedSize * 100 / this.mTotalSize);
        }
    }

    public void setErrorStr(String errorStr) {
        this.errorStr = errorStr;
    }

    public String getErrorStr() {
        return errorStr;
    }



    public void postSingleFile()
    {
        // The token entry is created on the first call and reused. Each call still issues a new
        // token request, and the upload starts only from its callback.
        if(getQiNiuTokenEntry==null){
            getQiNiuTokenEntry=new GetQiNiuTokenEntry(context, new GetQiNiuTokenEntry.QiNiuTokenListener() {
                @Override
                public void onGetTokenFinish(String status, String info, String accessToken, String domain) {
                    // Only status "0" continues to the upload. Any other status marks the bean as
                    // error and reports failure without calling Qiniu.
                    if(status.equals("0")){
                        token=accessToken;
                        doMainName=domain;
                        uploadFileByQiNiu();
                    }else {
                            mFileBean.setnState(UpLoadFileBean.UpLoadFileState.error);
                        if(mListener!=null){
                            mListener.onFailure(UpLoadFileJob.this,"上传失败,获取token值失败");
                        }
                    }
                }
            });
        }
        getQiNiuTokenEntry.getQiNiuToken();
    }
    private void uploadFileByQiNiu(){
        // Uses the UploadManager shared through the application rather than one per job.
        uploadManager = WisDomApplication.getInstance().getUploadManager();
        
        // Only the progress handler is supplied. Qiniu reports percent as a fraction from 0 to 1.
        UploadOptions uploadOptions=new UploadOptions(null, null, false, new UpProgressHandler() {
            @Override
            public void progress(String key, double percent) {
                Log.v("test","七牛上传文件进度："+percent*100+"%");
                mFileBean.setnState(UpLoadFileBean.UpLoadFileState.uploading);
                if(mListener!=null){
                    // The listener receives 100 as fileSize and the truncated percent as
                    // currentFileSize, e.g. 0.374 becomes 37, so the value is a percentage and not
                    // a byte count.
                    mListener.onLoading(UpLoadFileJob.this, 100, (long) (percent*100));
                }
            }
        }, null);
        // The object key is derived from the local path by CommonUtils.getQiNiuUpLoadFileName. The
        // key that Qiniu returns is what forms the URL.
        String fileName= CommonUtils.getQiNiuUpLoadFileName(mFileBean.getFilePath());
        uploadManager.put(mFileBean.getFilePath(), fileName, token, new UpCompletionHandler() {
            @Override
            public void complete(String key, ResponseInfo info, JSONObject response) {
                // Success needs all of these: info.isOK, a non-null response, a non-empty "key" in
                // it, and a non-empty domain. For domain "d" and key "k", the URL is d/k, since
                // File.separator is / on Android.
                if(info.isOK()){
                    if (response!=null){
                        String fileName=response.optString("key");
                        if (!TextUtils.isEmpty(fileName)){
                            if(!TextUtils.isEmpty(doMainName)){
                                fileUrl=doMainName+ File.separator+fileName;
                                mFileBean.setnState(UpLoadFileBean.UpLoadFileState.scuess);
                                if(mListener!=null){
                                    mListener.onSuccess(UpLoadFileJob.this,"0",fileUrl);
                                }
                            }else {
                                mFileBean.setnState(UpLoadFileBean.UpLoadFileState.error);
                                if(mListener!=null){
                                    mListener.onFailure(UpLoadFileJob.this,"上传失败,fileUrl为空");
                                }
                            }
                        }else {
                            mFileBean.setnState(UpLoadFileBean.UpLoadFileState.error);
                            if(mListener!=null){
                                mListener.onFailure(UpLoadFileJob.this,"上传失败,fileUrl为空");
                            }
                        }
                    }else {
                        mFileBean.setnState(UpLoadFileBean.UpLoadFileState.error);
                        if(mListener!=null){
                            mListener.onFailure(UpLoadFileJob.this,"上传失败,response为空");
                        }
                    }
                    // Logs the response for every OK result, including the OK branches above that
                    // reported failure.
                    Log.v("test","七牛上传文件完成："+response);
                }else {
                    Log.v("test","七牛上传文件,Upload Fail");
                    mFileBean.setnState(UpLoadFileBean.UpLoadFileState.error);
                    if(mListener!=null){
                        mListener.onFailure(UpLoadFileJob.this, "上传失败");
                    }
                }
            }
        }, uploadOptions);
        
    }
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Writes in the order the Parcel constructor reads. The bean is nested as its own
        // Parcelable.
        dest.writeParcelable(mFileBean, flags);
        dest.writeInt(mProgress);
        dest.writeLong(mTotalSize);
        dest.writeLong(mUploadedSize);
        dest.writeString(errorStr);
    }
}
