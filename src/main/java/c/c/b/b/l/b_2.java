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
public class b_2 extends FrameLayout implements CircularRevealWidget {
    private CircularRevealHelper b;

    /**
     * Each cache call forwards to the helper's call of the same name.
     */
    @Override
    public void destroyCircularRevealCache() {
        b.destroyCircularRevealCache();
    }

    @Override
    public void buildCircularRevealCache() {
        b.buildCircularRevealCache();
    }

    /**
     * When the helper is set, it does all of the drawing and super.draw() is skipped, hence the
     * suppressed lint check. The plain drawing path runs only while the helper is null.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        if(b != null) {
            b.draw(canvas);
        }else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return b.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return b.getCircularRevealScrimColor();
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return b.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        if(b != null) {
            return b.isOpaque();
        }else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        b.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        b.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        b.setRevealInfo(revealInfo);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    protected b_2() {
        super(null);
        b = new CircularRevealHelper(this);
    }
}
