/*
 * Tracks the time spent in online question practice using static timestamps. enterOnlineQuestion
 * starts a session, and each touchOnlineQuestion adds the time since the last touch to validTime.
 * exitOnlineQuestion adds the final stretch and stamps endTime.
 */
package com.miravel.administrator.dscpsmobile.service;

public class OnlineQuestionService {
    public static String photoPath;
    public static String SNAPSHOT_NAME = "temp.jpg";
    private static long beginTime = 0;
    private static long touchTime = 0;
    private static long endTime = 0;
    public static long validTime = 0;
    private static boolean inOnlineQuestion = false;

    public static void enterOnlineQuestion() {
        inOnlineQuestion = true;
        beginTime = System.currentTimeMillis();
        touchTime = beginTime;
        endTime = beginTime;
        validTime = 0;
    }

    public static void touchOnlineQuestion() {
        long nowTime = System.currentTimeMillis();
        // For example, entering at 1000 ms, touching at 4000 and exiting at 6000 give a validTime
        // of 3000 and then 5000.
        validTime += (nowTime - touchTime);
        touchTime = nowTime;
    }

    public static void exitOnlineQuestion() {
        touchOnlineQuestion();
        inOnlineQuestion = false;
        endTime = System.currentTimeMillis();
    }

    /**
     * Zeroes the times but leaves inOnlineQuestion as it is.
     */
    public static void resetOnlineQuestion() {
        beginTime = 0;
        touchTime = 0;
        endTime = 0;
        validTime = 0;
    }

    public static long getBeginTime() {
        return beginTime;
    }

    public static boolean isInOnlineQuestion() {
        return inOnlineQuestion;
    }

    public static long getTouchTime() {
        return touchTime;
    }

    public static long getEndTime() {
        return endTime;
    }

    public static boolean hasUnUploadRecord() {
        // True once any time has been counted, until resetOnlineQuestion or a new
        // enterOnlineQuestion sets validTime back to 0.
        return validTime > 0;
    }
}
