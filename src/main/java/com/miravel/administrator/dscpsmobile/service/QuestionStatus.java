/*
 * Marks an exam question as unanswered, answered right, or answered wrong.
 */
package com.miravel.administrator.dscpsmobile.service;

public enum QuestionStatus {
    UNDONE,
    RIGHT,
    WRONG;
}
