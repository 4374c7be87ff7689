/*
 * One coordinate pair as latitude and longitude doubles, each 0.0 when unset.
 */
package com.miravel.administrator.dscpsmobile.entity;

//gps坐标
public class Gps {
    private double lat;
    private double lon;

    public double getLat() {
        return lat;
    }

    public double getLon() {
        return lon;
    }
}
