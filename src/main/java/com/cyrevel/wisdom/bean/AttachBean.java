/*
 * Describes one attachment file, with a remote url, a local path, a type, upload state and
 * progress, and correction audio and text. It decides which location to show and whether an upload
 * is still needed. Gson @Expose marks which fields go to and from JSON, while every field,
 * including the progress, is carried through a Parcel.
 */
package com.cyrevel.wisdom.bean;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.annotations.Expose;
import com.cyrevel.utils.CommonUtils;

public class AttachBean implements Parcelable {
    @Expose
    private String url = "";
    @Expose(serialize = false)
    private String discription = "";
    @Expose(serialize = false)
    private String fileSdCardPath = "";
    @Expose
    private String type = "";
    @Expose(serialize = false)
    private int fileState = 0;
    @Expose
    private String correctAudioUrl = "";
    @Expose
    private String correctText = "";
    private int fileProgress = -1;

    public int getFileProgress() {
        return fileProgress;
    }

    public void setFileProgress(int fileProgress) {
        this.fileProgress = fileProgress;
    }

    public String getCorrectAudioUrl() {
        return correctAudioUrl;
    }

    public void setCorrectAudioUrl(String correctAudioUrl) {
        this.correctAudioUrl = correctAudioUrl;
    }

    public String getCorrectText() {
        return correctText;
    }

    public void setCorrectText(String correctText) {
        this.correctText = correctText;
    }

    public AttachBean() {

    }

    public AttachBean(String fileSdCardPath, String fileType) {
        this.type = fileType;
        this.fileSdCardPath = fileSdCardPath;
    }

    public int getFileState() {
        return fileState;
    }

    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public String getDiscription() {
        // Turns a null description, for example one read back from a Parcel, into "", so callers
        // never get null here.
        if (TextUtils.isEmpty(discription)) {
            discription = "";
        }
        return discription;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFileSdCardPath() {
        return fileSdCardPath;
    }

    public void setFileSdCardPath(String fileSdCardPath) {
        this.fileSdCardPath = fileSdCardPath;
    }

    public String getFileType() {
        return type;
    }

    public void setFileType(String fileType) {
        this.type = fileType;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }


    /**
     * Picks the location to display. Audio prefers the local path and falls back to the url; other
     * types prefer the url and fall back to the path. Example: type "image", url empty, path
     * "/sd/a.jpg" returns "/sd/a.jpg".
     */
    public String getBrowFileUrl() {
        if (type.equals("audio")) {
            if (!CommonUtils.nullToString(fileSdCardPath).equals(""))
                return getFileSdCardPath();
            else
                return getUrl();
        } else {
            if (!CommonUtils.nullToString(url).equals(""))
                return getUrl();
            else
                return getFileSdCardPath();
        }
    }

    /**
     * Needs upload when there is no remote url yet, or when fileState is 13 even though a url is
     * already set.
     */
    public boolean needtoUpload() {
        return !isWebUrl() || fileState == 13;
    }

    /**
     * Only checks that url is non-empty after nullToString; the scheme is not checked.
     */
    public boolean isWebUrl(){
        String fileWebUrl=CommonUtils.nullToString(url);
        return !TextUtils.isEmpty(fileWebUrl);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcel order is url, description, path, type, state, correction audio, correction text,
        // progress; the Parcel constructor must read in this same order.
        dest.writeString(this.url);
        dest.writeString(this.discription);
        dest.writeString(this.fileSdCardPath);
        dest.writeString(this.type);
        dest.writeInt(this.fileState);
        dest.writeString(this.correctAudioUrl);
        dest.writeString(this.correctText);
        dest.writeInt(this.fileProgress);
    }

    protected AttachBean(Parcel in) {
        this.url = in.readString();
        this.discription = in.readString();
        this.fileSdCardPath = in.readString();
        this.type = in.readString();
        this.fileState = in.readInt();
        this.correctAudioUrl = in.readString();
        this.correctText = in.readString();
        this.fileProgress = in.readInt();
    }

    public static final Parcelable.Creator<AttachBean> CREATOR = new Parcelable.Creator<AttachBean>() {
        @Override
        public AttachBean createFromParcel(Parcel source) {
            return new AttachBean(source);
        }

        @Override
        public AttachBean[] newArray(int size) {
            return new AttachBean[size];
        }
    };
}
