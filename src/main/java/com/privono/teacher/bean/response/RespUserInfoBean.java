/*
 * Serializable holder for a user profile: name and position strings, int codes with their display
 * names, a phone number, a role id list and an identifier, each behind a plain getter and setter.
 * Codes and names come in pairs, such as instituteId with instituteName and positionalTitle with
 * positionalTitleName, and nothing here keeps a pair consistent because each setter writes only
 * its own field. Primitive fields read 0 when unset, while strings and the list stay null.
 */
package com.privono.teacher.bean.response;

import java.io.Serializable;
import java.util.List;

public class RespUserInfoBean implements Serializable {

    /**
     * administrationPosition : 学校行政职务
     * certificateNumber : 资格证号
     * gender : 1
     * genderName : 男
     * instituteId : 1
     * instituteName : 计算机学院
     * labourUnionPosition : 学校工会或民主党派职务
     * name : 老师
     * partyBranch : 所在党支部
     * partyPosition : 学校党务职务
     * positionalTitle : 0
     * positionalTitleName : null
     * roleIdList : [1]
     * sciencePartTimeJob : 学会或学术团体兼职
     * workNumber : 工号
     */

    private String administrationPosition;
    private String certificateNumber;
    private int gender;
    private String genderName;
    private int instituteId;
    private String instituteName;
    private String labourUnionPosition;
    private String name;
    private String partyBranch;
    private String partyPosition;
    /**
     * Held as a long, so a number with a leading zero or any non-digit character cannot be stored,
     * and an unset phone reads 0 rather than null.
     */
    private long phone;
    private int positionalTitle;
    /**
     * May be null while positionalTitle holds a code, as in the sample above, so display code has
     * to handle a missing name.
     */
    private String positionalTitleName;
    private String sciencePartTimeJob;
    /**
     * Kept as a String, so work numbers with leading zeros or letters survive unchanged.
     */
    private String workNumber;
    private List<Integer> roleIdList;
    /**
     * certificateNumber, positionalTitle and specialityId share names and types with the edit
     * request bean, so they copy across directly; phone does not, being long here and String
     * there.
     */
    private int specialityId;
    private String specialityName;

    /**
     * Stands apart from the other fields and from the sample listing above; it is a plain string
     * with no format check.
     */
    private String identifier;

    public int getSpecialityId() {
        return specialityId;
    }

    public void setSpecialityId(int specialityId) {
        this.specialityId = specialityId;
    }

    public String getSpecialityName() {
        return specialityName;
    }

    public void setSpecialityName(String specialityName) {
        this.specialityName = specialityName;
    }

    public String getCertificateNumber() {
        return certificateNumber;
    }

    public void setCertificateNumber(String certificateNumber) {
        this.certificateNumber = certificateNumber;
    }

    /**
     * Returns the stored list itself, not a copy, so changes made through it show up in this bean;
     * it is null until set.
     */
    public List<Integer> getRoleIdList() {
        return roleIdList;
    }

    public void setRoleIdList(List<Integer> roleIdList) {
        this.roleIdList = roleIdList;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }
    public int getGender() {
        return gender;
    }

    public void setGenderName(String genderName) {
        this.genderName = genderName;
    }
    public String getGenderName() {
        return genderName;
    }

    public void setInstituteId(int instituteId) {
        this.instituteId = instituteId;
    }
    public int getInstituteId() {
        return instituteId;
    }

    public void setInstituteName(String instituteName) {
        this.instituteName = instituteName;
    }
    public String getInstituteName() {
        return instituteName;
    }

    public void setName(String name) {
        this.name = name;
    }
    public String getName() {
        return name;
    }

    /**
     * Takes a long, so a phone held as text must be parsed by the caller before it can be stored
     * here.
     */
    public void setPhone(long phone) {
        this.phone = phone;
    }
    public long getPhone() {
        return phone;
    }

    public void setPositionalTitle(int positionalTitle) {
        this.positionalTitle = positionalTitle;
    }
    public int getPositionalTitle() {
        return positionalTitle;
    }

    public void setPositionalTitleName(String positionalTitleName) {
        this.positionalTitleName = positionalTitleName;
    }
    public String getPositionalTitleName() {
        return positionalTitleName;
    }

    public void setWorkNumber(String workNumber) {
        this.workNumber = workNumber;
    }
    public String getWorkNumber() {
        return workNumber;
    }

    public String getAdministrationPosition() {
        return administrationPosition;
    }

    public void setAdministrationPosition(String administrationPosition) {
        this.administrationPosition = administrationPosition;
    }

    public String getLabourUnionPosition() {
        return labourUnionPosition;
    }

    public void setLabourUnionPosition(String labourUnionPosition) {
        this.labourUnionPosition = labourUnionPosition;
    }

    public String getPartyPosition() {
        return partyPosition;
    }

    public void setPartyPosition(String partyPosition) {
        this.partyPosition = partyPosition;
    }

    public String getSciencePartTimeJob() {
        return sciencePartTimeJob;
    }

    public void setSciencePartTimeJob(String sciencePartTimeJob) {
        this.sciencePartTimeJob = sciencePartTimeJob;
    }

    public String getPartyBranch() {
        return partyBranch;
    }

    public void setPartyBranch(String partyBranch) {
        this.partyBranch = partyBranch;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }
}
