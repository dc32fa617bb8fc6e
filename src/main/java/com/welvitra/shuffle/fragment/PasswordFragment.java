/*
 * Builds a random password from up to four character sets chosen by checkboxes, at a length the
 * user enters between 4 and 100. generatePassword draws one character from each checked set and
 * fills the rest from their union. It then shuffles the result with SecureRandom and stores it in
 * output, which the copy button and saveConfig read. The length, checkbox states and last password
 * are saved to TinyDB on pause and destroy and restored by loadConfig on resume. An empty saved
 * length counts as a first run, which sets defaults and generates a new password.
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

import com.welvitra.shuffle.R;
import com.welvitra.shuffle.SingleToast;
import com.welvitra.shuffle.TinyDB;
import com.welvitra.shuffle.activity.MainActivity;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * A simple {@link android.support.v4.app.Fragment} subclass.
 * Use the {@link PasswordFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class PasswordFragment extends Fragment {

    private CheckBox uppercaseCheckbox,
            lowercaseCheckbox,
            numbersCheckbox,
            specialCharsCheckbox;
    private EditText lengthEditText;
    private Button generateButton;
    private ImageButton copyButton;
    private TextSwitcher textSwitcher;
    private Vibrator vb;
    private TinyDB tinydb;
    /**
     * Storage keys for this screen's state; renaming one leaves previously saved values unread.
     */
    private final String OUTPUT_KEY = "pw_output", LENGTH_KEY = "pw_length",
            UPPERCASE_KEY = "uppercase", LOWERCASE_KEY = "lowercase",
            NUMBERS_KEY = "numbers", SPECIAL_CHARS_KEY = "special_chars";
    /**
     * Used on a first run and whenever the saved length fails to parse.
     */
    private final int DEFAULT_LENGTH = 8;
    /**
     * Character pools whose sizes (26, 26, 10 and 7) decide how likely each character is; with all
     * four checked, the fill pool holds 69 characters.
     */
    String lowercaseChars = "abcdefghijklmnopqrstuvwxyz",
            uppercaseChars = "ABCDEFGHIJKLMNOPQRSTUVWXYZ",
            numberChars = "0123456789",
                specialChars = "!?$%#*~";
    /**
     * Last password shown; assigned only by generatePassword and loadConfig.
     */
    String output;
    /**
     * Target length, refreshed from the field on each generate click before generatePassword reads
     * it.
     */
    int pwLength;

    public PasswordFragment() {
        // Required empty public constructor
    }

    public static PasswordFragment newInstance() {
        return new PasswordFragment();
    }

    /**
     * If a view field is still null, the NullPointerException is logged and the puts after the
     * failing one are skipped.
     */
    private void saveConfig() {
        try {
            tinydb.putString(OUTPUT_KEY, output);
            tinydb.putString(LENGTH_KEY, lengthEditText.getText().toString().trim());
            tinydb.putBoolean(UPPERCASE_KEY, uppercaseCheckbox.isChecked());
            tinydb.putBoolean(LOWERCASE_KEY, lowercaseCheckbox.isChecked());
            tinydb.putBoolean(NUMBERS_KEY, numbersCheckbox.isChecked());
            tinydb.putBoolean(SPECIAL_CHARS_KEY, specialCharsCheckbox.isChecked());
        }
        catch(NullPointerException e) {
            Log.e(PasswordFragment.class.getSimpleName(), "" + e.getMessage());
        }
    }

    /**
     * Called from onResume, after onCreateView has bound the views. On a first run it checks all
     * four sets at length 8 and generates a fresh password, since nothing is stored. Otherwise the
     * saved password is shown unchanged, without regenerating.
     */
    private void loadConfig() {
        if(tinydb.getString(LENGTH_KEY).isEmpty()) {
            pwLength = DEFAULT_LENGTH;
            lengthEditText.setText(pwLength + "");
            uppercaseCheckbox.setChecked(true);
            lowercaseCheckbox.setChecked(true);
            numbersCheckbox.setChecked(true);
            specialCharsCheckbox.setChecked(true);
            output = generatePassword();
            textSwitcher.setText(output);
        }
        else {
            try {
                pwLength = Integer.parseInt(tinydb.getString(LENGTH_KEY));
            }
            catch(NumberFormatException nfe) {
                pwLength = DEFAULT_LENGTH;
            }
            lengthEditText.setText(pwLength + "");
            output = tinydb.getString(OUTPUT_KEY);
            textSwitcher.setText(output);
            uppercaseCheckbox.setChecked(tinydb.getBoolean(UPPERCASE_KEY));
            uppercaseCheckbox.jumpDrawablesToCurrentState();
            lowercaseCheckbox.setChecked(tinydb.getBoolean(LOWERCASE_KEY));
            lowercaseCheckbox.jumpDrawablesToCurrentState();
            numbersCheckbox.setChecked(tinydb.getBoolean(NUMBERS_KEY));
            numbersCheckbox.jumpDrawablesToCurrentState();
            specialCharsCheckbox.setChecked(tinydb.getBoolean(SPECIAL_CHARS_KEY));
            specialCharsCheckbox.jumpDrawablesToCurrentState();
        }
    }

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

    @Override
    public void onPause() {
        super.onPause();
        saveConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_password, container, false);

        textSwitcher = (TextSwitcher) view.findViewById(R.id.results_text_switcher);
        textSwitcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
        textSwitcher.setOutAnimation(getContext(), android.R.anim.slide_out_right);

        lengthEditText = (EditText) view.findViewById(R.id.length_edit_text);
        // The single text field hides the keyboard as soon as it loses focus.
        lengthEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if(!hasFocus) {
                    hideKeyboard(view);
                }
            }
        });
        uppercaseCheckbox = (CheckBox) view.findViewById(R.id.uppercase_checkbox);
        lowercaseCheckbox = (CheckBox) view.findViewById(R.id.lowercase_checkbox);
        numbersCheckbox = (CheckBox) view.findViewById(R.id.numbers_checkbox);
        specialCharsCheckbox = (CheckBox) view.findViewById(R.id.special_chars_checkbox);
        copyButton = (ImageButton) view.findViewById(R.id.copy_button);
        generateButton = (Button) view.findViewById(R.id.generate_button);

        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText(null, output);
                clipboard.setPrimaryClip(clip);
                SingleToast.show(getContext(), getString(R.string.clipboard_message), Toast.LENGTH_LONG);
            }
        });

        generateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty or non-numeric entry becomes 0, so it falls into the length error
                // below.
                try {
                    pwLength = Integer.parseInt(lengthEditText.getText().toString().trim());
                }
                catch(NumberFormatException nfe) {
                    pwLength = 0;
                }

                // The minimum of 4 is at least the number of required characters, at most one per
                // set. So any accepted length is met exactly whenever at least one set is checked.
                // Vibration happens only on success.
                if(pwLength < 4 || pwLength > 100) {
                    SingleToast.show(getContext(), getString(R.string.pw_length_error), Toast.LENGTH_LONG);
                }
                else {
                    // generatePassword also assigns output, so the copy button and saveConfig pick
                    // up the new password.
                    textSwitcher.setText(generatePassword());
                    if(MainActivity.VIBRATIONS) {
                        vb.vibrate(getResources().getInteger(R.integer.vibrate_length));
                    }
                }
            }
        });
        return view;
    }

    /**
     * Example: all four sets checked and length 8 give four required characters, then four more
     * drawn from the 69-character pool, then a shuffle. With no set checked the pool stays empty,
     * the fill loop is skipped and the password is empty.
     */
    private String generatePassword() {
        String password = "";
        Random random = new SecureRandom();
        String usableChars = "";

        if(uppercaseCheckbox.isChecked()) {
            usableChars += uppercaseChars;
            // At this point usableChars holds only the uppercase set, so its length equals
            // uppercaseChars.length().
            password += uppercaseChars.charAt(random.nextInt(usableChars.length()));
        }
        if(lowercaseCheckbox.isChecked()) {
            usableChars += lowercaseChars;
            password += lowercaseChars.charAt(random.nextInt(lowercaseChars.length()));
        }
        if(numbersCheckbox.isChecked()) {
            usableChars += numberChars;
            password += numberChars.charAt(random.nextInt(numberChars.length()));
        }
        if(specialCharsCheckbox.isChecked()) {
            usableChars += specialChars;
            password += specialChars.charAt(random.nextInt(specialChars.length()));
        }

        // Length: required characters are added first, so if they are greater than
        // the password length, no more will be added
        int charsLeft = pwLength - password.length();
        if(!usableChars.isEmpty()) {
            for (int i = 0; i < charsLeft; i++) {
                password += usableChars.charAt(random.nextInt(usableChars.length()));
            }
        }

        // Shuffle all characters so the required characters are not always the same or disposed in the same order
        password = shuffle(password);

        output = password;
        return password;
    }

    /**
     * Removes one uniformly chosen remaining character per step, producing a random permutation in
     * which each input character appears exactly once.
     */
    private String shuffle(String input){
        List<Character> characters = new ArrayList<Character>();
        for(char c : input.toCharArray()){
            characters.add(c);
        }
        Random random = new SecureRandom();
        StringBuilder output = new StringBuilder(input.length());
        while(characters.size() != 0){
            int randPicker = random.nextInt(characters.size());
            output.append(characters.remove(randPicker));
        }
        return output.toString();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here because onCreate precedes onResume, where loadConfig first reads the store.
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
