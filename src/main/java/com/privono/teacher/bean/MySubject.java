package com.privono.teacher.bean;

import com.zhuangfei.timetable.model.Schedule;
import com.zhuangfei.timetable.model.ScheduleEnable;

import java.util.List;

/**
 * One course cell of the timetable. start is the first period, step the number of periods, day
 * the weekday, weekList the weeks it is shown in.
 */
public class MySubject implements ScheduleEnable {
    private String name;
    private String room;
    private int day;
    private int start;
    private int step;
    private int colorRandom;
    private List<Integer> weekList;

    public void setName(String name) {
        this.name = name;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public void setColorRandom(int colorRandom) {
        this.colorRandom = colorRandom;
    }

    public void setWeekList(List<Integer> weekList) {
        this.weekList = weekList;
    }

    @Override
    public Schedule getSchedule() {
        Schedule schedule = new Schedule();
        schedule.setName(name);
        schedule.setRoom(room);
        schedule.setDay(day);
        schedule.setStart(start);
        schedule.setStep(step);
        schedule.setWeekList(weekList);
        schedule.setColorRandom(colorRandom);
        return schedule;
    }
}
