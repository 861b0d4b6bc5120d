package c.c.b.b.l;

import android.annotation.SuppressLint;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.widget.FrameLayout;

/**
 * The class handles the circular reveal logic containing the rendering in FrameLayout.
 */
public class b_2 extends FrameLayout implements d_2 {
    private c_2 b;

    /**
     * Forwards to the helper's b(), while b() forwards to its a(). Keep this crossed pairing when
     * renaming either side.
     */
    @Override
    public void a() {
        b.b();
    }

    @Override
    public void b() {
        b.a();
    }

    /**
     * When the helper is set, it does all of the drawing and super.draw() is skipped, hence the
     * suppressed lint check. The plain drawing path runs only while the helper is null.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void draw(Canvas canvas) {
        if(b != null) {
            b.c(canvas);
        }else {
            super.draw(canvas);
        }
    }

    public Drawable getCircularRevealOverlayDrawable() {
        return b.d();
    }

    @Override
    public int getCircularRevealScrimColor() {
        return b.e();
    }

    @Override
    public d_2.e_2 getRevealInfo() {
        return b.f();
    }

    @Override
    public boolean isOpaque() {
        if(b != null) {
            return b.g();
        }else {
            return super.isOpaque();
        }
    }

    @Override
    public void setCircularRevealOverlayDrawable(Drawable drawable) {
        b.h(drawable);
    }

    @Override
    public void setCircularRevealScrimColor(int color) {
        b.i(color);
    }

    @Override
    public void setRevealInfo(d_2.e_2 revealInfo) {
        b.j(revealInfo);
    }

    protected b_2() {
        super(null);
    }
}
