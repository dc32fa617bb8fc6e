/*
 * Generates one or more random numbers between a user-set minimum and maximum, rounded to a chosen
 * number of decimal places and optionally without repeats, and shows them as a comma-separated
 * list. The generate button does this in steps. It parses the four fields, clamps quantity and
 * precision, and checks the bounds and the count of distinct possible values. It then calls
 * getRandomNumbers and keeps the result in output, which the copy button puts on the clipboard.
 * The form and output are written to TinyDB on pause and destroy and restored by loadConfig from
 * onCreateView and onResume, so tinydb from onCreate and the bound views must exist before either
 * call.
 */
package com.welvitra.shuffle.fragment;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextSwitcher;
import android.widget.Toast;

import com.welvitra.shuffle.InputFilterMinMax;
import com.welvitra.shuffle.R;
import com.welvitra.shuffle.SingleToast;
import com.welvitra.shuffle.TinyDB;
import com.welvitra.shuffle.activity.MainActivity;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Random;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link NumberFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class NumberFragment extends Fragment {

    /**
     * Form inputs; precision and quantity get InputFilterMinMax filters in onCreateView, while min
     * and max get no filter here and are only checked when parsed on click.
     */
    private EditText minEditText,
            maxEditText,
            precisionEditText,
            quantityEditText;
    private CheckBox noRepetitionsCheckBox;
    private Button generateButton;
    private ImageButton copyButton;
    private TextSwitcher resultsTextSwitcher;
    private Vibrator vb;
    private TinyDB tinydb;
    /**
     * Last generated or restored result, read by the copy button and saved under OUTPUT_KEY; an
     * empty stored value for that key is what loadConfig treats as a first run.
     */
    private String output = "0";
    /**
     * Storage keys for the form state; renaming one leaves previously saved values unread.
     */
    private final String OUTPUT_KEY = "output",
            MIN_KEY = "min",
            MAX_KEY = "max",
            PRECISION_KEY = "precision",
            QUANTITY_KEY = "quantity",
            NO_REPEATS_KEY = "no_repeats";

    public NumberFragment() {
        // Required empty public constructor
    }

    public static NumberFragment newInstance() {
        return new NumberFragment();
    }

    /**
     * Stores the fields as trimmed strings plus the checkbox state. If a view field is still null,
     * the NullPointerException is logged, and the puts after the failing one are skipped.
     */
    private void saveConfig() {
        try {
            tinydb.putString(OUTPUT_KEY, output);
            tinydb.putString(MIN_KEY, minEditText.getText().toString().trim());
            tinydb.putString(MAX_KEY, maxEditText.getText().toString().trim());
            tinydb.putString(PRECISION_KEY, precisionEditText.getText().toString().trim());
            tinydb.putString(QUANTITY_KEY, quantityEditText.getText().toString().trim());
            tinydb.putBoolean(NO_REPEATS_KEY, noRepetitionsCheckBox.isChecked());
        }
        catch(NullPointerException e) {
            Log.e(NumberFragment.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * With no stored output, it fills the defaults: 1 to 10, whole numbers, one value, repeats
     * allowed, shown result 5. Otherwise every field is restored as saved.
     * jumpDrawablesToCurrentState skips the checkbox toggle animation.
     */
    private void loadConfig() {
        if(tinydb.getString(OUTPUT_KEY).isEmpty()) {
            minEditText.setText("1");
            maxEditText.setText("10");
            precisionEditText.setText("0");
            quantityEditText.setText("1");
            noRepetitionsCheckBox.setChecked(false);
            noRepetitionsCheckBox.jumpDrawablesToCurrentState();
            // Default value
            output = "5";
            resultsTextSwitcher.setText(output);
        }
        else {
            output = tinydb.getString(OUTPUT_KEY);
            resultsTextSwitcher.setText(output);
            minEditText.setText(tinydb.getString(MIN_KEY));
            maxEditText.setText(tinydb.getString(MAX_KEY));
            precisionEditText.setText(tinydb.getString(PRECISION_KEY));
            quantityEditText.setText(tinydb.getString(QUANTITY_KEY));
            noRepetitionsCheckBox.setChecked(tinydb.getBoolean(NO_REPEATS_KEY));
            noRepetitionsCheckBox.jumpDrawablesToCurrentState();
        }
    }

    /**
     * Reloads the form on every resume so values saved in onPause reappear, and fetches the
     * vibrator the generate button uses.
     */
    @Override
    public void onResume() {
        super.onResume();
        loadConfig();
        // Initialize vibrator
        vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveConfig();
    }

    /**
     * Saving on pause as well as on destroy keeps the form even when onDestroy is never reached.
     */
    @Override
    public void onPause() {
        super.onPause();
        saveConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_number, container, false);

        // Initialize EditText's
        resultsTextSwitcher = (TextSwitcher) view.findViewById(R.id.results_text_switcher);
        resultsTextSwitcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
        resultsTextSwitcher.setOutAnimation(getContext(), android.R.anim.slide_out_right);
        // Sets the result without the slide animation; the loadConfig call below then replaces it
        // with the stored or default value.
        resultsTextSwitcher.setCurrentText(output);
        minEditText = (EditText) view.findViewById(R.id.min_edit_text);
        maxEditText = (EditText) view.findViewById(R.id.max_edit_text);
        precisionEditText = (EditText) view.findViewById(R.id.precision_edit_text);
        // Limits precision to 0–10 and quantity to 1–50 while typing; the click handler clamps the
        // upper bounds again before use.
        precisionEditText.setFilters(new InputFilter[]{new InputFilterMinMax("0", "10")});
        quantityEditText = (EditText) view.findViewById(R.id.quantity_edit_text);
        quantityEditText.setFilters(new InputFilter[]{new InputFilterMinMax("1", "50")});

        // All four fields share one listener, so the keyboard stays open while focus moves between
        // them.
        minEditText.setOnFocusChangeListener(focusChangeListener);
        maxEditText.setOnFocusChangeListener(focusChangeListener);
        precisionEditText.setOnFocusChangeListener(focusChangeListener);
        quantityEditText.setOnFocusChangeListener(focusChangeListener);

        // Initialize button's and checkbox
        generateButton = (Button) view.findViewById(R.id.generate_button);
        copyButton = (ImageButton) view.findViewById(R.id.copy_button);
        noRepetitionsCheckBox = (CheckBox) view.findViewById(R.id.no_repetitions_check_box);
        // Runs only after every view is bound, because it writes into all of them.
        loadConfig();

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, output);
                clipboard.setPrimaryClip(clip);
                SingleToast.show(getContext(),
                        getString(R.string.clipboard_message),
                        Toast.LENGTH_LONG);}
        });

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Values kept when a field fails to parse: an empty or invalid min or max counts
                // as 0, quantity as 1 and precision as 0.
                double min = 0, max = 0;
                int quantity = 1, precision = 0;
                boolean noRepeats;

                try {
                    min = Double.parseDouble(minEditText.getText().toString());
                }
                catch(NumberFormatException nfe) { }

                try {
                    max = Double.parseDouble(maxEditText.getText().toString());
                }
                catch(NumberFormatException nfe) { }

                try {
                    quantity = Integer.parseInt(quantityEditText.getText().toString());
                }
                catch(NumberFormatException nfe) { }
                quantity = (quantity > 50 ? 50 : quantity);

                try {
                    precision = Integer.parseInt(precisionEditText.getText().toString());
                }
                catch(NumberFormatException nfe) { }
                precision = (precision > 10 ? 10 : precision);

                noRepeats = noRepetitionsCheckBox.isChecked();
                // The count of distinct outputs, the multiples of the precision step from min to max,
                // used to reject requests that cannot be met. Example: min 1, max 10, precision 2
                // gives 1000 - 100 + 1 = 901.
                double possibilities = BigDecimal.valueOf(max).movePointRight(precision).setScale(0, RoundingMode.FLOOR)
                        .subtract(BigDecimal.valueOf(min).movePointRight(precision).setScale(0, RoundingMode.CEILING))
                        .doubleValue() + 1;

                // The bounds are checked before the count of possibilities, so equal or reversed
                // bounds get the range message. When repeats are not allowed, at least quantity
                // distinct values must exist; otherwise one is enough. Example: min 1, max 2,
                // precision 0 gives 2, so three unique values are refused.
                if(max <= min) {
                    SingleToast.show(getContext(),
                            getString(R.string.min_max_error_message),
                            Toast.LENGTH_LONG);
                }
                else if(possibilities < (noRepeats ? quantity : 1)) {
                    SingleToast.show(getContext(), getString(R.string.quantity_error_message), Toast.LENGTH_LONG);
                }
                else {
                    output = getRandomNumbers(min, max, quantity, precision, noRepeats);
                    resultsTextSwitcher.setText(output);
                }

                // Vibrates after every click, including clicks that only showed an error.
                if(MainActivity.VIBRATIONS) {
                    vb.vibrate(getResources().getInteger(R.integer.vibrate_length));
                }
            }
        });
        return view;
    }

    /**
     * Each draw takes a uniform double, scales it to the span plus one step and shifts it down
     * half a step. Formatting to precision places then rounds it to one of the step values from
     * min to max, each with an equal-width slice. Example: min 1, max 10, precision 0 gives
     * additive 1 and range 10, so values fall in [0.5, 10.5) and format to 1 through 10.
     */
    private String getRandomNumbers(
            double min, double max, int quantity, int precision, boolean noRepeats) {
        Random random = new Random();
        ArrayList<String> numbers = new ArrayList<>();
        int duplicates = 0; // Reserva para evitar el bucle infinito
        // Moves min and max inward to the nearest multiples of the precision step, so that rounding
        // stays within them.
        min = BigDecimal.valueOf(min).setScale(precision, RoundingMode.CEILING).doubleValue();
        max = BigDecimal.valueOf(max).setScale(precision, RoundingMode.FLOOR).doubleValue();
        for(int i = 0; i < quantity; i++) {
            // zeros and additive depend only on precision. For precision 2 they become "00" and
            // about 0.01, making "0.005" the half step subtracted below.
            String zeros = "";
            double additive = 1;
            for(int j = 0; j < precision; j++) {
                zeros += "0";
                additive *= 0.1;
            }
            double rand = random.nextDouble();
            double range = (max - min) + additive;
            rand *= range;
            rand += min - Double.parseDouble("0." + zeros + "5");
            // Formats with the default locale, so the decimal separator may be a comma; the sign
            // check below matches either.
            String finalNum = String.format("%." + precision + "f", rand);
            // A value just below zero formats as "-0" (or "-0.00" with decimals). The sign is dropped
            // so it reads, and counts as, zero.
            finalNum = (finalNum.matches("-[0.,]+") ? finalNum.replace("-","") : finalNum);

            // Each duplicate extends the loop by one more draw. After 10001 duplicates in a row
            // the loop is no longer extended, so the list can end shorter than requested. The
            // counter resets on each new value.
            if(noRepeats) {
                if (numbers.contains(finalNum)) {
                    if (duplicates <= 10000) {
                        quantity++;
                        duplicates++;
                    }
                } else {
                    numbers.add(finalNum);
                    duplicates = 0; // Reseteo
                }
            }
            else {
                numbers.add(finalNum);
            }
        }
        // Joins the values with ", " in the order drawn; an empty list yields an empty string.
        String output = "";
        for(String number : numbers) {
            if(output.equals("")) {
                output += number;
            }
            else {
                output += ", " + number;
            }
        }
        return output;
    }

    /**
     * Hides the keyboard only when the field losing focus passes it to none of the four inputs.
     */
    private View.OnFocusChangeListener focusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if(!hasFocus && !minEditText.hasFocus() &&
                    !maxEditText.hasFocus() &&
                    !precisionEditText.hasFocus() &&
                    !quantityEditText.hasFocus()) {
                hideKeyboard(v);
            }
        }
    };

    /**
     * The store is created here because onCreate runs before onCreateView and onResume, and both
     * of those call loadConfig.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tinydb = new TinyDB(getContext());
    }

    /**
     * Hides the soft keyboard for the window holding the given view.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
