/*
 * Holds three strings for one table entry: a course name, a section and a place, each behind a
 * plain getter and setter.
 */
package com.privono.teacher.bean.response;

public class RespTableItemBean {
    /**
     * The field and its accessors spell it cousreName, so callers must match that spelling
     * exactly.
     */
    private String cousreName;
    private String section;
    private String studyPlace;

    public String getCousreName() {
        return cousreName;
    }

    public void setCousreName(String cousreName) {
        this.cousreName = cousreName;
    }

    public String getStudyPlace() {
        return studyPlace;
    }

    public void setStudyPlace(String studyPlace) {
        this.studyPlace = studyPlace;
    }

    public String getSection() {
        return section;
    }

    public void setSection(String section) {
        this.section = section;
    }
}
