/*
 * Checks start-up from the launcher: the splash screen's delayed jump, a guide shown on the first
 * run only, and the main screen after it. launch() is called twice in one test, so the second call
 * sees whatever the first run stored.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.miravel.administrator.dscpsmobile.ui.GuidePageActivity;
import com.miravel.administrator.dscpsmobile.ui.LoadingActivity;
import com.miravel.administrator.dscpsmobile.ui.LoginActivity;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends AppTestBase {

    /**
     * Pauses at 1 s and idles 3 s to show the jump does not happen while paused; after resuming, 3
     * s more is enough for it. Returns the finished splash.
     */
    private LoadingActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<LoadingActivity> splash = Robolectric.buildActivity(LoadingActivity.class, launcher).setup();
        idleFor(1000);
        splash.pause(); // left before the 3 s: no jump until it is back
        idleFor(3000);
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.resume();
        idleFor(3000);
        assertTrue(splash.get().isFinishing()); // Back from the next screen leaves the app
        return splash.get();
    }

    @Test
    public void firstRunShowsGuideThenMainScreenAndLaterRunsGoStraightToMain() {
        // First run: the guide has four pages, and the start button sits on the last one, index 3.
        GuidePageActivity guide = next(launch(), GuidePageActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        guide.findViewById(R.id.startButton).performClick();
        MainActivity main = next(guide, MainActivity.class);

        // The second launch skips the guide, so completing it must have been remembered.
        next(launch(), MainActivity.class);

        main.findViewById(R.id.main_query).performClick();
        // With no student logged in, the query button leads to login.
        next(main, LoginActivity.class);
    }
}
