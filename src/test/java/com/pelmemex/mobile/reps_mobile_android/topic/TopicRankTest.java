/*
 * Tests the two rankings opened from the statistics screen against the stub server's resource
 * table. The setup adds two shared resources owned by one account, logs in and launches the
 * statistics activity, so every test starts on that screen with the data in place. Each test
 * clicks a menu row, follows it to the ranking activity, waits until the list fills and compares
 * rows flattened by rows() into strings. The upload ranking reads its lists from the fragments
 * that the pager's adapter holds, so the second page's list is looked up only after that fragment
 * exists.
 */
package com.pelmemex.mobile.reps_mobile_android.topic;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SpaceRankActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.StatisticalAnalysisActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.UploadRankActivity;
import com.pelmemex.mobile.reps_mobile_android.common.adapter.TopicPageAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;

/** C12, C13: the rankings the statistics menu opens, computed by the server from its resources. */
public class TopicRankTest extends AppTest {

    StatisticalAnalysisActivity statistics;

    @Before
    public void openStatistics() {
        // two more resources uploaded by 张丽 (黄州区实验小学, 黄州区)
        StubServer.table("resources").add(StubServer.obj("id", "res8", "name", "课件8", "file", "res/201611/kejian_yuwen_2.ppt",
                "ownerId", "a2001", "shared", true, "addTime", "2026-12-10 10:00:00"));
        StubServer.table("resources").add(StubServer.obj("id", "res9", "name", "课件9", "file", "res/201611/kejian_yuwen_2.ppt",
                "ownerId", "a2001", "shared", true, "addTime", "2026-12-11 10:00:00"));
        login("xiaozhang", "123456", 10, CustomBaseActivity.class);
        statistics = launch(StatisticalAnalysisActivity.class, new Intent(RuntimeEnvironment.getApplication(), StatisticalAnalysisActivity.class));
    }

    /** The rows a list shows, each as its texts joined by "|". */
    static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        ListAdapter a = list.getAdapter();
        // Each adapter position is built fresh with no recycled view; only rows that are non-null,
        // enabled and backed by a non-null item are kept, so an adapter with only such other
        // entries gives an empty list.
        for (int i = 0; i < a.getCount(); i++) {
            View row = a.getView(i, null, list);
            if (row != null && a.isEnabled(i) && a.getItem(i) != null) {
                // A row becomes its texts in view order, e.g. an index, a count and a name give
                // "01|3个资源|…".
                out.add(String.join("|", texts(row)));
            }
        }
        return out;
    }

    @Test
    public void districtRanking() {
        statistics.findViewById(R.id.rlyt_space_rank).performClick();
        final SpaceRankActivity rank = follow(SpaceRankActivity.class);
        final ListView list = (ListView) rank.findViewById(R.id.lv_space_rank);
        // The list fills asynchronously after the activity opens, so the assertion waits until at
        // least one row exists.
        waitFor("the ranking", () -> list.getAdapter().getCount() > 0);
        // Districts come in the server's order with their counts, and a district with no uploads
        // is still listed with 0.
        assertEquals(Arrays.asList("黄州区|5", "团风县|0"), rows(list));
    }

    @Test
    public void uploadRankingByPersonAndOrganisation() {
        statistics.findViewById(R.id.rlyt_upload_rank).performClick();
        UploadRankActivity rank = follow(UploadRankActivity.class);
        final ViewPager pager = (ViewPager) rank.findViewById(R.id.vp_upload);
        // Page 0's fragment must already have a view here; its list is found inside that view, not
        // in the activity.
        final ListView people = (ListView) ((TopicPageAdapter) pager.getAdapter()).getFragments().get(0).getView().findViewById(R.id.lv_upload_rank);
        waitFor("the people", () -> rows(people).size() > 0);
        assertEquals(Arrays.asList("01|3个资源|张丽", "02|2个资源|陈明"), rows(people));
        // Moving to page 1 lets the pager create and attach the second fragment.
        pager.setCurrentItem(1);
        // The wait covers two states: the fragment list may hold only one page at first, and the
        // second page's list may still be empty.
        waitFor("the organisations", () -> ((TopicPageAdapter) pager.getAdapter()).getFragments().size() > 1
                && rows((ListView) ((TopicPageAdapter) pager.getAdapter()).getFragments().get(1).getView().findViewById(R.id.lv_upload_rank)).size() > 0);
        // The list is looked up again only after the wait, when the second fragment is known to
        // exist.
        ListView orgs = (ListView) ((TopicPageAdapter) pager.getAdapter()).getFragments().get(1).getView().findViewById(R.id.lv_upload_rank);
        assertEquals(Arrays.asList("01|5个资源|黄州区实验小学"), rows(orgs));
    }
}
