/*
 * Shows a drop-down popup of four buttons, two for font size and two for text style, and reports
 * the tapped one as a position number. The layout is inflated once in the constructor and reused.
 * The popup is built and its buttons bound on show, then discarded on dismiss, so the next show
 * rebuilds it.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.cyrevel.wisdom.minxue.R;

public class TxtFontStylePopupWindow implements OnClickListener{

	private View RootView;
	private View AnchorView;
	private Context mContext;
	private LayoutInflater inflater;
	
	private PopupWindow popupWindow;
	/**
	 * Applied only when the popup is created, so it must be set before show to reach the current
	 * popup.
	 */
	private OnDismissListener mOnDismissListener;

	public interface  OnTxtFontItemClickListener{
		public void OnTxtFontItemClick(int position);
	}
	
	private OnTxtFontItemClickListener mListener;
	public void setListener(OnTxtFontItemClickListener listener){
		this.mListener=listener;
	}
	private Button mFontSmallSize;
	private Button mFontBigSize;
	private Button mDefaultTxtStyle;
	private Button mLanTingTxtStyle;
	private int txtFontStyle;
	public TxtFontStylePopupWindow(Context mContext,int defaultTxtFontSize,int txtFontStyle){
		this.mContext=mContext;
		this.defaultTxtFontSize=defaultTxtFontSize;
		this.txtFontStyle=txtFontStyle;
		inflater=LayoutInflater.from(mContext);
		RootView=inflater.inflate(R.layout.txt_font_style_popup, null);
	}
	
	/**
	 * Shows the popup below the anchor; calling it again while the popup is already showing does
	 * nothing.
	 */
	public void show(View AnchorView,int defaultVaule){
		this.AnchorView=AnchorView;
		
		// Null before the first show and after each dismiss, so a dismissed popup is rebuilt here
		// rather than reopened.
		if (null == popupWindow) {
			initPupWindow();
			initContentView(defaultVaule);
		}
		if (!popupWindow.isShowing()) {
			popupWindow.showAsDropDown(this.AnchorView);
		}
	}
	
	public void initPupWindow(){
		popupWindow = new PopupWindow(RootView, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		
		if(mOnDismissListener!=null){
			popupWindow.setOnDismissListener(mOnDismissListener);	
		}
		
		 // The transparent background, together with outside-touchable and focusable, lets a tap
		 // outside or the back key close the popup without drawing a visible frame.
		 ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000")); 
         popupWindow.setBackgroundDrawable(dw); 	
         popupWindow.setOutsideTouchable(true);
         popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);	
         popupWindow.update();
  		 popupWindow.setTouchable(true);
  		 popupWindow.setFocusable(true);
	}
	private int defaultTxtFontSize;
	public void initContentView(int defaultTxtFontSize){
		mFontSmallSize=(Button)RootView.findViewById(R.id.font_small);
		mFontBigSize=(Button)RootView.findViewById(R.id.font_big);
		mDefaultTxtStyle=(Button)RootView.findViewById(R.id.black_style);
		mLanTingTxtStyle=(Button)RootView.findViewById(R.id.lanting_style);
		
		mFontSmallSize.setOnClickListener(this);
		mFontBigSize.setOnClickListener(this);
		mDefaultTxtStyle.setOnClickListener(this);
		mLanTingTxtStyle.setOnClickListener(this);
	}
	
	
	public void dismiss(){
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		}
	}
	
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.mOnDismissListener = onDismissListener;
	}
	
	@Override
	public void onClick(View v) {
		// Maps the tapped button to the listener's position: small 0, big 1, lanting 2, black 3;
		// any other id leaves 0.
		int position=0;
		switch (v.getId()) {
		case R.id.font_small:
			position=0;
			break;
		case R.id.font_big:
			position=1;
			break;
		case R.id.lanting_style:
			position=2;
			break;
		case R.id.black_style:
			position=3;
			break;
		}
		// Dismiss runs before the callback, so the listener sees the popup closed and nulled and
		// may call show for a fresh one.
		dismiss();
		if(mListener!=null){
			mListener.OnTxtFontItemClick(position);
		}
		
	}

}
