/*
 * Stand-in for Android-PickerView's TimePickerView (com.bigkoo.pickerview.view), which the registry
 * does not serve: show() lays a panel over the activity's content (a tap outside it dismisses), made
 * of the custom layout plus one NumberPicker wheel per field the type turns on (year, month, day,
 * hour, minute, second), kept inside the range date; returnData() hands the chosen date to the
 * OnTimeSelectListener. Wheels go into a ViewGroup with id "timepicker" in the custom layout if it
 * has one, otherwise below it.
 */
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;
import com.bigkoo.pickerview.configure.PickerOptions;
import java.util.Calendar;

public class TimePickerView {
    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};
    private static final String[] LABELS = {"年", "月", "日", "时", "分", "秒"};
    private static final int DEFAULT_START_YEAR = 1900;
    private static final int DEFAULT_END_YEAR = 2100;

    private final PickerOptions options;
    private final Activity activity;
    private final FrameLayout overlay;
    private final View contentView;
    private final NumberPicker[] wheels = new NumberPicker[FIELDS.length];
    private final int[] values = new int[FIELDS.length];
    private final int[] startValues = new int[FIELDS.length];
    private final int[] endValues = new int[FIELDS.length];

    public TimePickerView(PickerOptions options) {
        this.options = options;
        this.activity = findActivity(options.context);
        initRange();

        LayoutInflater inflater = LayoutInflater.from(activity);
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0x60000000);
        overlay.setClickable(true);
        overlay.setOnClickListener(v -> dismiss());

        View custom = options.layoutRes != 0
                ? inflater.inflate(options.layoutRes, overlay, false)
                : defaultTopBar();
        LinearLayout wheelRow = buildWheels();
        int holderId = activity.getResources().getIdentifier("timepicker", "id", activity.getPackageName());
        View holder = holderId != 0 ? custom.findViewById(holderId) : null;
        if (holder instanceof ViewGroup) {
            ((ViewGroup) holder).addView(wheelRow, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView = custom;
        } else {
            LinearLayout column = new LinearLayout(activity);
            column.setOrientation(LinearLayout.VERTICAL);
            column.addView(custom);
            column.addView(wheelRow, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            contentView = column;
        }
        if (contentView.getBackground() == null) {
            contentView.setBackgroundColor(Color.WHITE);
        }
        // Taps on the panel itself must not reach the dismissing overlay.
        contentView.setClickable(true);
        overlay.addView(contentView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        refresh();
        if (options.customListener != null) {
            options.customListener.customLayout(custom);
        }
    }

    public void show() {
        if (overlay.getParent() != null) {
            return;
        }
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        content.addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        ViewGroup parent = (ViewGroup) overlay.getParent();
        if (parent != null) {
            parent.removeView(overlay);
        }
    }

    /** Hands the date the wheels show to the OnTimeSelectListener. */
    public void returnData() {
        if (options.timeSelectListener == null) {
            return;
        }
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(values[0], values[1], values[2], values[3], values[4], values[5]);
        options.timeSelectListener.onTimeSelect(calendar.getTime(), contentView);
    }

    private static Activity findActivity(Context context) {
        Context c = context;
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return (Activity) c;
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        throw new IllegalArgumentException("TimePickerView needs an Activity context");
    }

    private void initRange() {
        Calendar start = options.startDate;
        Calendar end = options.endDate;
        if (start == null) {
            start = Calendar.getInstance();
            start.clear();
            start.set(DEFAULT_START_YEAR, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.clear();
            end.set(DEFAULT_END_YEAR, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        if (start.after(end)) {
            Calendar swap = start;
            start = end;
            end = swap;
        }
        Calendar date = options.date != null ? (Calendar) options.date.clone() : Calendar.getInstance();
        if (date.before(start)) {
            date = (Calendar) start.clone();
        } else if (date.after(end)) {
            date = (Calendar) end.clone();
        }
        for (int i = 0; i < FIELDS.length; i++) {
            startValues[i] = start.get(FIELDS[i]);
            endValues[i] = end.get(FIELDS[i]);
            values[i] = date.get(FIELDS[i]);
        }
    }

    /** Recomputes every wheel's bounds from the range and the wheels above it, and clamps. */
    private void refresh() {
        boolean atStart = true;
        boolean atEnd = true;
        for (int i = 0; i < FIELDS.length; i++) {
            int min = atStart ? startValues[i] : naturalMin(i);
            int max = atEnd ? endValues[i] : naturalMax(i);
            values[i] = Math.max(min, Math.min(max, values[i]));
            atStart = atStart && values[i] == startValues[i];
            atEnd = atEnd && values[i] == endValues[i];
            NumberPicker wheel = wheels[i];
            if (wheel != null) {
                int offset = i == 1 ? 1 : 0; // months show 1..12
                wheel.setMinValue(min + offset);
                wheel.setMaxValue(max + offset);
                wheel.setValue(values[i] + offset);
            }
        }
    }

    private int naturalMin(int level) {
        switch (level) {
            case 0:
                return startValues[0];
            case 2:
                return 1;
            default:
                return 0;
        }
    }

    private int naturalMax(int level) {
        switch (level) {
            case 0:
                return endValues[0];
            case 1:
                return Calendar.DECEMBER;
            case 2:
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(values[0], values[1], 1);
                return month.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private LinearLayout buildWheels() {
        final Paint paint = new Paint();
        paint.setColor(options.dividerColor);
        paint.setStrokeWidth(Math.max(1f, activity.getResources().getDisplayMetrics().density));
        // A NumberPicker shows three rows: the lines frame the middle (selected) one.
        LinearLayout row = new LinearLayout(activity) {
            @Override
            protected void dispatchDraw(Canvas canvas) {
                super.dispatchDraw(canvas);
                float third = getHeight() / 3f;
                canvas.drawLine(0, third, getWidth(), third, paint);
                canvas.drawLine(0, 2 * third, getWidth(), 2 * third, paint);
            }
        };
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);
        row.setWillNotDraw(false);
        boolean[] type = options.type;
        for (int i = 0; i < FIELDS.length; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            final int level = i;
            NumberPicker wheel = new NumberPicker(activity);
            wheel.setWrapSelectorWheel(false);
            wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            final String label = LABELS[i];
            if (!options.isCenterLabel) {
                wheel.setFormatter(value -> value + label);
            }
            wheel.setOnValueChangedListener((picker, oldVal, newVal) -> {
                values[level] = newVal - (level == 1 ? 1 : 0);
                refresh();
            });
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (options.isCenterLabel) {
                TextView labelView = new TextView(activity);
                labelView.setText(label);
                row.addView(labelView, new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        return row;
    }

    private View defaultTopBar() {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        TextView cancel = new TextView(activity);
        cancel.setText("取消");
        cancel.setOnClickListener(v -> dismiss());
        TextView submit = new TextView(activity);
        submit.setText("确定");
        submit.setGravity(Gravity.END);
        submit.setOnClickListener(v -> {
            returnData();
            dismiss();
        });
        bar.addView(cancel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(submit, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        return bar;
    }
}
