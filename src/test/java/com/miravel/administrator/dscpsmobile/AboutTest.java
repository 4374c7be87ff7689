/*
 * Drives the About screen in Robolectric against the stub server that AppTestBase starts. Each
 * About screen is reached by clicking through a fresh MainActivity. The update test first checks
 * the unchanged data, then serves a copy with a raised version, then switches the network off. The
 * suggestion test checks that an empty suggestion is refused, and that a filled one reaches the
 * server and clears the field.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.miravel.administrator.dscpsmobile.ui.AboutActivity;
import com.miravel.administrator.dscpsmobile.ui.MainActivity;
import com.miravel.administrator.dscpsmobile.ui.SuggestionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class AboutTest extends AppTestBase {

    /**
     * next() asserts that the click started AboutActivity, then builds it through setup() and
     * registers it so closeScreens ends it after the test.
     */
    private AboutActivity openAbout() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_about).performClick();
        return next(main, AboutActivity.class);
    }

    @Test
    public void updateCheckFollowsTheServersVersion() throws Exception {
        AboutActivity same = openAbout();
        assertEquals("检查更新", text(same, R.id.check_update));
        same.findViewById(R.id.check_update).performClick();
        assertEquals("亲，您已安装了最新版本，您的关注是我们前进的动力！", latestToast());

        // Reads the shared data file and raises the version to code 2, name 1.1. It writes the
        // copy to a temp file and has the server load it, so screens opened afterwards see a newer
        // version.
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(DATA.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        data.getAsJsonObject("version").addProperty("versionCode", 2);
        data.getAsJsonObject("version").addProperty("versionName", "1.1");
        File newer = File.createTempFile("data", ".json");
        Files.write(newer.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
        server.load(newer);

        // This screen is opened after the load, so its button shows the new-version label instead
        // of the plain check label.
        AboutActivity about = openAbout();
        assertEquals(about.getString(R.string.new_version), text(about, R.id.check_update));
        about.findViewById(R.id.check_update).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("新版本：1.1", shadowOf(dialog).getMessage().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's work runs on the looper, so idle() lets it start the download
        // Intent before the started activity is read.
        idle();
        Intent download = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://example.com/dscpsmobile.apk", download.getDataString());

        ConnectivityManager cm = (ConnectivityManager) about.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network makes the same button report being offline with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        about.findViewById(R.id.check_update).performClick();
        assertEquals("亲，好像没联网哦~", latestToast());
    }

    @Test
    public void suggestionIsStoredAndAnEmptyOneRefused() throws Exception {
        AboutActivity about = openAbout();
        about.findViewById(R.id.say_something).performClick();
        SuggestionActivity suggestion = next(about, SuggestionActivity.class);
        // A commit with the field still empty only toasts a refusal.
        suggestion.findViewById(R.id.suggestion_commit).performClick();
        assertEquals("提交意见不能为空", latestToast());

        EditText content = (EditText) suggestion.findViewById(R.id.suggestion_content);
        content.setText("希望增加 夜间模式");
        suggestion.findViewById(R.id.suggestion_commit).performClick();
        // The send finishes off the main thread, so waitFor idles and polls until the success
        // toast shows. The cleared field and the stored record are checked after that.
        waitFor(() -> "意见提交成功".equals(latestToast()));
        assertEquals("", content.getText().toString());
        assertEquals("希望增加 夜间模式", server.records("suggestions").get(0).getAsJsonObject().get("suggestContent").getAsString());
    }
}
