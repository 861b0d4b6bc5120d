/*
 * Runs the app as a test against the stub server and prints a walk through its screens: each
 * activity's visible texts, its first list rows and any dialog it shows. After a screen is
 * printed, next polls for up to ten seconds for an activity that the screen starts in the app's
 * own package. It builds that activity from the intent and prints it in turn, while intents to
 * other packages or without a component are only printed. The walk ends when no screen is started
 * in time.
 */
package com.BraroTia.Quran_Pak_Urdu_Terjuma;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.OutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import stubserver.StubServer;

/** The start command (README.md): runs the app from SplashActivity against the stub server and prints each screen. */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    /**
     * Captured when the object is built, before start() swaps System.out, so the report still
     * reaches the console while the app's own printing is silenced.
     */
    private final PrintStream out = System.out;
    /**
     * The dialog printed last, kept so that repeated polling does not print the same dialog again.
     */
    private Dialog shownDialog;

    @Test
    public void start() throws Exception {
        System.setOut(new PrintStream(OutputStream.nullOutputStream())); // the app's debug printing
        StubServer.start();
        for (Activity a = Robolectric.buildActivity(SplashActivity.class).setup().get(); a != null; a = next(a)) {
            show(a);
        }
    }

    /** The next activity of the app started within 10 s; other intents are printed. */
    private Activity next(Activity from) throws Exception {
        // The deadline uses the real clock, while idleFor advances only the looper's clock; each
        // pass idles 200 ms and sleeps 20 ms.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            Intent intent = shadowOf(from).getNextStartedActivity();
            if (intent == null) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Thread.sleep(20);
                showDialog();
            } else if (intent.getComponent() != null
                    && intent.getComponent().getPackageName().equals(from.getPackageName())) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                return Robolectric.buildActivity(cls, intent).setup().get();
            } else {
                out.println("  (starts " + intent + ")");
            }
        }
        out.println("No further screen was started.");
        return null;
    }

    private void show(Activity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        out.println("== Screen: " + activity.getClass().getSimpleName());
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        out.println("  shows: " + String.join(" | ", texts));
        showDialog();
    }

    private void collect(View v, List<String> texts) {
        // A hidden or gone view is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // ListView is checked before ViewGroup so that rows come from the adapter, not from the
        // visible children. At most five rows are read, each built with no view to reuse and
        // printed on its own line.
        if (v instanceof ListView) {
            Adapter adapter = ((ListView) v).getAdapter();
            int n = adapter == null ? 0 : adapter.getCount();
            out.println("  list of " + n + " rows, the first:");
            for (int i = 0; i < Math.min(n, 5); i++) {
                List<String> row = new ArrayList<>();
                collect(adapter.getView(i, null, (ListView) v), row);
                out.println("    " + String.join(" ", row));
            }
        } else if (v instanceof TextView) {
            String text = ((TextView) v).getText().toString().trim();
            if (!text.isEmpty()) {
                texts.add(text);
            }
        } else if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), texts);
            }
        }
    }

    /** Prints the latest dialog once, while it shows. */
    private void showDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        if (d == null || d == shownDialog || !d.isShowing()) {
            return;
        }
        shownDialog = d;
        List<String> texts = new ArrayList<>();
        collect(d.getWindow().getDecorView(), texts);
        out.println("  dialog: " + String.join(" | ", texts));
    }
}
