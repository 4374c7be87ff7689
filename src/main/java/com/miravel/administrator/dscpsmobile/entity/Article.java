/*
 * Holds an article's title and url; with no setters or constructor, both stay null unless filled
 * reflectively, such as by a JSON mapper.
 */
package com.miravel.administrator.dscpsmobile.entity;

//学车宝典文章
public class Article {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
