package com.privono.teacher.bean.response;

import java.util.List;

public class RespTableDayBean {
    private int day;
    private int weekOfTerm;
    private List<RespTableItemBean> courseList;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getWeekOfTerm() {
        return weekOfTerm;
    }

    public void setWeekOfTerm(int weekOfTerm) {
        this.weekOfTerm = weekOfTerm;
    }

    public List<RespTableItemBean> getCourseList() {
        return courseList;
    }

    public void setCourseList(List<RespTableItemBean> courseList) {
        this.courseList = courseList;
    }
}
