/*
 * Wraps an existing search bar layout rather than being a view: it finds the edit box, clear icon
 * and cancel text by id in the given container and attaches its listeners. Enter hides the
 * keyboard and sends the trimmed query to SearchViewCallBack. The clear icon empties the box and
 * the cancel text does not, but both report OnCancel. A text watcher shows the clear icon only
 * while there is text. Touches on the edit box go through a GestureDetector so each press is
 * reported as a soft-input click, and losing focus is reported as the keyboard hiding.
 */
package com.cyrevel.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrevel.wisdom.minxue.R;

/*-*-*-*-*-*-*-*-*-*
 * 查询的view
 *-*-*-*-*-*-*-*-*-*/

public class SearchViewBar implements GestureDetector.OnGestureListener {

    private View mContainer;
    private EditText searchEdit;
    private ImageView deleteIcon;
    private TextView searchViewCancel;
    private Context context;
    private SearchViewCallBack mSearchViewCallBack;
    /**
     * Uses this object as gesture listener; only onDown has an effect.
     */
    private GestureDetector mGestureDetector = new GestureDetector(this);
    private SearchTextWatcher mSearchTextWatcher;
    private OnSoftInputModeClickListener onSoftInputModeClickListener;

    /**
     * The container must hold the three ids, or the listener setup in initListener fails on a null
     * view.
     */
    public SearchViewBar(Context context, View container) {
        this.context = context;
        this.mContainer = container;
        searchEdit = (EditText) mContainer.findViewById(R.id.search_view_edit);
        deleteIcon = (ImageView) mContainer.findViewById(R.id.search_view_delete);
        searchViewCancel = (TextView) mContainer.findViewById(R.id.search_view_cancel);
        initListener();
    }

    /**
     * A view holds one focus listener, so this replaces the one set in initListener and
     * onHideSoftInputMode is no longer reported.
     */
    public void setOnFocusChangeListener(View.OnFocusChangeListener listener) {
        searchEdit.setOnFocusChangeListener(listener);
    }

    /*-*-*-*-*-*-*-*-*-*
     * 设置Edittext显示文字
     *-*-*-*-*-*-*-*-*-*/
    public void setText(String keyWord) {
        searchEdit.setText(keyWord);
    }

    /*-*-*-*-*-*-*-*-*-*
     * 清除搜索框的数据
     *-*-*-*-*-*-*-*-*-*/
    public void clearData() {
        // Goes through SearchTextWatcher, so the clear icon hides as well.
        searchEdit.setText("");
    }

    /*-*-*-*-*-*-*-*-*-*
     * 清除搜索框的焦点
     *-*-*-*-*-*-*-*-*-*/
    public void clearFocus() {
        searchEdit.clearFocus();
    }

    /*-*-*-*-*-*-*-*-*-*
     * 设置监听事件
     *-*-*-*-*-*-*-*-*-*/
    private void initListener() {
        mSearchTextWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(mSearchTextWatcher);

        searchEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Only losing focus is reported; gaining focus is reported through onDown instead.
                if (!hasFocus && onSoftInputModeClickListener != null) {
                    onSoftInputModeClickListener.onHideSoftInputMode();
                }
            }
        });

        // 添加手势监听，主要为了监听是否获得焦点
        searchEdit.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {


                // onDown returns false, so the detector reports the touch as unhandled and the
                // EditText still moves the cursor and takes focus.
                return mGestureDetector.onTouchEvent(event);
            }
        });

        searchViewCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (mSearchViewCallBack != null) {
                    mSearchViewCallBack.OnCancel();
                }
            }
        });

        searchEdit.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                boolean handled = false;
                // Enter sends both a down and an up event; acting only on ACTION_DOWN runs the
                // search once per press, and the up event returns false.
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    hideSoftInputFromWindow();
                    // The query is trimmed and may be empty; the callback still receives it.
                    String searchKey = searchEdit.getText().toString().trim();
                    if (mSearchViewCallBack != null) {
                        mSearchViewCallBack.OnSearch(searchKey);
                    }
                    handled = true;
                }
                return handled;

            }
        });

        deleteIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text hides the clear icon through the watcher before OnCancel is
                // sent, as with the cancel button.
                searchEdit.setText("");
                if (mSearchViewCallBack != null) {
                    mSearchViewCallBack.OnCancel();
                }
            }
        });
    }

    public void setOnSoftInputModeClickListener(OnSoftInputModeClickListener onSoftInputModeClickListener) {
        this.onSoftInputModeClickListener = onSoftInputModeClickListener;
    }


    /*-*-*-*-*-*-*-*-*-*
     * 设置搜索框回调
     *-*-*-*-*-*-*-*-*-*/
    public void setSearchViewCallBack(SearchViewCallBack mSearchViewCallBack) {
        this.mSearchViewCallBack = mSearchViewCallBack;
    }

    /*-*-*-*-*-*-*-*-*-*
     * 文字监听
     *-*-*-*-*-*-*-*-*-*/
    private class SearchTextWatcher implements TextWatcher {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Visibility follows the text length after each edit; the starting visibility comes
            // from the layout.
            if (s.length() > 0) {
                deleteIcon.setVisibility(View.VISIBLE);
            } else {
                deleteIcon.setVisibility(View.GONE);
            }

        }
    }

    /*-*-*-*-*-*-*-*-*-*
     * 隐藏软键盘
     *-*-*-*-*-*-*-*-*-*/
    public void hideSoftInputFromWindow() {
        // Uses the edit box's window token, so hiding only works while the box is attached to a
        // window.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
    }


    /*-*-*-*-*-*-*-*-*-*
     * 回调
     *-*-*-*-*-*-*-*-*-*/
    public interface SearchViewCallBack {
        void OnSearch(String keyWrod);

        void OnCancel();
    }


    public interface OnSoftInputModeClickListener {
        public void onSoftInputModeClick();

        public void onHideSoftInputMode();
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Fires on every press on the edit box, even when it already has focus; returning false
        // keeps the EditText's normal touch handling.
        if (onSoftInputModeClickListener != null) {
            onSoftInputModeClickListener.onSoftInputModeClick();
        }
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}
