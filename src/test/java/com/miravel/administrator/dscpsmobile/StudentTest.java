/*
 * Covers the student side: login validation, the progress tabs and their subject rows, logout from
 * two screens, the masked personal details, and the ID card rules. Local checks (empty name, bad
 * ID) give immediate toasts, while server answers are waited for. Later steps depend on login
 * state shared through UserService, set by logIn through the screen or by the login helper.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.miravel.administrator.dscpsmobile.service.UserService;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.LoginActivity;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;
import com.miravel.administrator.dscpsmobile.ui.SubjectInfoActivity;
import com.miravel.administrator.dscpsmobile.ui.UserInfoActivity;
import com.miravel.administrator.dscpsmobile.util.IDCardUtil;
import com.miravel.administrator.dscpsmobile.util.RoundProgressBar;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StudentTest extends AppTestBase {
    /**
     * A valid 18-digit ID; changing its last digit to 4 gives the invalid ID used in the tests,
     * which fails only on the check character.
     */
    static final String ID_ZHANG = "650102199003071235";

    private void logIn(LoginActivity login, String name, String id) {
        ((EditText) login.findViewById(R.id.login_userName)).setText(name);
        ((EditText) login.findViewById(R.id.login_idNumber)).setText(id);
        login.findViewById(R.id.login_login).performClick();
    }

    @Test
    public void studentLogsInFromTheMainScreenAndAWrongNameIsRefused() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_query).performClick();
        LoginActivity login = next(main, LoginActivity.class);

        // An empty name and a bad check digit are both refused locally, so their toasts are
        // asserted at once.
        logIn(login, "", ID_ZHANG);
        assertEquals("请填写姓名", latestToast());
        logIn(login, "张伟", "650102199003071234");
        assertEquals("身份证号有误", latestToast());

        // A valid ID with a name that does not match it is refused by the server, so this waits,
        // and no login must result.
        logIn(login, "李四", ID_ZHANG);
        waitFor(() -> "姓名和身份证号不匹配".equals(latestToast()));
        assertFalse(UserService.isLogin());

        logIn(login, "张伟", ID_ZHANG);
        waitFor(() -> "登陆成功".equals(latestToast()));
        assertEquals("1001", UserService.nowUser.getId());
        // A successful login writes a weixinNum field into the stored student record.
        assertTrue(server.records("students").get(0).getAsJsonObject().has("weixinNum"));
        // The login screen finishes itself, so it is gone from the back stack when the tabs open.
        assertTrue(login.isFinishing());
        BottomNavigateActivity tabs = next(login, BottomNavigateActivity.class);
        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
    }

    @Test
    public void progressTabShowsTheThreeSubjectsWithTheServersValues() throws Exception {
        login(ID_ZHANG);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_query).performClick();
        // Already logged in, so the query button skips login and opens the tabs straight away.
        BottomNavigateActivity tabs = next(main, BottomNavigateActivity.class);
        ListView list = (ListView) tabs.findViewById(android.R.id.list);
        waitFor(() -> list.getAdapter() != null);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("张伟", ((TextView) tabs.findViewById(R.id.studentName)).getText().toString());

        View one = list.getAdapter().getView(0, null, list);
        assertEquals("12.0/12.0", ((TextView) one.findViewById(R.id.subjectInfoItem_timeTh)).getText().toString());
        // Worked numbers: 12.0 of 12.0 hours gives 100, and below, 4.0 of 16.0 gives 4/16 = 25
        // percent.
        assertEquals(100, ((RoundProgressBar) one.findViewById(R.id.subjectInfoItem_progressTh)).getProgress());
        View two = list.getAdapter().getView(1, null, list);
        assertEquals("8.0/16.0", ((TextView) two.findViewById(R.id.subjectInfoItem_timeTh)).getText().toString());
        assertEquals(25, ((RoundProgressBar) two.findViewById(R.id.subjectInfoItem_progressOp)).getProgress());
        assertEquals("4.0/16.0", ((TextView) two.findViewById(R.id.subjectInfoItem_timeOp)).getText().toString());
        View recycled = list.getAdapter().getView(1, one, list); // row 0's view reused for row 1
        assertEquals(((TextView) two.findViewById(R.id.subjectInfoItem_subject)).getText().toString(),
                ((TextView) recycled.findViewById(R.id.subjectInfoItem_subject)).getText().toString());
        // After reuse the operation section must be visible for row 1, whatever state row 0 left
        // it in.
        assertEquals(View.VISIBLE, recycled.findViewById(R.id.subjectInfoItem_op).getVisibility());
        // SubjectInfoActivity loads the same three subjects on its own.
        SubjectInfoActivity single = Robolectric.buildActivity(SubjectInfoActivity.class).setup().get();
        waitFor(() -> single.getListAdapter() != null && single.getListAdapter().getCount() == 3);

        ViewPager pager = (ViewPager) tabs.findViewById(R.id.navi_view_pager);
        tabs.findViewById(R.id.navi_switcher_item_cheat).performClick();
        assertEquals(BottomNavigateActivity.PAGE_CHEAT, pager.getCurrentItem());
        ActivityController<BottomNavigateActivity> rotated = Robolectric.buildActivity(BottomNavigateActivity.class).setup();
        rotated.get().findViewById(R.id.navi_switcher_item_cheat).performClick();
        // recreate destroys and rebuilds the activity; its list must come back with three rows.
        rotated.recreate(); // the system brings back all three pages
        ListView again = (ListView) rotated.get().findViewById(android.R.id.list);
        waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 3);
        tabs.findViewById(R.id.navi_switcher_item_query).performClick();
        // Logout clears the session and returns to login, so the main screen's query button must
        // lead to login again.
        tabs.findViewById(R.id.logout).performClick();
        next(tabs, LoginActivity.class);
        assertFalse(UserService.isLogin());
        main.findViewById(R.id.main_query).performClick();
        next(main, LoginActivity.class);

        login(ID_ZHANG);
        UserInfoActivity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // The phone keeps its first 3 and last 4 digits; the ID keeps its first 6 and last 4, with
        // eight stars between: 6 + 8 + 4 = 18.
        assertEquals("138****1234", text(info, R.id.userInfo_tel));
        assertEquals("650102********1235", text(info, R.id.userInfo_idNumber));
        info.findViewById(R.id.subject).performClick();
        // The subject entry opens the tabs on the query page through the page extra.
        assertEquals(BottomNavigateActivity.PAGE_QUERY, next(info, BottomNavigateActivity.class).getIntent().getIntExtra("page", -1));
        info.findViewById(R.id.userInfo_logout).performClick();
        next(info, LoginActivity.class);
        assertFalse(UserService.isLogin());
    }

    @Test
    public void idCardRules() throws Exception {
        // IDCardValidate returns an empty string for a valid number and a message for any
        // rejection.
        IDCardUtil util = new IDCardUtil();
        assertEquals("", util.IDCardValidate(ID_ZHANG));
        // The check character X is accepted in either case, and the old 15-digit form is accepted
        // as well.
        assertEquals("", util.IDCardValidate("11010519491231002X"));
        assertEquals("", util.IDCardValidate("11010519491231002x"));
        assertEquals("", util.IDCardValidate("650102900307123"));
        assertFalse(util.IDCardValidate("6501021990030712").isEmpty());        // length
        assertFalse(util.IDCardValidate("65010219900307A235").isEmpty());      // characters
        assertFalse(util.IDCardValidate("650102199002301231").isEmpty());      // 30 February
        assertFalse(util.IDCardValidate("650102209901011234").isEmpty());      // in the future
        assertFalse(util.IDCardValidate("990102199003071236").isEmpty());      // no such province
        assertFalse(util.IDCardValidate("650102199003071234").isEmpty());      // check character
        // check accepts a matching name and ID without logging anyone in.
        assertTrue(UserService.check(Robolectric.buildActivity(MainActivity.class).get(), "张伟", ID_ZHANG));
        assertNull(UserService.nowUser);
    }
}
