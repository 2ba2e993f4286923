/*
 * Shows one deck's cards in a searchable list with new, learning and mastered counters, and offers
 * study, test, reset, reverse and share actions from the toolbar. onCreate wires the views and
 * starts FetchDataTask, which loads the counts and the deck with its cards off the main thread. It
 * then builds the CardAdapter, sets dataloaded and invalidates the menu so onPrepareOptionsMenu
 * can call updateMenuBar. Reset and reverse run their CardManager call in the background and then
 * rerun FetchDataTask, which replaces the adapter. Share writes the loaded deck as JSON, zips it
 * with the card images and offers the archive through a chooser.
 */
package com.evvavio.aceurcards;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.ShareActionProvider;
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
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.DeckAndAllCardNames;
import com.evvavio.aceurcards.model.FlashCard;
import com.evvavio.aceurcards.utils.ZipCreator;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.List;

public class ViewDeckActivity extends AppCompatActivity {

    private RecyclerView cardRecycler;
    private CardAdapter cardAdapter;
    /**
     * Read from the "DECK_ID" extra, or 0 when the extra is absent. It is passed to every
     * background task and to each activity started from here.
     */
    private int deckId;
    private Deck myDeck;

    private TextView emptyText,learningCount,newcardcount,completedCount;

    private ProgressBar mainprogress;

    private ShareActionProvider mShareActionProvider;


    private EditText searchCardsText;

    /**
     * These stay null until onCreateOptionsMenu runs. updateMenuBar dereferences all of them
     * except sharemenu, which is stored but never changed.
     */
    private MenuItem studymenu,testmenu,resetmenu,sharemenu,reversemenu;

    /**
     * Replaced by each FetchDataTask result and read by updateMenuBar, the share task and the
     * removal observer. It stays null until the first fetch completes.
     */
    private List<FlashCard> cards;

    /**
     * Serialized as a whole by Gson into cards.json when sharing. It holds the same object whose
     * deck and cards fill myDeck and cards.
     */
    private DeckAndAllCardNames deckAndAllCardNames;
    /**
     * Set only at the end of FetchDataTask.onPostExecute. It guards updateMenuBar, which
     * dereferences myDeck, cards and the menu items, and the share, which reads the deck.
     */
    private boolean dataloaded = false;
    private AdView mAdView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_view_deck);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        // The intent's name is only a first title; updateMenuBar later replaces it with the stored
        // deck name once the fetch finishes.
        getSupportActionBar().setTitle(getIntent().getStringExtra("DECK_NAME"));
        deckId = getIntent().getIntExtra("DECK_ID",0);

        /**************FB Ads**********************/
        mAdView = new AdView(this, "YOUR_PLACEMENT_ID",AdSize.BANNER_HEIGHT_50);
        LinearLayout adContainer = findViewById(R.id.adView);
        adContainer.addView(mAdView);
        mAdView.loadAd();


        emptyText = findViewById(R.id.empty_cardview);
        newcardcount = findViewById(R.id.newcardscount);
        learningCount = findViewById(R.id.learncingcardcount);
        completedCount = findViewById(R.id.completedcardcount);


        mainprogress = findViewById(R.id.viewdeckprogressBar);
        cardRecycler = findViewById(R.id.rv_cardsrecycler);
        cardRecycler.setLayoutManager(new LinearLayoutManager(this));
        cardRecycler.setNestedScrollingEnabled(false);
        searchCardsText = findViewById(R.id.et_searchcards);
        // The watcher is attached before any adapter exists. Its null check makes typing before
        // the load a no-op rather than a crash.
        setupSearchCards(searchCardsText);
        FloatingActionButton fab = findViewById(R.id.fb_addcard);
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent newcard = new Intent(ViewDeckActivity.this,CreateCardActivity.class);
                newcard.putExtra("DECK_ID",deckId);
                startActivity(newcard);
                // Finishing here means this screen is not kept underneath CreateCardActivity in
                // the back stack.
                finish();

            }
        });


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        //get Deck Data

        new FetchDataTask().execute(deckId);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.view_deck_toolbar_menu, menu);
        studymenu = menu.findItem(R.id.view_deck_study);
        testmenu =menu.findItem(R.id.view_deck_test);
        resetmenu = menu.findItem(R.id.view_deck_reset);
        sharemenu = menu.findItem(R.id.menu_item_share);
        reversemenu = menu.findItem(R.id.view_deck_reverse);
       // Returning true shows the menu. The items are kept so updateMenuBar can enable and dim
       // them without looking them up again.
       return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs after every supportInvalidateOptionsMenu call. Before the data arrives, the
        // items keep the state the menu XML gives them.
        boolean b = super.onPrepareOptionsMenu(menu);
        if (dataloaded){
            updateMenuBar();
        }
        return b;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        switch (id){
            case R.id.view_deck_study:
                Intent study = new Intent(this,StudyCardsActivity.class);
                study.putExtra("DECK_ID",deckId);
                startActivity(study);
                // Study and test finish this screen after launching, like adding a card, so
                // returning needs a new instance and a fresh fetch.
                finish();


                return true;
            case R.id.view_deck_test:
                Intent test = new Intent(this,TestCardsActivity.class);
                test.putExtra("DECK_ID",deckId);
                startActivity(test);
                finish();
                return true;
            case R.id.view_deck_reset:

                AlertDialog.Builder resetBuilder = new AlertDialog.Builder(this);
                resetBuilder.setTitle("Reset Cards?");
                resetBuilder.setMessage("This will reset all cards to New Cards. Proceed?");
                resetBuilder.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Only a confirmed dialog triggers the reset. The task then
                                // refetches, so the counters return to the reset values without a
                                // restart.
                                new ResetCountsTask().execute(deckId);
                            }
                        });
                resetBuilder.setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog resetAlert = resetBuilder.create();
                resetAlert.show();


                return true;
            case R.id.menu_item_share:
                // The archive is built from the loaded deck and cards.
                if (dataloaded)
                    new ShareDataTask().execute();
                return true;
            case R.id.view_deck_reverse:
                AlertDialog.Builder reverseBuilder = new AlertDialog.Builder(this);
                reverseBuilder.setTitle("Reverse all cards?");
                reverseBuilder.setMessage("This will reverse all cards in the deck. Proceed?");
                reverseBuilder.setPositiveButton(
                        R.string.ok,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // As with reset, ReverseCardsTask ends by running FetchDataTask,
                                // so the list is rebuilt from the reversed cards.
                                new ReverseCardsTask().execute(deckId);
                            }
                        });
                reverseBuilder.setNegativeButton(
                        R.string.cancel,
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.cancel();
                            }
                        });
                AlertDialog reverseAlert = reverseBuilder.create();
                reverseAlert.show();
                return true;
            case android.R.id.home:
                Intent main = new Intent(this,MainActivity.class);
                // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought
                // forward and the activities above it, this one included, are finished.
                main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(main);
                return true;

        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back mirrors the up button instead of the default behaviour; super.onBackPressed is not
        // called.
        Intent main = new Intent(this,MainActivity.class);
        main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(main);
    }

    private void setupSearchCards(EditText edittext){

        edittext.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                        // the adapter exists only once the deck has been loaded
                        if (cardAdapter != null) {
                            cardAdapter.getFilter().filter(s);
                        }
            }
        });

    }


    private void updateMenuBar(){
        getSupportActionBar().setTitle(myDeck.getDeckName());
        // Whether the test action is available depends only on CardManager.isPending for the
        // loaded cards, independent of the empty check below.
        boolean pending = CardManager.isPending(this,cards);
        // For an empty deck, study, reset and reverse are disabled and their icons dimmed to alpha
        // 130 of 255; a non-empty deck restores full alpha. Share is never disabled here.
        if (cards.isEmpty()){
            studymenu.setEnabled(false);
            resetmenu.setEnabled(false);
            reversemenu.setEnabled(false);
            resetmenu.getIcon().setAlpha(130);
            studymenu.getIcon().setAlpha(130);
            reversemenu.getIcon().setAlpha(130);
        }else{
            studymenu.setEnabled(true);
            studymenu.getIcon().setAlpha(255);
            resetmenu.setEnabled(true);
            resetmenu.getIcon().setAlpha(255);
            reversemenu.setEnabled(true);
            reversemenu.getIcon().setAlpha(255);
        }

        if (pending){
            testmenu.setEnabled(true);
            testmenu.getIcon().setAlpha(255);
        }else{
            testmenu.setEnabled(false);
            testmenu.getIcon().setAlpha(130);
        }
    }


    private class ShareDataTask extends AsyncTask<Void,Void,File>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected File doInBackground(Void... voids) {

            // The archive is named after the lowercased deck name, so "French Verbs" becomes
            // "french verbs.lad". Sharing the same deck again writes to the same file. A path
            // separator in the name becomes "_", so the archive stays in the extracts directory.
            String zipfilename = myDeck.getDeckName().toLowerCase().replace(File.separatorChar, '_') + ".lad";
            // Both cards.json and the archive go into this app-specific external directory, so
            // every share overwrites the previous cards.json.
            File tozipDir = getExternalFilesDir("extracts");
            List<String> mfilestoZip = new ArrayList<>();

            File zippedFile = new File(tozipDir,zipfilename);

            File jsonstringfile = new File(tozipDir,"cards.json");

            //Json String
            Gson gson = new Gson();
            // The whole deck-with-cards object is serialized, not just the card list held in
            // cards.
            String jsonstring = gson.toJson(deckAndAllCardNames,DeckAndAllCardNames.class);


            //Write Json String to file
            try (OutputStreamWriter outputStreamWriter = new OutputStreamWriter(new FileOutputStream(jsonstringfile))) {
                outputStreamWriter.write(jsonstring);
            }
            catch (IOException e) {
                Log.e("Exception", "File write failed: " + e.toString());
                // No archive is built without its cards.
                return null;
            }
            //Add to list of dir for zipping
            mfilestoZip.add(jsonstringfile.getAbsolutePath());

            //get images from cards and add to list for zipping
            if ( !cards.isEmpty()){
                for (FlashCard flashcard : cards){
                    if (flashcard.getFrontImagePath() != null)
                        mfilestoZip.add(flashcard.getFrontImagePath());
                    if (flashcard.getBackImagePath() != null)
                        mfilestoZip.add(flashcard.getBackImagePath());
                }
            }

            //ZIP STUFF
            ZipCreator zipCreator = new ZipCreator();
            int response = zipCreator.zip(mfilestoZip,zippedFile);
            // ZipCreator signals success with 1. Any other result returns null, and onPostExecute
            // then only hides the progress bar, as after a failed cards.json write.
            if(response == 1){
                return zippedFile;
            }

            return null;
        }

        @Override
        protected void onPostExecute(File file) {
            mainprogress.setVisibility(View.INVISIBLE);
            //Share Intent here
            if (file != null) {

                Toast.makeText(getApplicationContext(), "Shareable Deck created.", Toast.LENGTH_LONG).show();
                // The authority string must match a FileProvider declared for this app, and the
                // file must lie in a path it exposes, or getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(ViewDeckActivity.this, "com.evvavio.aceurcards.fileprovider", file);

                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                // FLAG_GRANT_READ_URI_PERMISSION lets the chosen receiving app read the content
                // URI without any storage permission of its own.
                shareIntent.setType("application/lad");
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivity(Intent.createChooser(shareIntent, "Share Deck"));

            }
        }
    }

    private class FetchDataTask extends AsyncTask<Integer,String,DeckAndAllCardNames>{

        /**
         * These are written in doInBackground and read in onPostExecute. AsyncTask makes the
         * background writes visible on the main thread.
         */
        private int newcards,learningcards,completed;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            mainprogress.setVisibility(View.VISIBLE);
        }

        @Override
        protected DeckAndAllCardNames doInBackground(Integer... params) {
            int deckid = params[0];
            // All three counts and the deck load run in one background pass, so the counters and
            // the list come from the same moment.
            newcards = CardManager.getNewCardsCount(ViewDeckActivity.this,deckid);
            learningcards = CardManager.getLearningCardsCount(ViewDeckActivity.this,deckid);
            completed = CardManager.getMasteredCardsCount(ViewDeckActivity.this,deckid);
            return AppDatabase.getAppDatabase(ViewDeckActivity.this).deckDao()
                    .getDeckAndCards(deckid);


        }

        @Override
        protected void onPostExecute(final DeckAndAllCardNames deck) {
            mainprogress.setVisibility(View.INVISIBLE);

            // The empty message depends only on the freshly loaded cards. Later deletions update
            // it through the observer below.
            if (deck.getCards().isEmpty()){
                emptyText.setVisibility(View.VISIBLE);
            }else{
                emptyText.setVisibility(View.INVISIBLE);
            }
            // Concatenating with "" turns each int into text, so a count of 7 is shown as "7".
            newcardcount.setText(""+newcards);
            learningCount.setText(""+learningcards);
            completedCount.setText(""+completed);

            // These three fields are overwritten on every fetch, including the refetch after a
            // reset or reverse, so later actions use the newest data.
            myDeck = deck.getDeck();
            cards = deck.getCards();
            deckAndAllCardNames = deck;

            // Each fetch builds a new adapter. Text already in the search box is not reapplied to
            // it, because the watcher filters only on later edits.
            cardAdapter = new CardAdapter(deck.getCards(), ViewDeckActivity.this);
            // Counts are recomputed in the background whenever the adapter reports removed items,
            // and the empty text and menu follow cards, which the delete already shrank. Inserts
            // and changes do not trigger this.
            cardAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    super.onItemRangeRemoved(positionStart, itemCount);
                    // The deck id is taken from the captured result, so the count refresh targets
                    // the same deck the adapter shows.
                    new PopulateCountsTask().execute(deck.getId());
                    emptyText.setVisibility(cards.isEmpty() ? View.VISIBLE : View.INVISIBLE);
                    supportInvalidateOptionsMenu();
                }
            });
            cardRecycler.setAdapter(cardAdapter);
            // The adapter gets its deck only after being attached to the RecyclerView.
            cardAdapter.setMyDeck(deck.getDeck());
            // dataloaded must be set before the invalidate; otherwise onPrepareOptionsMenu would
            // skip updateMenuBar and the menu would keep its earlier state.
            dataloaded = true;
            supportInvalidateOptionsMenu();
        }

    }


    /**
     * Refreshes only the three counters.
     */
    private class PopulateCountsTask extends AsyncTask<Integer,Void,Void>{

        /**
         * Unlike FetchDataTask, this task neither reloads the cards nor touches the list, the menu
         * or the progress bar.
         */
        private int newcards,learningcards,completed;
        @Override
        protected Void doInBackground(Integer... params) {
            int deckid = params[0];

            newcards = CardManager.getNewCardsCount(ViewDeckActivity.this,deckid);
            learningcards = CardManager.getLearningCardsCount(ViewDeckActivity.this,deckid);
            completed = CardManager.getMasteredCardsCount(ViewDeckActivity.this,deckid);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            newcardcount.setText(""+newcards);
            learningCount.setText(""+learningcards);
            completedCount.setText(""+completed);
        }
    }

    private class ResetCountsTask extends AsyncTask<Integer,Void,Integer>{

        @Override
        protected Integer doInBackground(Integer... params) {
            int resetDeckid = params[0];
            // The deck id is returned unchanged so that onPostExecute can refetch the same deck
            // once the reset has finished.
            CardManager.resetCardsCount(ViewDeckActivity.this,resetDeckid);
            return resetDeckid;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            // The refetch runs only after the reset, because onPostExecute follows doInBackground,
            // so the counters read the reset values.
            new FetchDataTask().execute(integer);
        }
    }

    private class ReverseCardsTask extends AsyncTask<Integer,Void,Integer>{


        @Override
        protected Integer doInBackground(Integer... params) {
            int reverseDeckid = params[0];
            // The id is passed through, as in ResetCountsTask, so the following fetch reloads the
            // deck just reversed.
            CardManager.reverseCards(ViewDeckActivity.this,reverseDeckid);
            return reverseDeckid;
        }

        @Override
        protected void onPostExecute(Integer integer) {
            new FetchDataTask().execute(integer);
        }
    }

    private void setShareIntent(Intent shareIntent) {
        // Without a provider set, the intent is dropped and nothing happens.
        if (mShareActionProvider != null) {
            mShareActionProvider.setShareIntent(shareIntent);
        }
    }

}
