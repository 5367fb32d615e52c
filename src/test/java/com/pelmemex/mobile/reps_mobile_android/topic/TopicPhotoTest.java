/*
 * Robolectric tests of the topic publishing screen: photos picked from the album or taken with the
 * camera, and topics sent to groups or classes. Before each test a DeviceImages library is seeded
 * with one green screenshot and two camera photos. openPublish builds the publishing activity from
 * the intent the topics tab starts and keeps its controller, so the helpers that read publish must
 * run after it. startedForResult drains the screen's queued result intents, and pickFromAlbum
 * walks the folder and photo grids, feeding results back by hand. AlbumConfig holds static picker
 * state, cleared in setup, and each publish is checked through the last entry of the server's
 * topics.
 */
package com.pelmemex.mobile.reps_mobile_android.topic;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.AddGroupTopictActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.AlbumActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.AlbumSingleBucketActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SelectMyClassActivity;
import com.pelmemex.mobile.reps_mobile_android.album.AlbumConfig;
import com.pelmemex.mobile.reps_mobile_android.album.ImageBucket;
import com.pelmemex.mobile.reps_mobile_android.chat.ChatAppTest;
import com.pelmemex.mobile.reps_mobile_android.chat.server.SysGroupAndFriendService;
import com.pelmemex.mobile.reps_mobile_android.chat.tools.DbSelectUserUtils;
import com.pelmemex.mobile.reps_mobile_android.common.tools.ConfigUtils;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbum;
import com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumDetail;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.Color;
import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C9, C10: publishing a topic with photos picked from the device's album or taken with the camera; the older picker. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicPhotoTest extends ChatAppTest {

    /**
     * Paths of the two Camera photos as DeviceImages.add returned them, compared later with
     * AlbumConfig.selectedPaths.
     */
    String red, blue;
    /**
     * Controller of the publishing activity, set by openPublish, and also used to cycle the
     * activity's lifecycle after an album pick.
     */
    ActivityController<AddGroupTopictActivity> publish;

    @Before
    public void photosOnTheDevice() throws Exception {
        // Clears selections left in the static AlbumConfig by earlier tests.
        AlbumConfig.removeAll();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        new File(Environment.getExternalStorageDirectory(), "DCIM").mkdirs();
        // Each image's date_modified is the current second plus its row count, and DeviceImages
        // lists newest first, so the order is blue, red, then the screenshot.
        DeviceImages.add("Screenshots", "shot.jpg", Color.GREEN, 720, 1280);
        red = DeviceImages.add("Camera", "IMG_1.jpg", Color.RED, 640, 480);
        blue = DeviceImages.add("Camera", "IMG_2.jpg", Color.BLUE, 480, 640);
    }

    /** From the topics tab, the publish button opens the publishing screen. */
    void openPublish() {
        CustomBaseActivity home = TopicTest.topicsTab("teacher1", 20);
        openPublish(home);
    }

    void openPublish(CustomBaseActivity home) {
        visible(home.getWindow().getDecorView(), R.id.titlebar_class_right).performClick();
        // The publish button starts the activity asynchronously, so the test polls until an intent
        // is queued. It then builds the activity from that intent, since Robolectric does not
        // launch started activities.
        waitFor("the publish screen", () -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AddGroupTopictActivity.class.getName(), intent.getComponent().getClassName());
        publish = Robolectric.buildActivity(AddGroupTopictActivity.class, intent).setup();
    }

    /** The latest screen started for a result (with this action, when one is given). */
    Intent startedForResult(String action) {
        // Drains every queued result intent and keeps the first one, in queue order, with a
        // non-negative request code and a matching action, or any action when action is null. The
        // rest are consumed and dropped.
        Intent last = null;
        ShadowActivity.IntentForResult next;
        while ((next = shadowOf(publish.get()).getNextStartedActivityForResult()) != null) {
            if (last == null && next.requestCode >= 0 && (action == null || action.equals(next.intent.getAction()))) {
                last = next.intent;
            }
        }
        return last;
    }

    /** The photo cells of the publishing grid (the add tile is last). */
    int photoCells() {
        GridView grid = (GridView) publish.get().findViewById(R.id.announcement_selected_img);
        // The grid ends with an add tile only while fewer than AlbumConfig.MAX photos are loaded;
        // for example, two photos below the limit give three adapter items and two cells.
        return grid.getAdapter().getCount() - (AlbumConfig.loaded < AlbumConfig.MAX ? 1 : 0);
    }

    /** Taps the add tile and one of the two sources it offers. */
    void addPhotoFrom(int source) {
        GridView grid = (GridView) publish.get().findViewById(R.id.announcement_selected_img);
        // The add tile is always the last adapter position.
        grid.performItemClick(null, grid.getAdapter().getCount() - 1, 0);
        // The source menu is the latest popup window; source is the id of its album or camera
        // entry.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(source).performClick();
    }

    /** Album: opens the folder, checks the given photos, taps 完成, and comes back to the publishing screen. */
    void pickFromAlbum(String folder, String... paths) {
        addPhotoFrom(R.id.item_popupwindows_Photo);
        final LocalAlbum album = follow(LocalAlbum.class);
        final GridView folders = (GridView) album.findViewById(R.id.album_gridview);
        // The folder grid's adapter is set asynchronously.
        waitFor("the folders", () -> folders.getAdapter() != null);
        for (int i = 0; i < folders.getAdapter().getCount(); i++) {
            // Folder items are compared as names, and every matching folder is clicked.
            if (folder.equals(folders.getAdapter().getItem(i))) {
                folders.performItemClick(null, i, i);
            }
        }
        // The queued result intent is kept so the album can later receive the detail screen's
        // result through it.
        Intent detailIntent = startedForResult(null);
        final LocalAlbumDetail detail = follow(LocalAlbumDetail.class);
        final GridView photos = (GridView) detail.findViewById(R.id.gridview);
        waitFor("the photos", () -> photos.getAdapter() != null);
        ListAdapter a = photos.getAdapter();
        for (String path : paths) {
            for (int i = 0; i < a.getCount(); i++) {
                View cell = a.getView(i, null, photos);
                // Every cell is checked for each path, and the matching cell's item_layout is
                // clicked, so photos are checked in the order the paths are given.
                if (path.equals(((com.pelmemex.mobile.reps_mobile_android.album.LocalAlbumHelper.LocalFile) a.getItem(i)).getOriginalpath())) {
                    cell.findViewById(R.id.item_layout).performClick();
                }
            }
        }
        // Finishing must set RESULT_OK; the album is then handed that result and must finish in
        // turn.
        detail.findViewById(R.id.btn_finish).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        shadowOf(album).receiveResult(detailIntent, Activity.RESULT_OK, null);
        assertTrue(album.isFinishing());
        // Cycles the publishing screen through pause, stop, restart and resume, as on coming back
        // from the album, before the photo grid is read.
        publish.pause().stop().restart().start().resume();
    }

    /**
     * Two album picks come back as two photo cells, in the order they were checked.
     */
    @Test
    public void albumPicksComeBackToThePublishingScreen() {
        openPublish();
        pickFromAlbum("Camera", red, blue);
        // Three adapter items, less the add tile.
        assertEquals(2, photoCells());
        assertEquals(Arrays.asList(red, blue), AlbumConfig.selectedPaths);
    }

    @Test
    public void aCameraPhotoComesBackToThePublishingScreen() throws Exception {
        openPublish();
        addPhotoFrom(R.id.item_popupwindows_camera);
        // Only a result intent with the image-capture action is taken.
        Intent camera = startedForResult(MediaStore.ACTION_IMAGE_CAPTURE);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // the camera writes its picture where it was asked to
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        DeviceImages.writeJpeg(new File(out.getPath()), Color.YELLOW, 800, 600);
        // The result intent is empty, so the path the screen records must come from the output uri
        // it chose itself.
        shadowOf(publish.get()).receiveResult(camera, Activity.RESULT_OK, new Intent());
        assertEquals(1, photoCells());
        assertEquals(Arrays.asList(out.getPath()), AlbumConfig.selectedPaths);
    }

    /**
     * After sending, the last topic holds the typed text and scope 1. Its picture field lists two
     * comma-separated paths under rrt/topic/, each equal to the path of the matching upload, in
     * order.
     */
    @Test
    public void publishingWithTwoPhotosStoresTheTopicWithTheirUploadedPaths() {
        openPublish();
        pickFromAlbum("Camera", red, blue);
        ((EditText) publish.get().findViewById(R.id.announcement_content)).setText("秋天的校园");
        publish.get().findViewById(R.id.btn_send).performClick();
        waitFor("the topic", () -> publish.get().isFinishing());
        JsonArray topics = StubServer.state().getAsJsonArray("topics");
        JsonObject t = topics.get(topics.size() - 1).getAsJsonObject();
        assertEquals("秋天的校园", t.get("content").getAsString());
        assertEquals("1", t.get("scope").getAsString());
        String[] pictures = t.get("picture").getAsString().split(",");
        assertEquals(2, pictures.length);
        JsonArray uploads = StubServer.state().getAsJsonArray("uploads");
        assertEquals(pictures[0], uploads.get(0).getAsJsonObject().get("path").getAsString());
        assertEquals(pictures[1], uploads.get(1).getAsJsonObject().get("path").getAsString());
        assertTrue(pictures[0].startsWith("rrt/topic/"));
    }

    @Test
    public void publishingToChosenGroupsSendsThem() {
        CustomBaseActivity home = TopicTest.topicsTab("teacher1", 20);
        // the host runs the sync service the app started; it brings my groups into the app's database
        Intent sync = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(SysGroupAndFriendService.class.getName(), sync.getComponent().getClassName());
        // Runs the service once with flags 0 and start id 1.
        Robolectric.buildService(SysGroupAndFriendService.class, sync).create().startCommand(0, 1);
        // Polls the app's database until selectGroup returns a non-null result.
        waitFor("my groups synced", () -> DbSelectUserUtils.getInstance(RuntimeEnvironment.getApplication()).selectGroup() != null);
        openPublish(home);
        final AddGroupTopictActivity screen = publish.get();
        ((EditText) screen.findViewById(R.id.announcement_content)).setText("教研组的同事们看看");
        screen.findViewById(R.id.select_five_layout).performClick();
        ((android.widget.RadioButton) screen.findViewById(R.id.rbt_group_visible)).setChecked(true);
        final GridView groups = (GridView) screen.findViewById(R.id.gv_all_group);
        waitFor("my groups", () -> groups.getAdapter() != null && groups.getAdapter().getCount() > 0);
        groups.getAdapter().getView(0, null, groups).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        waitFor("the topic", () -> screen.isFinishing());
        JsonArray topics = StubServer.state().getAsJsonArray("topics");
        JsonObject t = topics.get(topics.size() - 1).getAsJsonObject();
        // Scope 0 and groupIds g1 record the group audience.
        assertEquals("0", t.get("scope").getAsString());
        assertEquals("g1", t.get("groupIds").getAsString());
    }

    @Test
    public void publishingToAChosenClassStoresItsSpace() {
        // Choosing 一(2)班 stores scope 3 and that class's space cs2.
        openPublish();
        JsonObject t = publishToClass("一(2)班");
        assertEquals("3", t.get("scope").getAsString());
        assertEquals("cs2", t.get("classesSpaceIds").getAsString());
    }

    /** A class whose id is part of another's is sent alone: one class chosen, one space stored. */
    @Test
    public void aChosenClassDoesNotTakeAClassWhoseIdItContains() {
        CustomBaseActivity home = TopicTest.topicsTab("teacher1", 20);
        // Overrides the saved class ids, names and space ids so that c1 is a prefix of c11;
        // choosing 一(11)班 must store only cs11.
        ConfigUtils.setString(home, "school_class_id", "c1,c11");
        ConfigUtils.setString(home, "school_class_name", "一(1)班,一(11)班");
        ConfigUtils.setString(home, "classesSpaceId", "cs1,cs11");
        openPublish(home);
        assertEquals("cs11", publishToClass("一(11)班").get("classesSpaceIds").getAsString());
    }

    /**
     * Fills in text, opens the class choice and launches SelectMyClassActivity from the queued
     * intent. It clicks the select area of every row whose texts include name, confirms, hands the
     * result back, sends, and returns the last stored topic.
     */
    JsonObject publishToClass(String name) {
        AddGroupTopictActivity screen = publish.get();
        ((EditText) screen.findViewById(R.id.announcement_content)).setText("二班的家长请注意");
        screen.findViewById(R.id.select_four_layout).performClick();
        Intent choose = startedForResult(null);
        assertEquals(SelectMyClassActivity.class.getName(), choose.getComponent().getClassName());
        SelectMyClassActivity classes = launch(SelectMyClassActivity.class, choose);
        ListView list = (ListView) classes.findViewById(R.id.class_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // List.contains compares whole texts, so 一(1)班 does not match a row that shows 一(11)班.
            if (texts(row).contains(name)) {
                row.findViewById(R.id.select_group_layout).performClick();
            }
        }
        classes.findViewById(R.id.titlebar_right).performClick();
        shadowOf(screen).receiveResult(choose, shadowOf(classes).getResultCode(), shadowOf(classes).getResultIntent());
        screen.findViewById(R.id.btn_send).performClick();
        waitFor("the topic", () -> publish.get().isFinishing());
        JsonArray topics = StubServer.state().getAsJsonArray("topics");
        return topics.get(topics.size() - 1).getAsJsonObject();
    }

    @Test
    public void nothingIsPublishedWithoutTextOrWithoutAChosenClass() {
        openPublish();
        AddGroupTopictActivity screen = publish.get();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("标题或内容不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) screen.findViewById(R.id.announcement_content)).setText("只给班级看");
        screen.findViewById(R.id.select_four_layout).performClick();
        screen.findViewById(R.id.btn_send).performClick();
        assertEquals("请选择班级", ShadowToast.getTextOfLatestToast());
        assertTrue(!screen.isFinishing());
        assertEquals(2, StubServer.state().getAsJsonArray("topics").size());
    }

    @Test
    public void theOlderPickerReturnsThePicksOfABucket() {
        login("teacher1", "123456", 20, CustomBaseActivity.class);
        // as the school announcement screen opens it
        AlbumActivity buckets = launch(AlbumActivity.class, new Intent(RuntimeEnvironment.getApplication(), AlbumActivity.class));
        GridView grid = (GridView) buckets.findViewById(R.id.gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if ("Camera".equals(((ImageBucket) grid.getAdapter().getItem(i)).bucketName)) {
                grid.performItemClick(null, i, i);
            }
        }
        Intent bucketIntent = shadowOf(buckets).getNextStartedActivityForResult().intent;
        AlbumSingleBucketActivity bucket = follow(AlbumSingleBucketActivity.class);
        GridView photos = (GridView) bucket.findViewById(R.id.gridview);
        for (int i = 0; i < photos.getAdapter().getCount(); i++) {
            // Clicks each cell once; the Camera bucket holds only the red and blue photos.
            photos.performItemClick(null, i, i);
        }
        bucket.findViewById(R.id.album_select_btn).performClick();
        assertTrue(bucket.isFinishing());
        shadowOf(buckets).receiveResult(bucketIntent, Activity.RESULT_OK, null);
        assertTrue(buckets.isFinishing());
        assertEquals(new HashSet<String>(Arrays.asList(red, blue)), new HashSet<String>(AlbumConfig.selectedPaths));
    }
}
