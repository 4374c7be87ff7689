/*
 * Decodes vehicle answers with Gson into VehicleService's static fields: the vehicle list, one
 * vehicle's GPS track and the positions of all vehicles. The two position methods return an empty
 * text on success and otherwise the server's msg or a fixed format message. They store the wrapper
 * only on success.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import com.google.gson.Gson;
import com.miravel.administrator.dscpsmobile.entity.GpsWrapper;
import com.miravel.administrator.dscpsmobile.entity.VehiclePosWrapper;
import com.miravel.administrator.dscpsmobile.entity.VehicleWrapper;
import com.miravel.administrator.dscpsmobile.service.VehicleService;

public class VehicleParse {
    /**
     * Returns false when the body is empty or malformed; an answer with no rows (a school without
     * vehicles) is true. VehicleService.vehicleWrapper is replaced in every case.
     */
    public static boolean parseVehicles(String vehicles) {
        try {
            Gson gson = new Gson();
            VehicleService.vehicleWrapper = gson.fromJson(vehicles, VehicleWrapper.class);
            if (VehicleService.vehicleWrapper == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    public static String parseVehiclePositions(String gpsList) {
        String errorInfo = "";
        try {
            Gson gson = new Gson();
            GpsWrapper gpsWrapper = gson.fromJson(gpsList, GpsWrapper.class);
            // Same flow as GpsParse.parseGpsInfo, but the wrapper goes to VehicleService, so the
            // two services hold separate tracks.
            if (!gpsWrapper.isSuccess()) {
                errorInfo = gpsWrapper.getMsg();
            } else {
                VehicleService.gpsWrapper = gpsWrapper;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "gps数据格式异常";
        }
        return errorInfo;
    }

    public static String parseAllVehiclePos(String info) {
        String errorInfo = "";
        try {
            Gson gson = new Gson();
            VehiclePosWrapper vehiclePosWrapper = gson.fromJson(info, VehiclePosWrapper.class);
            // Null input makes the wrapper null and this call throws, which the catch turns into
            // the format message.
            if (!vehiclePosWrapper.isSuccess()) {
                errorInfo = vehiclePosWrapper.getMsg();
            } else {
                VehicleService.vehiclePosWrapper = vehiclePosWrapper;
            }
        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "gps数据格式异常";
        }
        return errorInfo;
    }

}
