// Replacement for the summerxia date selector: a DatePicker dialog handing back the chosen date as "yyyy-MM-dd".
package com.summerxia.dateselector.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.Locale;

public class DateTimeSelectorDialogBuilder {

    public interface OnSaveListener {
        void onSaveSelectedDate(String selectedDate);
    }

    /** The picker inside the dialog; the year can be preset. */
    public static class DateWheelView {
        private final DatePicker picker;

        DateWheelView(DatePicker picker) {
            this.picker = picker;
        }

        public void setCurrentYear(String year) {
            picker.updateDate(Integer.parseInt(year.trim()), picker.getMonth(), picker.getDayOfMonth());
        }
    }

    private final AlertDialog dialog;
    private final DateWheelView wheel;
    private OnSaveListener onSaveListener;

    private DateTimeSelectorDialogBuilder(Context context) {
        final DatePicker picker = new DatePicker(context);
        Calendar now = Calendar.getInstance();
        picker.init(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), null);
        wheel = new DateWheelView(picker);
        dialog = new AlertDialog.Builder(context)
                .setTitle("选择日期")
                .setView(picker)
                .setNegativeButton("取消", null)
                .setPositiveButton("保存", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        if (onSaveListener != null) {
                            onSaveListener.onSaveSelectedDate(String.format(Locale.US, "%04d-%02d-%02d",
                                    picker.getYear(), picker.getMonth() + 1, picker.getDayOfMonth()));
                        }
                    }
                })
                .create();
    }

    /** A new builder (and dialog) for the given context. */
    public static DateTimeSelectorDialogBuilder getInstance(Context context) {
        return new DateTimeSelectorDialogBuilder(context);
    }

    public DateWheelView getDateWheelView() {
        return wheel;
    }

    public void setOnSaveListener(OnSaveListener listener) {
        this.onSaveListener = listener;
    }

    public void show() {
        dialog.show();
    }
}
