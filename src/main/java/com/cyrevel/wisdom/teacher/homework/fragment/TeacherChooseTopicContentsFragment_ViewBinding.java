/*
 * Looks up each of the fragment's views by resource id in the inflated layout and stores it in the
 * fragment's matching field, then sets those fields back to null on unbind. The constructor must
 * run on the UI thread once the layout exists, and unbind works only once per binding.
 */
package com.cyrevel.wisdom.teacher.homework.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.cyrevel.ui.autolayout.AutoRelativeLayout;
import com.cyrevel.wisdom.minxue.R;

public class TeacherChooseTopicContentsFragment_ViewBinding<T extends TeacherChooseTopicContentsFragment> implements Unbinder {
  /**
   * The fragment whose fields are filled; unbind sets this to null, which is how a second unbind
   * is detected.
   */
  protected T target;

  @UiThread
  public TeacherChooseTopicContentsFragment_ViewBinding(T target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given class, and the quoted
    // text names the field in that error.
    target.backArrow = Utils.findRequiredViewAsType(source, R.id.back_arrow, "field 'backArrow'", ImageView.class);
    target.chooseBookText = Utils.findRequiredViewAsType(source, R.id.choose_book_text, "field 'chooseBookText'", TextView.class);
    target.chooseBookView = Utils.findRequiredViewAsType(source, R.id.choose_book_view, "field 'chooseBookView'", AutoRelativeLayout.class);
    target.chooseChapterText = Utils.findRequiredViewAsType(source, R.id.choose_chapter_text, "field 'chooseChapterText'", TextView.class);
    target.chooseChapterView = Utils.findRequiredViewAsType(source, R.id.choose_chapter_view, "field 'chooseChapterView'", AutoRelativeLayout.class);
    target.topicCatalogRecyclerView = Utils.findRequiredViewAsType(source, R.id.topic_catalog_recycler_view, "field 'topicCatalogRecyclerView'", RecyclerView.class);
    target.selectedTopicNumber = Utils.findRequiredViewAsType(source, R.id.selected_topic_number, "field 'selectedTopicNumber'", TextView.class);
    target.selectedTopicNumberView = Utils.findRequiredViewAsType(source, R.id.selected_topic_number_view, "field 'selectedTopicNumberView'", AutoRelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds null here and throws, so a double unbind fails loudly instead of doing
    // nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.backArrow = null;
    target.chooseBookText = null;
    target.chooseBookView = null;
    target.chooseChapterText = null;
    target.chooseChapterView = null;
    target.topicCatalogRecyclerView = null;
    target.selectedTopicNumber = null;
    target.selectedTopicNumberView = null;

    this.target = null;
  }
}
