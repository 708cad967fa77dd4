/*
 * Downloads one URL to a temporary file and renames it to the final path once the stream ends with
 * no pause or error. It resumes from the temp file's current length by sending a Range header. The
 * download thread updates volatile size and speed fields while a Timer task reads them and reports
 * progress, pausing 800 ms between reports. The finally block stops the timer, waits one report
 * period, then sends a success or failure message, and sends nothing more if the task was paused.
 * pauseDownLoad may be called from another thread: it sets the interrupt flag, which ends the read
 * loop after the current chunk.
 */
package com.cyrevel.wisdom.minxue.download;

import com.cyrevel.http.OkHttp3Utils;
import com.cyrevel.utils.LogUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.Timer;
import java.util.TimerTask;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

public class DownLoadSingleTask extends DownLoadHttpResponseHandler implements Runnable {


    /**
     * Upper bound for each read: 200 * 1024 = 204800 bytes.
     */
    private final int BUFFER_SIZE = 200 * 1024;

    /**
     * Sleep between the timer's progress reports, and also the wait in the finally block before
     * the final message.
     */
    private static final int TIMERSLEEPTIME = 800;
    private static String FILE_MODE = "rwd";
    private DownLoadFileBean downLoadFileBean = null;
    private File file;//下载完成文件
    private File tempFile;//正在下载临时缓存文件
    private File baseDirFile;//文件目录

    /**
     * The download thread writes the volatile fields below and the timer thread reads them, so
     * volatile lets each report see current values.
     */
    private volatile long totalSize = 0;//文件总大小字节
    private volatile long downloadSize = 0;//实际已经下载完成的大小
    /**
     * Set just before the read loop, so the speed covers only this session's transfer time.
     */
    private long previousTime = 0;
    private long totalTime = 0;//下载计时时间
    private volatile long netWorkSpeed = 0;//下载速度
    /**
     * Bytes already in the temp file when run starts; reset to 0 when the server does not answer
     * 206.
     */
    private long previousFileSize = 0;
    private OkHttpClient client;
    private Call call;

    /**
     * Each task has one Timer, and stopTimer cancels it.
     */
    private Timer timer = new Timer();

    /**
     * Set by a pause or at the end of a networked attempt; it ends the read loop, suppresses the
     * failure message, and is what the queue's tryClearTask checks.
     */
    private volatile boolean interrupt = false;
    /**
     * Ends the timer task's reporting loop.
     */
    private volatile boolean timerInterrupt = false;

    public DownLoadSingleTask(DownLoadFileBean downLoadFileBean, DownLoadFileListener downLoadListener) {
        super(downLoadFileBean.getDownloadURL(), downLoadListener);
        this.downLoadFileBean = downLoadFileBean;
        client = OkHttp3Utils.getClient();
        file = new File(downLoadFileBean.getFilePath());
        tempFile = new File(downLoadFileBean.getTempFilePath());
        baseDirFile = file.getParentFile();
        init();
    }

    //初始化
    private void init() {
        // Ensures the final file's directory exists before any download starts.
        if (!baseDirFile.exists()) {
            baseDirFile.mkdirs();
        }
    }

    public String getDownLoadUrl() {
        return downLoadFileBean.getDownloadURL();
    }

    public int getDownLoadState() {
        return downLoadFileBean.getFileDownLoadState();
    }


    /**
     * 下载分段文件到本地
     *
     */
    @Override
    public void run() {

        // Stays -1 unless at least one chunk is read, so an empty body ends in the failure branch
        // of the finally block.
        long bytes = -1;

        // Cleared only on the already-complete path, so the finally block then skips timer
        // handling and final messages.
        boolean needDownLoadThread = true;

        String errorMsg = "";
        Exception downloadException = null;
        Response response = null;
        BufferedSink sink = null;

        try {
            sendStartMessage();


            // A finished file from an earlier run is reported as full progress and success, with
            // no network request.
            if (file.exists()) {//如果完整文件已经存在
                needDownLoadThread = false;
                stopTimer();
                totalSize = file.length();
                downloadSize = totalSize;
                sendProgressMessage(totalSize, totalSize, 0);
                sendSuccessMessage("下载成功!");
                return;
            }

            // The temp file's length is the resume point.
            if (tempFile.exists()) {//文件没下载完成，缓存文件存在
                previousFileSize = tempFile.length();
            } else {
                previousFileSize = 0;
            }

            // For example, a 1000-byte temp file gives "bytes=1000-".
            Request request = new Request.Builder().url(getDownLoadUrl()).header("RANGE", "bytes=" + previousFileSize + "-").build();//从上一次已经下载完成的字节数继续下载
            response = client.newCall(request).execute();

            // 404, 410 and 400 get their own messages. Other unsuccessful codes are rejected too,
            // and a reply that is not partial content starts the temp file over.
            int statusCode = response.code();
            if (404 == statusCode) {
                String info = DownLoadFileException.getDetailMessage(404);
                throw new DownLoadFileException(info, 404);
            }

            if (410 == statusCode) {
                String info = DownLoadFileException.getDetailMessage(410);
                throw new DownLoadFileException(info, 410);
            }

            if (400 == statusCode) {
                String info = DownLoadFileException.getDetailMessage(400);
                throw new DownLoadFileException(info, 400);
            }

            if (!response.isSuccessful()) {
                throw new IOException("HTTP " + statusCode);
            }
            if (206 != statusCode) {
                previousFileSize = 0;
            }


            final ResponseBody responseBody = response.body();
            if (responseBody != null) {
                // An unknown length (-1) counts as 0, so totalSize starts at the resumed bytes and
                // grows inside the loop.
                long contentLenght = responseBody.contentLength();
                if (contentLenght == -1) {
                    contentLenght = 0;
                }
                // Example: 1000 bytes on disk and a 206 reply with 4000 bytes of content give
                // totalSize 5000 and downloadSize 1000.
                totalSize = previousFileSize + contentLenght;
                downloadSize = previousFileSize;
                // Progress reporting starts only once a body is available.
                startTimer();

                previousTime = System.currentTimeMillis();//设置下载开始时间

                // A resumed temp file is appended to, so new bytes follow the earlier ones.
                if (previousFileSize > 0) {
                    sink = Okio.buffer(Okio.appendingSink(tempFile));
                } else {
                    sink = Okio.buffer(Okio.sink(tempFile));//以此形式写入文件

                }
                BufferedSource source = response.body().source();

                byte[] buffer = new byte[BUFFER_SIZE];
                int len;
                int offset = 0;
                // The read happens before the interrupt check, so a chunk read after a pause is
                // dropped unwritten and the temp file length stays a valid resume point.
                while ((len = source.read(buffer)) != -1 && !interrupt) {
                    sink.write(buffer, 0, len);
                    downloadSize += len;
                    // Keeps progress at or below 100% when the length was unknown or the server
                    // sends more than it announced.
                    if (downloadSize > totalSize) {
                        totalSize = downloadSize;
                    }
                    // Counts only this session's bytes, so resumed bytes do not inflate the speed.
                    offset += len;
                    //计算下载网速
                    totalTime = System.currentTimeMillis() - previousTime;
                    // offset / totalTime is bytes per millisecond, and dividing by 1.024 turns it
                    // into KiB per second.
                    if (totalTime > 0) {
                        // Integer division comes first. For example, offset 204800 and totalTime 2000
                        // give 102, and 102 / 1.024 is about 99.
                        netWorkSpeed = (long) (offset / totalTime / 1.024);
                    }
                    // Any value other than -1 marks that data arrived.
                    bytes = len;

                }
                // Buffered bytes must reach the temp file before it can be renamed in the finally
                // block.
                sink.flush();
                source.close();
                sink.close();
            }

        } catch (UnknownHostException e) {//对方停机或者网络不通
            e.printStackTrace();
            downloadException = e;
            errorMsg = "无法解析主机地址";
            return;
        } catch (SocketException e) {//对方停机或者网络不通
            downloadException = e;
            errorMsg = "无法解析主机地址";
            return;
        } catch (SocketTimeoutException e) {

            downloadException = e;
            errorMsg = "下载超时";
            return;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            downloadException = e;
            errorMsg = "文件保存地址有误";
            return;
        } catch (IllegalStateException e) {
            e.printStackTrace();
            downloadException = e;

            return;
        } catch (DownLoadFileException e) {
            e.printStackTrace();
            downloadException = e;
            errorMsg = e.getDetailMessage();
            return;
        } catch (IOException e) {
            e.printStackTrace();
            downloadException = e;
            errorMsg = "IO数据流出错";
            return;
        } catch (Exception e) {
            e.printStackTrace();
            downloadException = e;
            errorMsg = "未知类型错误";
            return;

        } finally {
            // Closes the sink when an exception skipped the close at the end of the loop.
            if (sink != null) {
                try {
                    sink.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Closing the body releases the HTTP connection.
            if (response != null && response.body() != null) {
                response.body().close();
            }
            if (needDownLoadThread) {
                stopTimer();
                try {
                    // Cancelling the Timer does not stop a loop that is mid-sleep, so this wait
                    // lets its last report go out before the final message.
                    Thread.sleep(TIMERSLEEPTIME);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // Success needs at least one chunk read, no pause, and no exception.
                if (bytes != -1 && !interrupt && downloadException == null) {
                    // Moving the temp file to the final path makes a later run take the early
                    // already-complete path.
                    tempFile.renameTo(file);
                    // Finished tasks also get the interrupt flag, so tryClearTask removes them.
                    interrupt = true;
                    timerInterrupt = true;
                    sendProgressMessage(this.totalSize, downloadSize, netWorkSpeed);
                    sendSuccessMessage("下载成功！");
                } else {
                    // A paused task already sent its pause message from setInterrupt, so it gets
                    // no failure message.
                    if (!interrupt) {
                        sendFailureMessage(errorMsg);
                    }
                    interrupt = true;
                    timerInterrupt = true;
                }
            }
        }
    }


    /**
     * The schedule asks for a 500 ms period, but the task body loops until timerInterrupt, so a
     * single run sends every report, pausing 800 ms between them.
     */
    private void startTimer() {
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                while (!timerInterrupt) {
                    sendProgressMessage(totalSize, downloadSize, netWorkSpeed);
                    try {
                        Thread.sleep(TIMERSLEEPTIME);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

        }, 0, 500);
    }

    /**
     * The flag ends a loop that is already running, which cancel alone does not stop.
     */
    private void stopTimer() {
        timerInterrupt = true;
        if (timer != null) {
            timer.cancel();
        }
    }

    public boolean isInterrupt() {
        return interrupt;
    }

    private void setInterrupt(boolean interrupt) {
        this.interrupt = interrupt;
        if (interrupt) {
            // Only a true value sends the pause message.
            sendPauseMessage();
        }
    }

    //暂停下载
    public void pauseDownLoad() {
        // Safe to call from any thread; the running download sees the volatile flag at its next
        // chunk.
        LogUtil.v("download", "pauseDownLoad");
        setInterrupt(true);
    }

    public DownLoadFileBean getDownLoadFileBean() {
        return downLoadFileBean;
    }
}
