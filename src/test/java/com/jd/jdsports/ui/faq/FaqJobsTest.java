/*
 * Opens the FAQ screen through UserPath's menu route and checks the home list with search, a
 * category's articles, and a vote kept on the server. The home list nests RecyclerViews, so the
 * helper all walks the whole view tree for an id, and titles joins every faqtextview's text so
 * waits can look for text anywhere in the list. Content arrives asynchronously, so each check
 * polls through StandIn.waitFor.
 */
package com.jd.jdsports.ui.faq;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.jd.ifa.R;
import com.jd.jdsports.UserPath;
import com.jd.jdsports.AfterFirstLaunchApplication;
import com.jd.jdsports.StandIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import app.config.AppEnvironment;
import app.faq.ArticleRepository;
import server.StandInServer;

/**
 * On the stand-in server: the help screen as the menu's faq route starts it; the
 * home list with search, a category's articles, and a vote that is kept.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AfterFirstLaunchApplication.class)
public class FaqJobsTest {
    private StandInServer server;

    @Before
    public void startServer() {
        // The server binds the port from AppEnvironment's base URL, so the app's requests reach
        // it.
        server = StandInServer.start(Uri.parse(AppEnvironment.getInstance().getBaseUrl()).getPort());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** The Shop menu's FAQ row. */
    private FAQActivity start() throws InterruptedException {
        return UserPath.started(UserPath.menu(server, "Help and Services", "FAQs"), FAQActivity.class);
    }

    /**
     * Depth-first and pre-order, the root included; it returns an empty list when nothing matches,
     * which the waits rely on.
     */
    private static List<View> all(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(all(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /**
     * Each title is followed by '|', so titles "A" and "B" give "A|B|".
     */
    private static String titles(View root) {
        StringBuilder text = new StringBuilder();
        for (View view : all(root, R.id.faqtextview)) {
            text.append(((TextView) view).getText()).append('|');
        }
        return text.toString();
    }

    @Test
    public void homeShowsCategoriesFrequentlyAskedHelpRowAndSearchResults() throws InterruptedException {
        FAQActivity activity = start();
        RecyclerView home = activity.findViewById(R.id.faq_home_list);
        StandIn.waitFor(server, "frequently asked", () -> titles(home).contains("Frequently asked questions"));

        // The home adapter holds four items, and the item at position 3 must use view type 104.
        assertEquals(4, home.getAdapter().getItemCount());
        assertEquals(104, home.getAdapter().getItemViewType(3));
        // the frequently asked group is shown as articles; the other four are category cards
        assertEquals(4, ((RecyclerView) all(home, R.id.category_recyclerview).get(0)).getAdapter().getItemCount());

        ((SearchView) all(home, R.id.searchview).get(0)).setQuery("refund", true);
        // The search runs on submit, and the results header replaces the list's text.
        StandIn.waitFor(server, "search results", () -> titles(home).contains("2 results for 'refund'"));
        // The exact request line, query string included, must be in the server's log.
        assertTrue(server.getRequests().contains("GET /stores/standinuk/faq/search?keywords=refund"));
    }

    @Test
    public void seeAllOpensTheCategoryArticles() throws InterruptedException {
        FAQActivity activity = start();
        RecyclerView home = activity.findViewById(R.id.faq_home_list);
        StandIn.waitFor(server, "categories", () -> !all(home, R.id.see_all_button).isEmpty());
        // The first category's "see all" button is used.
        all(home, R.id.see_all_button).get(0).performClick();

        StandIn.waitFor(server, "category articles", () -> activity.findViewById(R.id.faq_category_articles) != null
                && titles(activity.findViewById(R.id.faq_category_articles)).contains("Delivery"));
        // The articles list is nested inside the category view, so it is looked up from there.
        RecyclerView articles = activity.findViewById(R.id.faq_category_articles).findViewById(R.id.recyclerview);
        assertEquals(2, articles.getAdapter().getItemCount());
    }

    @Test
    public void voteIsSentAndKept() throws InterruptedException {
        FAQActivity activity = start();
        RecyclerView home = activity.findViewById(R.id.faq_home_list);
        StandIn.waitFor(server, "articles", () -> !all(home, R.id.happy_imageview).isEmpty());
        // Tapping the first article's happy icon casts an "up" vote, which the repository must
        // record for article "a1".
        all(home, R.id.happy_imageview).get(0).performClick();

        ArticleRepository repository = ArticleRepository.getInstance(null, null);
        StandIn.waitFor(server, "vote kept", () -> "up".equals(repository.getVote("a1")));
        assertTrue(server.getRequests().contains("POST /stores/standinuk/faq/articles/a1/vote"));
        // the server keeps it for the user
        String userId = com.jd.jdsports.util.AppUtils.getOrCreateUserId(activity);
        // The "\A" delimiter makes next() return the whole response body, and an IOException
        // becomes an AssertionError so the test fails.
        try (java.util.Scanner votes = new java.util.Scanner(new java.net.URL(server.getAddress() + "/stores/standinuk/faq/votes/user/" + userId).openStream(), "UTF-8")) {
            String json = votes.useDelimiter("\\A").next();
            assertTrue(json, json.contains("\"articleId\":\"a1\"") && json.contains("\"voteType\":\"up\""));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }
}
