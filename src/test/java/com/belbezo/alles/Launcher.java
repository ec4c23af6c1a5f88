package com.belbezo.alles;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belbezo.alles.auth.WelcomeActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import backend.BackendServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of a run on this machine: starts the backend stand-in, then, in Robolectric,
 * creates the launcher activity, runs its main looper, follows every activity it starts and prints
 * each screen it reaches with its visible texts. Stops when a screen starts no other for ten
 * seconds.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    public static void main(String[] args) throws Exception {
        // The backend is started before the run so the first screen's calls find it.
        BackendServer.main(args);
        // The exit code is 0 only when run passes. The exit also stops the backend left running.
        System.exit(JUnitCore.runClasses(Launcher.class).wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // setup drives the activity through create, start and resume, so its first requests go out
        // here.
        Activity activity = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        while (activity != null) {
            print(activity);
            Intent next = null;
            // 100 rounds of 50 ms real sleep and 100 ms of looper time make about five seconds of
            // wall time and ten seconds of looper time. The sleep lets network answers arrive.
            for (int i = 0; i < 100 && next == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                next = shadowOf(activity).getNextStartedActivity();
            }
            // The next screen is built from the started intent, extras included. The previous
            // activity is left as it was.
            activity = next == null ? null : Robolectric
                    .buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next)
                    .setup().get();
        }
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName());
        printTexts(activity.getWindow().getDecorView());
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with all of its children.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView textView = (TextView) view;
            // An empty text falls back to the hint, so blank form fields still show what they ask
            // for.
            CharSequence text = textView.getText().length() > 0 ? textView.getText() : textView.getHint();
            if (text != null && text.length() > 0) System.out.println("   " + text);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
