package com.miravel.administrator.dscpsmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.miravel.administrator.dscpsmobile.ui.GuidePageActivity;
import com.miravel.administrator.dscpsmobile.ui.LoadingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * Starts the app in its host (Robolectric) the way the launcher does, against the running stub
 * server (-Ddscps.service.url), lets the splash run and prints the texts of the screen it lands on;
 * on a first run that is the guide, whose start button then leads to the main screen.
 * Run with: mvn -q test-compile exec:exec@run-app
 */
@RunWith(RobolectricTestRunner.class)
public class AppRun {

    @Test
    public void start() {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        Activity screen = Robolectric.buildActivity(LoadingActivity.class, launcher).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Activity landed = show(screen);
        if (landed instanceof GuidePageActivity) {
            // a first run of this version: the guide's last page leads on to the main screen
            ((ViewPager) landed.findViewById(R.id.viewPager)).setCurrentItem(3);
            shadowOf(Looper.getMainLooper()).idle();
            landed.findViewById(R.id.startButton).performClick();
            show(landed);
        }
    }

    private static Activity show(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        Activity landed = Robolectric.buildActivity(classOf(next), next).setup().get();
        System.out.println("Landed on " + landed.getClass().getSimpleName() + ":");
        for (String text : AppTestBase.texts(landed.getWindow().getDecorView())) {
            System.out.println("  " + text);
        }
        return landed;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
