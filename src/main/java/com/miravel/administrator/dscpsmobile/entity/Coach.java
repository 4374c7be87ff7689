/*
 * Holds a coach's id, name and two teaching-type strings. It has only getters and no constructor,
 * so each field stays null unless set reflectively, such as by a JSON mapper.
 */
package com.miravel.administrator.dscpsmobile.entity;

//教练员信息
public class Coach {
    private String id;
    private String coachName;
    private String allowTeachType;
    private String teachType;

    public String getId() {
        return id;
    }

    public String getCoachName() {
        return coachName;
    }

    public String getAllowTeachType() {
        return allowTeachType;
    }

    public String getTeachType() {
        return teachType;
    }
}
