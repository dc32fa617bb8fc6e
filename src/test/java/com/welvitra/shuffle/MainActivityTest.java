/*
 * Tests that the app starts on the Number tab, that each navigation item puts its fragment in
 * R.id.content and sets the toolbar title, and that reopening returns to the last chosen tab.
 */
package com.welvitra.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.welvitra.shuffle.activity.MainActivity;
import com.welvitra.shuffle.fragment.DiceFragment;
import com.welvitra.shuffle.fragment.NumberFragment;
import com.welvitra.shuffle.fragment.PasswordFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensOnNumberSwitchesTabsAndReopensOnTheLastOne() {
        ActivityController<MainActivity> app = App.open();
        MainActivity activity = app.get();
        // On first launch nothing is stored, so Number is the default.
        assertTrue(App.shownTab(activity) instanceof NumberFragment);
        assertEquals("Number", App.text(activity, R.id.toolbar_title));

        App.tap(activity, R.id.navigation_dice);
        assertTrue(App.shownTab(activity) instanceof DiceFragment);
        assertEquals("Dice", App.text(activity, R.id.toolbar_title));

        App.tap(activity, R.id.navigation_password);
        assertTrue(App.shownTab(activity) instanceof PasswordFragment);
        assertEquals("Password", App.text(activity, R.id.toolbar_title));

        // The reopened activity is new and gets no saved state, so the Password tab must come from
        // what the app stored.
        activity = App.reopen(app).get();
        assertTrue(App.shownTab(activity) instanceof PasswordFragment);
        assertEquals("Password", App.text(activity, R.id.toolbar_title));
    }
}
