/*
 * Tests the dice tab: that the grid shows the asked number of faces with a matching total, that
 * the count field holds 1 to 20, and that a roll survives tab switches and reopening. Faces are
 * read back from the drawable each die was made from.
 */
package com.welvitra.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.GridLayout;
import android.widget.ImageView;

import com.welvitra.shuffle.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DiceFragmentTest {
    /**
     * A face is its drawable's index in this list plus one; a drawable not in the list reads as 0.
     */
    private static final List<Integer> FACES = List.of(R.drawable.dice1, R.drawable.dice2,
            R.drawable.dice3, R.drawable.dice4, R.drawable.dice5, R.drawable.dice6);
    /**
     * JUnit makes a new instance per test, so each test opens its own app.
     */
    private final ActivityController<MainActivity> app = App.open();
    private MainActivity activity = app.get();

    public DiceFragmentTest() {
        App.tap(activity, R.id.navigation_dice);
    }

    /** The faces the grid shows, checking that each die has the height its row gives it. */
    private List<Integer> faces() {
        GridLayout grid = activity.findViewById(R.id.grid_layout);
        List<Integer> faces = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView die = (ImageView) grid.getChildAt(i);
            // Integer division: a grid 600 high with 3 rows wants each die to be 200 high.
            assertEquals(grid.getMeasuredHeight() / grid.getRowCount(), die.getLayoutParams().height);
            faces.add(FACES.indexOf(shadowOf(die.getDrawable()).getCreatedFromResId()) + 1);
        }
        return faces;
    }

    private void assertTotal(List<Integer> faces) {
        assertEquals(String.valueOf(faces.stream().mapToInt(Integer::intValue).sum()),
                App.text(activity, R.id.total_text_view));
    }

    private List<Integer> roll(String count) {
        App.type(activity, R.id.num_rolls_edit_text, count);
        App.tap(activity, R.id.generate_button);
        return faces();
    }

    @Test
    public void rollsTheCountedDiceTotalsAndCopiesThem() {
        // A measured height of 0 would let the per-die height check pass as 0 == 0.
        assertTrue(((GridLayout) activity.findViewById(R.id.grid_layout)).getMeasuredHeight() > 0);
        assertEquals(6, faces().size());
        assertTotal(faces());

        List<Integer> faces = roll("5");
        assertEquals(5, faces.size());
        for (int face : faces) {
            assertTrue(face >= 1 && face <= 6);
        }
        assertTotal(faces);

        App.tap(activity, R.id.copy_button);
        // List.toString gives the shape the copied text must match, such as [3, 5, 1, 6, 2].
        assertEquals(faces.toString(), App.clipboard(activity));
        assertEquals(activity.getString(R.string.clipboard_message), ShadowToast.getTextOfLatestToast());

        assertEquals(20, roll("20").size());
    }

    @Test
    public void countFieldTakesOneToTwentyAndEmptyRollsOneDie() {
        App.type(activity, R.id.num_rolls_edit_text, "0");
        // The single key "0" is refused, so the field stays empty.
        assertEquals("", App.text(activity, R.id.num_rolls_edit_text));
        App.type(activity, R.id.num_rolls_edit_text, "21");
        // The "1" that would make 21 is refused, so the field keeps "2".
        assertEquals("2", App.text(activity, R.id.num_rolls_edit_text));
        assertEquals(1, roll("").size());
    }

    @Test
    public void theSameRollComesBackAfterLeavingTheTabAndTheApp() {
        List<Integer> faces = roll("7");
        String total = App.text(activity, R.id.total_text_view);

        App.tap(activity, R.id.navigation_number);
        App.tap(activity, R.id.navigation_dice);
        // Switching tabs and back must show the same faces, not a new roll.
        assertEquals(faces, faces());
        assertEquals(total, App.text(activity, R.id.total_text_view));

        // Reopening builds a fresh activity, so the roll must come back from stored state.
        activity = App.reopen(app).get();
        assertEquals(faces, faces());
        assertEquals(total, App.text(activity, R.id.total_text_view));
    }
}
