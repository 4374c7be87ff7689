package com.miravel.administrator.dscpsmobile.entity;

//学员信息
public class Student {
    private String id;
    private String studentName;
    private int gender;
    private int age;
    private String tel;
    private String studentCode;
    private String idNumber;
    /**
     * An int rather than a boolean; this class gives its values no meaning.
     */
    private int hasCollectedFingerprints;
    private int hasMadeCard;
    private String entranceDate;
    private String dsShortName;

    public String getId() {
        return id;
    }

    public String getStudentName() {
        return studentName;
    }

    public int getGender() {
        return gender;
    }

    public int getAge() {
        return age;
    }

    public String getTel() {
        return tel;
    }

    public String getStudentCode() {
        return studentCode;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public int getHasCollectedFingerprints() {
        return hasCollectedFingerprints;
    }

    public int getHasMadeCard() {
        return hasMadeCard;
    }

    public String getEntranceDate() {
        return entranceDate;
    }

    public String getDsShortName() {
        return dsShortName;
    }
}
