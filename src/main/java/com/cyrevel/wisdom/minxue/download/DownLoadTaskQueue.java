/*
 * Keeps one task per download URL in a Vector and runs the tasks on a small thread pool, sharing
 * one listener among them. Adding a bean creates and submits a task for a new URL, or resubmits
 * the existing task when its bean state is error, pause or init. Pause and delete find a task by
 * URL and set its interrupt flag. Futures are held weakly, grouped by Context in a WeakHashMap, so
 * cancelRequests can cancel them before shutting the pool down.
 */
package com.cyrevel.wisdom.minxue.download;

import android.content.Context;
import android.text.TextUtils;

import com.cyrevel.utils.LogUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class DownLoadTaskQueue {
    /**
     * Looked up by URL with equals; addDownLoadTask adds a URL only when no task for it is
     * present.
     */
    private Vector<DownLoadSingleTask> downLoadTaskQueue = new Vector<>();
    private static final int DEFAULT_CORE_POOL_SIZE = 2;
    private static final int DEFAULT_MAXIMUM_POOL_SIZE = 5;
    private static final long DEFAULT_KEEP_ALIVETIME = 0L;
    private ThreadPoolExecutor threadPool;
    private Map<Context, List<WeakReference<Future<?>>>> requestMap = null;
    private Context context;
    public DownLoadFileListener downLoadFileListener;

    public DownLoadTaskQueue(Context context, DownLoadFileListener downLoadFileListener) {
        this.context = context;
        this.downLoadFileListener = downLoadFileListener;
        initThreaPool();
    }


    //初始化线程池
    private void initThreaPool() {
        // The first 2 tasks get core threads, the next 3 wait in the queue, and the next 3 get
        // extra threads up to 5. A 9th concurrent task runs on the submitting thread, which blocks
        // addDownLoadTask for that whole download. Extra threads exit as soon as they are idle.
        threadPool = new ThreadPoolExecutor(DEFAULT_CORE_POOL_SIZE, DEFAULT_MAXIMUM_POOL_SIZE, DEFAULT_KEEP_ALIVETIME, TimeUnit.SECONDS, new ArrayBlockingQueue<Runnable>(3), new ThreadPoolExecutor.CallerRunsPolicy());
        // Entries disappear once their Context is otherwise unreachable.
        requestMap = new WeakHashMap<>();

    }

    /**
     * 添加下载任务
     *
     * @param downLoadFileBean
     */
    public void addDownLoadTask(DownLoadFileBean downLoadFileBean) {
        // A null bean or an empty URL is ignored.
        if (downLoadFileBean == null || TextUtils.isEmpty(downLoadFileBean.getDownloadURL())) {
            return;
        }

        DownLoadSingleTask downLoadTask = getDownLoadSingleTak(downLoadFileBean.getDownloadURL());
        if (downLoadTask == null) {//说明任务不在任务列表里面,添加并执行任务

            DownLoadSingleTask singleTask = new DownLoadSingleTask(downLoadFileBean, downLoadFileListener);

            downLoadTaskQueue.add(singleTask);
            startTask(context, singleTask);
        } else {
            // The state is read from the bean, so a task in start, progress or success is not
            // resubmitted.
            if (downLoadTask.getDownLoadState() == DownLoadState.error
                    || downLoadTask.getDownLoadState() == DownLoadState.pause
                    || downLoadTask.getDownLoadState() == DownLoadState.init) {//如果任务在任务列表中,但是任务下载失败或者暂停，重新开始下载
                // Resubmits the same task object; its run reads the temp file length again and
                // resumes.
                startTask(context, downLoadTask);
            }
        }
    }

    public void deleteDownLoadTask(String downLoadUrl) {
        DownLoadSingleTask downLoadTask = getDownLoadSingleTak(downLoadUrl);
        if (downLoadTask != null) {
            // Removing the task from the list does not stop its thread, so the pause comes first;
            // the files on disk are left as they are.
            downLoadTask.pauseDownLoad();//暂停这个下载文件的线程
            downLoadTaskQueue.remove(downLoadTask);
        }
    }


    //通过下载链接暂停下载
    public void pauseDownLoadTask(String url) {
        LogUtil.v("download", "pauseDownLoad");
        DownLoadSingleTask downLoadTask = getDownLoadSingleTak(url);
        if (downLoadTask != null) {
            downLoadTask.pauseDownLoad();
        }
    }


    /**
     * Returns the first task with an equal URL, or null; a null URL matches nothing.
     */
    private synchronized DownLoadSingleTask getDownLoadSingleTak(String downLoadUrl) {
        DownLoadSingleTask downLoadTask = null;
        for (DownLoadSingleTask downLoadSingleTask : downLoadTaskQueue) {
            if (downLoadSingleTask.getDownLoadUrl().equals(downLoadUrl)) {
                downLoadTask = downLoadSingleTask;
                break;
            } else {
                downLoadTask = null;
            }
        }
        return downLoadTask;

    }

    public void tryClearTask() {
        LogUtil.v("download", "tryClearTask");
        // Removes through the iterator so the Vector can change while it is being traversed.
        Iterator<DownLoadSingleTask> downLoadIterator = downLoadTaskQueue.iterator();
        while (downLoadIterator.hasNext()) {
            DownLoadSingleTask downLoadSingleTask = downLoadIterator.next();
            if (downLoadSingleTask.isInterrupt()) {
                downLoadIterator.remove();
            }
        }
    }

    /**
     * Returns a new list, but the beans in it are the tasks' own objects.
     */
    public ArrayList<DownLoadFileBean> getALLDownloads() {
        ArrayList<DownLoadFileBean> downLoadFileList = new ArrayList<>();
        for (DownLoadSingleTask downLoadSingleTask : downLoadTaskQueue) {
            downLoadFileList.add(downLoadSingleTask.getDownLoadFileBean());
        }
        return downLoadFileList;
    }

    /**
     * 取消该 context 下提交的所有任务，并关闭线程池
     */
    public void cancelRequests(Context context, boolean mayInterruptIfRunning) {

        LogUtil.v("download", "cancelRequests结束线程池");
        List<WeakReference<Future<?>>> requestList = requestMap.get(context);
        if (requestList != null) {
            for (WeakReference<Future<?>> requestRef : requestList) {
                // The Future may already have been collected.
                Future<?> request = requestRef.get();
                if (request != null) {
                    request.cancel(mayInterruptIfRunning);
                }
            }
        }
        requestMap.remove(context);
        // Runs for any context, so no further task is accepted afterwards; the caller-runs policy
        // discards work sent to a pool that is shut down.
        threadPool.shutdownNow();
    }

    protected void startTask(Context context, DownLoadSingleTask singleTask) {
        // Without a context the Future is not recorded and cancelRequests cannot reach it.
        Future<?> request = threadPool.submit(singleTask);
        if (context != null) {
            // Add request to request map
            List<WeakReference<Future<?>>> requestList = requestMap.get(context);
            if (requestList == null) {
                requestList = new LinkedList<>();
                requestMap.put(context, requestList);
            }
            requestList.add(new WeakReference<Future<?>>(request));
        }
    }

    public void stopAllDownLoad() {
        // Tasks stay in the list, so adding the same bean later resubmits the paused task.
        for (DownLoadSingleTask downLoadSingleTask : downLoadTaskQueue) {
            downLoadSingleTask.pauseDownLoad();
        }
    }

    public DownLoadFileBean getDownLoadFileBean(String downLoadUrl) {
        for (DownLoadSingleTask downLoadSingleTask : downLoadTaskQueue) {
            if (downLoadSingleTask.getDownLoadUrl().equals(downLoadUrl)) {
                return downLoadSingleTask.getDownLoadFileBean();
            }
        }
        return null;
    }
}
