/*
 * Exposes one permission name as a string constant for other code to reference.
 */
package com.miravel.administrator.dscpsmobile;

public final class Manifest {
    public static final class permission {
        public static final String BAIDU_LOCATION_SERVICE="android.permission.BAIDU_LOCATION_SERVICE";
    }
}
