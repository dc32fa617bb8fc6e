/*
 * Holds the last toast in a static field so each call can cancel it before making and showing the
 * next.
 */
package com.welvitra.shuffle;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows one toast at a time: a new one cancels the one still on screen, so taps in a row never
 * queue up toasts.
 */
public class SingleToast {
    private static Toast toast;

    public static void show(Context context, String text, int duration) {
        if (toast != null) {
            toast.cancel();
        }
        // The application context keeps the static toast from holding an activity.
        toast = Toast.makeText(context.getApplicationContext(), text, duration);
        toast.show();
    }
}
