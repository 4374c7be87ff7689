/*
 * Mutable bean for one coach comment about a student: text, category, score and date, plus a
 * student id and the id of a related record. Every field uses a reference type (String, Integer,
 * Float), so a field that was never set reads as null. A caller that unboxes getStudentId,
 * getRelevanceId or getCommentsGrade into a primitive gets a NullPointerException in that case.
 * The date is kept as a plain string and is never parsed here.
 */
package com.miravel.administrator.dscpsmobile.entity;

//教练员对学员评论实体
public class Comment {
    private String commentsContent;          //评论内容
    private Integer studentId;               //学员id
    private Integer relevanceId;             //相关联的记录id
    private String commentsType;             //评论项目
    /**
     * Because it is a Float, the grade stays null until it is set, which is distinct from a grade
     * of 0.
     */
    private Float commentsGrade;             //评论分数
    private String commentsDate;             //评论日期

    public String getCommentsContent() {
        return commentsContent;
    }

    public void setCommentsContent(String commentsContent) {
        this.commentsContent = commentsContent;
    }

    public Integer getStudentId() {
        return studentId;
    }

    public void setStudentId(Integer studentId) {
        this.studentId = studentId;
    }

    public Integer getRelevanceId() {
        return relevanceId;
    }

    public void setRelevanceId(Integer relevanceId) {
        this.relevanceId = relevanceId;
    }

    public String getCommentsType() {
        return commentsType;
    }

    public void setCommentsType(String commentsType) {
        this.commentsType = commentsType;
    }

    public Float getCommentsGrade() {
        return commentsGrade;
    }

    public void setCommentsGrade(Float commentsGrade) {
        this.commentsGrade = commentsGrade;
    }

    public String getCommentsDate() {
        return commentsDate;
    }

    public void setCommentsDate(String commentsDate) {
        this.commentsDate = commentsDate;
    }
}
