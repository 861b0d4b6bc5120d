/*
 * Routes the drawing and opacity of a FrameLayout through a CircularRevealHelper, which is created
 * in the constructor with this view as its delegate. The helper calls back into actualDraw and
 * actualIsOpaque to reach the plain FrameLayout behaviour. That is why draw and isOpaque fall back
 * to super only while the helper is still null.
 */
package c.c.b.b.l;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * The class handles the circular reveal logic containing the rendering in FrameLayout.
 */
public class CircularRevealFrameLayout extends FrameLayout implements CircularRevealWidget {
    /**
     * Assigned right after the FrameLayout constructor returns, so it can be null only while that
     * constructor is running.
     */
    private CircularRevealHelper helper;

    /**
     * Each cache call forwards to the helper's call of the same name.
     */
    @Override
    public void destroyCircularRevealCache() {
        helper.destroyCircularRevealCache();
    }

    @Override
    public void buildCircularRevealCache() {
        helper.buildCircularRevealCache();
    }

    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        // The null check covers calls that arrive before the helper is assigned. Once it is set,
        // the helper draws and decides when to invoke actualDraw.
        if(helper != null) {
            helper.draw(canvas);
        }else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return helper.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return helper.getCircularRevealScrimColor();
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return helper.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        if(helper != null) {
            return helper.isOpaque();
        }else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        helper.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        helper.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        helper.setRevealInfo(revealInfo);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        // The helper uses this to run the normal FrameLayout drawing. Calling draw here instead
        // would send control back into the helper.
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    protected CircularRevealFrameLayout() {
        super(null);
        // The helper gets this view as its delegate, so it can call actualDraw and actualIsOpaque.
        helper = new CircularRevealHelper(this);
    }
}
