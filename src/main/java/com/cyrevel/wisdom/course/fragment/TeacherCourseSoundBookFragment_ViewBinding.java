/*
 * Connects the views of TeacherCourseSoundBookFragment to its fields. The constructor finds each
 * view in source by id, checks its type and assigns it straight to the target's package-visible
 * field. unbind reverses this by setting the same eleven fields to null, so the view hierarchy is
 * no longer referenced.
 */
package com.cyrevel.wisdom.course.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.wisdom.minxue.R;

public class TeacherCourseSoundBookFragment_ViewBinding<T extends TeacherCourseSoundBookFragment>
        implements Unbinder {
    /**
     * Non-null from construction until unbind. A null value means the bindings have been cleared.
     */
    protected T target;

    @UiThread
    public TeacherCourseSoundBookFragment_ViewBinding(T target, View source) {
        this.target = target;

        // findRequiredViewAsType throws when the id is missing from source, and the message names
        // the field, such as 'songIconBg'.
        target.songIconBg = Utils.findRequiredViewAsType(source, R.id.song_icon_bg, "field 'songIconBg'", SimpleDraweeView.class);
        target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
        target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
        target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audio_seekbar, "field 'audioSeekbar'", SeekBar.class);
        target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
        target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
        target.playSong = Utils.findRequiredViewAsType(source, R.id.play_song, "field 'playSong'", ImageView.class);
        target.preSong = Utils.findRequiredViewAsType(source, R.id.pre_song, "field 'preSong'", ImageView.class);
        target.nextSong = Utils.findRequiredViewAsType(source, R.id.next_song, "field 'nextSong'", ImageView.class);
        target.playMode = Utils.findRequiredViewAsType(source, R.id.play_mode, "field 'playMode'", ImageView.class);
        target.lyricsText = Utils.findRequiredViewAsType(source, R.id.lyrics_text, "field 'lyricsText'", TextView.class);
    }

    /**
     * Allowed only once. It clears each view field the constructor set, and a second call throws
     * IllegalStateException.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.songIconBg = null;
        target.backArrow = null;
        target.songName = null;
        target.audioSeekbar = null;
        target.currentTime = null;
        target.totalTime = null;
        target.playSong = null;
        target.preSong = null;
        target.nextSong = null;
        target.playMode = null;
        target.lyricsText = null;

        // Cleared last, so the null check at the top catches a repeated call.
        this.target = null;
    }
}
