package c.c.b.b.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Delegates the circular reveal drawing and state to its helper.
 */
public class CircularRevealCardView extends androidx.cardview.widget.CardView implements CircularRevealWidget {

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

    /**
     * When the helper is set, it does all of the drawing and super.draw() is skipped. The plain path runs
     * only while the helper is null; the getters and setters below have no such fallback.
     */
    @Override
    public void draw(Canvas canvas) {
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
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    protected CircularRevealCardView() {
        super(null);
    }
}
