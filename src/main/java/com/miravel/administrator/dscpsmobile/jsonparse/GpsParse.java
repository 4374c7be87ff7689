/*
 * Decodes a GPS route answer with Gson. On success the whole wrapper goes to GpsService.gpsWrapper
 * and an empty text is returned; otherwise the result is the server's msg or a fixed format
 * message.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import com.google.gson.Gson;
import com.miravel.administrator.dscpsmobile.entity.GpsWrapper;
import com.miravel.administrator.dscpsmobile.service.GpsService;

public class GpsParse {
    public static String parseGpsInfo(String gpsInfo) {
        String errorInfo = "";
        try {
            Gson gson = new Gson();
            GpsWrapper gpsWrapper = gson.fromJson(gpsInfo, GpsWrapper.class);
            if (!gpsWrapper.isSuccess()) {
                // The msg is returned as it is, with no fallback text.
                errorInfo = gpsWrapper.getMsg();
            } else {
                GpsService.gpsWrapper = gpsWrapper;
            }

        } catch (Exception e) {
            e.printStackTrace();
            errorInfo = "gps数据格式异常";
        }
        return errorInfo;
    }
}
