/*
 * Lists vehicle positions in rows with a separate total count, beside Entity's success flag and
 * message.
 */
package com.miravel.administrator.dscpsmobile.entity;

import java.util.List;

//全部车辆位置返回
public class VehiclePosWrapper extends Entity {
    private int total;
    private List<VehiclePos> rows;

    public int getTotal() {
        return total;
    }

    public List<VehiclePos> getRows() {
        return rows;
    }
}
