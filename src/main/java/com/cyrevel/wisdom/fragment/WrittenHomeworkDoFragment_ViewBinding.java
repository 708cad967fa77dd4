/*
 * Finds a ray menu, a RecyclerView and a title TextView in a root view and assigns them to a
 * WrittenHomeworkDoFragment. unbind sets them and the held target back to null, and can succeed
 * only once.
 */
package com.cyrevel.wisdom.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.capricorn.HorizontalRayMenu;
import com.cyrevel.wisdom.minxue.R;

public class WrittenHomeworkDoFragment_ViewBinding<T extends WrittenHomeworkDoFragment> implements Unbinder {
  protected T target;

  @UiThread
  public WrittenHomeworkDoFragment_ViewBinding(T target, View source) {
    this.target = target;

    // A missing id or a wrong view class here throws IllegalStateException carrying the quoted
    // field description.
    target.toolArcMenu = Utils.findRequiredViewAsType(source, R.id.ray_menu, "field 'toolArcMenu'", HorizontalRayMenu.class);
    target.attachRecyclerView = Utils.findRequiredViewAsType(source, R.id.attach_recycler_view, "field 'attachRecyclerView'", RecyclerView.class);
    // The id comes from the com.jph.takephoto resource class rather than this app's R, so the
    // layout must contain a TextView under that id.
    target.title = Utils.findRequiredViewAsType(source, com.jph.takephoto.R.id.title, "field 'title'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.toolArcMenu = null;
    target.attachRecyclerView = null;
    target.title = null;

    this.target = null;
  }
}
