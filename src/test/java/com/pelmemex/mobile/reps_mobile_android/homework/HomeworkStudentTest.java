/*
 * Checks student1's homework list per subject and the full answering flow for a homework with two
 * questions. The first question gets a typed answer, the second gets a picture from the album, and
 * a single submit is made from the second page. twoQuestionHomework seeds the 语文 homework w9 and
 * is shared with HomeworkParentTest. After submitting, the answers table is read back to check
 * there is one row per question, with the right account and contents.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentShowFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.pages;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.lay;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.listOf;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.openApp;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.picture;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.row;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.subjectPage;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E, student side: the class homework per subject, and answering every question.
 */
public class HomeworkStudentTest extends AppTest {

    /** teacher1's 语文 homework for 一(1)班 with two questions that both need an answer */
    static void twoQuestionHomework() {
        // Both questions have needReply "1". The e8 flow gives each of them an answer before
        // submitting.
        JsonArray qs = new JsonArray();
        qs.add(StubServer.obj("id", "q91", "content", "朗读课文三遍", "picture", "", "needReply", "1"));
        qs.add(StubServer.obj("id", "q92", "content", "写出三个生字", "picture", "", "needReply", "1"));
        // The subject code "01" is the one that shows under the 语文 tab in e7, and it matches what
        // e2 stores for teacher1's 语文 homework. e11 reads this limitedTime back to build the
        // expected deadline text.
        StubServer.table("works").add(StubServer.obj("id", "w9", "name", "第三课预习", "subject", "01",
                "classesIds", "c1", "schoolId", "sch1", "teacherId", "a2001", "createTime", "2026-12-12 08:00:00",
                "limitedTime", "2030-12-31 18:00:00", "versionTime", "1797000000001", "questions", qs));
    }

    @Test
    public void e7StudentListPerSubject() throws Exception {
        twoQuestionHomework();
        final CheckHomeworkActivity list = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        // Waits for both homework rows under 全部 before reading the tab labels, so the list has
        // loaded.
        waitRow(list, "全部", "10以内加减法练习");
        waitRow(list, "全部", "第三课预习");
        List<String> tabs = texts(list.findViewById(R.id.assignment_list_indicator));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("全部", "语文", "数学", "英语")));
        // The 语文 row must carry both the subject label and the homework name. The math homework
        // must be missing from that tab.
        waitRow(list, "语文", "语文", "第三课预习");
        assertNull(row(list, listOf(subjectPage(list, "语文")), "10以内加减法练习"));
    }

    @Test
    public void e8StudentAnswersAllQuestionsAndSubmits() throws Exception {
        twoQuestionHomework();
        CheckHomeworkActivity list = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        waitRow(list, "全部", "第三课预习").findViewById(R.id.line_homework_item).performClick();
        final HomeWorkShowActivity show = follow(HomeWorkShowActivity.class);
        // Each question is its own AssessmentShowFragment page. Waiting for exactly two pages
        // confirms both questions were loaded before their views are read.
        waitFor("both questions", () -> {
            lay(show);
            return pages(show, AssessmentShowFragment.class).size() == 2;
        });
        View first = pages(show, AssessmentShowFragment.class).get(0).getView();
        View second = pages(show, AssessmentShowFragment.class).get(1).getView();
        assertTrue(texts(first).contains("朗读课文三遍"));
        assertTrue(texts(second).contains("写出三个生字"));
        ((EditText) first.findViewById(R.id.edit_title)).setText("读了三遍");
        // the second answer is a picture from the album
        GridView pics = (GridView) second.findViewById(R.id.mygridview_picture);
        ((ViewPager) show.findViewById(R.id.homework_page)).setCurrentItem(1);
        // The pager moved to the second page just above. lay makes that page's picture grid build
        // its cells before its first cell is clicked.
        lay(show);
        // The grid's first cell opens a popup, and its Photo entry starts LocalAlbum, as checked
        // just below.
        pics.getChildAt(0).findViewById(R.id.item_grid_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent album = shadowOf(show).getNextStartedActivity();
        assertEquals(LocalAlbum.class.getName(), album.getComponent().getClassName());
        // The album screen never runs. The picked file's path is put into the static
        // AlbumConfig.selectedCropPaths, and RESULT_OK is delivered with null data for the screen
        // to handle.
        AlbumConfig.selectedCropPaths.add(picture("words.png"));
        shadowOf(show).receiveResult(album, Activity.RESULT_OK, null);
        // One commit from the second page sends the answers for both questions.
        second.findViewById(R.id.btn_commit_work).performClick();

        // The wait ends only when two answers rows exist for w9, one per question.
        waitFor("both answers stored", () -> StubServer.where("answers", "workId", "w9").size() == 2);
        JsonObject a1 = null, a2 = null;
        for (JsonObject a : StubServer.where("answers", "workId", "w9")) {
            assertEquals("a3001", a.get("accountId").getAsString());
            // Sorts the two rows by questionId. Anything other than q91 is taken as the second
            // answer, and a2's questionId is asserted afterward.
            if (a.get("questionId").getAsString().equals("q91")) {
                a1 = a;
            } else {
                a2 = a;
            }
        }
        assertEquals("读了三遍", a1.get("answer").getAsString());
        assertEquals("", a1.get("picture").getAsString());
        assertEquals("q92", a2.get("questionId").getAsString());
        // The picture field is a comma-separated list of stored paths. Splitting it gives exactly
        // one entry for the one album picture.
        assertEquals(1, a2.get("picture").getAsString().split(",").length);
        assertTrue(a2.get("picture").getAsString().length() > 0);
    }
}
