/*
 * Bean for one study session: subject code, begin, end and valid-time strings, plus coach name and
 * vehicle plate. DatabaseManager.addStudyRecord stores the subject and the three times. A static
 * helper turns a subject code and a minute count into a display label, and two private lookups map
 * 1 to 3 onto Chinese numerals and onto training types.
 */
package com.miravel.administrator.dscpsmobile.entity;

public class StudyRecord {
    private String subject;
    private String beginTime;
    private String endTime;
    private String validTime;
    private String coachName;
    private String vehiclePlate;

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getBeginTime() {
        return beginTime;
    }

    public void setBeginTime(String beginTime) {
        this.beginTime = beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getCoachName() {
        return coachName;
    }

    public void setCoachName(String coachName) {
        this.coachName = coachName;
    }

    public String getVehiclePlate() {
        return vehiclePlate;
    }

    public void setVehiclePlate(String vehiclePlate) {
        this.vehiclePlate = vehiclePlate;
    }

    public String getValidTime() {
        return validTime;
    }

    public void setValidTime(String validTime) {
        this.validTime = validTime;
    }

    public static String getSubjectDesc(String sub, String time) {
        // sub must parse as an int, or a NumberFormatException is thrown. The returned text is
        // built only from time, e.g. sub "102" and time "45" give 有效学时:45分钟.
        int subjectCode = Integer.parseInt(sub);
        int subjectIndex = subjectCode / 100;
        int subjectType = subjectCode % 100;
        String desc = "有效学时:" + time + "分钟";
        return desc;
    }

    private static String getNumberUpperCase(int index) {
        String result = "";
        // Only 1 to 3 are mapped, to 一, 二, 三. Any other index, including 0 and negatives, returns
        // an empty string instead of throwing.
        if (index >= 1 && index <= 3) {
            String[] strArray = new String[]{"一", "二", "三"};
            result = strArray[index - 1];
        }
        return result;
    }

    private static String getSubjectType(int subtype) {
        String result = "";
        // 1 gives 理论, 2 gives 模拟 and 3 gives 实操. Any other value returns an empty string rather
        // than going out of bounds.
        if (subtype >= 1 && subtype <= 3) {
            String[] strArray = new String[]{"理论", "模拟", "实操"};
            result = strArray[subtype - 1];
        }
        return result;
    }
}
