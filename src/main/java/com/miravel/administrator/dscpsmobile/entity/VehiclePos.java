/*
 * A plate with a latitude and longitude. Unlike the other entities, the coordinates have setters,
 * so they can be overwritten after the object is built, while the plate stays read-only.
 */
package com.miravel.administrator.dscpsmobile.entity;

//车辆位置
public class VehiclePos {
    private double lat;
    private double lon;
    private String vehiclePlate;

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLon() {
        return lon;
    }

    public void setLon(double lon) {
        this.lon = lon;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }
}
