/*
 * Tests the teacher's grading flow against StubServer: it seeds an ungraded answer and walks
 * teacher2 from the homework list, through the hand-in list, to the grading form. The test then
 * submits a grade and a remark, and opens the same homework as student1 and as parent1 to check
 * the grade label each of them sees. student1Answered and pages are also used by the parent and
 * student tests. Every helper calls lay before reading views, because lists and pagers only build
 * their child rows after a layout pass.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ChildHomeWorkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkSelfAssessmentActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkShowActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeworkStudentListActivity;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssessmentShowFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentStudentListFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.fragments;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.lay;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.openApp;
import static com.pelmemex.mobile.reps_mobile_android.homework.HomeworkTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Area E: who handed in, grading, and the grade as the student and the parent see it.
 */
public class HomeworkGradeTest extends AppTest {

    /** student1's answer to w1's first question, not graded yet */
    static void student1Answered() {
        // The answers row starts with empty score, teacherRemark and parentRead.
        // HomeworkParentTest.gradedAnswer calls this and then fills score and teacherRemark on the
        // row it looks up by the id ans9.
        StubServer.table("answers").add(StubServer.obj("id", "ans9", "workId", "w1", "questionId", "q1",
                "accountId", "a3001", "answer", "第20页做完了", "picture", "", "time", "2026-12-11 19:00:00",
                "score", "", "teacherRemark", "", "parentRead", ""));
    }

    /**
     * Filters the activity's fragments down to one type, keeping the order fragments() returns. An
     * activity with no fragments gives an empty list, because fragments() turns a null list into
     * an empty one.
     */
    static <T extends Fragment> List<T> pages(FragmentActivity a, Class<T> type) {
        List<T> out = new ArrayList<T>();
        for (Fragment f : fragments(a)) {
            if (type.isInstance(f)) {
                out.add(type.cast(f));
            }
        }
        return out;
    }

    /** The visible texts of the first student list page. */
    static List<String> students(HomeworkStudentListActivity a) {
        lay(a);
        List<AssignmentStudentListFragment> p = pages(a, AssignmentStudentListFragment.class);
        // Returns an empty list while the first page or its view does not exist yet, so this can
        // be checked over and over inside waitFor without throwing.
        return p.isEmpty() || p.get(0).getView() == null ? new ArrayList<String>()
                : texts(p.get(0).getView().findViewById(R.id.student_list_show));
    }

    static View studentRow(HomeworkStudentListActivity a, String name) {
        lay(a);
        // Unlike students, this assumes the first page and its view already exist and throws
        // otherwise. Call it only after students has shown the name.
        AbsListView l = (AbsListView) pages(a, AssignmentStudentListFragment.class).get(0).getView().findViewById(R.id.student_list_show);
        // Only searches rows the list has actually built as child views after lay, not every
        // adapter item. A row outside the laid-out 1280-pixel height is not found.
        for (int i = 0; i < l.getChildCount(); i++) {
            if (texts(l.getChildAt(i)).contains(name)) {
                return l.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    /** teacher2 opens student1's answer to w1 from the homework list, up to the grading form */
    static HomeWorkShowActivity gradingForm() {
        CheckHomeworkActivity list = openApp("teacher2", 20, "作业列表", CheckHomeworkActivity.class);
        waitRow(list, "全部", "10以内加减法练习").findViewById(R.id.line_homework_item).performClick();
        final HomeworkStudentListActivity hand = follow(HomeworkStudentListActivity.class);
        // The default tab lists who handed in, so student1 appears here only if an answer was
        // seeded first, as e6 does with student1Answered.
        waitFor("who handed in", () -> students(hand).contains("刘小明"));
        studentRow(hand, "刘小明").performClick();
        final HomeWorkShowActivity show = follow(HomeWorkShowActivity.class);
        // The form counts as ready once the remark_commit button is visible. Its fragment's view
        // is read right after this returns.
        waitFor("the grading form", () -> {
            lay(show);
            return visible(show.getWindow().getDecorView(), R.id.remark_commit) != null;
        });
        return show;
    }

    @Test
    public void e5HandInListPerClass() throws Exception {
        // Neither test method seeds an answer for w1 before this point. The default tab shows the
        // other student and not student1, under the class label 一(1)班.
        CheckHomeworkActivity list = openApp("teacher2", 20, "作业列表", CheckHomeworkActivity.class);
        waitRow(list, "全部", "10以内加减法练习").findViewById(R.id.line_homework_item).performClick();
        final HomeworkStudentListActivity hand = follow(HomeworkStudentListActivity.class);
        waitFor("who handed in", () -> students(hand).contains("赵小红"));
        assertTrue(texts(hand.findViewById(R.id.assignment_work_list)).contains("一(1)班"));
        assertTrue(!students(hand).contains("刘小明"));
        // readOver_two switches the list to those who did not hand in. The two names swap lists,
        // which the two asserts around it check.
        hand.findViewById(R.id.readOver_two).performClick();
        waitFor("who did not", () -> students(hand).contains("刘小明"));
        assertTrue(!students(hand).contains("赵小红"));
    }

    @Test
    public void e6GradeShowsToStudentAndParent() throws Exception {
        // This must run before gradingForm, otherwise student1 never appears on the hand-in list
        // and the wait fails.
        student1Answered();
        final HomeWorkShowActivity show = gradingForm();
        View form = pages(show, AssessmentShowFragment.class).get(0).getView();
        assertTrue(texts(form).contains("第20页做完了"));
        ((RadioButton) form.findViewById(R.id.radiogood)).setChecked(true);
        ((EditText) form.findViewById(R.id.edit_teacherremark)).setText("字写得工整");
        // radiogood and the remark were set on the form's first AssessmentShowFragment page just
        // above. The commit stores score "2", which both the student and the parent later see as
        // 良好.
        form.findViewById(R.id.remark_commit).performClick();
        final JsonObject answer = StubServer.find("answers", "id", "ans9");
        // The server side is checked by polling the stored answer until its score reads "2". After
        // that, teacherRemark must hold the remark typed into the form.
        waitFor("the grade stored", () -> "2".equals(answer.get("score").getAsString()));
        assertEquals("字写得工整", answer.get("teacherRemark").getAsString());

        // the student sees it
        CheckHomeworkActivity mine = openApp("student1", 30, "作业列表", CheckHomeworkActivity.class);
        // For a student, the list row opens HomeWorkShowActivity. Here the teacher's grade appears
        // in teacher_remark_score and the remark text shows elsewhere on the same screen.
        waitRow(mine, "全部", "10以内加减法练习").findViewById(R.id.line_homework_item).performClick();
        final HomeWorkShowActivity seen = follow(HomeWorkShowActivity.class);
        waitFor("the grade shown to the student", () -> {
            lay(seen);
            View v = visible(seen.getWindow().getDecorView(), R.id.teacher_remark_score);
            return v != null && ((TextView) v).getText().toString().equals("良好");
        });
        assertTrue(texts(seen.getWindow().getDecorView()).contains("字写得工整"));

        // and the parent
        ChildHomeWorkActivity child = openApp("parent1", 40, "作业列表", ChildHomeWorkActivity.class);
        // For a parent, the same row opens HomeWorkSelfAssessmentActivity instead. The grade label
        // there is homework_teacher_assessment, and it must show the same 良好.
        waitRow(child, "全部", "10以内加减法练习").findViewById(R.id.line_homework_item).performClick();
        final HomeWorkSelfAssessmentActivity self = follow(HomeWorkSelfAssessmentActivity.class);
        waitFor("the grade shown to the parent", () -> {
            lay(self);
            View v = visible(self.getWindow().getDecorView(), R.id.homework_teacher_assessment);
            return v != null && ((TextView) v).getText().toString().equals("良好");
        });
    }
}
