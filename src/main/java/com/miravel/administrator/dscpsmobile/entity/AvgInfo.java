/*
 * Holds an average and a count in public fields with accessors; setCnt widens its int argument
 * into the long field.
 */
package com.miravel.administrator.dscpsmobile.entity;

public class AvgInfo {

    public float AVG;
    public long CNT;

    public long getCnt() {
        return CNT;
    }

    public void setCnt(int cnt) {
        this.CNT = cnt;
    }

    public float getAvg() {
        return AVG;
    }

    public void setAvg(float avg) {
        this.AVG = avg;
    }
}
