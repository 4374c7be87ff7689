/*
 * Holds one multiple-choice question: four option texts, the correct answer, an explanation and a
 * picture reference. DatabaseManager fills it field by field from the mock-question tables and
 * from Wrong_Table, and copies it back into Wrong_Table. The full constructor takes all thirteen
 * fields in declaration order.
 */
package com.miravel.administrator.dscpsmobile.entity;

public class Question {
    public int q_id; //题目id
    public String q_question;
    public String q_A;
    public String q_B;
    public String q_C;
    public String q_D;
    public String q_rightanswer;//正确答案
    public String q_analyze;
    public String q_pic;
    public int q_mid; //章节名id
    public int q_zhonglei; //题目种类
    public int q_stype;
    /**
     * DatabaseManager stores this field in Wrong_Table's child_mid column, not under its own name.
     */
    public int q_tid;

    public Question() {

    }

    public Question(int q_id, String q_question, String q_A, String q_B, String q_C, String q_D, String q_rightanswer, String q_analyze, String q_pic, int q_mid, int q_zhonglei, int q_stype, int q_tid) {
        this.q_id = q_id;
        this.q_question = q_question;
        this.q_A = q_A;
        this.q_B = q_B;
        this.q_C = q_C;
        this.q_D = q_D;
        this.q_rightanswer = q_rightanswer;
        this.q_analyze = q_analyze;
        this.q_pic = q_pic;
        this.q_mid = q_mid;
        this.q_zhonglei = q_zhonglei;
        this.q_stype = q_stype;
        this.q_tid = q_tid;
    }


}
