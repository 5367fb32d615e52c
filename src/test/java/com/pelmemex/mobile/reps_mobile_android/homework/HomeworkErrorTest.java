/*
 * Checks the homework rules and failure paths against the stub server: no subjects, a publish form
 * missing a class or page content, pictures kept per page, answers refused past a deadline or
 * after a server-side change, grading without a grade, and a parent comment opened from a notice.
 * publishForm opens teacher1's list, follows to the publish form and waits for its class grid.
 * pickPicture runs the album flow on one page of that form without a real album. Outcomes are read
 * back from StubServer tables such as works and answers, or from the latest toast.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildHomeWorkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkArrangementActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.fragment.ArrangementPageViewFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentShowFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.gradingForm;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.pages;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.student1Answered;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkStudentTest.twoQuestionHomework;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.lay;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.openApp;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.page;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.picture;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.subjectPage;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E: the rules and error paths the homework jobs rest on.
 */
public class HomeworkErrorTest extends AppTest {

    /** The pictures (not the add tile) a page's grid shows. */
    static int pictures(ArrangementPageViewFragment p) {
        // The add tile is counted only while the grid has fewer than five cells. So 3 cells give 2
        // pictures, and 5 cells are 5 pictures.
        GridView g = (GridView) p.getView().findViewById(R.id.gv_select_img);
        return g.getAdapter().getCount() - (g.getAdapter().getCount() < 5 ? 1 : 0);
    }

    /** Picks one picture from the album on a page of the publish form. */
    static void pickPicture(HomeWorkArrangementActivity form, ArrangementPageViewFragment p, String name) throws Exception {
        // lay runs first so the page's grid is laid out before its last cell is built.
        lay(form);
        GridView pics = (GridView) p.getView().findViewById(R.id.gv_select_img);
        // The last cell is the add tile while the page has room for more pictures.
        int tile = pics.getAdapter().getCount() - 1;
        pics.getAdapter().getView(tile, null, pics).findViewById(R.id.item_grid_image).performClick();
        // The tile's click opens a popup, and its item_popupwindows_Photo entry starts the album
        // activity.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        // The album's intent is only captured here; its result is delivered two lines below.
        Intent album = shadowOf(form).getNextStartedActivity();
        // The result carries null data, so the picture's path is added to this static list before
        // the result is delivered.
        AlbumConfig.selectedCropPaths.add(picture(name));
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, null);
    }

    static HomeWorkArrangementActivity publishForm() {
        // teacher1's homework list; titlebar_right on it opens the publish form.
        CheckHomeworkActivity list = openApp("teacher1", 20, "作业列表", CheckHomeworkActivity.class);
        list.findViewById(R.id.titlebar_right).performClick();
        final HomeWorkArrangementActivity form = follow(HomeWorkArrangementActivity.class);
        // lay runs on each poll so the class grid has children to count, and the wait needs
        // exactly two.
        waitFor("the teacher's classes", () -> {
            lay(form);
            return ((GridView) form.findViewById(R.id.gv_select_class)).getChildCount() == 2;
        });
        return form;
    }

    @Test
    public void noSubjectsGiveOnlyTheAllTab() throws Exception {
        // Removes every teaching row of class c1 from the stub server before any screen loads.
        for (JsonObject t : StubServer.where("teaching", "classesId", "c1")) {
            StubServer.remove("teaching", t);
        }
        // the student is told there is no homework; the reply's own fields make no tabs
        final CheckHomeworkActivity list = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        // The student's list shows the null_work notice, and the next line finds no texts in the
        // tab indicator.
        waitFor("the empty notice", () -> list.findViewById(R.id.null_work).getVisibility() == View.VISIBLE);
        assertTrue(texts(list.findViewById(R.id.assignment_list_indicator)).isEmpty());
        // The parent's screen for the child still builds a 全部 page.
        final ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        waitFor("the 全部 page", () -> subjectPage(child, "全部") != null);
        // The main looper is idled before the indicator's texts are read.
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("全部"), texts(child.findViewById(R.id.assignment_list_indicator)));
    }

    @Test
    public void publishNeedsAClassAndContentOnEveryPage() throws Exception {
        HomeWorkArrangementActivity form = publishForm();
        // The works row count before any send, compared after the two refused sends.
        int before = StubServer.table("works").size();
        ((EditText) form.findViewById(R.id.et_homework_name)).setText("看图说话");
        ArrangementPageViewFragment first = page(form, 0);
        pickPicture(form, first, "look.png"); // a picture and no text is enough for a page
        // No class is chosen yet, so the send stops with the class toast.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        lay(form);
        ((GridView) form.findViewById(R.id.gv_select_class)).getChildAt(1).performClick();
        first.getView().findViewById(R.id.btn_add_view).performClick(); // an empty second page
        lay(form);
        // A class is now chosen but page two is empty, so the content check fails even though page
        // one has a picture.
        form.findViewById(R.id.btn_send).performClick();
        assertEquals("题目内容不能为空", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // Neither refused send added a works row.
        assertEquals(before, StubServer.table("works").size());
        // once the second page has text, the same form is sent, the picture-only page included
        ((EditText) page(form, 1).getView().findViewById(R.id.arrangemnet_work_content)).setText("说给家长听");
        // The completed form is sent and the screen returns to the homework list.
        form.findViewById(R.id.btn_send).performClick();
        follow(CheckHomeworkActivity.class);
        JsonObject w = StubServer.find("works", "name", "看图说话");
        // Class cell 1 in teacher1's grid stores as c2.
        assertEquals("c2", w.get("classesIds").getAsString());
        // The picture-only page is stored with empty content and a non-empty picture field.
        assertEquals("", w.getAsJsonArray("questions").get(0).getAsJsonObject().get("content").getAsString());
        assertTrue(w.getAsJsonArray("questions").get(0).getAsJsonObject().get("picture").getAsString().length() > 0);
    }

    @Test
    public void picturesStayOnTheirPage() throws Exception {
        HomeWorkArrangementActivity form = publishForm();
        ((GridView) form.findViewById(R.id.gv_select_class)).getChildAt(0).performClick();
        ((EditText) form.findViewById(R.id.et_homework_name)).setText("看图写话");
        ArrangementPageViewFragment first = page(form, 0);
        pickPicture(form, first, "one.png");
        first.getView().findViewById(R.id.btn_add_view).performClick();
        lay(form);
        ArrangementPageViewFragment second = page(form, 1);
        pickPicture(form, second, "two.png");
        // Each grid counts one picture, so the second pick did not land on the first page.
        assertEquals(1, pictures(first));
        assertEquals(1, pictures(second));
        form.findViewById(R.id.btn_send).performClick();
        follow(CheckHomeworkActivity.class);
        JsonArray qs = StubServer.find("works", "name", "看图写话").getAsJsonArray("questions");
        String p1 = qs.get(0).getAsJsonObject().get("picture").getAsString();
        String p2 = qs.get(1).getAsJsonObject().get("picture").getAsString();
        // Each question's picture field splits on commas into exactly one entry, and the two
        // entries differ.
        assertEquals(1, p1.split(",").length);
        assertEquals(1, p2.split(",").length);
        assertTrue(!p1.equals(p2));
    }

    @Test
    public void answersAreRefusedAfterTheDeadlineOrAChange() throws Exception {
        twoQuestionHomework();
        // Gives w1 a past limitedTime before the list loads.
        StubServer.find("works", "id", "w1").addProperty("limitedTime", "2020-01-01 18:00:00");
        CheckHomeworkActivity list = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        // past its deadline: no answer form
        waitRow(list, "全部", "10以内加减法练习").findViewById(R.id.line_homework_item).performClick();
        final HomeWorkShowActivity late = follow(HomeWorkShowActivity.class);
        // lay runs on each poll; the wait ends when an AssessmentShowFragment page exists and the
        // question text is on screen.
        waitFor("the questions", () -> {
            lay(late);
            return !pages(late, AssessmentShowFragment.class).isEmpty() && texts(late.getWindow().getDecorView()).contains("完成课本第20页1-5题，拍照上传。");
        });
        // visible gives null here: the commit button is not shown past the deadline.
        assertNull(visible(late.getWindow().getDecorView(), R.id.btn_commit_work));
        // the teacher changes w9 while the student answers it: the answer is refused
        late.finish();
        CheckHomeworkActivity again = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        waitRow(again, "全部", "第三课预习").findViewById(R.id.line_homework_item).performClick();
        final HomeWorkShowActivity show = follow(HomeWorkShowActivity.class);
        // w9 must show two question pages.
        waitFor("both questions", () -> {
            lay(show);
            return pages(show, AssessmentShowFragment.class).size() == 2;
        });
        // Every page is answered before the commit.
        for (AssessmentShowFragment f : pages(show, AssessmentShowFragment.class)) {
            ((EditText) f.getView().findViewById(R.id.edit_title)).setText("做完了");
        }
        // w9's versionTime is changed on the server after the answer screen has loaded.
        StubServer.find("works", "id", "w9").addProperty("versionTime", "1797000000002");
        pages(show, AssessmentShowFragment.class).get(0).getView().findViewById(R.id.btn_commit_work).performClick();
        waitFor("the refusal", () -> "作业已被老师修改，请重新加载".equals(ShadowToast.getTextOfLatestToast()));
        // No answer row was stored for w9.
        assertTrue(StubServer.where("answers", "workId", "w9").isEmpty());
    }

    @Test
    public void gradingNeedsAGrade() throws Exception {
        student1Answered();
        final HomeWorkShowActivity show = gradingForm();
        // remark_commit is pressed before any grade has been chosen.
        visible(show.getWindow().getDecorView(), R.id.remark_commit).performClick();
        assertEquals("请先进行评分", ShadowToast.getTextOfLatestToast());
        ShadowLooper.idleMainLooper();
        // After idling, ans9's score on the server is still the empty string.
        assertEquals("", StubServer.find("answers", "id", "ans9").get("score").getAsString());
    }

    @Test
    public void parentCommentsFromTheHomeworkNotice() throws Exception {
        student1Answered();
        // parent1 signs in first, and the notice's screen is then opened straight from an intent.
        login("parent1", "123456", 40, CustomBaseActivity.class);
        // the notice of a changed homework opens the child's answer (NotificationMessage.homeworkContent)
        Intent notice = new Intent(RuntimeEnvironment.getApplication(), HomeWorkShowActivity.class);
        // The intent carries the work id and, next, the update_work tag.
        notice.putExtra("workId", "w1");
        notice.putExtra("notificationTag", "update_work");
        final HomeWorkShowActivity show = launch(HomeWorkShowActivity.class, notice);
        waitFor("the comment form", () -> {
            lay(show);
            // The wait ends when the comment button is visible.
            return visible(show.getWindow().getDecorView(), R.id.commet_assessment) != null;
        });
        // The child's answer text is on screen.
        assertTrue(texts(show.getWindow().getDecorView()).contains("第20页做完了"));
        View form = pages(show, AssessmentShowFragment.class).get(0).getView();
        ((EditText) form.findViewById(R.id.homework_et_content)).setText("在家按时完成");
        // Sends the typed comment.
        form.findViewById(R.id.commet_assessment).performClick();
        waitFor("the comment shown", () -> {
            lay(show);
            return visible(show.getWindow().getDecorView(), R.id.parent_content) != null;
        });
        // The comment is stored on ans9 as parentRead.
        assertEquals("在家按时完成", StubServer.find("answers", "id", "ans9").get("parentRead").getAsString());
    }
}
