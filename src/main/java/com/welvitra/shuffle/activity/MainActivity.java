/*
 * Hosts one content area whose fragment is picked from a bottom navigation bar, with an animated
 * toolbar title that names the current tool. Selecting a navigation item swaps both the fragment
 * and the title, whether the user taps it or the code calls setSelectedItemId. The selected item
 * id is written to TinyDB on pause and destroy, and read back on create and resume, so the app
 * reopens on the last tool. Each resume re-reads the vibration preference into a static flag that
 * fragments check before vibrating. A toolbar menu item opens the settings screen.
 */
package com.welvitra.shuffle.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextSwitcher;
import android.widget.TextView;

import com.welvitra.shuffle.R;
import com.welvitra.shuffle.TinyDB;
import com.welvitra.shuffle.fragment.BlankFragment;
import com.welvitra.shuffle.fragment.DiceFragment;
import com.welvitra.shuffle.fragment.NumberFragment;
import com.welvitra.shuffle.fragment.PasswordFragment;

public class MainActivity extends AppCompatActivity {
    private BottomNavigationView navigation;
    /**
     * Each fragment is built once per activity instance and the same object is reused on every
     * switch, so a fragment's fields survive leaving and returning to its tab while the activity
     * lives.
     */
    private NumberFragment numberFragment = NumberFragment.newInstance();
    private DiceFragment diceFragment = DiceFragment.newInstance();
    private BlankFragment blankFragment = BlankFragment.newInstance();
    private PasswordFragment passwordFragment = PasswordFragment.newInstance();
    private TextSwitcher toolBarTitle;
    private Toolbar toolbar;
    private SharedPreferences SP;
    private TinyDB tinyDB;
    /**
     * TinyDB key under which the selected bottom navigation item id is stored.
     */
    private final String KEY_FRAGMENT_POSITION="fragment_position";
    /**
     * Static so fragments can read it without a reference to the activity; refreshSettings sets it
     * from the vibrations preference, and it is true when that preference has never been written.
     */
    public static boolean VIBRATIONS;

    private void setFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // replace removes any fragment already in the content container before adding this one, so
        // only one tool is shown at a time.
        fragmentTransaction.replace(R.id.content, fragment);
        fragmentTransaction.commit();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Toolbar with custom font
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The blank title hides the default action bar title; the visible title text comes from
        // the TextSwitcher below.
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
        Typeface font = Typeface.createFromAsset(getAssets(), "Comfortaa-Regular.ttf");

        //TextSwitcher for animating top toolbar text
        toolBarTitle = (TextSwitcher) findViewById(R.id.toolbar_title);
        // Both child views of the switcher get the font, because it alternates between them on
        // each setText.
        TextView currentView = (TextView) toolBarTitle.getCurrentView();
        TextView nextView = (TextView) toolBarTitle.getNextView();
        currentView.setTypeface(font);
        nextView.setTypeface(font);

        //Enable animation
        toolBarTitle.setInAnimation(this, R.anim.slide_up);
        toolBarTitle.setOutAnimation(this, R.anim.slide_up_and_out);

        //Set default text
        toolBarTitle.setText(getString(R.string.number));

        //Bottom navigation
        navigation = (BottomNavigationView) findViewById(R.id.navigation);
        // The listener must be attached before loadLastFragment selects an item, or that first
        // selection would not load a fragment.
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        //Start with last app state and preferences
        loadLastFragment();
        refreshSettings();
    }

    /**
     * Creates the TinyDB instance that onPause and onDestroy later write to, then selects the
     * stored item. A stored 0 is treated as no saved position and falls back to the number tab.
     * Because the selection goes through the listener, this also sets the fragment and the title.
     */
    private void loadLastFragment(){
        tinyDB = new TinyDB(this);
        int fragId = tinyDB.getInt(KEY_FRAGMENT_POSITION);
        if(fragId != 0){
            //load last fragment if we have one
            navigation.setSelectedItemId(fragId);
        }else{
            //otherwise show the default fragment
            navigation.setSelectedItemId(R.id.navigation_number);
        }
    }

    /**
     * Runs from both onCreate and onResume. Besides re-reading the vibration flag, it reloads the
     * last fragment, so returning from settings restores the tab that onPause saved.
     */
    private void refreshSettings(){
        SP = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        VIBRATIONS = SP.getBoolean(getString(R.string.key_vibrations), true);
        loadLastFragment();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSettings();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        tinyDB.putInt(KEY_FRAGMENT_POSITION, navigation.getSelectedItemId());
    }

    @Override
    public void onPause(){
        super.onPause();
        // Saving on pause means the value is already stored by the time onResume reads it back,
        // for example after returning from SettingsActivity.
        tinyDB.putInt(KEY_FRAGMENT_POSITION, navigation.getSelectedItemId());
    }

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            Fragment selectedFragment;
            String title;
            switch (item.getItemId()) {
                case R.id.navigation_number:
                    selectedFragment = numberFragment;
                    title = getString(R.string.number);
                    break;
                case R.id.navigation_dice:
                    selectedFragment = diceFragment;
                    title = getString(R.string.dice_title);
                    break;
                case R.id.navigation_password:
                    selectedFragment = passwordFragment;
                    title = getString(R.string.password_title);
                    break;
                // Unknown ids fall back to the number tool, so selectedFragment and title are
                // assigned on every path.
                default:
                    selectedFragment = numberFragment;
                    title = getString(R.string.number);
                    break;
            }
            setFragment(selectedFragment);
            TextView currentView = (TextView) toolBarTitle.getCurrentView();
            // setText on a TextSwitcher plays the slide animation, so the title is switched only
            // when it changes, e.g. not when resume reselects the tab already shown.
            if(!currentView.getText().toString().equals(title))
                toolBarTitle.setText(title); //set text only if necessary
            // Returning true marks the item as selected in the bar.
            return true;
        }
    };

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.toolbar, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue;
        switch(item.getItemId()) {
            case R.id.settings:
                // SettingsActivity opens over this one; when the user comes back, onResume picks
                // up any changed preferences.
                Intent intent = new Intent(this, SettingsActivity.class);
                this.startActivity(intent);
                returnValue = true;
                break;

            default:
                // If we got here, the user's action was not recognized.
                // Invoke the superclass to handle it.
                returnValue = super.onOptionsItemSelected(item);
        }
        return returnValue;
    }
}
