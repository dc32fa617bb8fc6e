/*
 * Rolls a user-chosen number of six-sided dice, draws each one as an image in a grid sized to the
 * count, and shows their sum. The rolled faces, the roll count and the total text are written to
 * TinyDB on pause and destroy and read back on resume, so the last roll reappears instead of being
 * rerolled. Drawing needs the grid's measured height, so the first draw and the generate button
 * are set up inside a one-shot global layout listener. A copy button puts the list of faces on the
 * clipboard.
 */
package com.welvitra.shuffle.fragment;

import android.animation.LayoutTransition;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welvitra.shuffle.InputFilterMinMax;
import com.welvitra.shuffle.R;
import com.welvitra.shuffle.SingleToast;
import com.welvitra.shuffle.TinyDB;
import com.welvitra.shuffle.activity.MainActivity;

import java.util.ArrayList;
import java.util.Random;

public class DiceFragment extends Fragment {
    private GridLayout gridLayout;
    private Button generateButton;
    private ImageButton copyButton;
    private TextView totalTextView;
    private EditText numRollsEditText;
    /**
     * Number of dice for the next roll; getNumRolls sets it from the edit text, or loadConfig
     * restores it from TinyDB.
     */
    private int numRolls;
    private final String OUTPUT_KEY = "output_dice";
    private final String OUTPUT_NUM_ROLLS = "numRolls";
    private final String OUTPUT_TOTAL = "total";
    /**
     * Face values of the current roll in grid order, kept as the strings "1" to "6" so the list
     * can be stored with putListString and copied as text; its size is the number of dice drawn.
     */
    private ArrayList<String> output = new ArrayList<>();
    private Vibrator vb;
    private TinyDB tinydb;

    public static DiceFragment newInstance() {
        return new DiceFragment();
    }

    private void saveConfig(){
        //Save output values, roll count and total to TinyDB
        try {
            tinydb.putListString(OUTPUT_KEY, output);
            tinydb.putInt(OUTPUT_NUM_ROLLS, numRolls);
            tinydb.putString(OUTPUT_TOTAL, totalTextView.getText().toString());
        }catch (NullPointerException e){
            //don't crash the app
            Log.e(DiceFragment.class.getSimpleName(), "" + e.getMessage());
        }
    }

    private void loadConfig(){
        // When there is no saved roll, the count defaults to 6 and a fresh roll is drawn at once.
        // Otherwise the saved faces, count and total are restored but not drawn here; the layout
        // listener in onCreateView redraws the grid from output.
        if(tinydb.getString(OUTPUT_TOTAL).isEmpty()){ //if you can't find key string, load default values
            numRolls=6;
            numRollsEditText.setText(""+numRolls);
            getNewRandomNumbers(numRolls, false);
        }else{
            // output is replaced by the stored list, which the layout listener then redraws with
            // loadDice set to true.
            output = tinydb.getListString(OUTPUT_KEY);
            numRolls = tinydb.getInt(OUTPUT_NUM_ROLLS);
            numRollsEditText.setText(""+numRolls);
            totalTextView.setText(tinydb.getString(OUTPUT_TOTAL));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadConfig();

        //vibrate
        vb = (Vibrator) getActivity().getSystemService(Context.VIBRATOR_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        saveConfig();
    }

    @Override
    public void onPause(){
        super.onPause();
        // Saving on pause means that a tab switch, which replaces this fragment, stores the
        // current roll before loadConfig reads it on the next resume.
        saveConfig();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        //Inflate the view here
        View view = inflater.inflate(R.layout.fragment_dice, container, false);

        //Initialize the XML elements in Java
        gridLayout = (GridLayout) view.findViewById(R.id.grid_layout);
        totalTextView = (TextView) view.findViewById(R.id.total_text_view);
        generateButton = (Button) view.findViewById(R.id.generate_button);
        copyButton = (ImageButton) view.findViewById(R.id.copy_button);

        //Enable Animation
        LayoutTransition lt = new LayoutTransition();
        lt.setDuration(200); //change duration here
        gridLayout.setLayoutTransition(lt);

        //Add onfocuslistener to dismiss keyboard

        numRollsEditText = (EditText) view.findViewById(R.id.num_rolls_edit_text);
        // The filter is given the bounds 1 and 20, which match the cases of the layout table in
        // getNewRandomNumbers.
        numRollsEditText.setFilters(new InputFilter[]{new InputFilterMinMax("1", "20")});
        numRollsEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Losing focus hides the soft keyboard through hideKeyboard.
                if(!hasFocus){
                    hideKeyboard(v);
                }
            }
        });

        //Ensure grid layout is fully loaded before listening for functions
        ViewTreeObserver obs = gridLayout.getViewTreeObserver();
        obs.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removed at once so the body runs only on the first layout pass, not on later
                // relayouts such as those caused by adding the dice views.
                gridLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                //Get new random numbers for the dice once
                if (output.isEmpty()) {
                    getNumRolls();
                    getNewRandomNumbers(numRolls, false);
                } else {
                    getNewRandomNumbers(output.size(), true);
                }

                //Button listener for generating random numbers
                generateButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        getNumRolls();
                        getNewRandomNumbers(numRolls, false);

                        //vibrate
                        if(MainActivity.VIBRATIONS)
                            vb.vibrate(getResources().getInteger(R.integer.vibrate_length));
                    }
                });
            }
        });

        //Button listener for copying numbers to clipboard
        copyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                // ArrayList.toString gives text such as "[3, 5, 1]" for faces 3, 5 and 1.
                ClipData clip = ClipData.newPlainText(null, output.toString());
                clipboard.setPrimaryClip(clip);
                SingleToast.show(getContext(), getString(R.string.clipboard_message), Toast.LENGTH_LONG);
            }
        });

        return view;
    }

    /**
     * Hides the soft keyboard for the window holding the given view; the 0 passes no extra flags.
     */
    public void hideKeyboard(View view) {
        InputMethodManager inputMethodManager =(InputMethodManager) getActivity().getSystemService(Activity.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Parses the trimmed edit text, so " 7 " gives 7; empty or non-numeric text gives 1 die
     * instead of an exception.
     */
    private void getNumRolls(){
        try {
            numRolls = Integer.parseInt(numRollsEditText.getText().toString().trim());
        }catch(NumberFormatException e){
            numRolls = 1;
        }
    }

    /**
     * Draws num dice into the grid, removing every existing die view first. With loadDice false it
     * clears output, rolls num new faces and sets the total. With loadDice true it only redraws
     * the first num entries of output and leaves the loaded total text as it is.
     */
    private void getNewRandomNumbers(int num, boolean loadDice){
        int total;

        if(!loadDice)
            output.clear();

        gridLayout.removeAllViews();

        // Picks columns and rows so the dice fill a near-rectangular grid, e.g. 7 dice give 4
        // columns by 2 rows, leaving one cell empty. Counts outside 1 to 20 match no case and keep
        // the grid's previous column and row counts.
        switch(num){
            case 1:
                gridLayout.setColumnCount(1);
                gridLayout.setRowCount(1);
                break;
            case 2:
                gridLayout.setColumnCount(2);
                gridLayout.setRowCount(1);
                break;
            case 3:
                gridLayout.setColumnCount(3);
                gridLayout.setRowCount(1);
                break;
            case 4:
                gridLayout.setColumnCount(2);
                gridLayout.setRowCount(2);
                break;
            case 5:
                gridLayout.setColumnCount(3);
                gridLayout.setRowCount(2);
                break;
            case 6:
                gridLayout.setColumnCount(3);
                gridLayout.setRowCount(2);
                break;
            case 7:
                gridLayout.setColumnCount(4);
                gridLayout.setRowCount(2);
                break;
            case 8:
                gridLayout.setColumnCount(4);
                gridLayout.setRowCount(2);
                break;
            case 9:
                gridLayout.setColumnCount(3);
                gridLayout.setRowCount(3);
                break;
            case 10:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(2);
                break;
            case 11:
                gridLayout.setColumnCount(4);
                gridLayout.setRowCount(3);
                break;
            case 12:
                gridLayout.setColumnCount(4);
                gridLayout.setRowCount(3);
                break;
            case 13:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(3);
                break;
            case 14:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(3);
                break;
            case 15:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(3);
                break;
            case 16:
                gridLayout.setColumnCount(4);
                gridLayout.setRowCount(4);
                break;
            case 17:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(4);
                break;
            case 18:
                gridLayout.setColumnCount(6);
                gridLayout.setRowCount(3);
                break;
            case 19:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(4);
                break;
            case 20:
                gridLayout.setColumnCount(5);
                gridLayout.setRowCount(4);
                break;
            default:
                break;
        }

        //Each die gets the screen width divided by the column count
        // and the grid height divided by the row count
        Point point = new Point();

        getActivity().getWindowManager().getDefaultDisplay().getSize(point);

        // Width divides the full display width, not the grid's own width: 1080 px across and 4
        // columns give 270 px per die. Height divides the grid's measured height, e.g. 800 px over
        // 2 rows gives 400 px, which is why the first draw waits for the layout listener.
        int width = point.x / gridLayout.getColumnCount();
        int height = gridLayout.getMeasuredHeight() / gridLayout.getRowCount();

        if(!loadDice) {
            Random random = new Random();
            total = 0;
            for (int i = 0; i < num; i++) {
                // nextInt(6) yields 0 to 5, so adding 1 gives a face from 1 to 6. The string is
                // parsed back for the running total, e.g. faces 3, 5 and 1 total 9.
                output.add("" + (random.nextInt(6) + 1));
                total += Integer.parseInt(output.get(i));

                ImageView imageView = new ImageView(getContext());
                // Keeps the die image's aspect ratio inside the fixed cell size.
                imageView.setAdjustViewBounds(true);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();

                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);

                // Faces 1 to 5 map to their own drawables; anything else, which here can only be
                // "6", uses the six-face image.
                switch (output.get(i)) {
                    case "1":
                        imageView.setImageResource(R.drawable.dice1);
                        break;
                    case "2":
                        imageView.setImageResource(R.drawable.dice2);
                        break;
                    case "3":
                        imageView.setImageResource(R.drawable.dice3);
                        break;
                    case "4":
                        imageView.setImageResource(R.drawable.dice4);
                        break;
                    case "5":
                        imageView.setImageResource(R.drawable.dice5);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.dice6);
                }
                gridLayout.addView(imageView, i);
            }
            // The total is written only when rolling; a redraw keeps the restored total text.
            totalTextView.setText("" + total);
        }else{
            for (int i = 0; i < num; i++) {
                ImageView imageView = new ImageView(getContext());
                imageView.setAdjustViewBounds(true);
                GridLayout.LayoutParams layoutParams = new GridLayout.LayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                imageView.setLayoutParams(layoutParams);

                // Same face-to-drawable mapping as the rolling branch; restored values other than
                // "1" to "5" show the six-face image.
                switch (output.get(i)) {
                    case "1":
                        imageView.setImageResource(R.drawable.dice1);
                        break;
                    case "2":
                        imageView.setImageResource(R.drawable.dice2);
                        break;
                    case "3":
                        imageView.setImageResource(R.drawable.dice3);
                        break;
                    case "4":
                        imageView.setImageResource(R.drawable.dice4);
                        break;
                    case "5":
                        imageView.setImageResource(R.drawable.dice5);
                        break;
                    default:
                        imageView.setImageResource(R.drawable.dice6);
                }
                gridLayout.addView(imageView, i);
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate so that it exists before onResume calls loadConfig and before
        // saveConfig runs.
        tinydb = new TinyDB(getContext());
    }
}
