/*
 * Wraps one Coach as data beside Entity's success flag and message.
 */
package com.miravel.administrator.dscpsmobile.entity;

//教练员信息返回
public class CoachWrapper extends Entity {
    private Coach data;

    public Coach getData() {
        return data;
    }
}
