package com.cyrevel.ui.flowlayout;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Data of a TagFlowLayout: one tag view per item. Setting a list (the same list again after
 * changing it, too) rebuilds the tags.
 */
public abstract class TagAdapter<T> {

    private List<T> dataList = new ArrayList<>();
    private OnDataChangedListener onDataChangedListener;

    public abstract View getView(FlowLayout parent, int position, T data);

    public void setStringList(List<T> dataList) {
        this.dataList = dataList != null ? dataList : new ArrayList<T>();
        if (onDataChangedListener != null) {
            onDataChangedListener.onChanged();
        }
    }

    public T getItem(int position) {
        return dataList.get(position);
    }

    int getCount() {
        return dataList.size();
    }

    void setOnDataChangedListener(OnDataChangedListener listener) {
        this.onDataChangedListener = listener;
    }

    interface OnDataChangedListener {
        void onChanged();
    }
}
