/*
 * Fetches the articles under a parent id over HTTP and hands the data field to ArticleParse, which
 * fills articles.
 */
package com.miravel.administrator.dscpsmobile.service;

import com.miravel.administrator.dscpsmobile.entity.Article;
import com.miravel.administrator.dscpsmobile.jsonparse.ArticleParse;
import com.miravel.administrator.dscpsmobile.util.HttpUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

public class ArticleService {
    public static int curCheatParentId = 0;
    public static List<Article> articles;
    public static int curArticleIndex = 0;

    public static boolean getArticlesByParentId(int pId) {
        boolean isSuccess = false;
        // For example, pId 3 requests getDrivingCheatByParentId?parentId=3.
        String parentId = String.valueOf(pId);
        String info = HttpUtil.httpGet("/drivingCheat/getDrivingCheatByParentId?parentId=" + parentId);
        // A null response, a false success or malformed JSON each give false and leave articles as
        // it was.
        if (info != null) {
            try {
                JSONTokener jsonTokener = new JSONTokener(info);
                JSONObject jsonObject = (JSONObject) jsonTokener.nextValue();
                boolean success = jsonObject.getBoolean("success");
                if (success) {
                    // isSuccess is the parse result, so a present but empty data body still yields
                    // false.
                    isSuccess = ArticleParse.parseArticles(jsonObject.getString("data"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return isSuccess;
    }
}
