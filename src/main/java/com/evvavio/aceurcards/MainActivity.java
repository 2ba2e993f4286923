/*
 * Shows every deck in a filterable list with three card counts (new, learning, mastered), and lets
 * the user open, select, edit or delete decks. FetchDataTask reads the counts and decks off the
 * main thread and then builds a fresh DeckAdapter; it runs on create and again when the box or
 * repetition settings change. A long click starts a contextual action mode, and ActionModeCallback
 * keeps the selection count that decides whether Edit is shown. Deleting removes decks from the
 * adapter first, then DeleteDataTask deletes them from the database and refreshes the counts. The
 * drawer opens the settings and about screens.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.NavigationView;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.view.ActionMode;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.CardManager;
import com.evvavio.aceurcards.model.DeckAndAllCardNames;
import com.evvavio.aceurcards.prefs.SettingsActivity;
import com.evvavio.aceurcards.utils.ReminderUtilities;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;

import java.util.List;

public class MainActivity extends AppCompatActivity implements DeckAdapter.DeckAdapterOnClickHandler, NavigationView.OnNavigationItemSelectedListener, SharedPreferences.OnSharedPreferenceChangeListener {
    private static final String TAG = "MainActivity";
    private TextView emptyText;
    private TextView newcardcount;
    private TextView learningCount;
    private TextView completedCount;
    private ProgressBar mainprogress;
    private RecyclerView deckRecycler;
    private DeckAdapter deckAdapter;
    /**
     * One callback instance is reused for every action mode, so its count always holds the latest
     * selection size set by toggleSelection.
     */
    private ActionModeCallback actionModeCallback = new ActionModeCallback();
    /**
     * Non-null only while the selection action mode is shown; onDestroyActionMode sets it back to
     * null so the next long click starts a new mode.
     */
    private ActionMode actionMode;
    /**
     * Index to scroll to after each load, or -1 for no scroll.
     */
    private int position;
    /**
     * True when the screen was opened with NEWDECK; the first load then scrolls to the last deck
     * and clears it.
     */
    private boolean fromnewcard = false;
    private EditText searchDecksEditText;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The banner is added to the adView container and starts loading before the rest of the
        // screen is set up.
        mAdView = new AdView(this, "YOUR_BANNER_PLACEMENT_ID", AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);

        adContainer.addView(mAdView);

        mAdView.loadAd();

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        toolbar.setTitleTextAppearance(this, R.style.customFontTextAppearanceStyle);

        setSupportActionBar(toolbar);

        emptyText = findViewById(R.id.deck_emptyText);
        newcardcount = findViewById(R.id.newcardscount);
        learningCount = findViewById(R.id.learncingcardcount);
        completedCount = findViewById(R.id.completedcardcount);
        mainprogress = findViewById(R.id.main_progressBar);
        deckRecycler = findViewById(R.id.rv_deckrecycler);
        deckRecycler.setLayoutManager(new LinearLayoutManager(MainActivity.this));
        deckRecycler.setNestedScrollingEnabled(false);
        searchDecksEditText = findViewById(R.id.et_search_decks);
        deckRecycler.setItemAnimator(new DefaultItemAnimator());
        // Each fetch replaces deckAdapter, so the watcher reads the field on every change instead
        // of keeping one adapter.
        setupSearchDecks(searchDecksEditText);

        // These extras are read once, here. Only FetchDataTask.onPostExecute uses them: POSITION on
        // each reload, NEWDECK on the first load only.
        position = getIntent().getIntExtra("POSITION", -1);
        fromnewcard = getIntent().getBooleanExtra("NEWDECK", false);

        FloatingActionButton createDeck = findViewById(R.id.fb_createDeck);


        createDeck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(MainActivity.this, CreateDeckActivity.class);
                startActivity(intent);
            }
        });

        //drawer
        DrawerLayout drawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(MainActivity.this, drawerLayout, toolbar, R.string.open_nav_drawer, R.string.close_nav_drawer);
        drawerLayout.addDrawerListener(actionBarDrawerToggle);

        // Matches the toolbar's drawer icon to the drawer's current open or closed state.
        actionBarDrawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // Registered here and unregistered in onDestroy; onSharedPreferenceChanged reacts to only
        // three keys.
        sharedPreferences.registerOnSharedPreferenceChangeListener(this);

        // First load. The progress bar stays visible from onPreExecute until onPostExecute hides
        // it.
        new FetchDataTask().execute();
    }

    private void setupSearchDecks(EditText searchDecksEditText) {
        searchDecksEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // deckAdapter is null until the first FetchDataTask finishes, so keystrokes before
                // then do nothing.
                if (deckAdapter != null) {
                    deckAdapter.getFilter().filter(editable);
                }
            }
        });

    }


    @Override
    public void onClick(int deckId, String deckName) {
        Log.d(TAG, "Clicked Deck" + deckId);
        Intent intent = new Intent(this, ViewDeckActivity.class);
        intent.putExtra("DECK_ID", deckId);
        intent.putExtra("DECK_NAME", deckName);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClicked(int position) {
        // check if action mode is enabled set the title in action mode
        if (actionMode == null) {
            actionMode = startSupportActionMode(actionModeCallback);
        }
        // toggle selection
        toggleSelection(position);
        return true;
    }

    // toggle selection
    private void toggleSelection(int position) {
        // toggle selection
        deckAdapter.toggleSelection(position);

        // count of selected items
        int count = deckAdapter.getSelectedItemCount();

        // The count is handed to the callback before invalidate, because invalidate makes
        // onPrepareActionMode run, and that method reads this count to show or hide Edit.
        actionModeCallback.setCount(count);

        if (count == 0) {
            // Deselecting the last item ends the mode; onDestroyActionMode then clears the
            // selection and resets actionMode.
            actionMode.finish();
        } else {
            actionMode.setTitle(String.valueOf(count));
            actionMode.invalidate();
        }
    }


    /**
     * Callback for the action mode shown while decks are selected.
     */
    private class ActionModeCallback implements ActionMode.Callback {
        private final String TAG = ActionModeCallback.class.getSimpleName();
        /**
         * Selection size last set by toggleSelection; only a value of 1 shows Edit.
         */
        private int count;

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.selected_menu, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // show edit button only when exactly one item is selected
            if (count == 1) {
                menu.findItem(R.id.menu_edit).setVisible(true);
            } else {
                menu.findItem(R.id.menu_edit).setVisible(false);
            }
            return true;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.menu_remove:
                    Log.d(TAG, "menu_remove");
                    // The selected positions are read before mode.finish, because finishing runs
                    // onDestroyActionMode, which clears the selection. The decks returned by
                    // removeItems are what the background task deletes from the database.
                    List<DeckAndAllCardNames> decksAndnames = deckAdapter.removeItems(deckAdapter.getSelectedItems());
                    DeleteDataTask deleteDataTask = new DeleteDataTask();
                    deleteDataTask.execute(decksAndnames);
                    mode.finish();
                    return true;
                case R.id.menu_edit:
                    Log.d(TAG, "menu_edit");
                    // Edit is visible only when exactly one deck is selected, so editItems
                    // receives a single position here.
                    deckAdapter.editItems(deckAdapter.getSelectedItems());
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs on every way out of the mode, whether an action, a zero count or the user
            // closing it, so the adapter selection and actionMode are reset in one place.
            deckAdapter.clearSelection();
            actionMode = null;
        }

        public void setCount(int count) {
            this.count = count;
        }
    }


    /**
     * Deletes the given decks in the background. The three counts and the empty text are
     * recomputed after every deletion has run, so they leave out the removed decks.
     */
    private class DeleteDataTask extends AsyncTask<List<DeckAndAllCardNames>, Void, Void> {
        private int newcards;
        private int learningcards;
        private int completed;
        private boolean nodecks;

        @Override
        protected Void doInBackground(List<DeckAndAllCardNames>... params) {
            // Only the first argument is read, and each deck in it is deleted in turn.
            List<DeckAndAllCardNames> myDecks = params[0];
            for (DeckAndAllCardNames deck : myDecks
                    ) {
                AppDatabase database = AppDatabase.getAppDatabase(MainActivity.this);
                database.deckDao().deleteDecks(deck.getDeck());
            }
            newcards = CardManager.getNewCardsCount(MainActivity.this);
            learningcards = CardManager.getLearningCardsCount(MainActivity.this);
            completed = CardManager.getMasteredCardsCount(MainActivity.this);
            // The deck list is fetched only to test whether it is empty, which decides the empty
            // text.
            nodecks = AppDatabase.getAppDatabase(MainActivity.this).deckDao().getAllDecks().isEmpty();
            return null;
        }


        @Override
        protected void onPostExecute(Void aVoid) {
            newcardcount.setText(newcards + "");
            learningCount.setText(learningcards + "");
            completedCount.setText(completed + "");
            emptyText.setVisibility(nodecks ? View.VISIBLE : View.INVISIBLE);
            Toast.makeText(getApplicationContext(), "Decks Deleted.", Toast.LENGTH_SHORT).show();
        }
    }


    private class FetchDataTask extends AsyncTask<Void, String, List<DeckAndAllCardNames>> {
        /**
         * Filled on the background thread and shown in onPostExecute, which runs after
         * doInBackground completes.
         */
        private int newcards;
        private int learningcards;
        private int completed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected List<DeckAndAllCardNames> doInBackground(Void... params) {
            newcards = CardManager.getNewCardsCount(MainActivity.this);
            learningcards = CardManager.getLearningCardsCount(MainActivity.this);
            completed = CardManager.getMasteredCardsCount(MainActivity.this);
            AppDatabase database = AppDatabase.getAppDatabase(MainActivity.this);
            return database.deckDao().getAllDecksAndCards();
        }

        @Override
        protected void onPostExecute(final List<DeckAndAllCardNames> myDecks) {
            mainprogress.setVisibility(View.INVISIBLE);

            if (myDecks.isEmpty()) {
                emptyText.setVisibility(View.VISIBLE);
            } else {
                emptyText.setVisibility(View.INVISIBLE);
            }
            newcardcount.setText(newcards + "");
            learningCount.setText(learningcards + "");
            completedCount.setText(completed + "");
            // A new adapter replaces the old one on every load, so selection and filtering held by
            // the previous adapter are not carried over.
            deckAdapter = new DeckAdapter(myDecks, MainActivity.this, MainActivity.this);
            deckRecycler.setAdapter(deckAdapter);
            // POSITION wins on every reload, and fromnewcard applies only when no position was
            // given. With 4 decks and NEWDECK true, the first load scrolls to index 3, and later
            // loads, such as after a settings change, do not scroll.
            if (position != -1) {
                deckRecycler.smoothScrollToPosition(position);
            } else {
                if (fromnewcard) {
                    deckRecycler.smoothScrollToPosition(myDecks.size() - 1);
                    fromnewcard = false;
                }
            }

        }

    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        switch (item.getItemId()) {
            case R.id.nav_settings:
                Intent intent = new Intent(MainActivity.this, SettingsActivity.class);
                startActivity(intent);
                return true;
            case R.id.nav_about:
                intent = new Intent(MainActivity.this, AboutActivity.class);
                startActivity(intent);
                return true;
            default:
                return false;
        }

    }

    //settings changed
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {
        // A new reminder time reschedules the reminder, and a new box or repetition count reloads
        // the counts and decks; every other key is ignored.
        if ("reminder_time".equals(s)) {
            //reset reminder time
            ReminderUtilities.rescheduleReminder(MainActivity.this);
        } else if ("number_of_boxes".equals(s) || "number_of_repetitions".equals(s)) {
            new FetchDataTask().execute();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate, so a destroyed activity stops receiving
        // preference changes.
        PreferenceManager.getDefaultSharedPreferences(this).unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

}
