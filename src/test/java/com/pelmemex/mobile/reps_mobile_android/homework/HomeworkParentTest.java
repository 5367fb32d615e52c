/*
 * Covers what parent1 sees of student1's homework: the per-subject tabs, the answer with the
 * teacher's grade label, the row status with pull-to-refresh, and posting the parent's own
 * comment. Data is seeded into StubServer before openApp, using seeders from the grade and student
 * tests. Results are read back either from the screen or from the answers row with the id ans9.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildHomeWorkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkSelfAssessmentActivity;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.List;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.pages;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkGradeTest.student1Answered;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkStudentTest.twoQuestionHomework;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.lay;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.listOf;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.openApp;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.row;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.subjectPage;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E, parent side (parent1, bound to student1): the child's homework, answer, grade and the
 * parent's own comment.
 */
public class HomeworkParentTest extends AppTest {

    /** student1's answer graded by the teacher with this score (1 优 .. 4 不达标) */
    static JsonObject gradedAnswer(String score) {
        // Seeds the ungraded answer, then sets score and teacherRemark directly on the stored row,
        // so the app loads an answer that is already graded. In e10, score "4" shows as 待改进.
        student1Answered();
        JsonObject a = StubServer.find("answers", "id", "ans9");
        a.addProperty("score", score);
        a.addProperty("teacherRemark", "再认真些");
        return a;
    }

    /**
     * Opens a homework row and follows it to the assessment screen. The screen counts as loaded
     * only when homework_self_answer is visible and the whole window holds more than three texts.
     */
    static HomeWorkSelfAssessmentActivity openAnswer(ChildHomeWorkActivity child, String name) {
        waitRow(child, "全部", name).findViewById(R.id.line_homework_item).performClick();
        final HomeWorkSelfAssessmentActivity self = follow(HomeWorkSelfAssessmentActivity.class);
        waitFor("the child's answer", () -> {
            lay(self);
            return visible(self.getWindow().getDecorView(), R.id.homework_self_answer) != null
                    && texts(self.getWindow().getDecorView()).size() > 3;
        });
        return self;
    }

    @Test
    public void e9ParentBrowsesChildHomeworkPerSubject() throws Exception {
        twoQuestionHomework();
        ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        // Waiting for a row first means the tab indicator has been built before its texts are
        // read.
        waitRow(child, "全部", "10以内加减法练习");
        List<String> tabs = texts(child.findViewById(R.id.assignment_list_indicator));
        assertTrue(tabs.toString(), tabs.containsAll(Arrays.asList("全部", "语文", "数学", "英语")));
        // Passing 语文 twice makes the wanted row contain both the subject label and the homework
        // name, under the 语文 tab.
        waitRow(child, "语文", "语文", "第三课预习");
        // The math homework must not show under the 语文 tab. row returns null when no built row
        // matches.
        assertNull(row(child, listOf(subjectPage(child, "语文")), "10以内加减法练习"));
    }

    @Test
    public void e10ParentSeesAnswerAndGrade() throws Exception {
        // This test needs only a graded answer to exist. Score "4" is the lowest grade in
        // gradedAnswer's scale, and it must show as the label 待改进.
        gradedAnswer("4");
        ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        HomeWorkSelfAssessmentActivity self = openAnswer(child, "10以内加减法练习");
        View page = pages(self, AssessmentFragment.class).get(0).getView();
        assertTrue(texts(page).contains("第20页做完了"));
        assertEquals("待改进", ((TextView) page.findViewById(R.id.homework_teacher_assessment)).getText().toString());
    }

    @Test
    public void e11ChildListShowsStatusAndReloads() throws Exception {
        student1Answered();
        final ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        View done = waitRow(child, "全部", "10以内加减法练习");
        // An answer that exists but has no score yet shows as 未批阅 on the parent's list row.
        assertTrue(texts(done).contains("未批阅"));
        // the teacher publishes another; pulling the list down shows it, not yet handed in
        twoQuestionHomework();
        ((com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentFragment) subjectPage(child, "全部")).onRefresh();
        // After onRefresh reloads the 全部 page, the new homework appears. It has no answer, so the
        // row shows 未提交 and a deadline text made of its limitedTime followed by 之前交作业.
        View todo = waitRow(child, "全部", "第三课预习");
        assertTrue(texts(todo).contains("未提交"));
        assertTrue(texts(todo).contains(HomeworkTest.work("第三课预习").get("limitedTime").getAsString() + "之前交作业"));
        // a homework not handed in opens nothing
        todo.findViewById(R.id.line_homework_item).performClick();
        // Runs queued main-thread work so any activity start caused by the click has happened
        // before the check below.
        ShadowLooper.idleMainLooper();
        // No started activity means tapping a homework that has not been handed in opens nothing.
        assertNull(shadowOf(child).getNextStartedActivity());
    }

    @Test
    public void e12ParentCommentsOnTheAnswer() throws Exception {
        // Any graded answer will do here; score "1" is the top of gradedAnswer's scale.
        gradedAnswer("1");
        ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        HomeWorkSelfAssessmentActivity self = openAnswer(child, "10以内加减法练习");
        View page = pages(self, AssessmentFragment.class).get(0).getView();
        ((EditText) page.findViewById(R.id.homework_et_content)).setText("孩子做得认真");
        // commet_assessment sends the text typed into homework_et_content. The test then polls the
        // answers row until its parentRead field holds that text.
        page.findViewById(R.id.commet_assessment).performClick();
        final JsonObject a = StubServer.find("answers", "id", "ans9");
        waitFor("the comment stored", () -> "孩子做得认真".equals(a.get("parentRead").getAsString()));
    }
}
