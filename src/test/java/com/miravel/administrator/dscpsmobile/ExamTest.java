/*
 * Exercises the study tab's exam flows through ExamService's static state, which AppTestBase
 * resets before each test. The mock exam test leaves one exam and starts a second that must begin
 * clean. Three right and ten wrong answers then end it, and each wrongly answered question must
 * sit in the error book once. A handed-in exam keeps its answers for the answer grid. The other
 * tests check the score tiers, chapter practice with its analysis panel and jump dialog, and the
 * error book's empty dialog, listing and removal. Answers are given by clicking option views, and
 * tests wait for the delayed move to the next question.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.miravel.administrator.dscpsmobile.db.DatabaseManager;
import com.miravel.administrator.dscpsmobile.entity.Question;
import com.miravel.administrator.dscpsmobile.service.ExamService;
import com.miravel.administrator.dscpsmobile.service.QuestionStatus;
import com.miravel.administrator.dscpsmobile.session.AppSession;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.ChapterPracticeActivity;
import com.miravel.administrator.dscpsmobile.ui.ChapterQuestionActivity;
import com.miravel.administrator.dscpsmobile.ui.ErrorQuestionActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamAnswerActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamQuestionActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamResultActivity;
import com.miravel.administrator.dscpsmobile.ui.ExamStartActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

public class ExamTest extends AppTestBase {
    /**
     * Option views in letter order, so index 0 is A and index 3 is D.
     */
    private static final int[] OPTIONS = {R.id.questionContent_A, R.id.questionContent_B, R.id.questionContent_C, R.id.questionContent_D};

    private BottomNavigateActivity studyTab() {
        return Robolectric.buildActivity(BottomNavigateActivity.class,
                new android.content.Intent().putExtra("page", BottomNavigateActivity.PAGE_STUDY)).setup().get();
    }

    /**
     * indexOf maps A–D to 0–3; any other letter gives -1 and an ArrayIndexOutOfBoundsException.
     */
    private static int option(String letter) {
        return OPTIONS["ABCD".indexOf(letter)];
    }

    /**
     * Gives a letter sure to differ from the right answer: B when A is right, A in every other
     * case.
     */
    private static String wrongLetter(Question q) {
        return "A".equals(q.q_rightanswer) ? "B" : "A";
    }

    /**
     * Every begin starts a new exam screen from the same start screen. next() asserts its class
     * and registers it for teardown.
     */
    private ExamQuestionActivity begin(ExamStartActivity start) {
        start.findViewById(R.id.examStart_begin).performClick();
        return next(start, ExamQuestionActivity.class);
    }

    private void answer(ExamQuestionActivity exam, boolean right) throws Exception {
        // The index is read before the click because the wait compares against index + 1.
        int index = ExamService.curExamQuestionIndex;
        Question q = ExamService.examQuestions.get(index);
        exam.findViewById(option(right ? q.q_rightanswer : wrongLetter(q))).performClick();
        // the delayed jump follows every answer, the 10th wrong one too: waiting for it keeps it out of the next exam
        waitFor(() -> ExamService.curExamQuestionIndex == index + 1);
    }

    @Test
    public void mockExamEndsAtTheTenthWrongAnswer() throws Exception {
        BottomNavigateActivity tabs = studyTab();
        tabs.findViewById(R.id.examSelect_exam).performClick();
        ExamStartActivity start = next(tabs, ExamStartActivity.class);

        // The first exam is left after one wrong answer. Its question id goes into the set,
        // because the error book keeps it across exams.
        ExamQuestionActivity left = begin(start);
        java.util.Set<Integer> wrong = new java.util.HashSet<Integer>();
        wrong.add(ExamService.examQuestions.get(0).q_id);
        answer(left, false);
        left.findViewById(R.id.examQuestion_leave).performClick();
        ExamQuestionActivity exam = begin(start);
        // The second exam starts over with 100 questions, no answers and the first question
        // showing.
        assertEquals(100, ExamService.examQuestions.size());
        assertEquals(0, ExamService.getAnsweredExamQuestionNum());
        assertEquals("1/100", text(exam, R.id.examQuestion_order));

        // Three right answers, then ten wrong: the tenth ends the exam with a score of 3.
        for (int i = 0; i < 3; i++) answer(exam, true);
        for (int i = 0; i < 10; i++) {
            wrong.add(ExamService.examQuestions.get(ExamService.curExamQuestionIndex).q_id);
            answer(exam, false);
        }
        // The exam screen itself starts the result screen after the tenth wrong answer.
        ExamResultActivity result = next(exam, ExamResultActivity.class);
        assertTrue(exam.isFinishing()); // no further result screens from this exam
        assertEquals("3", text(result, R.id.examResult_score));
        // A score of 3 falls in the same lowest tier that scoreTiers checks with 79.
        assertEquals("马路杀手", text(result, R.id.examResult_result));
        // The error book is read under key "0", the same key the error-book test seeds.
        DatabaseManager mgr = new DatabaseManager(result);
        // each question answered wrong is stored once, across both exams
        assertEquals(wrong.size(), mgr.queryErrorQuestion("0").size());
        mgr.closeDB();

        // a handed-in exam keeps its chosen answers for the answer grid
        ExamQuestionActivity handedIn = begin(start);
        // This third exam is handed in after one wrong answer, and the dialog's positive button
        // confirms it.
        answer(handedIn, false);
        handedIn.findViewById(R.id.examQuestion_handin).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle() runs the confirmation's posted work so the result screen has been started before
        // next() reads it.
        idle();
        result = next(handedIn, ExamResultActivity.class);
        result.findViewById(R.id.examResult_answer).performClick();
        ExamAnswerActivity answers = next(result, ExamAnswerActivity.class);
        ((GridView) answers.findViewById(R.id.examAnswer_grid)).performItemClick(null, 0, 0);
        // Clicking grid cell 0 reopens an exam screen, so haveDoneMap must still hold the letter
        // chosen for question 0.
        next(answers, ExamQuestionActivity.class);
        assertEquals(wrongLetter(ExamService.examQuestions.get(0)), ExamService.haveDoneMap.get(0));
    }

    @Test
    public void scoreTiers() {
        // Each score is paired with the tier text expected at that index, from 95 down to 79.
        int[] scores = {95, 90, 80, 79};
        String[] tiers = {"通运车神", "达标小强", "马路黑手", "马路杀手"};
        for (int t = 0; t < scores.length; t++) {
            // Resetting first keeps earlier iterations' answers out of the count.
            ExamService.resetExam();
            // Marks the first n questions right, so the score shown equals n.
            for (int i = 0; i < scores[t]; i++) ExamService.answerExamQuestion(i, QuestionStatus.RIGHT);
            // Built with no intent extras, the result screen takes its score and tier from
            // ExamService's state.
            ExamResultActivity result = Robolectric.buildActivity(ExamResultActivity.class).setup().get();
            assertEquals(tiers[t], text(result, R.id.examResult_result));
            assertEquals(String.valueOf(scores[t]), text(result, R.id.examResult_score));
        }
    }

    @Test
    public void chapterPracticeInChineseWithARightAndAWrongAnswerAndAJump() throws Exception {
        // Chinese text is switched on so the chapter title can be compared with its Chinese
        // string.
        AppSession.useUyghur = false;
        BottomNavigateActivity tabs = studyTab();
        tabs.findViewById(R.id.examSelect_chapter).performClick();
        ChapterPracticeActivity chapters = next(tabs, ChapterPracticeActivity.class);
        ListView list = chapters.getListView();
        // The first level lists 4 chapters. Clicking the first refills the same list with its 2
        // entries, and clicking again opens practice.
        assertEquals(4, list.getAdapter().getCount());
        assertEquals("道路交通安全法律、法规和规章", ExamService.catalogs.get(0).m_chapters);
        list.performItemClick(null, 0, 0);
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(null, 0, 0);
        ChapterQuestionActivity practice = next(chapters, ChapterQuestionActivity.class);
        // Only digits and the slash are kept, so the label's surrounding words do not affect the
        // check.
        assertEquals("1/13", text(practice, R.id.chapterQuestion_order).replaceAll("[^0-9/]", ""));

        Question first = ExamService.chapterQuestions.get(0);
        practice.findViewById(option(first.q_rightanswer)).performClick();
        // A right answer moves on by itself after a delay, so the test polls for index 1.
        waitFor(() -> ExamService.curChapterQuestionIndex == 1);
        Question second = ExamService.chapterQuestions.get(1);
        // A wrong answer instead shows the analysis panel with the question's explanation and adds
        // the question to the error book under "0".
        practice.findViewById(option(wrongLetter(second))).performClick();
        assertEquals(View.VISIBLE, practice.findViewById(R.id.chapterQuestion_scroll).getVisibility());
        assertEquals(second.q_analyze, text(practice, R.id.chapterQuestion_analysis));
        DatabaseManager mgr = new DatabaseManager(practice);
        assertTrue(mgr.haveErrorQuestion("0", String.valueOf(second.q_id)));
        mgr.closeDB();

        practice.findViewById(R.id.chapterQuestion_jump).performClick();
        Dialog jump = ShadowDialog.getLatestDialog();
        ((EditText) jump.findViewById(R.id.jump_number)).setText("5");
        jump.findViewById(R.id.jump_ok).performClick();
        idle();
        // Entering 5 lands on index 4, because the dialog counts from 1.
        assertEquals(4, ExamService.curChapterQuestionIndex);
        assertEquals(ExamService.chapterQuestions.get(4).q_question, text(practice, R.id.questionContent_topic));
    }

    @Test
    public void errorBookBrowsesFromItsFirstQuestionAndRemoves() throws Exception {
        AppSession.useUyghur = false;
        BottomNavigateActivity tabs = studyTab();
        tabs.findViewById(R.id.examSelect_error).performClick();
        // With an empty error book the button shows only this dialog and starts no screen.
        AlertDialog empty = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("当前没有错题", org.robolectric.Shadows.shadowOf(empty).getMessage().toString());
        empty.getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        DatabaseManager mgr = new DatabaseManager(tabs);
        List<Question> chapter = mgr.queryChapterQuestion("21");
        // Two error rows are seeded for "0", whose book is shown, and one for "7", which must not
        // be counted.
        mgr.addErrorQuestion("0", chapter.get(0));
        mgr.addErrorQuestion("0", chapter.get(1));
        mgr.addErrorQuestion("7", chapter.get(2)); // another user's
        mgr.closeDB();
        // An index left at 1 beforehand must not carry over, since the screen has to start at 1/2
        // on the first question.
        ExamService.curErrorQuestionIndex = 1;
        tabs.findViewById(R.id.examSelect_error).performClick();
        ErrorQuestionActivity errors = next(tabs, ErrorQuestionActivity.class);
        assertEquals("1/2", text(errors, R.id.errorQuestion_order));
        assertEquals(chapter.get(0).q_question, text(errors, R.id.questionContent_topic));

        // The first removal leaves 1/1. The second empties the book, which finishes the screen and
        // leaves no rows for "0".
        errors.findViewById(R.id.errorQuestion_remove).performClick();
        idle();
        assertEquals("1/1", text(errors, R.id.errorQuestion_order));
        errors.findViewById(R.id.errorQuestion_remove).performClick();
        idle();
        assertTrue(errors.isFinishing());
        mgr = new DatabaseManager(tabs);
        assertEquals(0, mgr.queryErrorQuestion("0").size());
        mgr.closeDB();
    }
}
