// Stand-in for the shizhefei GuideHelper library: shows tip pages over the activity, one per tap, then goes away.
package com.shizhefei.guide;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

public class GuideHelper {
    public static class TipData {
        final int imageRes;
        final View customView;
        final int gravity;
        final View[] targets;
        int offsetX, offsetY;

        public TipData(int imageRes, View... targets) {
            this(imageRes, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, targets);
        }

        public TipData(int imageRes, int gravity, View... targets) {
            this(imageRes, null, gravity, targets);
        }

        public TipData(View customView, int gravity, View... targets) {
            this(0, customView, gravity, targets);
        }

        private TipData(int imageRes, View customView, int gravity, View[] targets) {
            this.imageRes = imageRes;
            this.customView = customView;
            this.gravity = gravity;
            this.targets = targets;
        }

        public void setLocation(int offsetX, int offsetY) {
            this.offsetX = offsetX;
            this.offsetY = offsetY;
        }
    }

    private final Activity activity;
    private final List<TipData[]> pages = new ArrayList<TipData[]>();
    private final List<Boolean> tapToNext = new ArrayList<Boolean>();
    private FrameLayout overlay;
    private int page;

    public GuideHelper(Activity activity) {
        this.activity = activity;
    }

    public View inflate(int layoutRes) {
        return activity.getLayoutInflater().inflate(layoutRes, null);
    }

    public void addPage(TipData... tips) {
        addPage(true, tips);
    }

    public void addPage(boolean clickToDismiss, TipData... tips) {
        pages.add(tips);
        tapToNext.add(clickToDismiss);
    }

    /**
     * autoPlay is ignored: the library's show(true) moves through the pages by itself, while here
     * a page changes only on a tap or dismiss().
     */
    public void show(boolean autoPlay) {
        page = -1;
        next();
    }

    public void dismiss() {
        removeOverlay();
        page = pages.size();
    }

    private void removeOverlay() {
        if (overlay != null && overlay.getParent() != null) ((ViewGroup) overlay.getParent()).removeView(overlay);
        overlay = null;
    }

    private void next() {
        removeOverlay();
        if (++page >= pages.size()) return;
        overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(0xAA000000);
        overlay.setClickable(true);
        if (tapToNext.get(page)) {
            overlay.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    next();
                }
            });
        }
        for (final TipData t : pages.get(page)) {
            final View v = t.customView != null ? t.customView : new ImageView(activity);
            if (t.customView == null) ((ImageView) v).setImageResource(t.imageRes);
            if (v.getParent() != null) ((ViewGroup) v.getParent()).removeView(v);
            // Only the first target is used, and only to place the tip; the library also shows its
            // targets highlighted through the dimmed layer, which this stub does not.
            final View target = t.targets.length > 0 ? t.targets[0] : null;
            overlay.addView(v, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, target == null ? t.gravity : Gravity.TOP | Gravity.LEFT));
            v.setTranslationX(t.offsetX);
            v.setTranslationY(t.offsetY);
            if (target != null) {
                final FrameLayout o = overlay;
                o.post(new Runnable() {
                    public void run() {
                        place(o, v, target, t);
                    }
                });
            }
        }
        ((ViewGroup) activity.getWindow().getDecorView()).addView(overlay, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the tip beside its target, on the side its gravity names, then moves it by the offset. */
    private static void place(View overlay, View tip, View target, TipData t) {
        int[] o = new int[2], p = new int[2];
        overlay.getLocationInWindow(o);
        target.getLocationInWindow(p);
        tip.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int w = tip.getMeasuredWidth(), h = tip.getMeasuredHeight();
        int x = p[0] - o[0], y = p[1] - o[1];
        int hg = t.gravity & Gravity.HORIZONTAL_GRAVITY_MASK, vg = t.gravity & Gravity.VERTICAL_GRAVITY_MASK;
        x = hg == Gravity.LEFT ? x - w : hg == Gravity.RIGHT ? x + target.getWidth() : x + (target.getWidth() - w) / 2;
        y = vg == Gravity.TOP ? y - h : vg == Gravity.BOTTOM ? y + target.getHeight() : y + (target.getHeight() - h) / 2;
        tip.setTranslationX(x + t.offsetX);
        tip.setTranslationY(y + t.offsetY);
    }
}
