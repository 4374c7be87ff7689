/*
 * Holds up to three pictures, pic1 to pic3, and each getter gives null for a slot that was never
 * set. It does not extend Entity.
 */
package com.miravel.administrator.dscpsmobile.entity;

//驾校照片，每张为照片字节（每字节一个字符）
public class DriverSchoolImages {
    private String pic1;
    private String pic2;
    private String pic3;

    public String getPic1() {
        return pic1;
    }

    public String getPic2() {
        return pic2;
    }

    public String getPic3() {
        return pic3;
    }
}
