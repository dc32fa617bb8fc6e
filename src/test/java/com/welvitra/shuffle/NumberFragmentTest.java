/*
 * Tests the number tab through its fields: defaults, range and precision of the generated numbers,
 * refusals with a single toast, the digit filters on precision and quantity, and that fields and
 * result survive a tab switch and a reopen. Results are read as the switcher's text split on ", ".
 */
package com.welvitra.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.CheckBox;
import android.widget.Toast;

import com.welvitra.shuffle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NumberFragmentTest {
    private final ActivityController<MainActivity> app = App.open();
    private MainActivity activity = app.get();

    private void ask(String min, String max, String precision, String quantity, boolean noRepeats) {
        App.type(activity, R.id.min_edit_text, min);
        App.type(activity, R.id.max_edit_text, max);
        App.type(activity, R.id.precision_edit_text, precision);
        App.type(activity, R.id.quantity_edit_text, quantity);
        ((CheckBox) activity.findViewById(R.id.no_repetitions_check_box)).setChecked(noRepeats);
        App.tap(activity, R.id.generate_button);
    }

    private List<String> result() {
        return Arrays.asList(App.text(activity, R.id.results_text_switcher).split(", "));
    }

    @Test
    public void generatesNumbersInTheRangeAndCopiesThem() {
        assertEquals("1", App.text(activity, R.id.min_edit_text));
        assertEquals("10", App.text(activity, R.id.max_edit_text));
        assertEquals("0", App.text(activity, R.id.precision_edit_text));
        assertEquals("1", App.text(activity, R.id.quantity_edit_text));
        // A result is already shown on first open, before any tap.
        assertFalse(App.text(activity, R.id.results_text_switcher).isEmpty());

        ask("1", "6", "0", "10", false);
        List<String> numbers = result();
        assertEquals(10, numbers.size());
        for (String number : numbers) {
            // Precision 0 gives whole numbers, so 1 to 6 are single digits, as in "4".
            assertTrue(number, number.matches("[1-6]"));
        }

        ask("-1", "1", "2", "10", false);
        for (String number : result()) {
            // Precision 2 gives two decimals, as in "-0.37" or "1.00"; the pattern allows one
            // integer digit, which holds for -1 to 1.
            assertTrue(number, number.matches("-?\\d\\.\\d\\d") && Math.abs(Double.parseDouble(number)) <= 1);
        }

        App.tap(activity, R.id.copy_button);
        assertEquals(App.text(activity, R.id.results_text_switcher), App.clipboard(activity));
        assertEquals(activity.getString(R.string.clipboard_message), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void refusesImpossibleRequestsWithOneToastAtATime() {
        String shown = App.text(activity, R.id.results_text_switcher);
        ask("5", "5", "0", "1", false);
        // Min equal to max is refused with a toast, and the shown result stays.
        assertEquals(activity.getString(R.string.min_max_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, App.text(activity, R.id.results_text_switcher));
        Toast first = ShadowToast.getLatestToast();

        // Five numbers without repeats cannot come from the three in 1 to 3.
        ask("1", "3", "0", "5", true);
        assertEquals(activity.getString(R.string.quantity_error_message), ShadowToast.getTextOfLatestToast());
        assertEquals(shown, App.text(activity, R.id.results_text_switcher));
        assertNotSame(first, ShadowToast.getLatestToast());
        // The second refusal cancels the first toast instead of queueing behind it.
        assertTrue(shadowOf(first).isCancelled());

        ask("1", "3", "0", "3", true);
        // Three distinct values from 1 to 3 means the result is 1, 2 and 3 in some order.
        assertEquals(3, new HashSet<>(result()).size());
    }

    @Test
    public void precisionAndQuantityFieldsTakeNoDigitOutOfRange() {
        App.type(activity, R.id.precision_edit_text, "11");
        // The second "1" would make 11, above the precision field's top, so only "1" stays.
        assertEquals("1", App.text(activity, R.id.precision_edit_text));
        App.type(activity, R.id.quantity_edit_text, "51");
        // Same for quantity: the "1" that makes 51 is refused after "5" was kept.
        assertEquals("5", App.text(activity, R.id.quantity_edit_text));
        App.type(activity, R.id.quantity_edit_text, "0");
        // 0 is below the quantity field's bottom, so the field stays empty.
        assertEquals("", App.text(activity, R.id.quantity_edit_text));
    }

    @Test
    public void fieldsAndResultComeBackAfterLeavingTheTabAndTheApp() {
        ask("-3", "7", "1", "4", true);
        String shown = App.text(activity, R.id.results_text_switcher);

        // Leaving the tab and returning must restore every field and the result.
        App.tap(activity, R.id.navigation_dice);
        App.tap(activity, R.id.navigation_number);
        assertAsLeft(shown);

        // A fresh activity, so everything must come back from stored state.
        activity = App.reopen(app).get();
        assertAsLeft(shown);
    }

    private void assertAsLeft(String shown) {
        assertEquals(shown, App.text(activity, R.id.results_text_switcher));
        assertEquals("-3", App.text(activity, R.id.min_edit_text));
        assertEquals("7", App.text(activity, R.id.max_edit_text));
        assertEquals("1", App.text(activity, R.id.precision_edit_text));
        assertEquals("4", App.text(activity, R.id.quantity_edit_text));
        assertTrue(((CheckBox) activity.findViewById(R.id.no_repetitions_check_box)).isChecked());
    }
}
