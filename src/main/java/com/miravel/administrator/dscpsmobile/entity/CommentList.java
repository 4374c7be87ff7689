/*
 * A page of Comment rows; total is a separate count, so it can exceed rows.size().
 */
package com.miravel.administrator.dscpsmobile.entity;

import java.util.List;

//评论分页
public class CommentList {
    private int total;
    private List<Comment> rows;

    public int getTotal() {
        return total;
    }

    public List<Comment> getRows() {
        return rows;
    }
}
