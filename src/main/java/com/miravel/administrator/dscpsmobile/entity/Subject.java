/*
 * Groups a student's SubjectStatus with five float values named by subject stage: one for subject
 * one, and a Th/Op pair each for subjects two and three, the same split as in SubjectStatus. The
 * floats are primitives and read 0 until set, while subStatus reads null until set.
 */
package com.miravel.administrator.dscpsmobile.entity;

//培训登记
public class Subject {
    private SubjectStatus subStatus;
    private float pvOne;
    private float pvTwoTh;
    private float pvTwoOp;
    private float pvThrTh;
    private float pvThrOp;

    public float getPvOne() {
        return pvOne;
    }

    public void setPvOne(float pvOne) {
        this.pvOne = pvOne;
    }

    public float getPvTwoTh() {
        return pvTwoTh;
    }

    public void setPvTwoTh(float pvTwoTh) {
        this.pvTwoTh = pvTwoTh;
    }

    public float getPvTwoOp() {
        return pvTwoOp;
    }

    public void setPvTwoOp(float pvTwoOp) {
        this.pvTwoOp = pvTwoOp;
    }

    public float getPvThrTh() {
        return pvThrTh;
    }

    public void setPvThrTh(float pvThrTh) {
        this.pvThrTh = pvThrTh;
    }

    public float getPvThrOp() {
        return pvThrOp;
    }

    public void setPvThrOp(float pvThrOp) {
        this.pvThrOp = pvThrOp;
    }

    public SubjectStatus getSubStatus() {
        return subStatus;
    }

    public void setSubStatus(SubjectStatus subStatus) {
        this.subStatus = subStatus;
    }
}
