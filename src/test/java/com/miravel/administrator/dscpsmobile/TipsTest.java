/*
 * Covers the tips section: a topic list on the tabs' tips page, the article list for the tapped
 * topic, and the article page loaded into a WebView. It also checks the network tip shown when an
 * article list fails to load. ArticleService holds the loaded articles and the current topic,
 * which the list activity reads.
 */
package com.miravel.administrator.dscpsmobile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.miravel.administrator.dscpsmobile.service.ArticleService;
import com.miravel.administrator.dscpsmobile.ui.BottomNavigateActivity;
import com.miravel.administrator.dscpsmobile.ui.CheatArticleActivity;
import com.miravel.administrator.dscpsmobile.ui.CheatListActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class TipsTest extends AppTestBase {

    @Test
    public void topicListsItsArticlesAndAnArticleOpensItsPage() throws Exception {
        // The page extra opens the tabs straight on the tips page.
        BottomNavigateActivity tabs = Robolectric.buildActivity(BottomNavigateActivity.class,
                new Intent().putExtra("page", BottomNavigateActivity.PAGE_CHEAT)).setup().get();
        ListView topics = (ListView) tabs.findViewById(android.R.id.list);
        assertEquals(5, topics.getAdapter().getCount());
        // Position 2 is the third of the five topics; its title must head the article list.
        topics.performItemClick(null, 2, 2);
        CheatListActivity list = next(tabs, CheatListActivity.class);
        assertEquals("科目二通关攻略", text(list, R.id.cheatList_title));
        waitFor(() -> list.getListAdapter() != null);
        assertEquals(2, list.getListAdapter().getCount());
        // ArticleService.articles holds the loaded list, so index 1 is the article clicked next.
        assertEquals("坡道定点停车与起步", ArticleService.articles.get(1).getTitle());

        list.getListView().performItemClick(null, 1, 1);
        CheatArticleActivity article = next(list, CheatArticleActivity.class);
        String url = shadowOf((WebView) article.findViewById(R.id.cheatArticle_webView)).getLastLoadedUrl();
        // The WebView loads the server's article path with that article's id; fetching the same
        // URL confirms the served page carries the title as an h2.
        assertEquals(server.getUrl() + "/drivingCheat/article?id=3-1", url);
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h2>坡道定点停车与起步</h2>"));
        }
    }

    @Test
    public void failedLoadShowsTheNetworkTip() throws Exception {
        // Parent id 9 is set before the activity is built, so its load fails and the loading text
        // must show the network error string.
        ArticleService.curCheatParentId = 9;
        CheatListActivity list = Robolectric.buildActivity(CheatListActivity.class).setup().get();
        waitFor(() -> list.findViewById(R.id.loading_desc).getVisibility() == View.VISIBLE);
        assertEquals(list.getString(R.string.net_error_tip), text(list, R.id.loading_desc));
    }
}
