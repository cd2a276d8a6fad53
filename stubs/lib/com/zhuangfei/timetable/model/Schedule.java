/*
 * Small stand-in for the Schedule model of the TimetableView library (com.zhuangfei.timetable),
 * written for this project; not that library. One course: name, room, day of week (1 = Monday ..
 * 7 = Sunday), start period, number of periods (step), the weeks it takes place in, and a colour
 * index (colorRandom; below 0 means the colour follows the name).
 */
package com.zhuangfei.timetable.model;

import java.util.ArrayList;
import java.util.List;

public class Schedule {
    private String name;
    private String room;
    private int day;
    private int start;
    private int step;
    private List<Integer> weekList = new ArrayList<>();
    private int colorRandom;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRoom() {
        return room;
    }

    public void setRoom(String room) {
        this.room = room;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public List<Integer> getWeekList() {
        return weekList;
    }

    public void setWeekList(List<Integer> weekList) {
        this.weekList = weekList;
    }

    public int getColorRandom() {
        return colorRandom;
    }

    public void setColorRandom(int colorRandom) {
        this.colorRandom = colorRandom;
    }
}
