/*
 * Serializable holder for editable profile values: five strings and two ints, each behind a plain
 * getter and setter with no checks. Unset strings stay null while unset ints read 0, so an int
 * that was never set cannot be told apart from an explicit 0.
 */
package com.privono.teacher.bean.request;

import java.io.Serializable;

public class ReqEditUserInfoBean implements Serializable {
    /**
     * A String rather than a number, so leading zeros and long digit runs are kept exactly as
     * given.
     */
    private String bankCardNumber;
    private String certificateNumber;
    private int positionalTitle;
    private int specialityId;
    private String teacherTitle;
    private String departTitle;
    /**
     * String here but long in the user-info response bean, so copying a phone between the two
     * needs a conversion.
     */
    private String phone;

    public String getBankCardNumber() {
        return bankCardNumber;
    }

    public void setBankCardNumber(String bankCardNumber) {
        this.bankCardNumber = bankCardNumber;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    public int getPositionalTitle() {
        return positionalTitle;
    }

    public void setPositionalTitle(int positionalTitle) {
        this.positionalTitle = positionalTitle;
    }

    public int getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }

    public String getTeacherTitle() {
        return teacherTitle;
    }

    public void setTeacherTitle(String teacherTitle) {
        this.teacherTitle = teacherTitle;
    }

    public String getDepartTitle() {
        return departTitle;
    }

    public void setDepartTitle(String departTitle) {
        this.departTitle = departTitle;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
