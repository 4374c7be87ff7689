/*
 * Carries the logged-in DriverSchool in a field named driverSchool, not data, beside Entity's
 * flag.
 */
package com.miravel.administrator.dscpsmobile.entity;

//驾校登录返回
public class DriverSchoolWrapper extends Entity {
    private DriverSchool driverSchool;

    public DriverSchool getDriverSchool() {
        return driverSchool;
    }
}
