package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.miravel.administrator.dscpsmobile.ui.GuidePageActivity;
import com.miravel.administrator.dscpsmobile.ui.LoadingActivity;
import com.miravel.administrator.dscpsmobile.ui.LoginActivity;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTestBase {

    private LoadingActivity launch() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        idleFor(3000);
        return loading;
    }

    @Test
    public void firstRunShowsGuideThenMainScreenAndLaterRunsGoStraightToMain() {
        GuidePageActivity guide = next(launch(), GuidePageActivity.class);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.viewPager);
        assertEquals(4, pager.getAdapter().getCount());
        pager.setCurrentItem(3);
        idle();
        guide.findViewById(R.id.startButton).performClick();
        MainActivity main = next(guide, MainActivity.class);

        next(launch(), MainActivity.class);

        main.findViewById(R.id.main_query).performClick();
        next(main, LoginActivity.class);
    }
}
