package com.privono.teacher.bean.response;

/**
 * value is the numeric title code as text; label is its display name.
 */
public class ResTeacherTitleBean {
    private String value;
    private String label;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
