/*
 * Drives the statistics menu of the app against the stub server and checks what two of its screens
 * show. The first test opens the class-count chart screen and waits until its pager holds two year
 * pages. It then checks that each page's web view loaded a different URL under the stub server's
 * base, and that the fetched HTML names its own year. The second test moves the stored resources
 * to a fixed earlier time, adds one resource stamped now, and checks the four count lines of the
 * quantity screen.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.QuantityStatisticsActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.StatisticalAnalysisActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.StuCountGradleAnalysisActivity;
import com.pelmemex.mobile.reps_mobile_android.fragment.AnalysisFragment;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.pages;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.lay;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.openApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E, statistics (a head of school): a chart page per year tab, and the resource counts.
 */
public class StatisticsTest extends AppTest {

    @Test
    public void e13YearTabsLoadTheirPage() throws Exception {
        StatisticalAnalysisActivity menu = openApp("xiaozhang", 10, "统计分析", StatisticalAnalysisActivity.class);
        menu.findViewById(R.id.rlyt_class_count_analysis).performClick();
        final StuCountGradleAnalysisActivity charts = follow(StuCountGradleAnalysisActivity.class);
        // lay is called on every poll so the pager lays out and creates its fragments; without it
        // the page list could stay below two and the wait would time out.
        waitFor("two year pages", () -> {
            lay(charts);
            return pages(charts, AnalysisFragment.class).size() >= 2;
        });
        List<AnalysisFragment> p = pages(charts, AnalysisFragment.class);
        // Each page's view is a web view, so the shadow's last loaded URL shows what that year tab
        // requested. Comparing the first two URLs proves each tab loads its own year rather than
        // the same page.
        String y2016 = shadowOf((WebView) p.get(0).getView()).getLastLoadedUrl();
        String y2015 = shadowOf((WebView) p.get(1).getView()).getLastLoadedUrl();
        assertTrue(y2016, y2016.startsWith(StubServer.base() + "tj-app/21.banjishuliangfenxi.html"));
        assertTrue(!y2016.equals(y2015));
        String page = new String(fetch(y2016), "UTF-8");
        assertTrue(page, page.contains("2016年") && page.contains("一(1)班"));
        assertTrue(new String(fetch(y2015), "UTF-8").contains("2015年"));
    }

    @Test
    public void e14ResourceCounts() throws Exception {
        // Gives every resource the stub's unfiltered query returns a fixed earlier add time. Only
        // the resource added next then counts as updated this month, which gives the expected
        // update count of 1.
        for (JsonObject res : StubServer.where("resources", null, null)) {
            res.addProperty("addTime", "2016-01-01 08:00:00");
        }
        StubServer.table("resources").add(StubServer.obj("id", "res9", "name", "新课件", "ownerId", "a2001",
                "shared", false, "addTime", StubServer.now()));
        StatisticalAnalysisActivity menu = openApp("xiaozhang", 10, "统计分析", StatisticalAnalysisActivity.class);
        menu.findViewById(R.id.rlyt_quantity_statistics).performClick();
        final QuantityStatisticsActivity counts = follow(QuantityStatisticsActivity.class);
        final TextView res = (TextView) counts.findViewById(R.id.tv_res_count);
        // The counts are filled in after the response arrives; an empty resource count means the
        // screen has not applied it yet.
        waitFor("the counts", () -> res.getText().length() > 0);
        assertEquals("总资源数2件", res.getText().toString());
        assertEquals("本月更新资源1个", ((TextView) counts.findViewById(R.id.tv_update_count)).getText().toString());
        assertEquals("总下载量2次", ((TextView) counts.findViewById(R.id.tv_download_count)).getText().toString());
        assertEquals("资源空间2个", ((TextView) counts.findViewById(R.id.tv_res_space)).getText().toString());
    }
}
