package c.c.b.b.l.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import app.circularreveal.c_2;
import app.circularreveal.d_2;

/**
 * Delegates the circular reveal drawing and state to its helper.
 */
public class a_2 extends b.d.a.a_2 implements d_2 {

    private c_2 g;

    /**
     * Forwards to g.b(), while b() forwards to g.a(). Keep this crossed pairing when renaming.
     */
    @Override
    public void a() {
        g.b();
    }

    @Override
    public void b() {
        g.a();
    }

    /**
     * When g is set, it does all of the drawing and super.draw() is skipped. The plain path runs
     * only while g is null; the getters and setters below have no such fallback.
     */
    @Override
    public void draw(Canvas canvas) {
        if(g != null) {
            g.c(canvas);
        }else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return g.d();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return g.e();
    }

    @Override
    public d_2.e_2 getRevealInfo() {
        return g.f();
    }

    @Override
    public boolean isOpaque() {
        if(g != null) {
            return g.g();
        }else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        g.h(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        g.i(color);
    }

    @Override
    public void setRevealInfo(d_2.e_2 revealInfo) {
        g.j(revealInfo);
    }
}
