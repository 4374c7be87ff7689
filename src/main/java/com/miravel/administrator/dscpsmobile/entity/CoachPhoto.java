/*
 * Adds one data string to the success flag and message inherited from Entity.
 */
package com.miravel.administrator.dscpsmobile.entity;

//照片返回，data为照片字节（每字节一个字符）
public class CoachPhoto extends Entity {
    private String data;

    public String getData() {
        return data;
    }
}
