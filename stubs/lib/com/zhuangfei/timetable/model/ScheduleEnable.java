/*
 * Small stand-in for the ScheduleEnable interface of the TimetableView library
 * (com.zhuangfei.timetable), written for this project; not that library. A source item that can
 * give the Schedule to draw.
 */
package com.zhuangfei.timetable.model;

public interface ScheduleEnable {
    Schedule getSchedule();
}
