/*
 * A vehicle record that holds only its plate string, read-only.
 */
package com.miravel.administrator.dscpsmobile.entity;

//车辆
public class Vehicle {
    private String vehiclePlate;

    public String getVehiclePlate() {
        return vehiclePlate;
    }
}
