/*
 * Carries one download between ApplicationDownLoadManager, DownLoadService intents and status
 * broadcasts. It holds the URL, target path, a random id, request parameters, a numeric state,
 * progress figures and optional resource beans. It is Parcelable so it can travel as an intent
 * extra, which means writeToParcel and the Parcel constructor must handle the fields in the same
 * order and with the same types. Progress is derived from fileCurrentSize and fileSize, and
 * getTempFilePath names filePath plus TEMP_SUFFIX.
 */
package com.cyrevel.wisdom.minxue.download;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceDownloadBean;

import java.util.HashMap;
import java.util.UUID;

/**
 * 文件下载实体类
 */

public class DownLoadFileBean implements Parcelable {
    /**
     * Appended to filePath by getTempFilePath.
     */
    public static final String TEMP_SUFFIX = ".download";
    private String downloadId = "";
    private String downloadURL = "";
    private String fileDes = "";
    private String filePath = "";
    /**
     * Separate from state: getDownLoadState and setDownLoadState use state, while this field has
     * only its own getter and setter and its slot in the parcel.
     */
    private int fileDownLoadState = 0;
    private String downloadObjectJson = "";
    private HashMap<String, String> requestParams = new HashMap<>();
    /**
     * Read by ApplicationDownLoadManager. It is 0 on a new bean and 1 after setDownLoadFileStart;
     * elsewhere in the manager it is set to one of the DOWNLOAD_STATE_ constants.
     */
    private int state = 0;
    private long fileSize = 0;
    private long fileCurrentSize = 0;
    private long speed = 0;
    private ResourceBean resourceBean;
    private ResourceDownloadBean resourceDownloadBean;

    public ResourceBean getResourceBean() {
        return resourceBean;
    }

    public void setResourceBean(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
    }

    public ResourceDownloadBean getResourceDownloadBean() {
        return resourceDownloadBean;
    }

    public void setResourceDownloadBean(ResourceDownloadBean resourceDownloadBean) {
        this.resourceDownloadBean = resourceDownloadBean;
    }

    @Override
    public String toString() {
        return "dowloadURl:" + downloadURL + "fileDes:" + fileDes + "filePath:" + filePath;
    }

    public String getDownloadId() {
        return downloadId;
    }

    public void setDownloadId(String downloadId) {
        this.downloadId = downloadId;
    }

    public String getDownloadURL() {
        return downloadURL;
    }

    public void setDownloadURL(String downloadURL) {
        this.downloadURL = downloadURL;
    }

    public String getFileDes() {
        return fileDes;
    }

    public void setFileDes(String fileDes) {
        this.fileDes = fileDes;
    }

    public int getFileDownLoadState() {
        return fileDownLoadState;
    }

    /**
     * "/sdcard/a.mp4" gives "/sdcard/a.mp4.download". An empty or null filePath gives an empty
     * string, never the bare suffix.
     */
    public String getTempFilePath() {
        return !TextUtils.isEmpty(filePath) ? filePath + TEMP_SUFFIX : "";
    }

    public void setFileDownLoadState(int fileDownLoadState) {
        this.fileDownLoadState = fileDownLoadState;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    /**
     * Values written to state by ApplicationDownLoadManager and branched on in its
     * startDownLoadJob.
     */
    public static final int DOWNLOAD_STATE_LOADING = 2;
    public static final int DOWNLOAD_STATE_PAUSE = 3;
    public static final int DOWNLOAD_STATE_SCUESS = 4;
    public static final int DOWNLOAD_STATE_FAILURE = 5;

    /**
     * Each construction draws a new random id, so two beans for the same URL differ by id. Only
     * parcelling carries an existing id across.
     */
    public DownLoadFileBean(String downloadURL, String fileDes, String filePath) {
        downloadId = UUID.randomUUID().toString();
        this.downloadURL = downloadURL;
        this.fileDes = fileDes;
        this.filePath = filePath;
    }

    /**
     * fileDes and filePath keep their empty defaults until their setters run.
     */
    public DownLoadFileBean(String downloadURL) {
        downloadId = UUID.randomUUID().toString();
        this.downloadURL = downloadURL;
    }

    public HashMap<String, String> getRequestParams() {
        return requestParams;
    }

    /**
     * A later value for the same key replaces the earlier one.
     */
    public void addRequestParams(String key, String value) {
        this.requestParams.put(key, value);
    }

    public int getDownLoadState() {
        return state;
    }

    public void setDownLoadState(int state) {
        this.state = state;
    }

    public long getSpeed() {
        return speed;
    }

    public void setSpeed(long speed) {
        this.speed = speed;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public long getFileCurrentSize() {
        return fileCurrentSize;
    }

    public void setFileCurrentSize(long fileCurrentSize) {
        this.fileCurrentSize = fileCurrentSize;
    }

    /**
     * fileCurrentSize 512 with fileSize 2048 gives 25, and fileSize 0 returns 0 instead of
     * dividing. The float result is truncated by the cast, so 2047 of 2048 gives 99.95, which
     * becomes 99.
     */
    public int getProgress() {
        return fileSize == 0 ? 0 : (int) (fileCurrentSize / (fileSize * 1.0f) * 100);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.downloadId);
        dest.writeString(this.downloadURL);
        dest.writeString(this.fileDes);
        dest.writeString(this.filePath);
        dest.writeInt(this.fileDownLoadState);
        dest.writeString(this.downloadObjectJson);
        // HashMap is Serializable, so the whole map is written as one serialized object.
        dest.writeSerializable(this.requestParams);
        dest.writeInt(this.state);
        dest.writeLong(this.fileSize);
        dest.writeLong(this.fileCurrentSize);
        dest.writeLong(this.speed);
        // Null resource beans are allowed; readParcelable gives null back for them.
        dest.writeParcelable(this.resourceBean, flags);
        dest.writeParcelable(this.resourceDownloadBean, flags);
    }

    protected DownLoadFileBean(Parcel in) {
        this.downloadId = in.readString();
        this.downloadURL = in.readString();
        this.fileDes = in.readString();
        this.filePath = in.readString();
        this.fileDownLoadState = in.readInt();
        this.downloadObjectJson = in.readString();
        this.requestParams = (HashMap<String, String>) in.readSerializable();
        this.state = in.readInt();
        this.fileSize = in.readLong();
        this.fileCurrentSize = in.readLong();
        this.speed = in.readLong();
        // The bean classes' loaders let the platform locate their CREATOR when rebuilding them.
        this.resourceBean = in.readParcelable(ResourceBean.class.getClassLoader());
        this.resourceDownloadBean = in.readParcelable(ResourceDownloadBean.class.getClassLoader());
    }

    /**
     * Lets getParcelable, as called in DownLoadBroadcast, rebuild the bean from an intent extra.
     */
    public static final Parcelable.Creator<DownLoadFileBean> CREATOR = new Parcelable.Creator<DownLoadFileBean>() {
        @Override
        public DownLoadFileBean createFromParcel(Parcel source) {
            return new DownLoadFileBean(source);
        }

        @Override
        public DownLoadFileBean[] newArray(int size) {
            return new DownLoadFileBean[size];
        }
    };
}
