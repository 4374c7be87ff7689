/*
 * Stand-in for the Getui push SDK (com.igexin.sdk, not served by any registry): no push service;
 * the client id is this install's own id, made once and kept in SharedPreferences.
 */
package com.igexin.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class PushManager {
    private static final PushManager INSTANCE = new PushManager();

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public synchronized String getClientid(Context context) {
        SharedPreferences pref = context.getSharedPreferences("push", Context.MODE_PRIVATE);
        String id = pref.getString("clientid", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            pref.edit().putString("clientid", id).commit();
        }
        return id;
    }
}
