package com.cyrevel.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * 长按菜单: a dark row of text items (复制, 删除 …) shown above the pressed view. Tapping an item
 * reports its index; the listener decides whether to dismiss.
 */
public class PopuMenuWindow {

    private Context context;
    private OnPopuMenuListItemClickListener listener;
    private PopupWindow popupWindow;

    public PopuMenuWindow(Context context) {
        this.context = context;
    }

    public PopuMenuWindow setListener(OnPopuMenuListItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public void show(View anchorView, String[] items) {
        LinearLayout menuView = new LinearLayout(context);
        menuView.setOrientation(LinearLayout.HORIZONTAL);
        menuView.setBackgroundColor(Color.parseColor("#cc000000"));
        int padding = dip2px(10);
        for (int i = 0; i < items.length; i++) {
            final int position = i;
            TextView itemView = new TextView(context);
            itemView.setText(items[i]);
            itemView.setTextColor(Color.WHITE);
            itemView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            itemView.setGravity(Gravity.CENTER);
            itemView.setPadding(padding * 2, padding, padding * 2, padding);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(popupWindow, position);
                    }
                }
            });
            menuView.addView(itemView);
        }

        popupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background lets a touch outside close the menu.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        // Centred above the anchor.
        menuView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int xOff = (anchorView.getWidth() - menuView.getMeasuredWidth()) / 2;
        int yOff = -(anchorView.getHeight() + menuView.getMeasuredHeight());
        popupWindow.showAsDropDown(anchorView, xOff, yOff);
    }

    private int dip2px(float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public interface OnPopuMenuListItemClickListener {
        void onItemClick(PopupWindow popupWindow, int position);
    }
}
