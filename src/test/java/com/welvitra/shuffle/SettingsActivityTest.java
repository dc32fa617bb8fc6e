/*
 * Tests that generating vibrates while vibrations are on, that the settings menu item starts
 * SettingsActivity, and that turning the switch off there stops the vibration once MainActivity
 * resumes.
 */
package com.welvitra.shuffle;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.ListView;

import com.welvitra.shuffle.activity.MainActivity;
import com.welvitra.shuffle.activity.SettingsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVibrator;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @Test
    public void settingsItemOpensTheVibrationsSwitchThatTheTabsObey() {
        ActivityController<MainActivity> app = App.open();
        MainActivity activity = app.get();
        ShadowVibrator vibrator = shadowOf((Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE));
        App.tap(activity, R.id.generate_button);
        assertEquals(activity.getResources().getInteger(R.integer.vibrate_length), vibrator.getMilliseconds());
        // Resetting the shadow's record lets the final check read 0 only if no new vibration
        // happened.
        ShadowVibrator.reset();

        shadowOf(activity).clickMenuItem(R.id.settings);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(SettingsActivity.class.getName(), intent.getComponent().getClassName());
        // The main activity is paused as a real launch would do, then SettingsActivity is built
        // from the started intent.
        app.pause();
        ActivityController<SettingsActivity> settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup();
        ListView list = settings.get().getListView();
        // Clicking the first list row toggles the switch, which starts on.
        list.performItemClick(list.getChildAt(0), 0, 0);
        settings.pause().stop().destroy();

        // Resuming makes MainActivity read the preference again before the next generate.
        app.resume();
        App.idle();
        App.tap(activity, R.id.generate_button);
        assertEquals(0, vibrator.getMilliseconds());
    }
}
