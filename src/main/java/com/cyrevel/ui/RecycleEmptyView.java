/*
 * Placeholder for a list with three states: an empty-state image, a loading image, or a text line
 * the user can tap. Callers switch states through setRecycleEmptyViewState, which only changes
 * which child is visible and which drawable is loaded. Text content is set separately, and taps on
 * it go to an optional EmptyViewListener.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.facebook.drawee.view.SimpleDraweeView;
import com.cyrevel.fresco.ImageLoader;
import com.cyrevel.ui.autolayout.AutoFrameLayout;
import com.cyrevel.utils.LogUtil;
import com.cyrevel.wisdom.minxue.R;

public class RecycleEmptyView extends FrameLayout {

	/**
	 * Only these three values change the display; any other value is stored but leaves visibility
	 * as it was.
	 */
	public static final int RecycleEmpty = 0x01;//空状态
	public static final int RecycleLoding = 0x02; //加载状态
	public static final int RecycleText = 0x03;//文字状态
	@BindView(R.id.empty_image)
	SimpleDraweeView emptyImage;
	@BindView(R.id.empty_text)
	TextView emptyText;

	/**
	 * -1 matches none of the constants, so the first state set is always applied.
	 */
	private int recycleEmptyViewState = -1;

	private EmptyViewListener listener;

	private LayoutInflater mInflater;

	public RecycleEmptyView(Context context) {
		super(context);
		addChilderView(context);
	}

	public RecycleEmptyView(Context context, AttributeSet attrs) {
		super(context, attrs);
		addChilderView(context);
	}

	public void setListener(EmptyViewListener listener) {
		this.listener = listener;
	}

	private void addChilderView(Context context) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added with MATCH_PARENT params; binding must happen
		// before the click listener is attached to emptyText.
		AutoFrameLayout cntainer = (AutoFrameLayout) mInflater.inflate(R.layout.recycle_view_empty_item, null);
		ButterKnife.bind(this, cntainer);
		addView(cntainer, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		emptyText.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onTextClick();
				}
			}
		});
	}


	public void setRecycleEmptyViewState(int recycleEmptyViewState) {
		// Setting the current state again returns at once, so drawables are not reloaded on
		// repeated calls.
		if (this.recycleEmptyViewState != recycleEmptyViewState) {
			this.recycleEmptyViewState = recycleEmptyViewState;
			switch (recycleEmptyViewState) {
				case RecycleEmpty:
					LogUtil.v("RecycleEmptyView", "空状态");
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					ImageLoader.loadDrawable(emptyImage, R.drawable.recycle_empty);
					break;
				case RecycleLoding:
					LogUtil.v("RecycleEmptyView", "加载态");
					emptyImage.setVisibility(View.VISIBLE);
					emptyText.setVisibility(View.GONE);
					ImageLoader.loadDrawable(emptyImage, R.drawable.recycle_loading);
					break;
				case RecycleText:
					LogUtil.v("RecycleEmptyView", "文字");
					emptyImage.setVisibility(View.GONE);
					emptyText.setVisibility(View.VISIBLE);
					break;
			}
		}
	}

	/**
	 * Sets the text without changing the state; it is shown only while the state is RecycleText.
	 */
	public void setRecycleText(SpannableStringBuilder string) {
		emptyText.setText(string);
	}

	public interface EmptyViewListener {
		void onTextClick();
	}
}
