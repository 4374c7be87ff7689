/*
 * Turns the JSON text of an article array into a list of Article objects with Gson and stores it
 * in ArticleService.articles, reporting success as a boolean.
 */
package com.miravel.administrator.dscpsmobile.jsonparse;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.miravel.administrator.dscpsmobile.entity.Article;
import com.miravel.administrator.dscpsmobile.service.ArticleService;

import java.util.List;

public class ArticleParse {
    public static boolean parseArticles(String commentList) {
        try {
            Gson gson = new Gson();
            ArticleService.articles = gson.fromJson(commentList, new TypeToken<List<Article>>(){}.getType());
            // Gson returns null for empty input, so an empty body gives false with articles set to
            // null.
            if (ArticleService.articles == null) {
                return false;
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }
}
