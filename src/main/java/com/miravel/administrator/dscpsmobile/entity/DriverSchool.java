/*
 * A driving-school record: an id string and a shortened name, read through getters only.
 */
package com.miravel.administrator.dscpsmobile.entity;

//驾校
public class DriverSchool {
    private String id;
    private String shortenName;

    public String getId() {
        return id;
    }

    public String getShortenName() {
        return shortenName;
    }
}
