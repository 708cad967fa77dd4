/*
 * Limits concurrent downloads: a download goes to the task queue while the queue holds fewer than
 * four, and otherwise waits in a local list. startTask drives the waiting list: it calls
 * tryClearTask on the queue, counts queued plus waiting work, and resubmits the head of the
 * waiting list through downLoadFile. The single instance is built by init with a context and
 * listener that the queue keeps, and getInstance returns null until init has run.
 */
package com.cyrevel.wisdom.minxue.download;

import android.content.Context;

import com.cyrevel.utils.CommonUtils;
import com.cyrevel.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class DownloaderManager {
    private static volatile DownloaderManager instance=null;
    /**
     * Waiting downloads, taken from index 0 by startTask and appended by downLoadFile, so they are
     * served first in, first out.
     */
    private List<DownLoadFileBean> cacheDownLoadFileBeanList=new ArrayList<>();
    private DownLoadTaskQueue downLoadTaskQueue;
    private Context context;
    private DownloaderManager(Context mContext,DownLoadFileListener downLoadFileListener){
        this.context=mContext;
        downLoadTaskQueue=new DownLoadTaskQueue(mContext,downLoadFileListener);
    }
    public static DownloaderManager init(Context mContext,DownLoadFileListener downLoadFileListener){
        if(instance==null){
            synchronized(DownloaderManager.class){
                instance=new DownloaderManager(mContext,downLoadFileListener);
            }
        }
        return instance;
    }
    public static DownloaderManager getInstance(){
        return instance;
    }
    public void downLoadFile(DownLoadFileBean downLoadFileBean){
        // The limit counts everything getALLDownloads returns. With four entries already there, a
        // fifth bean is parked in the waiting list and a toast is shown instead.
        int nTaskCount = downLoadTaskQueue.getALLDownloads().size();
        if (nTaskCount < 4) {
            downLoadTaskQueue.addDownLoadTask(downLoadFileBean);
        } else {
            cacheDownLoadFileBeanList.add(downLoadFileBean);
            CommonUtils.showShortToast(context,"添加到下载队列");
        }
    }
    public void stopAllDownLoad(){
        downLoadTaskQueue.stopAllDownLoad();
    }
    public void stopDownLoad(DownLoadFileBean downLoadFileBean){
        LogUtil.v("download","stopDownLoad");
        downLoadTaskQueue.pauseDownLoadTask(downLoadFileBean.getDownloadURL());
    }
    public void deleteDownLoad(DownLoadFileBean downLoadFileBean){
        downLoadTaskQueue.deleteDownLoadTask(downLoadFileBean.getDownloadURL());
    }
    public DownLoadFileBean getDownLoadFileBean(String downloadUrl){
        return downLoadTaskQueue.getDownLoadFileBean(downloadUrl);
    }
    /**
     * Returns the total of queued and waiting work measured before anything is moved, and
     * resubmits at most one waiting bean per call.
     */
    public int startTask(){
        int result=0;
        LogUtil.v("download" ,"自动检查服务开启");
        // Runs before counting, so the returned total reflects the queue after tryClearTask.
        downLoadTaskQueue.tryClearTask();
        result = downLoadTaskQueue.getALLDownloads().size() + cacheDownLoadFileBeanList.size();
        LogUtil.v("download" ,"任务数："+downLoadTaskQueue.getALLDownloads().size()+"--"+cacheDownLoadFileBeanList.size());
            if (result == 0) {

            } else {
                if (cacheDownLoadFileBeanList.size() > 0) {
                    // If the queue is still full, downLoadFile appends this bean again, moving it
                    // from the head to the tail. For example, with 4 queued and 2 waiting, the
                    // call returns 6 and the waiting list keeps 2 entries in a new order.
                    DownLoadFileBean cacheDownLoadFileBean = cacheDownLoadFileBeanList.get(0);
                    cacheDownLoadFileBeanList.remove(cacheDownLoadFileBean);
                    if (cacheDownLoadFileBean != null) {
                        downLoadFile(cacheDownLoadFileBean);
                    }

                }
            }
        return result;
    }
}
