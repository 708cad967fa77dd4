package com.cyrevel.ui;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

/**
 * 日期选择框. 确定 reports the picked date once; 取消 reports year 0, month -1, day 0, which the
 * callers treat as "no date chosen".
 */
public class DatePickerAlertDialog extends AlertDialog implements DialogInterface.OnClickListener {

    private DatePicker datePicker;
    private DatePickerDialog.OnDateSetListener listener;

    /**
     * @param monthOfYear 0-based, as in DatePicker
     */
    public DatePickerAlertDialog(Context context, DatePickerDialog.OnDateSetListener listener, int year,
                                 int monthOfYear, int dayOfMonth) {
        super(context);
        this.listener = listener;
        datePicker = new DatePicker(context);
        datePicker.init(year, monthOfYear, dayOfMonth, null);
        setView(datePicker);
        setButton(BUTTON_POSITIVE, "确定", this);
        setButton(BUTTON_NEGATIVE, "取消", this);
    }

    public void setMinDate(long minDate) {
        datePicker.setMinDate(minDate);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (listener == null) {
            return;
        }
        if (which == BUTTON_POSITIVE) {
            // Takes a value still being typed into the picker's fields.
            datePicker.clearFocus();
            listener.onDateSet(datePicker, datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        } else {
            listener.onDateSet(datePicker, 0, -1, 0);
        }
    }
}
