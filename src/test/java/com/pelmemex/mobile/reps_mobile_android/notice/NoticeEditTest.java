/*
 * Exercises publishing, editing and deleting notices through the app's screens, then checks the
 * stub server's stored notices, the lists and the home grid. Each test logs in, taps an app on the
 * home grid and follows the started screens in order. stored reads the saved notice back from the
 * stub state. takePhoto answers the camera request by writing a real JPEG to the output URI the
 * app asked for and delivering RESULT_OK to the screen. badged reads which home-grid apps show the
 * unread marker.
 */
package com.pelmemex.mobile.reps_mobile_android.notice;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AnnouncementActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ClassNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.EduNoticeDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.NoticeModificationDetailActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SchoolNoticeActivity2;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.widget.xlist.XListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import stubserver.StubServer;

import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.classTab;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.loaded;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.notice;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.rows;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.tapApp;
import static com.pelmemex.mobile.reps_mobile_android.notice.NoticeTest.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** D5–D8: publishing, editing and deleting a notice, and the unread badges of the home screen. */
public class NoticeEditTest extends AppTest {

    /**
     * Runs before each test. Clearing AlbumConfig and its loaded counter keeps one test's pictures
     * out of the next test's grids. External storage is reported as mounted so the camera flow
     * runs with storage available.
     */
    @Before
    public void cleanAlbum() {
        // the picked pictures are static state of the app
        AlbumConfig.removeAll();
        AlbumConfig.loaded = 0;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** In the picture-source popup just opened, takes a photo with the camera. */
    static void takePhoto(Activity screen) throws Exception {
        // Takes the latest popup the application shadow recorded, so this must be called right
        // after the tap that opened the picture-source popup.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.item_popupwindows_camera).performClick();
        // The camera is requested for a result. Its intent carries the output URI the test writes
        // to, and the same intent is handed back with the result at the end.
        ShadowActivity.IntentForResult camera = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera is no screen of the app: it is not followed
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        // The camera intent is also queued on the application's started-activity list; it is
        // removed only when it is at the head, so a following follow call gets the next app screen
        // instead.
        if (started != null && MediaStore.ACTION_IMAGE_CAPTURE.equals(started.getAction())) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        // EXTRA_OUTPUT holds a file URI whose parent directories may not exist yet, so they are
        // created before the image is written.
        File photo = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        photo.getParentFile().mkdirs();
        // A solid 640x480 image written as JPEG gives the app a real decodable file for its
        // thumbnail and upload.
        BufferedImage img = new BufferedImage(640, 480, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.ORANGE);
        g.fillRect(0, 0, 640, 480);
        g.dispose();
        ImageIO.write(img, "jpg", photo);
        // Delivering RESULT_OK with the original camera intent as the request completes the pick.
        // The callers then see one more entry in the picture grid.
        shadowOf(screen).receiveResult(camera.intent, Activity.RESULT_OK, null);
    }

    /**
     * Scans the stub's notices array in order and returns the first notice whose title equals the
     * argument, or null when none matches.
     */
    static JsonObject stored(String title) {
        for (JsonElement e : StubServer.state().getAsJsonArray("notices")) {
            if (e.getAsJsonObject().get("title").getAsString().equals(title)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    @Test
    public void aClassNoticeWithAPictureIsPublishedAndListed() throws Exception {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapApp(home, "班级通知");
        ClassNoticeActivity2 list = follow(ClassNoticeActivity2.class);
        list.findViewById(R.id.titlebar_right).performClick();
        AnnouncementActivity publish = follow(AnnouncementActivity.class);
        ((EditText) publish.findViewById(R.id.announcement_title)).setText("秋游通知");
        ((EditText) publish.findViewById(R.id.announcement_content)).setText("下周三秋游，请带好午餐。");
        GridView classes = (GridView) publish.findViewById(R.id.gv_teach_eclss);
        // The teacher's two classes are two grid cells. Clicking the cell at position 1 selects
        // the second class, which is later stored as refIds c2.
        assertEquals(2, classes.getAdapter().getCount());
        classes.getAdapter().getView(1, null, classes).performClick();
        GridView pictures = (GridView) publish.findViewById(R.id.announcement_selected_img);
        // Clicking position 0 of the picture grid opens the picture-source popup that takePhoto
        // answers; afterwards the grid counts 2 entries.
        pictures.performItemClick(null, 0, 0);
        takePhoto(publish);
        assertEquals(2, pictures.getAdapter().getCount());

        publish.findViewById(R.id.btn_send_announcement).performClick();
        ClassNoticeActivity2 after = follow(ClassNoticeActivity2.class);
        JsonObject n = stored("秋游通知");
        assertEquals("CLASSES", n.get("type").getAsString());
        assertEquals("c2", n.get("refIds").getAsString());
        assertEquals("a2001", n.get("accountId").getAsString());
        // The stored picture path must match rrt/notice/, six digits, a word name and a jpg or
        // jpeg extension. It must also equal the path of the first upload, so the notice
        // references the file the upload recorded.
        assertTrue(n.get("picture").getAsString(), n.get("picture").getAsString().matches("rrt/notice/\\d{6}/\\w+\\.jpe?g"));
        assertEquals(n.get("picture"), StubServer.state().getAsJsonArray("uploads").get(0).getAsJsonObject().get("path"));
        // Each class tab lists only notices addressed to it: c2 shows the new notice, and c1 keeps
        // only its existing one.
        assertEquals(Arrays.asList("秋游通知"), loaded(classTab(after, "c2")));
        assertEquals(Arrays.asList("家长会通知"), loaded(classTab(after, "c1")));
    }

    @Test
    public void myNoticeIsEditedWithANewPicture() throws Exception {
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        tapApp(home, "班级通知");
        ClassNoticeActivity2 list = follow(ClassNoticeActivity2.class);
        // loaded waits for the c1 tab to fill, so tapRow finds the row.
        loaded(classTab(list, "c1"));
        tapRow(classTab(list, "c1"), "家长会通知");
        EduNoticeDetailActivity detail = follow(EduNoticeDetailActivity.class);
        detail.findViewById(R.id.titlebar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView items = (ListView) menu.getContentView().findViewById(R.id.popwidow_list);
        // Item 0 of the detail's title-bar menu opens the edit screen; the delete tests use item
        // 1.
        items.performItemClick(null, 0, 0);
        NoticeModificationDetailActivity edit = follow(NoticeModificationDetailActivity.class);
        ((EditText) edit.findViewById(R.id.notice_title_modification)).setText("家长会改期通知");
        GridView pictures = (GridView) edit.findViewById(R.id.notice_selected_img);
        // The edit grid starts with 2 entries. Clicking the image at position 1 opens the
        // picture-source popup, and after the photo the grid holds 3.
        assertEquals(2, pictures.getAdapter().getCount());
        pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_grid_image).performClick();
        takePhoto(edit);
        assertEquals(3, pictures.getAdapter().getCount());
        ImageView taken = (ImageView) pictures.getAdapter().getView(1, null, pictures).findViewById(R.id.item_grid_image);
        // Rebuilding the view at position 1 after the photo must not hand back a recycled bitmap,
        // which could not be drawn.
        assertFalse(((BitmapDrawable) taken.getDrawable()).getBitmap().isRecycled());

        edit.findViewById(R.id.btn_modification).performClick();
        // Saving runs asynchronously, and the edit screen finishing marks its end.
        waitFor("the edit to be saved", () -> edit.isFinishing());
        JsonObject n = stored("家长会改期通知");
        // Pictures are stored as one comma-separated string: the kept path comes first and the
        // newly uploaded one second.
        String[] refs = n.get("picture").getAsString().split(",");
        assertEquals(2, refs.length);
        assertEquals("rrt/notice/201612/parents_meeting.jpg", refs[0]);
        assertTrue(refs[1].startsWith("rrt/notice/"));

        // Robolectric does not route results back by itself, so the edit screen's result code and
        // intent are delivered to the detail screen by hand. The detail screen then shows the new
        // title and two pictures.
        shadowOf(detail).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        assertEquals("家长会改期通知", ((TextView) detail.findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((GridView) detail.findViewById(R.id.notice_row_image_layout)).getAdapter().getCount());
    }

    @Test
    public void deletingMyNoticeFromTheSecondPageRefetchesTheListWithoutIt() {
        // Adds 21 district notices. i % 2 picks one of two days and i becomes the minute, so i=3
        // gives the odd day at minute 03, and each notice gets its own timestamp and title.
        for (int i = 1; i <= 21; i++) {
            notice("d" + i, "DISTRICT", "org-hz", "第" + i + "号通知", "a1001", String.format("2026-12-1%d 08:%02d:00", i % 2, i));
        }
        CustomBaseActivity home = login("jyjadmin", "123456", 10, CustomBaseActivity.class);
        tapApp(home, "教育局通知");
        final EduNoticeActivity list = follow(EduNoticeActivity.class);
        final XListView lv = (XListView) visible(list.getWindow().getDecorView(), R.id.lv_notice);
        // The first page holds 20 notices; onLoadMore fetches the next page, and the wait expects
        // 22 rows.
        assertEquals(20, loaded(list.getWindow().getDecorView()).size());
        list.onLoadMore();
        waitFor("the second page", () -> rows(lv).size() == 22);

        // The tapped notice comes from the fixture data, not from the 21 added ones. Its stub id
        // is n1, which is checked gone after the delete.
        tapRow(list.getWindow().getDecorView(), "关于做好冬季校园安全工作的通知");
        EduNoticeDetailActivity detail = follow(EduNoticeDetailActivity.class);
        detail.findViewById(R.id.titlebar_right).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((ListView) menu.getContentView().findViewById(R.id.popwidow_list)).performItemClick(null, 1, 1);
        waitFor("the notice to be deleted", () -> detail.isFinishing());
        assertNull(StubServer.find("notices", "id", "n1"));

        // Once the result reaches the list, the list must refetch. The row count falls back to 20,
        // the deleted title is absent, and the HashSet size shows no title appears twice.
        shadowOf(list).receiveResult(detail.getIntent(), shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        waitFor("the list again", () -> rows(lv).size() == 20);
        List<String> titles = rows(lv);
        assertFalse(titles.contains("关于做好冬季校园安全工作的通知"));
        assertEquals(20, new java.util.HashSet<String>(titles).size());
    }

    @Test
    public void badgesFollowTheUnreadCounts() {
        CustomBaseActivity home = login("student1", "123456", 30, CustomBaseActivity.class);
        // Opening and loading the school notice list marks its notices read, so its badge is gone
        // after logging in again.
        assertEquals(Arrays.asList("教育局通知", "学校通知", "班级通知"), badged(home));

        tapApp(home, "学校通知");
        loaded(follow(SchoolNoticeActivity2.class).getWindow().getDecorView());
        home = login("student1", "123456", 30, CustomBaseActivity.class);
        assertEquals(Arrays.asList("教育局通知", "班级通知"), badged(home));

        // read on the way back: the home grid is redrawn
        tapApp(home, "班级通知");
        ClassNoticeActivity2 classes = follow(ClassNoticeActivity2.class);
        loaded(classes.getWindow().getDecorView());
        classes.finish();
        // The class list is finished and a cancelled result is delivered to home by hand. Home
        // still redraws its badges, so the class-notice badge disappears without RESULT_OK.
        shadowOf(home).receiveResult(classes.getIntent(), Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("教育局通知"), badged(home));
    }

    /** The apps of the home grid that show the unread marker. */
    static List<String> badged(CustomBaseActivity home) {
        // Builds each item view fresh from the adapter and keeps the label of those whose unread
        // marker is VISIBLE, so the result follows grid order.
        GridView grid = (GridView) visible(home.getWindow().getDecorView(), R.id.gridview);
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View item = grid.getAdapter().getView(i, null, grid);
            if (item.findViewById(R.id.item_unread).getVisibility() == View.VISIBLE) {
                out.add(((TextView) item.findViewById(R.id.item_text)).getText().toString());
            }
        }
        return out;
    }
}
