/*
 * Small stand-in for the ISchedule listener holder of the TimetableView library
 * (com.zhuangfei.timetable), written for this project; not that library. Only the two listeners
 * the app uses.
 */
package com.zhuangfei.timetable.listener;

import android.view.View;

import com.zhuangfei.timetable.model.Schedule;

import java.util.List;

public interface ISchedule {

    interface OnItemClickListener {
        /** A course cell was tapped; scheduleList holds the courses drawn in that cell. */
        void onItemClick(View v, List<Schedule> scheduleList);
    }

    interface OnDateBuildListener {
        /** Shows in the header the dates of targetWeek, where curWeek is the week of today. */
        void onUpdateDate(int curWeek, int targetWeek);
    }
}
