/*
 * Drives the feedback, file explorer and video gallery screens under Robolectric and checks what
 * reaches the stub server or the player screen. Each test first lays files on the emulated disk
 * with file(), opens a screen, then finds and taps rows through the adapter with rowWith and
 * tapRow. chooseAction then picks from the list dialog a tapped file raises. For the gallery,
 * Media stands in for the device's video table: its static list is filled before the provider is
 * registered and before the gallery is launched, so the gallery's first query sees it.
 */
package com.pelmemex.mobile.reps_mobile_android.apps;

import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.ReportQuestionActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.explore.FileExploreActivity;
import com.pelmemex.mobile.reps_mobile_android.explore.VideoExploreActivity;
import com.pelmemex.mobile.reps_mobile_android.video.PlayerActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** F22–F24: feedback with a picture, the file explorer and the video gallery on the device's files. */
public class FilesTest extends AppTest {

    /**
     * Makes the folder and any missing parents, then writes size zero bytes, replacing a file of
     * the same name if there is one.
     */
    static File file(File dir, String name, int size) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[size]);
        out.close();
        return f;
    }

    /** The folder the explorer starts in: read once when its class loads (the device's external storage). */
    static File explorerRoot() throws Exception {
        // Reads the private static field by reflection; get(null) works only because the field is
        // static, and renaming it in FileExploreActivity breaks this with NoSuchFieldException.
        java.lang.reflect.Field f = FileExploreActivity.class.getDeclaredField("mRoot");
        f.setAccessible(true);
        return new File((String) f.get(null));
    }

    /**
     * Builds each row fresh with getView(i, null, list), so no layout pass is needed, and returns
     * the first index whose texts include one equal to text, or -1 when none does.
     */
    static int rowWith(android.widget.AbsListView list, String text) {
        ListAdapter a = list.getAdapter();
        for (int i = 0; i < a.getCount(); i++) {
            if (texts(a.getView(i, null, list)).contains(text)) {
                return i;
            }
        }
        return -1;
    }

    static void tapRow(android.widget.AbsListView list, String text) {
        int i = rowWith(list, text);
        assertTrue("no row " + text, i >= 0);
        // Passes the position as the item id too, so a click listener that reads the id gets the
        // position rather than the adapter's getItemId.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Picks an entry of the list dialog on top (0 upload, 1 play). */
    static void chooseAction(int which) {
        // Throws ClassCastException if the latest dialog is not an AlertDialog, for example when
        // the tap raised no list dialog.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        // The clicked view is null, so only the position reaches the dialog's listener.
        d.getListView().performItemClick(null, which, which);
    }

    @Test
    public void f22FeedbackWithAPictureIsSaved() throws Exception {
        // Role 20 is the role number the other teacher tests also log in with.
        CustomBaseActivity home = login("teacher1", "123456", 20, CustomBaseActivity.class);
        AppsTest.drawerItem(home, R.string.setting_suggest);
        ReportQuestionActivity report = follow(ReportQuestionActivity.class);
        // the album screens leave the chosen (cropped) picture here
        File picture = file(new File(RuntimeEnvironment.getApplication().getCacheDir(), "crop"), "shot.jpg", 2048);
        // Both static lists get the same path; being static, they outlive this test, which is why
        // removeAll runs at the end.
        AlbumConfig.selectedPaths.add(picture.getPath());
        AlbumConfig.selectedCropPaths.add(picture.getPath());
        ((EditText) report.findViewById(R.id.et_content)).setText("作业页面打不开");
        ((EditText) report.findViewById(R.id.et_contact)).setText("13307130001");
        report.findViewById(R.id.btn_commit).performClick();
        // Polls until the stub table holds exactly one feedback, then reads that single row.
        waitFor("the feedback saved", () -> StubServer.table("feedbacks").size() == 1);
        JsonObject f = StubServer.where("feedbacks", null, null).get(0);
        assertEquals("作业页面打不开", StubServer.str(f, "content"));
        assertEquals("a2001", StubServer.str(f, "accountId"));
        // The stored path itself is the failure message, so a mismatch shows what the app sent.
        assertTrue(StubServer.str(f, "imgPath"), StubServer.str(f, "imgPath").contains("feed"));
        // Reached only when every assertion above passed.
        AlbumConfig.removeAll();
    }

    @Test
    public void f23ExplorerOpensAFolderWithOneFileAndPlaysIt() throws Exception {
        // The folder is made before the explorer launches so that its first listing already shows
        // it.
        File lesson = file(new File(explorerRoot(), "lessons"), "class1.mp4", 100);
        FileExploreActivity explorer = launch(FileExploreActivity.class, new Intent(RuntimeEnvironment.getApplication(), FileExploreActivity.class));
        ListView list = (ListView) explorer.findViewById(R.id.listview_files);
        // The same ListView shows the folder's contents after the first tap, so the second lookup
        // runs on the new listing.
        tapRow(list, "lessons");
        tapRow(list, "class1.mp4");
        // Entry 1 of the action dialog is play.
        chooseAction(1);
        PlayerActivity player = follow(PlayerActivity.class);
        assertEquals("file://" + lesson.getAbsolutePath(), player.getIntent().getStringExtra("url"));
    }

    /** The device's video table (MediaStore) with the given files. */
    public static class Media extends ContentProvider {
        /**
         * Static, so it is shared by every provider instance and every test; f24 clears it before
         * filling it.
         */
        static List<File> videos = new ArrayList<File>();

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection; the uri, selection, args and sort are
            // ignored, so every query returns all videos in list order.
            MatrixCursor c = new MatrixCursor(projection);
            for (int i = 0; i < videos.size(); i++) {
                Object[] row = new Object[projection.length];
                for (int k = 0; k < projection.length; k++) {
                    String col = projection[k];
                    // _ID is the 1-based position as a long, TITLE the file name, DATA the path,
                    // SIZE the file length, and any other column 1000L; for v1.mp4 at index 0 with
                    // projection [_ID, DATA] the row is [1L, its path].
                    row[k] = col.equals(MediaStore.Video.Media._ID) ? (Object) (long) (i + 1)
                            : col.equals(MediaStore.Video.Media.TITLE) ? videos.get(i).getName()
                            : col.equals(MediaStore.Video.Media.DATA) ? videos.get(i).getPath()
                            : col.equals(MediaStore.Video.Media.SIZE) ? (Object) videos.get(i).length() : (Object) 1000L;
                }
                c.addRow(row);
            }
            return c;
        }

        @Override
        public String getType(Uri uri) {
            // The remaining operations do nothing, so the table stays read-only.
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void f24GalleryShowsEveryVideoTwelveAPage() throws Exception {
        // Cleared because the list is static and would keep another run's files.
        Media.videos.clear();
        for (int i = 1; i <= 13; i++) {
            // Thirteen 10-byte files, v1.mp4 to v13.mp4, in DCIM.
            Media.videos.add(file(new File(Environment.getExternalStorageDirectory(), "DCIM"), "v" + i + ".mp4", 10));
        }
        // Registered under MediaStore.AUTHORITY, so the app's media-store queries resolve to
        // Media; this must come before the launch below.
        Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
        VideoExploreActivity gallery = launch(VideoExploreActivity.class, new Intent(RuntimeEnvironment.getApplication(), VideoExploreActivity.class));
        ViewPager pager = (ViewPager) gallery.findViewById(R.id.vPager);
        // 13 videos at twelve a page give two pages: 12 on the first, 1 on the second.
        assertEquals(2, pager.getAdapter().getCount());
        // Takes the first GridView found depth-first under the page's view.
        GridView first = (GridView) ScheduleTest.find(pager.getChildAt(0), GridView.class);
        assertEquals(12, first.getAdapter().getCount());
        tapRow(first, "v1.mp4");
        chooseAction(1);
        PlayerActivity player = follow(PlayerActivity.class);
        assertEquals("file://" + Media.videos.get(0).getPath(), player.getIntent().getStringExtra("url"));
        // After the switch the loop keeps the last child grid that is not the first page's; if
        // none differs, second stays null and the assertion below throws a NullPointerException.
        pager.setCurrentItem(1);
        GridView second = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            GridView g = (GridView) ScheduleTest.find(pager.getChildAt(i), GridView.class);
            if (g != first) {
                second = g;
            }
        }
        // 13 - 12 = 1 video left for the second page.
        assertEquals(1, second.getAdapter().getCount());
        assertTrue(rowWith(second, "v13.mp4") >= 0);
    }
}
