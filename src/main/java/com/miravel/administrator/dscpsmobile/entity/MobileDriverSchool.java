/*
 * School profile whose fields are boxed, so each value can be null when absent.
 * SchoolLocationActivity checks latitude, longitude and address for null before using them. Only
 * id and shortenName lack setters. The rest can be edited in place, as the location screen does
 * with the position and the address.
 */
package com.miravel.administrator.dscpsmobile.entity;

//驾校资料
public class MobileDriverSchool {
    private Integer id;
    private String shortenName;
    /**
     * Null until a position is set; it is read only together with longitude, never alone.
     */
    private Double latitude;
    private Double longitude;
    private String summary;
    private String schoolAddress;
    private String mobilePhone;
    private Integer charge;

    public Integer getId() {
        return id;
    }

    public String getShortenName() {
        return shortenName;
    }

    public Double getLatitude() {
        return latitude;
    }

    public void setLatitude(Double latitude) {
        this.latitude = latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public void setLongitude(Double longitude) {
        this.longitude = longitude;
    }

    public String getSummary() {
        return summary;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public String getSchoolAddress() {
        return schoolAddress;
    }

    public void setSchoolAddress(String schoolAddress) {
        this.schoolAddress = schoolAddress;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public Integer getCharge() {
        return charge;
    }

    public void setCharge(Integer charge) {
        this.charge = charge;
    }
}
