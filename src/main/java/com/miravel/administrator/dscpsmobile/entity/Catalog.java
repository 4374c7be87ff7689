/*
 * Holds one row of the chapter directory table. DatabaseManager.queryCatalogs fills it field by
 * field, and m_parent is the column it filters on.
 */
package com.miravel.administrator.dscpsmobile.entity;

public class Catalog {
    public int m_id;
    public String m_chapters;
    public int m_parent;
    public int m_testquestioncount;

    public Catalog() {

    }

    public Catalog(int m_id, String m_chapters, int m_parent, int m_testquestioncount) {
        this.m_id = m_id;
        this.m_chapters = m_chapters;
        this.m_parent = m_parent;
        this.m_testquestioncount = m_testquestioncount;
    }
}
