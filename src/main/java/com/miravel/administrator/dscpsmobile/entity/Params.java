/*
 * Mutable bean for one system parameter: name, code, type, free-text comment and the id of a
 * parent parameter. parUpId refers to another parameter's id by value only, and nothing here
 * resolves it.
 */
package com.miravel.administrator.dscpsmobile.entity;

//系统参数
public class Params {
    private int id;
    private String parName;                            //名称
    private String parCode;                            //编码
    /**
     * This is a primitive int, so a parent id that was never set reads as 0, not null.
     */
    private int parUpId;                               //主参数id
    private String parType;                            //参数类型
    private String parComment;                         //备注

    public String getParComment() {
        return parComment;
    }

    public void setParComment(String parComment) {
        this.parComment = parComment;
    }

    public String getParType() {
        return parType;
    }

    public void setParType(String parType) {
        this.parType = parType;
    }

    public int getParUpId() {
        return parUpId;
    }

    public void setParUpId(int parUpId) {
        this.parUpId = parUpId;
    }

    public String getParCode() {
        return parCode;
    }

    public void setParCode(String parCode) {
        this.parCode = parCode;
    }

    public String getParName() {
        return parName;
    }

    public void setParName(String parName) {
        this.parName = parName;
    }
}
