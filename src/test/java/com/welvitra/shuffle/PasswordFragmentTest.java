/*
 * Tests the password tab: defaults, that each checked pool appears in the password and unchecked
 * ones do not, the 4 to 100 length rule, and that length, boxes and password survive a tab switch
 * and a reopen.
 */
package com.welvitra.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;

import com.welvitra.shuffle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordFragmentTest {
    private static final int[] BOXES = {R.id.uppercase_checkbox, R.id.lowercase_checkbox,
            R.id.numbers_checkbox, R.id.special_chars_checkbox};
    private final ActivityController<MainActivity> app = App.open();
    private MainActivity activity = app.get();

    public PasswordFragmentTest() {
        App.tap(activity, R.id.navigation_password);
    }

    private CheckBox box(int id) {
        return activity.findViewById(id);
    }

    private String password() {
        return App.text(activity, R.id.results_text_switcher);
    }

    private void generate(String length) {
        App.type(activity, R.id.length_edit_text, length);
        App.tap(activity, R.id.generate_button);
    }

    @Test
    public void generatesFromTheCheckedPoolsAndCopies() {
        // On first open a password is already generated with length 8 from all four pools.
        assertEquals("8", App.text(activity, R.id.length_edit_text));
        for (int id : BOXES) {
            assertTrue(box(id).isChecked());
        }
        assertEquals(8, password().length());

        generate("12");
        // Each lookahead needs one character from a pool (uppercase, lowercase, digit, and one of
        // !?$%#*~), and .{12} fixes the length at exactly 12.
        assertTrue(password(), password().matches("(?=.*[A-Z])(?=.*[a-z])(?=.*\\d)(?=.*[!?$%#*~]).{12}"));

        box(R.id.uppercase_checkbox).setChecked(false);
        box(R.id.lowercase_checkbox).setChecked(false);
        box(R.id.special_chars_checkbox).setChecked(false);
        generate("12");
        // With only digits checked, every character must be a digit.
        assertTrue(password(), password().matches("\\d{12}"));

        App.tap(activity, R.id.copy_button);
        assertEquals(password(), App.clipboard(activity));
        assertEquals(activity.getString(R.string.clipboard_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesALengthOutsideFourToHundred() {
        String shown = password();
        for (String length : new String[]{"3", "101", ""}) {
            // Clearing recorded toasts makes each round check its own toast, not one left from the
            // round before.
            ShadowToast.reset();
            generate(length);
            // The failing length is the assertion message; an empty field is refused like 3 and
            // 101.
            assertEquals(length, activity.getString(R.string.pw_length_error), ShadowToast.getTextOfLatestToast());
            assertEquals(shown, password());
        }
    }

    @Test
    public void lengthBoxesAndPasswordComeBackAfterLeavingTheTabAndTheApp() {
        box(R.id.lowercase_checkbox).setChecked(false);
        generate("20");
        String shown = password();

        App.tap(activity, R.id.navigation_dice);
        App.tap(activity, R.id.navigation_password);
        assertAsLeft(shown);

        // A fresh activity, so the length, boxes and password must come from stored state.
        activity = App.reopen(app).get();
        assertAsLeft(shown);
    }

    private void assertAsLeft(String shown) {
        assertEquals(shown, password());
        assertEquals("20", App.text(activity, R.id.length_edit_text));
        for (int id : BOXES) {
            // Every box but lowercase must still be checked.
            assertEquals(id != R.id.lowercase_checkbox, box(id).isChecked());
        }
    }
}
