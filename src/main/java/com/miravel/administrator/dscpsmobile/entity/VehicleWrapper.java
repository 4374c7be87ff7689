/*
 * Holds a list of Vehicle objects under rows; the setter stores the reference and the getter
 * returns it.
 */
package com.miravel.administrator.dscpsmobile.entity;

import java.util.List;

public class VehicleWrapper {
    private List<Vehicle> rows;

    public List<Vehicle> getRows() {
        return rows;
    }

    public void setRows(List<Vehicle> rows) {
        this.rows = rows;
    }
}
