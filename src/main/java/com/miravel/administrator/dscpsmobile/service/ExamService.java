/*
 * Holds static exam and practice state: the question lists, the chapter positions and the status
 * of each exam question. examQuestionsState starts with EXAM_QUESTION_NUM entries of UNDONE.
 * answerExamQuestion changes one entry, the counting methods read them and resetExam restores
 * them. beginExam stamps the start time that getExamBeginTime returns.
 */
package com.miravel.administrator.dscpsmobile.service;

import com.miravel.administrator.dscpsmobile.entity.Catalog;
import com.miravel.administrator.dscpsmobile.entity.Question;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ExamService {
    public static final int EXAM_QUESTION_NUM = 100;
    /**
     * 45 minutes in milliseconds: 45 × 60000 = 2,700,000.
     */
    public static final long EXAM_TOTAL_TIME = 45 * 60000;
    public static List<Catalog> catalogs;
    public static List<Question> chapterQuestions;
    public static List<Question> examQuestions;
    public static List<Question> errorQuestions;
    public static int chapterIndex = 0;
    public static int subChapterIndex = 0;
    public static int chapterParentID = 0;
    /**
     * Emptied by resetExam; this class's code does not write to it otherwise.
     */
    public static Map haveDoneMap = new HashMap();
    public static int chapterQuestionNum = 0;
    public static int curChapterQuestionIndex = 0;

    private static List<QuestionStatus> examQuestionsState = null;
    public static int curExamQuestionIndex = 0;
    public static int examUseTime = 0;

    public static int curErrorQuestionIndex = 0;

    private static long examBeginTime = 0;

    static
    {
        // Filled at class load so that every index from 0 to 99 is valid before any exam starts;
        // get and set throw for indexes outside that range.
        examQuestionsState = new ArrayList(EXAM_QUESTION_NUM);
        for (int i = 0; i < EXAM_QUESTION_NUM; i++)
            examQuestionsState.add(QuestionStatus.UNDONE);
    }

    public static boolean isExamQuestionAnswered(int questionIndex) {
        return examQuestionsState.get(questionIndex) != QuestionStatus.UNDONE;
    }

    public static QuestionStatus getExamQuestionStates(int questionIndex) {
        return examQuestionsState.get(questionIndex);
    }

    public static void answerExamQuestion(int questionIndex, QuestionStatus questionStatus) {
        examQuestionsState.set(questionIndex, questionStatus);
    }

    public static int getAnsweredExamQuestionNum() {
        int count = 0;
        // Counts every entry that is not UNDONE, so RIGHT and WRONG both count. With 3 right and 2
        // wrong answers this gives 5.
        for (int i = 0; i < EXAM_QUESTION_NUM; i++)
            if (isExamQuestionAnswered(i))
                count++;
        return count;
    }

    public static int getQuestionNumByStatus(QuestionStatus questionStatus) {
        int count = 0;
        // After that example, getQuestionNumByStatus(UNDONE) would give 95.
        for (QuestionStatus status: examQuestionsState)
        {
            if (status == questionStatus)
                count++;
        }
        return count;
    }

    /**
     * The list is refilled rather than replaced, so its size stays EXAM_QUESTION_NUM. The chosen
     * answers in haveDoneMap are kept until this reset.
     * examBeginTime is not reset here, so beginExam sets it for a new start.
     */
    public static void resetExam() {
        examQuestionsState.clear();
        for (int i = 0; i < EXAM_QUESTION_NUM; i++)
            examQuestionsState.add(QuestionStatus.UNDONE);
        haveDoneMap.clear();
        curExamQuestionIndex = 0;
        examUseTime = 0;
    }

    public static void beginExam() {
        // getExamBeginTime returns 0 until this is first called.
        examBeginTime = System.currentTimeMillis();
    }

    public static long getExamBeginTime() {
        return examBeginTime;
    }

    public static boolean isValidChapterQuestionIndex(int questionIndex) {
        // Chapter indexes are 1-based here: with chapterQuestionNum 20, indexes 1 through 20 are
        // valid and 0 or 21 are not.
        return questionIndex >= 1 && questionIndex <= chapterQuestionNum;
    }
}
