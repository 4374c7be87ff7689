/*
 * Mutable bean for a student's progress in three training subjects. Subject one has a status, one
 * required time and one finished time. Subjects two and three each split their times into theory
 * (Th) and operation (Op), giving two required and two finished values apiece. Every time field is
 * a primitive float that defaults to 0, so an unset required time looks the same as a required
 * time of zero. The status fields are free strings.
 */
package com.miravel.administrator.dscpsmobile.entity;

//学员培训科目状态实体
public class SubjectStatus {
    /**
     * studentId is a String here, while Comment keeps it as an Integer, so matching the two needs
     * a conversion.
     */
    private String studentId;
    private String studentName;
    private String subjectOneStatus;            //科一状态
    /**
     * Subject one has this single required time with no theory/operation split, so code that loops
     * over all three subjects must treat it on its own.
     */
    private float subjectOneRequiredTime;       //科一合格时长
    /**
     * The name carries Th even though subject one has no Op counterpart.
     */
    private float subjectOneThFinishtime;       //科一训练时长

    private String subjectTwoStatus;            //科二状态
    /**
     * No method here compares this value with subjectTwoThFinishtime or derives a pass state from
     * the two.
     */
    private float subjectTwoThRequiredTime;     //科二理论合格时长
    private float subjectTwoOpRequiredTime;     //科二操作合格时长
    private float subjectTwoThFinishtime;       //科二理论训练时长
    private float subjectTwoOpFinishtime;       //科二操作训练时长

    /**
     * Status strings are stored exactly as given; no values are checked or listed here.
     */
    private String subjectThrStatus;            //科三状态
    private float subjectThrThRequiredTime;     //科三理论合格时长
    private float subjectThrOpRequiredTime;     //科三操作合格时长
    private float subjectThrThFinishtime;       //科三理论训练时长
    private float subjectThrOpFinishtime;       //科三操作训练时长

    public String getStudentId() {
        return studentId;
    }

    public void setStudentId(String studentId) {
        this.studentId = studentId;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSubjectOneStatus() {
        return subjectOneStatus;
    }

    public void setSubjectOneStatus(String subjectOneStatus) {
        this.subjectOneStatus = subjectOneStatus;
    }

    public float getSubjectOneRequiredTime() {
        return subjectOneRequiredTime;
    }

    public void setSubjectOneRequiredTime(float subjectOneRequiredTime) {
        this.subjectOneRequiredTime = subjectOneRequiredTime;
    }

    public float getSubjectOneThFinishtime() {
        return subjectOneThFinishtime;
    }

    public void setSubjectOneThFinishtime(float subjectOneThFinishtime) {
        this.subjectOneThFinishtime = subjectOneThFinishtime;
    }

    public String getSubjectTwoStatus() {
        return subjectTwoStatus;
    }

    public void setSubjectTwoStatus(String subjectTwoStatus) {
        this.subjectTwoStatus = subjectTwoStatus;
    }

    public float getSubjectTwoThRequiredTime() {
        return subjectTwoThRequiredTime;
    }

    public void setSubjectTwoThRequiredTime(float subjectTwoThRequiredTime) {
        this.subjectTwoThRequiredTime = subjectTwoThRequiredTime;
    }

    public float getSubjectTwoOpRequiredTime() {
        return subjectTwoOpRequiredTime;
    }

    public void setSubjectTwoOpRequiredTime(float subjectTwoOpRequiredTime) {
        this.subjectTwoOpRequiredTime = subjectTwoOpRequiredTime;
    }

    public float getSubjectTwoThFinishtime() {
        return subjectTwoThFinishtime;
    }

    public void setSubjectTwoThFinishtime(float subjectTwoThFinishtime) {
        this.subjectTwoThFinishtime = subjectTwoThFinishtime;
    }

    public float getSubjectTwoOpFinishtime() {
        return subjectTwoOpFinishtime;
    }

    public void setSubjectTwoOpFinishtime(float subjectTwoOpFinishtime) {
        this.subjectTwoOpFinishtime = subjectTwoOpFinishtime;
    }

    public String getSubjectThrStatus() {
        return subjectThrStatus;
    }

    public void setSubjectThrStatus(String subjectThrStatus) {
        this.subjectThrStatus = subjectThrStatus;
    }

    public float getSubjectThrThRequiredTime() {
        return subjectThrThRequiredTime;
    }

    public void setSubjectThrThRequiredTime(float subjectThrThRequiredTime) {
        this.subjectThrThRequiredTime = subjectThrThRequiredTime;
    }

    public float getSubjectThrOpRequiredTime() {
        return subjectThrOpRequiredTime;
    }

    public void setSubjectThrOpRequiredTime(float subjectThrOpRequiredTime) {
        this.subjectThrOpRequiredTime = subjectThrOpRequiredTime;
    }

    public float getSubjectThrThFinishtime() {
        return subjectThrThFinishtime;
    }

    public void setSubjectThrThFinishtime(float subjectThrThFinishtime) {
        this.subjectThrThFinishtime = subjectThrThFinishtime;
    }

    public float getSubjectThrOpFinishtime() {
        return subjectThrOpFinishtime;
    }

    public void setSubjectThrOpFinishtime(float subjectThrOpFinishtime) {
        this.subjectThrOpFinishtime = subjectThrOpFinishtime;
    }
}
