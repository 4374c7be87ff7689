/*
 * Wraps a list of Gps points as data, beside Entity's success flag and message.
 */
package com.miravel.administrator.dscpsmobile.entity;

import java.util.List;

//gps坐标列表返回
public class GpsWrapper extends Entity {
    private List<Gps> data;

    public List<Gps> getData() {
        return data;
    }
}
