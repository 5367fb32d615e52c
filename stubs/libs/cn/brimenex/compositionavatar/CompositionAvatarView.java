// Stand-in for the CompositionAvatarView library (cn.brimenex.compositionavatar), which no registry serves: own code written from its callers.
package cn.brimenex.compositionavatar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the CompositionAvatarView library (not served): draws up to five drawables as
 * small circles composed inside one circle, as a group avatar. Attributes (from this package's
 * R): gap, the share of each small circle's radius left empty around it (0 to 1), and fitType,
 * how a drawable fills its small circle (FIT stretches it; CENTER, START and END scale it to
 * cover the circle and keep the middle, the top/left or the bottom/right).
 */
public class CompositionAvatarView extends View {

    public static final int FIT_TYPE_FIT = 0;
    public static final int FIT_TYPE_CENTER = 1;
    public static final int FIT_TYPE_START = 2;
    public static final int FIT_TYPE_END = 3;

    /** 最多显示的头像数 */
    private static final int MAX_DRAWABLE_COUNT = 5;

    private final List<Integer> ids = new ArrayList<Integer>();
    private final List<Drawable> drawables = new ArrayList<Drawable>();
    private float gap = 0.1f;
    private int fitType = FIT_TYPE_CENTER;
    private final Path clip = new Path();

    public CompositionAvatarView(Context context) {
        this(context, null);
    }

    public CompositionAvatarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompositionAvatarView);
            gap = Math.max(0f, Math.min(1f, a.getFloat(R.styleable.CompositionAvatarView_gap, gap)));
            fitType = a.getInt(R.styleable.CompositionAvatarView_fitType, fitType);
            a.recycle();
        }
    }

    /**
     * Puts the drawable under the given id: it replaces the drawable already held for that id,
     * otherwise it is added after the others. Returns false when five others are already held.
     */
    public boolean addDrawable(int id, Drawable drawable) {
        int index = ids.indexOf(id);
        if (index >= 0) {
            drawables.get(index).setCallback(null);
            drawables.set(index, drawable);
        } else if (drawables.size() < MAX_DRAWABLE_COUNT) {
            ids.add(id);
            drawables.add(drawable);
        } else {
            return false;
        }
        drawable.setCallback(this);
        invalidate();
        return true;
    }

    public void clearDrawable() {
        for (Drawable d : drawables) {
            d.setCallback(null);
        }
        ids.clear();
        drawables.clear();
        invalidate();
    }

    public int getDrawableSize() {
        return drawables.size();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return drawables.contains(who) || super.verifyDrawable(who);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int n = drawables.size();
        if (n == 0) {
            return;
        }
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float big = Math.min(w, h) / 2f;
        float cx = getPaddingLeft() + w / 2f;
        float cy = getPaddingTop() + h / 2f;
        if (n == 1) {
            drawInCircle(canvas, drawables.get(0), cx, cy, big);
            return;
        }
        // n small circles on a ring, each touching its neighbours and the big circle.
        double s = Math.sin(Math.PI / n);
        float r = (float) (big * s / (1 + s));
        float ring = big - r;
        // Even counts start half a step before the top, so two sit side by side and four form a
        // square; odd counts start at the top.
        double start = -Math.PI / 2 - (n % 2 == 0 ? Math.PI / n : 0);
        for (int i = 0; i < n; i++) {
            double angle = start + 2 * Math.PI * i / n;
            float x = cx + (float) (ring * Math.cos(angle));
            float y = cy + (float) (ring * Math.sin(angle));
            drawInCircle(canvas, drawables.get(i), x, y, r * (1 - gap));
        }
    }

    private void drawInCircle(Canvas canvas, Drawable d, float x, float y, float r) {
        if (r <= 0) {
            return;
        }
        float size = 2 * r;
        float left = x - r;
        float top = y - r;
        float dw = size;
        float dh = size;
        int iw = d.getIntrinsicWidth();
        int ih = d.getIntrinsicHeight();
        if (fitType != FIT_TYPE_FIT && iw > 0 && ih > 0) {
            float scale = Math.max(size / iw, size / ih);
            dw = iw * scale;
            dh = ih * scale;
            if (fitType == FIT_TYPE_CENTER) {
                left -= (dw - size) / 2;
                top -= (dh - size) / 2;
            } else if (fitType == FIT_TYPE_END) {
                left -= dw - size;
                top -= dh - size;
            }
        }
        d.setBounds(Math.round(left), Math.round(top), Math.round(left + dw), Math.round(top + dh));
        int save = canvas.save();
        clip.reset();
        clip.addCircle(x, y, r, Path.Direction.CW);
        canvas.clipPath(clip);
        d.draw(canvas);
        canvas.restoreToCount(save);
    }
}
