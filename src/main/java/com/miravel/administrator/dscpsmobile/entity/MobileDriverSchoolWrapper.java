/*
 * Wraps one MobileDriverSchool as data beside Entity's success flag and message.
 */
package com.miravel.administrator.dscpsmobile.entity;

//驾校资料返回
public class MobileDriverSchoolWrapper extends Entity {
    private MobileDriverSchool data;

    public MobileDriverSchool getData() {
        return data;
    }
}
