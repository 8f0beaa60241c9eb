// Stand-in for Android-PickerView (com.bigkoo.pickerview, not served by Maven Central): a date and
// time picker: a title between cancel and confirm buttons over one NumberPicker per field that the
// type turns on (year, month, day, hour, minute, second), each followed by its label. The day is
// kept within the range's start and end days; confirm hands the date to the listener.
package com.bigkoo.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public interface OnTimeSelectListener {
        void onTimeSelect(Date date, View v);
    }

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final OnTimeSelectListener listener;
    private final Calendar start;
    private final Calendar end;
    private final Calendar date;
    private final NumberPicker[] wheels = new NumberPicker[6];

    private TimePickerView(Builder builder) {
        super(builder.context);
        this.listener = builder.listener;
        this.date = (Calendar) (builder.date != null ? builder.date : Calendar.getInstance()).clone();
        this.start = builder.start;
        this.end = builder.end;

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setGravity(Gravity.CENTER);
        title.setText(builder.title);
        title.setTextColor(builder.titleColor);
        final Button submit = new Button(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onTimeSelect(pickedDate(), submit);
                }
                dismiss();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit);
        contentContainer.addView(bar);
        View divider = new View(context);
        divider.setBackgroundColor(builder.dividerColor);
        contentContainer.addView(divider, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));

        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER);
        int[] min = {start != null ? start.get(Calendar.YEAR) : 1900, 1, 1, 0, 0, 0};
        // The month and day wheels always span 1 to 12 and 1 to 31, whatever the year, month or
        // range. The library narrows them to the chosen month's length and to the range. This stub
        // only corrects the day afterwards, in pickedDate.
        int[] max = {end != null ? end.get(Calendar.YEAR) : 2100, 12, 31, 23, 59, 59};
        for (int i = 0; i < 6; i++) {
            NumberPicker wheel = new NumberPicker(context);
            wheel.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            wheel.setMinValue(min[i]);
            wheel.setMaxValue(max[i]);
            int value = date.get(FIELDS[i]) + (i == 1 ? 1 : 0);
            wheel.setValue(Math.max(min[i], Math.min(max[i], value)));
            // NumberPicker has no setTextSize below API 29, so on older devices the content size
            // reaches only the labels. The library sizes its own wheel text on every version.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                wheel.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, builder.contentSize,
                        context.getResources().getDisplayMetrics()));
            }
            wheels[i] = wheel;
            if (builder.type[i]) {
                row.addView(wheel);
                String label = builder.labels[i];
                if (label != null && !label.isEmpty()) {
                    TextView labelView = new TextView(context);
                    labelView.setText(label);
                    labelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentSize);
                    row.addView(labelView);
                }
            }
        }
        contentContainer.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** The date of the wheels, its day moved into the range's days. */
    private Date pickedDate() {
        Calendar c = (Calendar) date.clone();
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.set(Calendar.YEAR, wheels[0].getValue());
        c.set(Calendar.MONTH, wheels[1].getValue() - 1);
        // A wheel day past the month's end is cut to the last day: wheels at 2023, 2, 31 give
        // February 28. The day was first set to 1 so that setting the month cannot roll over into
        // the next one.
        c.set(Calendar.DAY_OF_MONTH, Math.min(wheels[2].getValue(), c.getActualMaximum(Calendar.DAY_OF_MONTH)));
        c.set(Calendar.HOUR_OF_DAY, wheels[3].getValue());
        c.set(Calendar.MINUTE, wheels[4].getValue());
        c.set(Calendar.SECOND, wheels[5].getValue());
        if (start != null && day(c) < day(start)) {
            c.set(start.get(Calendar.YEAR), start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH));
        } else if (end != null && day(c) > day(end)) {
            c.set(end.get(Calendar.YEAR), end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH));
        }
        return c.getTime();
    }

    private static int day(Calendar c) {
        return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
    }

    public static class Builder {
        private final Context context;
        private final OnTimeSelectListener listener;
        private String title = "";
        private boolean[] type = {true, true, true, false, false, false};
        private String[] labels = {"年", "月", "日", "时", "分", "秒"};
        private int dividerColor = Color.LTGRAY;
        private int contentSize = 18;
        private int titleColor = Color.BLACK;
        private int submitColor = Color.BLUE;
        private int cancelColor = Color.BLUE;
        private Calendar date;
        private Calendar start;
        private Calendar end;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        /** Which of year, month, day, hour, minute, second are picked. */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
            this.labels = new String[]{year, month, day, hours, mins, seconds};
            return this;
        }

        /** The stand-in shows each label beside its own wheel either way. */
        public Builder isCenterLabel(boolean isCenterLabel) {
            // The argument is ignored here. In the library, true shows the label only on a wheel's
            // centre row, and false shows it on every row.
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setContentSize(int sizeSp) {
            this.contentSize = sizeSp;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.start = startDate;
            this.end = endDate;
            return this;
        }

        /** The stand-in shows its picker in a dialog, so there is no parent view to choose. */
        public Builder setDecorView(ViewGroup decorView) {
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }
}
