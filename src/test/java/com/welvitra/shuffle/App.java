/*
 * Wraps Robolectric so tests act like a user: each action that can post work to the main thread
 * ends by running that work, and reads go straight to views found by id. All members are static
 * and take the activity a test holds.
 */
package com.welvitra.shuffle;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welvitra.shuffle.activity.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Drives the app as a user would: opens MainActivity, taps and types into its views, and lets the
 * main thread run what that posts.
 */
final class App {
    private App() {
    }

    static ActivityController<MainActivity> open() {
        // setup() takes the activity through create, start and resume to visible; idling then runs
        // what those steps posted.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        idle();
        return app;
    }

    /** Closes the app (pause, stop, destroy) and opens it again. */
    static ActivityController<MainActivity> reopen(ActivityController<MainActivity> app) {
        app.pause().stop().destroy();
        // The new activity gets no saved instance state, so whatever it shows again must come from
        // what the app stored.
        return open();
    }

    static void tap(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    /** Clears the field and types the text one key at a time, as the field's filters see it. */
    static void type(Activity activity, int id, String text) {
        Editable field = ((EditText) activity.findViewById(id)).getText();
        field.clear();
        for (char key : text.toCharArray()) {
            // Each key is a separate insert that the field's filters judge alone: with a 1 to 20
            // filter, typing "21" leaves "2".
            field.append(String.valueOf(key));
        }
    }

    /** The text a TextView shows, or the one a TextSwitcher shows now. */
    static String text(Activity activity, int id) {
        View view = activity.findViewById(id);
        if (view instanceof TextSwitcher) {
            view = ((TextSwitcher) view).getCurrentView();
        }
        return ((TextView) view).getText().toString();
    }

    static String clipboard(Activity activity) {
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }

    static Fragment shownTab(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    static void idle() {
        // Runs every task already due on the main looper; without it, posted UI updates would not
        // show when the test reads the views.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
