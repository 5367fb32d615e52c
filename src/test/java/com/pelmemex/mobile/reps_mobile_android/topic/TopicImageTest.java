/*
 * Robolectric tests with native graphics that check feed images by their pixels. seedColor
 * predicts the colour the server paints for a path, and shows() compares an ImageView's centre
 * pixel with it. One test taps the second feed picture and waits until the pager's current page
 * shows that colour. The other gives an author a photo and waits for the feed avatar to show it.
 * Both use TopicTest's topicsTab, feed and shown helpers.
 */
package com.pelmemex.mobile.reps_mobile_android.topic;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pelmemex.mobile.reps_mobile_android.AppTest;
import com.pelmemex.mobile.reps_mobile_android.R;
import com.pelmemex.mobile.reps_mobile_android.activity.CustomBaseActivity;
import com.pelmemex.mobile.reps_mobile_android.activity.SpaceImageDetailActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.time.Duration;

import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** C11 and the feed's pictures and avatars: what is drawn is what the server holds. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TopicImageTest extends AppTest {

    /** The colour the server stand-in paints a seeded picture with. */
    static int seedColor(String ref) {
        // Keeps the low 24 bits of the path's hashCode as RGB and forces full alpha, so the colour
        // is opaque and depends only on the string.
        return 0xff000000 | (ref.hashCode() & 0xffffff);
    }

    static boolean shows(ImageView view, int color) {
        Drawable d = view.getDrawable();
        // Hidden views and drawables that are not bitmaps count as not showing.
        if (view.getVisibility() != View.VISIBLE || !(d instanceof BitmapDrawable)) {
            return false;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Only the centre pixel is sampled, and each channel may differ by up to 7 from the
        // expected colour, which allows for JPEG compression and scaling.
        int c = b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
        return Math.abs(Color.red(c) - Color.red(color)) < 8 && Math.abs(Color.green(c) - Color.green(color)) < 8
                && Math.abs(Color.blue(c) - Color.blue(color)) < 8;
    }

    @Test
    public void tappingAFeedPictureShowsItInThePager() {
        String second = "rrt/topic/201709/585417630bd34a73a9e89b4f021e556c.jpg";
        final CustomBaseActivity home = TopicTest.topicsTab("teacher1", 20);
        ViewGroup pictures = (ViewGroup) TopicTest.shown(TopicTest.feed(home), 1).findViewById(R.id.layout_ref_images);
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        SpaceImageDetailActivity viewer = follow(SpaceImageDetailActivity.class);
        final ViewPager pager = (ViewPager) viewer.findViewById(R.id.viewpager);
        // The pager opens on index 1, the second picture that was tapped.
        assertEquals(1, pager.getCurrentItem());
        final int color = seedColor(second);
        waitFor("the full picture", () -> {
            // lets the next frame draw
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (int i = 0; i < pager.getChildCount(); i++) {
                View page = pager.getChildAt(i);
                // A page counts as current when its left edge equals the pager's scroll offset.
                if (page.getLeft() == pager.getScrollX() && shows((ImageView) page.findViewById(R.id.photo_view), color)) {
                    return true;
                }
            }
            return false;
        });
    }

    @Test
    public void feedAvatarsShowTheAuthorsPhoto() {
        String photo = "rrt/topic/201709/a572a6b447b64ecfa6a26f09d0c315f8.jpg";
        // a2002's photo is set before the feed loads, so the first row's avatar is fetched from
        // this path.
        StubServer.find("accounts", "id", "a2002").addProperty("photo", photo);
        final CustomBaseActivity home = TopicTest.topicsTab("teacher1", 20);
        final RecyclerView feed = TopicTest.feed(home);
        final int color = seedColor(photo);
        waitFor("陈明's photo", () -> shows((ImageView) TopicTest.shown(feed, 0).findViewById(R.id.topic_row_avator), color));
    }
}
