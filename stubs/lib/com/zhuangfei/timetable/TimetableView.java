/*
 * Small stand-in for TimetableView of the TimetableView library (com.zhuangfei.timetable), written
 * for this project; not that library. A week grid: a header row with the date of each day
 * (Monday to Sunday), a left column with the periods 1 to 12, and one cell per course of the shown
 * week (column = day, top = start period, height = step periods) showing its name and room on a
 * solid colour. A tap on a cell reports the courses in it.
 */
package com.zhuangfei.timetable;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zhuangfei.timetable.listener.ISchedule;
import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleEnable;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class TimetableView extends ViewGroup {
    private static final int DAYS = 7;
    private static final int PERIODS = 12;
    private static final String[] DAY_NAMES = {"周一", "周二", "周三", "周四", "周五", "周六", "周日"};
    private static final int[] COLORS = {0xFF4FC3F7, 0xFF81C784, 0xFFFFB74D, 0xFFBA68C8,
            0xFFE57373, 0xFF4DB6AC, 0xFF9575CD, 0xFFA1887F};

    private final float mDensity;
    private final TextView[] mDateViews = new TextView[DAYS];
    private final List<View> mCellViews = new ArrayList<>();
    private ISchedule.OnItemClickListener mItemClickListener;
    private List<? extends ScheduleEnable> mSource = new ArrayList<>();
    /** The week of today. */
    private int mCurWeek = 1;
    /** The week drawn. */
    private int mShownWeek = 1;

    private final ISchedule.OnDateBuildListener mDateBuildListener = new ISchedule.OnDateBuildListener() {
        @Override
        public void onUpdateDate(int curWeek, int targetWeek) {
            Calendar calendar = Calendar.getInstance();
            // Back to the Monday of today's week, then whole weeks forward or back.
            int fromMonday = (calendar.get(Calendar.DAY_OF_WEEK) + 5) % 7;
            calendar.add(Calendar.DAY_OF_MONTH, -fromMonday + (targetWeek - curWeek) * 7);
            for (int i = 0; i < DAYS; i++) {
                mDateViews[i].setText(DAY_NAMES[i] + "\n" + (calendar.get(Calendar.MONTH) + 1)
                        + "-" + calendar.get(Calendar.DAY_OF_MONTH));
                calendar.add(Calendar.DAY_OF_MONTH, 1);
            }
        }
    };

    public TimetableView(Context context) {
        this(context, null);
    }

    public TimetableView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mDensity = context.getResources().getDisplayMetrics().density;
        for (int day = 1; day <= DAYS; day++) {
            TextView dateView = makeText(Color.DKGRAY);
            mDateViews[day - 1] = dateView;
            addView(dateView, new GridParams(day, 0, 1));
        }
        for (int period = 1; period <= PERIODS; period++) {
            TextView periodView = makeText(Color.DKGRAY);
            periodView.setText(String.valueOf(period));
            addView(periodView, new GridParams(0, period, 1));
        }
        updateDateView();
    }

    public TimetableView callback(ISchedule.OnItemClickListener listener) {
        mItemClickListener = listener;
        return this;
    }

    public TimetableView source(List<? extends ScheduleEnable> source) {
        mSource = source;
        return this;
    }

    /** Sets the week of today; it is also the week shown. */
    public TimetableView curWeek(int week) {
        mCurWeek = week;
        mShownWeek = week;
        return this;
    }

    /** Draws the courses of the shown week and that week's dates. */
    public void showView() {
        for (View cell : mCellViews) {
            removeView(cell);
        }
        mCellViews.clear();
        // Courses starting in the same period of the same day share one cell.
        Map<Integer, List<Schedule>> cells = new LinkedHashMap<>();
        for (ScheduleEnable item : mSource) {
            Schedule schedule = item.getSchedule();
            if (schedule.getWeekList() == null || !schedule.getWeekList().contains(mShownWeek)
                    || schedule.getDay() < 1 || schedule.getDay() > DAYS
                    || schedule.getStart() < 1 || schedule.getStart() > PERIODS) {
                continue;
            }
            int key = schedule.getDay() * 100 + schedule.getStart();
            if (!cells.containsKey(key)) {
                cells.put(key, new ArrayList<Schedule>());
            }
            cells.get(key).add(schedule);
        }
        for (final List<Schedule> schedules : cells.values()) {
            Schedule first = schedules.get(0);
            int span = Math.min(Math.max(first.getStep(), 1), PERIODS + 1 - first.getStart());
            TextView cell = makeText(Color.WHITE);
            String room = first.getRoom();
            cell.setText(room == null || room.isEmpty() ? first.getName() : first.getName() + "\n@" + room);
            cell.setBackgroundColor(colorOf(first));
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClick(v, schedules);
                    }
                }
            });
            addView(cell, new GridParams(first.getDay(), first.getStart(), span));
            mCellViews.add(cell);
        }
        updateDateView();
    }

    /** Shows the given week and redraws. */
    public void changeWeekForce(int week) {
        mShownWeek = week;
        showView();
    }

    /** Sets the week of today without redrawing. */
    public void changeWeekOnly(int week) {
        mCurWeek = week;
    }

    /** Writes the dates of the shown week into the header. */
    public void updateDateView() {
        mDateBuildListener.onUpdateDate(mCurWeek, mShownWeek);
    }

    public ISchedule.OnDateBuildListener onDateBuildListener() {
        return mDateBuildListener;
    }

    private int colorOf(Schedule schedule) {
        int index = schedule.getColorRandom() >= 0 ? schedule.getColorRandom()
                : (schedule.getName() == null ? 0 : schedule.getName().hashCode() & 0x7fffffff);
        return COLORS[index % COLORS.length];
    }

    private TextView makeText(int color) {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(color);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        return textView;
    }

    private int dp(int value) {
        return (int) (value * mDensity + 0.5f);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? dp(30) + DAYS * dp(50) : MeasureSpec.getSize(widthMeasureSpec);
        int wantedHeight = dp(40) + PERIODS * dp(50) + getPaddingTop() + getPaddingBottom();
        int height = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? wantedHeight : resolveSize(wantedHeight, heightMeasureSpec);
        setMeasuredDimension(width, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GridParams lp = (GridParams) child.getLayoutParams();
            child.measure(MeasureSpec.makeMeasureSpec(Math.max(columnRight(lp.column) - columnLeft(lp.column), 0),
                            MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(Math.max(rowTop(lp.row + lp.span) - rowTop(lp.row) - 1, 0),
                            MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            GridParams lp = (GridParams) child.getLayoutParams();
            int left = columnLeft(lp.column);
            int top = rowTop(lp.row);
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    // Column 0 is the period column, 1..7 are the days; row 0 is the header, 1..12 the periods.
    // Every child keeps 1 px free on its right and bottom so neighbouring cells stay apart.

    private int columnLeft(int column) {
        int labelWidth = dp(30);
        int dayWidth = (getMeasuredWidth() - getPaddingLeft() - getPaddingRight() - labelWidth) / DAYS;
        return getPaddingLeft() + (column == 0 ? 0 : labelWidth + (column - 1) * dayWidth);
    }

    private int columnRight(int column) {
        return columnLeft(column + 1) - 1;
    }

    private int rowTop(int row) {
        int headerHeight = dp(40);
        int periodHeight = (getMeasuredHeight() - getPaddingTop() - getPaddingBottom() - headerHeight) / PERIODS;
        return getPaddingTop() + (row == 0 ? 0 : headerHeight + (row - 1) * periodHeight);
    }

    private static class GridParams extends LayoutParams {
        final int column;
        final int row;
        final int span;

        GridParams(int column, int row, int span) {
            super(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            this.column = column;
            this.row = row;
            this.span = span;
        }
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof GridParams;
    }
}
