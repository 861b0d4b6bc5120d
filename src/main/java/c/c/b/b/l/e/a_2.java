package c.c.b.b.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * Delegates the circular reveal drawing and state to its helper.
 */
public class a_2 extends androidx.cardview.widget.CardView implements CircularRevealWidget {

    private CircularRevealHelper g;

    /**
     * Each cache call forwards to g's call of the same name.
     */
    @Override
    public void destroyCircularRevealCache() {
        g.destroyCircularRevealCache();
    }

    @Override
    public void buildCircularRevealCache() {
        g.buildCircularRevealCache();
    }

    /**
     * When g is set, it does all of the drawing and super.draw() is skipped. The plain path runs
     * only while g is null; the getters and setters below have no such fallback.
     */
    @Override
    public void draw(Canvas canvas) {
        if(g != null) {
            g.draw(canvas);
        }else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return g.getCircularRevealOverlayDrawable();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return g.getCircularRevealScrimColor();
    }

    @Override
    public CircularRevealWidget.RevealInfo getRevealInfo() {
        return g.getRevealInfo();
    }

    @Override
    public boolean isOpaque() {
        if(g != null) {
            return g.isOpaque();
        }else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        g.setCircularRevealOverlayDrawable(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        g.setCircularRevealScrimColor(color);
    }

    @Override
    public void setRevealInfo(CircularRevealWidget.RevealInfo revealInfo) {
        g.setRevealInfo(revealInfo);
    }

    @Override
    public void actualDraw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public boolean actualIsOpaque() {
        return super.isOpaque();
    }

    protected a_2() {
        super(null);
    }
}
