/*
 * Carries a pause request for audio players as an int code plus an optional URL, and can cross
 * component boundaries as a Parcelable.
 */
package com.cyrevel.wisdom.event;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Asks the audio players to pause: what 1 pauses all of them, what 0 all but the one playing
 * audioUrl.
 */
public class AudioPauseEventMessage implements Parcelable {
    private int what = 0;
    private String audioUrl = "";

    /**
     * Leaves audioUrl as "", for requests that need no URL.
     */
    public AudioPauseEventMessage(int what) {
        this.what = what;
    }

    public AudioPauseEventMessage(String audioUrl, int what) {
        this.audioUrl = audioUrl;
        this.what = what;
    }

    public int getWhat() {
        return what;
    }

    public String getAudioUrl() {
        return audioUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // what goes first and audioUrl second, the same order in which the Parcel constructor
        // reads them.
        dest.writeInt(this.what);
        dest.writeString(this.audioUrl);
    }

    protected AudioPauseEventMessage(Parcel in) {
        this.what = in.readInt();
        // A URL written as null reads back as null, not the "" default.
        this.audioUrl = in.readString();
    }

    public static final Creator<AudioPauseEventMessage> CREATOR = new Creator<AudioPauseEventMessage>() {
        @Override
        public AudioPauseEventMessage createFromParcel(Parcel source) {
            return new AudioPauseEventMessage(source);
        }

        @Override
        public AudioPauseEventMessage[] newArray(int size) {
            return new AudioPauseEventMessage[size];
        }
    };
}
