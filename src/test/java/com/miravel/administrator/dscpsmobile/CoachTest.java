/*
 * Tests the coach screen, reached from the comment button of a subject row on the query tab.
 * Opening a coach waits until its loading panel is either hidden or shows an error. The rating
 * test needs all three star bars set before a comment is stored. It then expects the stored
 * comment to head the list when the screen is reopened. The paging test checks that load-more
 * appends pages and hides the button at the end, and that the list's fixed height fits its rows. A
 * student with no coach sees the server's message instead of the coach panel.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.CoachCommentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CoachTest extends AppTestBase {

    /** Query tab -> the comment button of a subject row (0-2) -> the coach screen, loaded. */
    private CoachCommentActivity openCoach(int row) throws Exception {
        // Built with no extras, the tab activity shows the subject list with the standard
        // android.R.id.list id.
        BottomNavigateActivity tabs = Robolectric.buildActivity(BottomNavigateActivity.class).setup().get();
        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        // The adapter is set only after the subjects arrive, so the row cannot be built before
        // waitFor sees it.
        waitFor(() -> list.getAdapter() != null);
        // getView builds a fresh row for the position and its comment button is clicked on that
        // row directly. The ListView is never laid out here.
        list.getAdapter().getView(row, null, list).findViewById(R.id.subjectInfoItem_comment).performClick();
        idle();
        CoachCommentActivity coach = next(tabs, CoachCommentActivity.class);
        // loaded: the panel is hidden, or shows an error (its text starts as the loading text)
        waitFor(() -> coach.findViewById(R.id.loading).getVisibility() != View.VISIBLE
                || coach.findViewById(R.id.loading_desc).getVisibility() == View.VISIBLE);
        return coach;
    }

    /**
     * Builds the row at index with no convertView or parent and reads its comment text.
     */
    private static String comment(ListAdapter adapter, int index) {
        return ((TextView) adapter.getView(index, null, null).findViewById(R.id.commentListItem_comment)).getText().toString();
    }

    @Test
    public void ratingIsStoredAndHeadsTheListOnTheNextOpen() throws Exception {
        // A current user is needed, since the coach is looked up for that student.
        login(StudentTest.ID_ZHANG);
        CoachCommentActivity coach = openCoach(0);
        // The labels are in Uyghur because AppTestBase sets useUyghur before each test. The
        // teaching count 3 follows its label.
        assertEquals(":\u0626\u0649\u0633\u0649\u0645 \u0641\u0627\u0645\u0649\u0644\u06d5 王建国", text(coach, R.id.coachName));
        assertEquals(":\u0633\u06c6\u0632 \u0642\u0627\u0644" + 3, text(coach, R.id.teachCnt));

        ((RatingBar) coach.findViewById(R.id.coachComment_starS)).setRating(5);
        ((RatingBar) coach.findViewById(R.id.coachComment_starQ)).setRating(4);
        EditText text = (EditText) coach.findViewById(R.id.coachComment_comment);
        text.setText("讲得 很清楚 Q&A=好");
        coach.findViewById(R.id.coachComment_commit).performClick();
        // With the third bar still unset the commit stores nothing, so the comments collection
        // keeps its 26 seeded records.
        assertEquals(26, server.records("comments").size()); // refused: one rating missing
        ((RatingBar) coach.findViewById(R.id.coachComment_starM)).setRating(3);
        coach.findViewById(R.id.coachComment_commit).performClick();
        assertEquals("讲得 很清楚 Q&A=好", text.getText().toString()); // sent from a worker thread
        waitFor(() -> text.getText().length() == 0);

        // Index 26 is the first slot after the 26 seeded records, so this is the comment just
        // sent.
        JsonObject stored = server.records("comments").get(26).getAsJsonObject();
        assertEquals("讲得 很清楚 Q&A=好", stored.get("commentsContent").getAsString());
        // The expected 4.0 is the mean of the ratings 5, 4 and 3.
        assertEquals(4.0f, stored.get("commentsGrade").getAsFloat(), 1e-6);
        assertEquals(501, stored.get("relevanceId").getAsInt());

        CoachCommentActivity again = openCoach(0);
        waitFor(() -> again.getListAdapter() != null);
        // Reopening row 0 lists 4 comments with the new one first.
        assertEquals(4, again.getListAdapter().getCount());
        assertEquals("讲得 很清楚 Q&A=好", comment(again.getListAdapter(), 0));
    }

    /** The list's height leaves room for its comment rows, and for the load-more button while it shows. */
    private static void assertListHolds(CoachCommentActivity coach, int rows, boolean button) {
        ListView list = coach.getListView();
        assertEquals(rows, coach.getListAdapter().getCount());
        View more = coach.findViewById(R.id.coachComment_loadMore);
        assertEquals(button ? View.VISIBLE : View.GONE, more.getVisibility());
        // There is one divider between each pair of rows, so 10 rows need 9 dividers plus the
        // rows' own heights.
        int needed = list.getDividerHeight() * (rows - 1);
        for (int i = 0; i < rows; i++) {
            View row = coach.getListAdapter().getView(i, null, list);
            // measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
            row.measure(0, 0);
            needed += row.getMeasuredHeight();
        }
        if (button) {
            more.measure(0, 0);
            // The button adds its height plus one more divider between the last row and itself.
            needed += more.getMeasuredHeight() + list.getDividerHeight();
        }
        // Only an explicit pixel height can pass, because WRAP_CONTENT and MATCH_PARENT are
        // negative constants.
        assertTrue(list.getLayoutParams().height >= needed);
    }

    @Test
    public void loadMoreAppendsTheNextPageAndHidesWhenAllAreShown() throws Exception {
        login(StudentTest.ID_ZHANG);
        CoachCommentActivity coach = openCoach(1);
        waitFor(() -> coach.getListAdapter() != null);
        // Subject row 1 has 23 comments served 10 at a time. The list grows 10, then 20, then 23,
        // and the button hides on the last page.
        assertListHolds(coach, 10, true);
        View more = coach.findViewById(R.id.coachComment_loadMore);
        more.performClick();
        assertEquals("加载中，请稍后...", text(coach, R.id.coachComment_loadMore)); // fetched on a worker thread
        waitFor(() -> coach.getListAdapter().getCount() == 20);
        assertListHolds(coach, 20, true);
        // Index 11 lies among the rows appended by the first load-more, so its text shows that the
        // second page arrived.
        assertEquals("教练讲解耐心细致", comment(coach.getListAdapter(), 11));
        more.performClick();
        waitFor(() -> coach.getListAdapter().getCount() == 23);
        assertListHolds(coach, 23, false);
    }

    @Test
    public void studentWithoutACoachSeesTheServersMessage() throws Exception {
        // Logs in a student for whom the server answers with a message instead of a coach.
        login("650105199508152347");
        CoachCommentActivity coach = openCoach(1);
        // The server's message replaces the loading text, and the coach info panel stays hidden.
        assertEquals("该学员该科目没有教练员", text(coach, R.id.loading_desc));
        assertEquals(View.GONE, coach.findViewById(R.id.coachComment_info).getVisibility());
    }
}
