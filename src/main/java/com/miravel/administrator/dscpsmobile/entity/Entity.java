/*
 * Base of the reply wrappers: success tells whether the call worked, and msg carries its text.
 */
package com.miravel.administrator.dscpsmobile.entity;

//服务端返回的基本结果
public class Entity {
    private boolean success;
    private String msg;

    public boolean isSuccess() {
        return success;
    }

    public String getMsg() {
        return msg;
    }
}
