/*
 * Copies the activity's layout views into its fields and later clears them. The constructor looks
 * up fourteen views under the given root by resource id and casts each one to its field's type.
 * unbind sets the same fields to null and drops the target, so the activity no longer holds
 * references to its views. The constructor must run on the UI thread after the layout exists, and
 * unbind may be called only once per binding.
 */
package com.artifex.mupdf;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.github.barteksc.pdfviewer.PDFView;
import com.cyrevel.wisdom.minxue.R;

public class PDFViewActivity_ViewBinding<T extends PDFViewActivity> implements Unbinder {
  /**
   * The activity being bound. The constructor sets it and unbind resets it to null, which is how a
   * repeated unbind is detected.
   */
  protected T target;

  @UiThread
  public PDFViewActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.pdfView = Utils.findRequiredViewAsType(source, R.id.pdfView, "field 'pdfView'", PDFView.class);
    target.openMenu = Utils.findRequiredViewAsType(source, R.id.open_menu, "field 'openMenu'", ImageView.class);
    target.titleBack = Utils.findRequiredViewAsType(source, R.id.title_back, "field 'titleBack'", ImageView.class);
    target.audioSeekbar = Utils.findRequiredViewAsType(source, R.id.audio_seekbar, "field 'audioSeekbar'", SeekBar.class);
    target.currentTime = Utils.findRequiredViewAsType(source, R.id.current_time, "field 'currentTime'", TextView.class);
    target.totalTime = Utils.findRequiredViewAsType(source, R.id.total_time, "field 'totalTime'", TextView.class);
    target.audioPlay = Utils.findRequiredViewAsType(source, R.id.audio_play, "field 'audioPlay'", ImageView.class);
    target.bookLight = Utils.findRequiredViewAsType(source, R.id.activity_light, "field 'bookLight'", ImageView.class);
    target.bookMark = Utils.findRequiredViewAsType(source, R.id.book_mark, "field 'bookMark'", ImageView.class);
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.title_bar, "field 'titleBar'", RelativeLayout.class);
    target.bookmoreinfo = Utils.findRequiredViewAsType(source, R.id.bookmoreinfo, "field 'bookmoreinfo'", FrameLayout.class);
    target.bookMoreInfoView = Utils.findRequiredViewAsType(source, R.id.bookmoreinfoview, "field 'bookMoreInfoView'", LinearLayout.class);
    target.showTopBottom = Utils.findRequiredViewAsType(source, R.id.show_top_bottom, "field 'showTopBottom'", FrameLayout.class);
    target.bookmarkIcon = Utils.findRequiredViewAsType(source, R.id.bookmark_icon, "field 'bookmarkIcon'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and fails here instead of quietly succeeding.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.pdfView = null;
    target.openMenu = null;
    target.titleBack = null;
    target.audioSeekbar = null;
    target.currentTime = null;
    target.totalTime = null;
    target.audioPlay = null;
    target.bookLight = null;
    target.bookMark = null;
    target.titleBar = null;
    target.bookmoreinfo = null;
    target.bookMoreInfoView = null;
    target.showTopBottom = null;
    target.bookmarkIcon = null;

    // This is cleared last, after the fields, so the check above trips on any later call.
    this.target = null;
  }
}
