/*
 * Pairs a micro resource with its parent resource and a playback duration, and can be passed
 * between components as a Parcelable. The play address is resolved on each call. A local file path
 * is built from the parent's id and the micro resource's URL and is used if that file exists.
 * Otherwise the remote URL is used.
 */
package com.cyrevel.wisdom.minxue.audiorecord;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.cyrevel.utils.FileUtils;
import com.cyrevel.utils.SDFileManager;
import com.cyrevel.wisdom.application.WisDomApplication;
import com.cyrevel.wisdom.bean.ResourceBean;
import com.cyrevel.wisdom.bean.ResourceMicroBean;

public class MP3FileBean implements Parcelable {

    public static final Creator<MP3FileBean> CREATOR = new Creator<MP3FileBean>() {
        @Override
        public MP3FileBean createFromParcel(Parcel source) {
            return new MP3FileBean(source);
        }

        @Override
        public MP3FileBean[] newArray(int size) {
            return new MP3FileBean[size];
        }
    };
    private ResourceMicroBean resourceSoundBean;
    private ResourceBean resourceBean;
    private long duration = 0;

    /**
     * Reads the fields in the same order writeToParcel writes them (micro bean, resource bean,
     * duration), so a change to one needs the same change to the other.
     */
    protected MP3FileBean(Parcel in) {
        this.resourceSoundBean = in.readParcelable(ResourceMicroBean.class.getClassLoader());
        this.resourceBean = in.readParcelable(ResourceBean.class.getClassLoader());
        this.duration = in.readLong();
    }

    public MP3FileBean(ResourceMicroBean resourceSoundBean, ResourceBean resourceBean) {
        this.resourceSoundBean = resourceSoundBean;
        this.resourceBean = resourceBean;
    }

    public void setTextBookChapterBean(ResourceMicroBean resourceSoundBean) {
        this.resourceSoundBean = resourceSoundBean;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * 获得歌曲描述
     */
    public String getMp3Des() {
        // A null micro bean gives an empty description.
        return resourceSoundBean == null ? "" : resourceSoundBean.getCatalogName();
    }

    /**
     * 设置mp3音频文件的时长
     */
    public void setMP3Duration(int duration) {
        // Writes the same field as setDuration; the int is widened to long.
        this.duration = duration;
    }

    /**
     * 获得mp3音频文件的时长
     */
    public long getMP3Duration() {
        return duration;
    }

    /**
     * 获取歌曲的播放地址
     */
    public String getMp3PlayUrl() {
        // Both beans must be non-null here, since getResourceFilePath dereferences each. With no
        // local file, the micro bean's remote URL is returned.
        String mp3Url = getResourceFilePath();
        if (TextUtils.isEmpty(mp3Url)) {
            mp3Url = resourceSoundBean.getMpUrl();
        }
        return mp3Url;
    }

    /**
     * 获得课文课时的mp3音频文件本地播放地址
     * return 如果在本地就返回本地播放地址，否则返回空字符串
     */
    public String getResourceFilePath() {
        String mp3Url;
        SDFileManager sdFileManager = WisDomApplication.getInstance().getSDFileManager();
        // The id is turned into a string, so id 42 is passed as "42" together with the remote URL.
        mp3Url = sdFileManager.getResourceFilePath(resourceBean.getId() + "", resourceSoundBean.getMpUrl());
        if (!FileUtils.fileExists(mp3Url)) {
            mp3Url = "";
        }
        return mp3Url;
    }

    public ResourceMicroBean getTextBookChapterBean() {
        return resourceSoundBean;
    }

    public void setProductResourceBean(ResourceBean resourceBean) {
        this.resourceBean = resourceBean;
    }

    public ResourceBean getProductResourceBean() {
        return resourceBean;
    }

    @Override
    public int describeContents() {
        // Zero means no special contents such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.resourceSoundBean, flags);
        dest.writeParcelable(this.resourceBean, flags);
        dest.writeLong(this.duration);
    }
}
