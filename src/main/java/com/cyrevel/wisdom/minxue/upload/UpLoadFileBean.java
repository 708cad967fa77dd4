/*
 * A Parcelable record of one upload, holding the local file path, the server directory, the target
 * URL and a state code from UpLoadFileState. UpLoadFileManager puts it into an Intent as an extra,
 * and CREATOR rebuilds it on the receiving side. The Parcel constructor reads the fields in the
 * same order that writeToParcel writes them (url, filePath, nState, webFileDir), so the two must
 * change together.
 */
package com.cyrevel.wisdom.minxue.upload;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class UpLoadFileBean implements Parcelable{
    /**
     * The two not-yet-running states are negative and the active or finished states are positive.
     * UpLoadFileJob sets uploading, scuess and error.
     */
    public static class UpLoadFileState{
        public final static int wait=-11;
        public final static int unneedupload=-12;
        public final static int start=10;
        public final static int uploading=11;
        public final static int scuess=12;
        public final static int error=13;
    }
    private String url="http://files.example/file/fileUpload.do";
    /**
     * Reads the fields in the order writeToParcel writes them. A mismatch would shift every later
     * field.
     */
    protected UpLoadFileBean(Parcel in) {
       url = in.readString();
       filePath = in.readString();
        nState = in.readInt();
        webFileDir = in.readString();
    }
    /**
     * Returns a new empty map on every call.
     */
    public HashMap<String,String> getUpLoadParams(){
        HashMap<String,String> map=new HashMap<>();

        return map;
    }

    private String filePath="";
    /**
     * A new bean starts in wait until a job changes the state.
     */
    private int nState = UpLoadFileState.wait;
    private String webFileDir="";

    public UpLoadFileBean(String filePath, String webFileDir) {
        this.filePath = filePath;
        this.webFileDir = webFileDir;
    }

    public int getnState() {
        return nState;
    }

    public void setnState(int nState) {
        this.nState = nState;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(filePath);
        dest.writeInt(nState);
        dest.writeString(webFileDir);
    }
    public static final Creator<UpLoadFileBean> CREATOR = new Creator<UpLoadFileBean>() {
        @Override
        public UpLoadFileBean createFromParcel(Parcel in) {
            return new UpLoadFileBean(in);
        }

        @Override
        public UpLoadFileBean[] newArray(int size) {
            return new UpLoadFileBean[size];
        }
    };
}
