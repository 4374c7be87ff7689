/*
 * Carries one Student beside Entity's success flag and message.
 */
package com.miravel.administrator.dscpsmobile.entity;

//学员登录返回
public class User extends Entity {
    private Student student;

    public Student getStudent() {
        return student;
    }
}
