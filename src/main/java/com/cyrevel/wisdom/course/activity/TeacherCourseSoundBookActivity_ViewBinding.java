/*
 * Connects TeacherCourseSoundBookActivity's view fields to the views inside a given root view and
 * clears them again. The constructor finds each id under source, checks its class and writes it to
 * the matching field on target; unbind nulls those fields and then target. A missing id or a wrong
 * view class makes the constructor throw, so the layout must supply every id listed here.
 */
package com.cyrevel.wisdom.course.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

/**
 * target is non-null from construction until unbind, and unbind relies on that to reject a second
 * call.
 */
public class TeacherCourseSoundBookActivity_ViewBinding<T extends TeacherCourseSoundBookActivity> implements Unbinder {
  protected T target;

  @UiThread
  public TeacherCourseSoundBookActivity_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup is required, so a failure names the field whose view could not be found or cast.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.resource_recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.downloadButton = Utils.findRequiredViewAsType(source, R.id.download_button, "field 'downloadButton'", ImageView.class);
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.resourceIcon = Utils.findRequiredViewAsType(source, R.id.resource_icon, "field 'resourceIcon'", SimpleDraweeView.class);
    target.resourceName = Utils.findRequiredViewAsType(source, R.id.resource_name, "field 'resourceName'", TextView.class);
    target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audio_seekbar, "field 'audioSeekbar'", SeekBar.class);
    target.playSongMode = Utils.findRequiredViewAsType(source, R.id.play_song_mode, "field 'playSongMode'", ImageView.class);
    target.nextSong = Utils.findRequiredViewAsType(source, R.id.next_song, "field 'nextSong'", ImageView.class);
    target.playSong = Utils.findRequiredViewAsType(source, R.id.play_song, "field 'playSong'", ImageView.class);
    target.songName = Utils.findRequiredViewAsType(source, R.id.song_name, "field 'songName'", TextView.class);
    target.resourceCircleIcon = Utils.findRequiredViewAsType(source, R.id.resource_circle_icon, "field 'resourceCircleIcon'", SimpleDraweeView.class);
    target.collectImage = Utils.findRequiredViewAsType(source, R.id.collect_image, "field 'collectImage'", ImageView.class);
    target.collectView = Utils.findRequiredViewAsType(source, R.id.collect_view, "field 'collectView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws when an earlier unbind has already cleared the bindings.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.recyclerView = null;
    target.downloadButton = null;
    target.backArrow = null;
    target.resourceIcon = null;
    target.resourceName = null;
    target.audioSeekbar = null;
    target.playSongMode = null;
    target.nextSong = null;
    target.playSong = null;
    target.songName = null;
    target.resourceCircleIcon = null;
    target.collectImage = null;
    target.collectView = null;

    // Clearing target last is what lets the check above catch a repeated call.
    this.target = null;
  }
}
