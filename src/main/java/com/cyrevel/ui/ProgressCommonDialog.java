package com.cyrevel.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载框: a spinner with a message under it.
 */
public class ProgressCommonDialog extends Dialog {

    private TextView messageView;

    public ProgressCommonDialog(Context context, int themeResId) {
        super(context, themeResId);
        LinearLayout contentView = new LinearLayout(context);
        contentView.setOrientation(LinearLayout.VERTICAL);
        contentView.setGravity(Gravity.CENTER);
        int padding = (int) (20 * context.getResources().getDisplayMetrics().density);
        contentView.setPadding(padding, padding, padding, padding);
        contentView.setBackgroundColor(Color.parseColor("#b3000000"));
        contentView.addView(new ProgressBar(context));
        messageView = new TextView(context);
        messageView.setTextColor(Color.WHITE);
        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        messageView.setGravity(Gravity.CENTER);
        messageView.setPadding(0, padding / 2, 0, 0);
        contentView.addView(messageView);
        setContentView(contentView);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }
}
