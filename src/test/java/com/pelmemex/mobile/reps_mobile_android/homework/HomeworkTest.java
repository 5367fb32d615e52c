/*
 * Holds the shared UI helpers for all the homework tests, plus the teacher-side tests for the list
 * per subject, publishing with a picture, editing and deleting. openApp logs in and opens an app
 * tile. waitRow and row find list rows by their texts after forcing a layout. subjectPage locates
 * a tab's list fragment by its SubjectList argument, and page finds a question page of the
 * arrangement form by its num argument. Tests seed the works and answers tables before opening
 * screens and read them back after each action.
 */
package com.pelmemex.mobile.reps_mobile_android.homework;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CheckHomeworkActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.HomeWorkArrangementActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.common.EntityBase.SubjectList;
import com.pelmemex.mobile.reps_mobile_android.fragment.ArrangementPageViewFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentFragment;
import com.pelmemex.mobile.reps_mobile_android.fragment.AssignmentListFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Area E, teacher side: the homework list per subject, publishing, editing and deleting.
 */
public class HomeworkTest extends AppTest {

    /** Logs in and taps the apps tab's tile with this name; the tile's screen is followed. */
    static <T extends Activity> T openApp(String name, int role, String tile, Class<T> screen) {
        // Every account logs in with the same password. The role number is passed through as the
        // caller gives it.
        final CustomBaseActivity home = login(name, "123456", role, CustomBaseActivity.class);
        ((ViewGroup) home.findViewById(R.id.bottom_menu)).getChildAt(3).performClick();
        // This runs after clicking the fourth child (index 3) of bottom_menu, and waits for the
        // apps grid to become visible.
        waitFor("apps grid", () -> visible(home.getWindow().getDecorView(), R.id.gridview_apply) != null);
        GridView grid = (GridView) visible(home.getWindow().getDecorView(), R.id.gridview_apply);
        // Without a layout pass the grid has no child cells, and the loop would end in the
        // AssertionError.
        lay(home);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (texts(grid.getChildAt(i)).contains(tile)) {
                // Uses i both as the position and as the item id.
                grid.performItemClick(grid.getChildAt(i), i, i);
                return follow(screen);
            }
        }
        // The message lists every text in the grid to show which tiles were there.
        throw new AssertionError("no tile " + tile + " in " + texts(grid));
    }

    /** Measures and lays out the screen so lists and pagers build their rows. */
    static void lay(Activity activity) {
        View root = activity.getWindow().getDecorView();
        // The fixed 720x1280 EXACTLY size decides how many rows a list builds. Rows past this
        // height are never built, so row and studentRow cannot find them.
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
    }

    /** The row of a list whose texts contain all these texts. */
    static View row(Activity activity, AbsListView list, String... want) {
        lay(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            List<String> t = texts(list.getChildAt(i));
            boolean all = true;
            for (String w : want) {
                // A row matches only if it contains every wanted text. With no wanted texts, the
                // first built row matches.
                all &= t.contains(w);
            }
            if (all) {
                return list.getChildAt(i);
            }
        }
        // Null when no built row matches. The absence checks in e7, e9 and e4 rely on this.
        return null;
    }

    /** The homework list page (AssignmentListFragment, or AssignmentFragment for the parent) of this subject tab. */
    static Fragment subjectPage(FragmentActivity activity, String subject) {
        for (Fragment f : fragments(activity)) {
            if ((f instanceof AssignmentListFragment || f instanceof AssignmentFragment)
                    && ((SubjectList) f.getArguments().getSerializable("resource")).getSubjectName().equals(subject)) {
                return f;
            }
        }
        // Null while the tab's page has not been created yet. waitRow and e1 check for this before
        // going on.
        return null;
    }

    static List<Fragment> fragments(FragmentActivity activity) {
        List<Fragment> l = activity.getSupportFragmentManager().getFragments();
        // The support fragment manager can return null when no fragment was ever added, so callers
        // always get a list they can iterate.
        return l == null ? new ArrayList<Fragment>() : l;
    }

    static ListView listOf(Fragment page) {
        // Needs the page's view to exist already. Callers reach it after waitRow or after checking
        // getView.
        return (ListView) page.getView().findViewById(R.id.homework_list);
    }

    /** Waits until the subject tab's list shows a row with these texts, and returns it. */
    static View waitRow(final FragmentActivity activity, final String subject, final String... want) {
        // want[0] is used in the wait message, so at least one wanted text must be given.
        waitFor("row " + want[0] + " under " + subject, () -> {
            lay(activity);
            Fragment page = subjectPage(activity, subject);
            // Stays false until the tab page exists, has a view, and shows the row. Each check
            // re-lays the activity so new rows get built.
            return page != null && page.getView() != null && row(activity, listOf(page), want) != null;
        });
        // Searches again after the wait so the caller gets the current row view.
        return row(activity, listOf(subjectPage(activity, subject)), want);
    }

    static void confirmDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if the latest dialog has already closed, then presses its btn_confirm.
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_confirm).performClick();
    }

    static JsonObject work(String name) {
        // Returns null when no works row has this name, so look it up after the app has stored it.
        return StubServer.find("works", "name", name);
    }

    /** The contents of a homework's questions in the stand-in, in order. */
    static List<String> questionTexts(JsonObject work) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < work.getAsJsonArray("questions").size(); i++) {
            // Keeps the order of the questions array. e2 and e3 compare this list against the
            // question order the form sent.
            out.add(work.getAsJsonArray("questions").get(i).getAsJsonObject().get("content").getAsString());
        }
        return out;
    }

    /**
     * Uses teacher2, whose w1 is a 数学 homework. The 数学 row must carry the subject, the name and
     * the 班级：一(1)班 label.
     */
    @Test
    public void e1TeacherListPerSubject() throws Exception {
        // teacher2 teaches 数学 and 英语; w1 (数学) is theirs
        CheckHomeworkActivity list = openApp("teacher2", 20, "作业列表", CheckHomeworkActivity.class);
        // never edited: no 已修改 badge
        assertEquals(View.GONE, waitRow(list, "数学", "数学", "10以内加减法练习", "班级：一(1)班")
                .findViewById(R.id.work_update_status).getVisibility());
        waitRow(list, "全部", "10以内加减法练习");
        // teacher2's tabs include 全部, 数学 and 英语. The pager's item 2 is then opened as the 英语 page.
        assertTrue(texts(list.findViewById(R.id.assignment_list_indicator)).containsAll(
                java.util.Arrays.asList("全部", "数学", "英语")));
        ((android.support.v4.view.ViewPager) list.findViewById(R.id.assignment_list_pager)).setCurrentItem(2);
        // An empty answer for 英语 shows the data_null view on that page. The wait ends when that
        // view becomes visible.
        waitFor("the 英语 page answered empty", () -> {
            Fragment page = subjectPage(list, "英语");
            return page != null && page.getView() != null
                    && page.getView().findViewById(R.id.data_null).getVisibility() == View.VISIBLE;
        });
    }

    @Test
    public void e2PublishTwoQuestionsWithPicture() throws Exception {
        // Uses teacher1, whose form shows 语文 as the subject. The form lists two classes, and the
        // first one is picked.
        CheckHomeworkActivity list = openApp("teacher1", 20, "作业列表", CheckHomeworkActivity.class);
        list.findViewById(R.id.titlebar_right).performClick();
        final HomeWorkArrangementActivity form = follow(HomeWorkArrangementActivity.class);
        final GridView classes = (GridView) form.findViewById(R.id.gv_select_class);
        waitFor("the teacher's classes", () -> {
            lay(form);
            // The form is ready once its class grid has built exactly two cells, one per class the
            // teacher has.
            return classes.getChildCount() == 2;
        });
        assertEquals("语文", ((android.widget.TextView) form.findViewById(R.id.tv_homework_subject)).getText().toString());
        classes.getChildAt(0).performClick(); // 一(1)班
        ((EditText) form.findViewById(R.id.et_homework_name)).setText("古诗两首");
        // page takes a 0-based index, so this finds the fragment whose num argument is 1.
        ArrangementPageViewFragment first = page(form, 0);
        ((EditText) first.getView().findViewById(R.id.arrangemnet_work_content)).setText("背诵《静夜思》");
        // the first page gets a picture from the album
        GridView pics = (GridView) first.getView().findViewById(R.id.gv_select_img);
        lay(form);
        pics.getChildAt(0).findViewById(R.id.item_grid_image).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
        Intent album = shadowOf(form).getNextStartedActivity();
        assertEquals(LocalAlbum.class.getName(), album.getComponent().getClassName());
        // This uses the same album shortcut as e8. The file path goes into
        // AlbumConfig.selectedCropPaths, and the form gets RESULT_OK with null data.
        AlbumConfig.selectedCropPaths.add(picture("poem.png"));
        shadowOf(form).receiveResult(album, Activity.RESULT_OK, null);
        // a second page without a picture
        first.getView().findViewById(R.id.btn_add_view).performClick();
        // btn_add_view on the first page adds a second page. lay makes it build its view before
        // page(form, 1) reads it.
        lay(form);
        ArrangementPageViewFragment second = page(form, 1);
        ((EditText) second.getView().findViewById(R.id.arrangemnet_work_content)).setText("默写《春晓》");
        form.findViewById(R.id.btn_send).performClick();
        // Sending returns the app to the homework list before the stored works row is checked.
        follow(CheckHomeworkActivity.class);

        JsonObject w = work("古诗两首");
        assertNotNull(w);
        // The first class cell maps to c1, and the 语文 subject is stored as "01".
        assertEquals("c1", w.get("classesIds").getAsString());
        assertEquals("01", w.get("subject").getAsString());
        assertEquals(java.util.Arrays.asList("背诵《静夜思》", "默写《春晓》"), questionTexts(w));
        JsonArray qs = w.getAsJsonArray("questions");
        // The first question's picture field holds one path. The second question, which got no
        // picture, stores an empty string.
        assertEquals(1, qs.get(0).getAsJsonObject().get("picture").getAsString().split(",").length);
        assertEquals("", qs.get(1).getAsJsonObject().get("picture").getAsString());
    }

    static ArrangementPageViewFragment page(FragmentActivity form, int i) {
        for (Fragment f : fragments(form)) {
            // The num argument counts from 1 while i counts from 0, so page(form, 1) returns the
            // fragment with num 2.
            if (f instanceof ArrangementPageViewFragment && f.getArguments().getInt("num") == i + 1) {
                return (ArrangementPageViewFragment) f;
            }
        }
        throw new AssertionError("no page " + i);
    }

    /** A small picture file as the album leaves it. */
    static String picture(String name) throws Exception {
        // Writes a 40x30 PNG into the app's cache directory and returns its absolute path. A
        // second call with the same name overwrites the file.
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        FileOutputStream out = new FileOutputStream(f);
        b.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void e3EditHomework() throws Exception {
        CheckHomeworkActivity list = openApp("teacher2", 20, "作业列表", CheckHomeworkActivity.class);
        // work_update on a list row opens the arrangement form in edit mode for w1.
        waitRow(list, "全部", "10以内加减法练习").findViewById(R.id.work_update).performClick();
        final HomeWorkArrangementActivity form = follow(HomeWorkArrangementActivity.class);
        final EditText name = (EditText) form.findViewById(R.id.et_homework_name);
        // A non-empty name field means the stored homework has been loaded into the form.
        waitFor("the homework loaded", () -> name.getText().length() > 0);
        // lay builds both question pages so page(form, 1) finds the second one.
        lay(form);
        // both questions are loaded, each on its page
        EditText second = (EditText) page(form, 1).getView().findViewById(R.id.arrangemnet_work_content);
        assertEquals("口算练习：每天10道。", second.getText().toString());
        name.setText("10以内加减法");
        second.setText("口算练习：每天20道。");
        form.findViewById(R.id.btn_send).performClick();
        // the stored deadline is past the picker's 30 days: it moves to tomorrow 05:00 after asking
        confirmDialog();
        // After the confirm dialog, the app returns to the list. The renamed row there shows 已修改,
        // and its work_update button stays visible.
        CheckHomeworkActivity edited = follow(CheckHomeworkActivity.class);
        assertEquals(View.VISIBLE, waitRow(edited, "全部", "10以内加减法", "已修改")
                .findViewById(R.id.work_update).getVisibility());

        JsonObject w = StubServer.find("works", "id", "w1");
        assertEquals("10以内加减法", w.get("name").getAsString());
        assertEquals("c1", w.get("classesIds").getAsString());
        // The first question is unchanged. The second keeps its id q2, so the edit updates that
        // question in place rather than adding a new one.
        assertEquals(java.util.Arrays.asList("完成课本第20页1-5题，拍照上传。", "口算练习：每天20道。"), questionTexts(w));
        assertEquals("q2", w.getAsJsonArray("questions").get(1).getAsJsonObject().get("id").getAsString());
        assertTrue(w.get("limitedTime").getAsString().endsWith(" 05:00:00"));
    }

    @Test
    public void e4DeleteHomework() throws Exception {
        final CheckHomeworkActivity list = openApp("teacher2", 20, "作业列表", CheckHomeworkActivity.class);
        // work_delete asks first, and the deletion happens only after confirmDialog presses
        // confirm.
        waitRow(list, "全部", "10以内加减法练习").findViewById(R.id.work_delete).performClick();
        confirmDialog();
        waitFor("the row gone", () -> row(list, listOf(subjectPage(list, "全部")), "10以内加减法练习") == null);
        assertEquals(null, StubServer.find("works", "id", "w1"));
        // Deleting w1 removes the works row and also leaves no answers rows for w1.
        assertTrue(StubServer.where("answers", "workId", "w1").isEmpty());
    }
}
