/*
 * Tests BlockUploadManager end to end against the stub server. Each test writes a file of seeded
 * random bytes to the cache dir and starts an upload through the manager from getInstance. It then
 * blocks in waitFor until the CompleteListener has filled outcome. The success case checks that
 * the returned path is the one the server recorded and that the bytes fetched back match the file.
 * The failure case targets an unknown endpoint and checks that the error reaches the listener and
 * that the server recorded nothing.
 */
package com.pelmemex.mobile.reps_mobile_android.topic;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.common.config.NetConfig;
import com.pelmemex.mobile.reps_mobile_android.upload.BlockUploadManager;
import com.pelmemex.mobile.reps_mobile_android.upload.listener.CompleteListener;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import stubserver.StubServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

/** C14: the resumable block upload of the announcement screens. */
public class TopicUploadTest extends AppTest {

    /** What the upload hands its caller: isComplete, result, error. */
    final Object[] outcome = new Object[3];

    void upload(String url, String... paths) throws Exception {
        // JUnit 4 makes a new test instance for each test, so outcome starts as three nulls every
        // time.
        BlockUploadManager.getInstance(RuntimeEnvironment.getApplication()).upload(url, new ArrayList<String>(Arrays.asList(paths)),
                null, new CompleteListener() {
                    @Override
                    public void result(boolean isComplete, String result, String error) {
                        outcome[0] = isComplete;
                        outcome[1] = result;
                        outcome[2] = error;
                    }
                });
        // The wait keys on outcome[0] because isComplete arrives boxed and is non-null once the
        // listener has run, whereas result or error may legitimately stay null.
        waitFor("the upload to end", () -> outcome[0] != null);
    }

    static File file(String name, int size) throws Exception {
        byte[] data = new byte[size];
        // Seeding with the size makes the contents repeatable: the same size always gives the same
        // bytes.
        new Random(size).nextBytes(data);
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        Files.write(f.toPath(), data);
        return f;
    }

    @Test
    public void aFileOfThreeBlocksArrivesWhole() throws Exception {
        // 512000 * 2 + 12345 = 1036345 bytes, which with 512000-byte blocks is two full blocks and
        // a 12345-byte last one.
        File video = file("clip.mp4", 512000 * 2 + 12345);
        upload(NetConfig.ApiUrl.BASE_URL + "api/uploadfile", video.getPath());
        assertEquals(true, outcome[0]);
        String stored = (String) outcome[1];
        // The string handed to the listener must equal the path the stub server stored for its
        // first recorded upload.
        assertEquals(stored, StubServer.state().getAsJsonArray("uploads").get(0).getAsJsonObject().get("path").getAsString());
        // Downloading the stored file and comparing every byte shows the blocks were joined in
        // order with none lost or repeated.
        assertArrayEquals(Files.readAllBytes(video.toPath()), fetch(StubServer.fileUrl(stored)));
    }

    @Test
    public void aFailedFileReachesTheCaller() throws Exception {
        File picture = file("a.jpg", 2000);
        upload(NetConfig.ApiUrl.BASE_URL + "api/nosuchupload", picture.getPath());
        assertEquals(false, outcome[0]);
        assertNull(outcome[1]);
        assertNotNull(outcome[2]);
        // With no "uploads" key in the server state, no block of the failed file was stored.
        assertFalse(StubServer.state().has("uploads"));
    }
}
