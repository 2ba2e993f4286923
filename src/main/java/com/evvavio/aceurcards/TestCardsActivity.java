/*
 * Runs a study session over one deck's flash cards. The deck is loaded in the background, and a
 * shared iterator walks to each pending card in turn. Each card is shown in a front fragment,
 * which the bottom navigation can flip to a back fragment. Promoting or demoting a card saves it
 * in a background task; when that task finishes it advances the iterator to the next pending card
 * or, when none remain, turns the front fragment into a completion screen. The iterator,
 * currentCard, the fragments and the front flag are read and written only in the navigation
 * listener and the tasks' onPostExecute callbacks, which run on the UI thread.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.CardManager;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.DeckAndAllCardNames;
import com.evvavio.aceurcards.model.FlashCard;

import java.util.Iterator;
import java.util.List;

public class TestCardsActivity extends AppCompatActivity {

    private static final String TAG = "TestCardsActivity";
    private StudyCardFrontFragment frontFragment;
    private StudyCardBackFragment backFragment;
    private BottomNavigationView navigation;
    /**
     * True while the front fragment fills the container. flipCard reads it to pick the other face,
     * and slideLeft sets it back because each new card starts on its front.
     */
    private boolean front = true;
    private int deckId;
    private Deck myDeck;
    private TextView currentBox;
    private TextView successRepeats;
    private TextView currentBoxLabel;
    private TextView successRepeatsLabel;
    private ProgressBar progressBar;
    /**
     * Holds the cards of the deck loaded by FetchDataTask. Both FetchDataTask and SaveDataTask
     * advance it, so its position carries over between cards and each card is examined at most
     * once per session.
     */
    Iterator<FlashCard> flashCards;
    List<FlashCard> cards;
    private FlashCard currentCard;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_test_cards);

        progressBar = findViewById(R.id.testprogressBar);
        currentBox = findViewById(R.id.currentbox);
        successRepeats = findViewById(R.id.successrepetscount);
        currentBoxLabel = findViewById(R.id.currentboxlabel);
        successRepeatsLabel = findViewById(R.id.successrepeatslable);

        Intent intent = getIntent();
        // Falls back to 0 when the caller supplies no DECK_ID extra. The same id is used to reload
        // the deck after each save and to reopen the deck screen on Back.
        deckId = intent.getIntExtra("DECK_ID", 0);

        navigation = findViewById(R.id.test_cards_bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        // The deck is read off the UI thread, and nothing is shown until onPostExecute finds a
        // pending card.
        new FetchDataTask().execute(deckId);
    }


    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            // The actions act on currentCard, which is set once FetchDataTask finds a pending card
            // and cleared while a graded card is saved, so no card is flipped or graded then.
            if (currentCard == null)
                return false;
            switch (item.getItemId()) {

                case R.id.test_action_rotate:
                    // Rotating only swaps faces; the card is neither saved nor advanced.
                    flipCard();
                    return true;
                case R.id.test_action_down:
                    // Each action persists the changed card through SaveDataTask, which then moves
                    // on to the next card.
                    currentCard.demote(TestCardsActivity.this);
                    // Demote runs before the save is queued, so the stored card carries the
                    // lowered level.
                    new SaveDataTask().execute(currentCard);
                    // Logged after demote, so the new level and repeat count are shown;
                    // currentCard is cleared only after this.
                    Log.e("Demote Card", currentCard.getCardlevel() + "   " + currentCard.getCardrepeats());
                    Toast.makeText(getApplicationContext(), "Card Demoted.", Toast.LENGTH_SHORT).show();
                    currentCard = null;
                    return true;
                case R.id.test_action_up:
                    currentCard.promote(TestCardsActivity.this);
                    Log.e("Promote Card", currentCard.getCardlevel() + "   " + currentCard.getCardrepeats());
                    Toast.makeText(getApplicationContext(), "Card Promoted.", Toast.LENGTH_SHORT).show();
                    new SaveDataTask().execute(currentCard);
                    currentCard = null;
                    return true;
                default:
                    return false;
            }
        }
    };

    /**
     * Replaces whichever face is showing with the other one, using the flip animations. No
     * back-stack entry is added, so the Back key does not undo a flip.
     */
    private void flipCard() {
        if (front) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);


            ft.replace(R.id.test_container, backFragment).commit();
            front = false;
        } else {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();

            ft.setCustomAnimations(R.animator.card_flip_right_in, R.animator.card_flip_right_out, R.animator.card_flip_left_in, R.animator.card_flip_left_out);


            ft.replace(R.id.test_container, frontFragment).commit();
            front = true;

        }
    }

    /**
     * Brings in a newly chosen card's front fragment from the right. It replaces whatever face was
     * showing, so front is reset to true.
     */
    private void slideLeft() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.animator.enter_from_right, R.animator.exit_to_left);

        ft.replace(R.id.test_container, frontFragment).commit();
        front = true;
    }

    private void slideRight() {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();

        ft.setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right);

        ft.replace(R.id.test_container, frontFragment).commit();
    }

    /**
     * Loads the deck and all its cards for the id passed to execute, then opens the session on the
     * first pending card.
     */
    private class FetchDataTask extends AsyncTask<Integer, Void, DeckAndAllCardNames> {
        @Override
        protected DeckAndAllCardNames doInBackground(Integer... params) {
            return AppDatabase.getAppDatabase(getApplicationContext())
                    .deckDao()
                    .getDeckAndCards(params[0]);
        }

        @Override
        protected void onPostExecute(DeckAndAllCardNames data) {
            super.onPostExecute(data);
            // The iterator is kept in a field so SaveDataTask can continue from the card after
            // this one.
            flashCards = data.getCards().iterator();

            // show the first pending card of the deck
            while (flashCards.hasNext()) {
                FlashCard c = flashCards.next();
                // Cards that are not pending are skipped. If none are pending, no fragment is
                // added and currentCard stays unset.
                if (!CardManager.isPending(TestCardsActivity.this, c))
                    continue;
                currentCard = c;
                // myDeck is stored only here and reused by SaveDataTask for every later card's
                // fragments.
                myDeck = data.getDeck();
                frontFragment = new StudyCardFrontFragment();
                backFragment = new StudyCardBackFragment();

                currentBox.setText(currentCard.getCardlevel() + "");
                successRepeats.setText(currentCard.getCardrepeats() + "");

                frontFragment.setCard(c);
                frontFragment.setMyDeck(myDeck);
                backFragment.setCard(c);
                backFragment.setMyDeck(myDeck);
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();

                // Uses add rather than replace because the container is still empty here; later
                // cards replace the content through slideLeft.
                ft.add(R.id.test_container, frontFragment).commit();
                // The card's stats are initialized in the background, and the progress bar is
                // first drawn when that finishes.
                new InitializeDataTask().execute(c);
                break;
            }

        }
    }

    private class SaveDataTask extends AsyncTask<FlashCard, String, FlashCard> {

        DeckAndAllCardNames tempdeck = null;

        /**
         * Writes the graded card, then rereads the whole deck so the next progress figure counts
         * this grade. tempdeck is set here and read in onPostExecute, which AsyncTask runs after
         * this method returns.
         */
        protected FlashCard doInBackground(FlashCard... params) {

            FlashCard c = params[0];
            AppDatabase.getAppDatabase(TestCardsActivity.this)
                    .cardDao()
                    .updateAll(c);
            tempdeck = AppDatabase.getAppDatabase(getApplicationContext())
                    .deckDao()
                    .getDeckAndCards(deckId);
            return c;
        }

        protected void onPostExecute(FlashCard card) {
            super.onPostExecute(card);
            // Stays true unless a pending card is found, and then selects the completion screen.
            boolean completed = true;
            // advance to the next pending card, or show the completion screen
            while (flashCards.hasNext()) {
                FlashCard c = flashCards.next();
                // currentCard is assigned before the pending check. Once the iterator is exhausted,
                // it holds the last card examined.
                currentCard = c;
                if (!CardManager.isPending(TestCardsActivity.this, c))
                    continue;

                frontFragment = new StudyCardFrontFragment();
                backFragment = new StudyCardBackFragment();
                frontFragment.setCard(c);
                backFragment.setCard(c);
                frontFragment.setMyDeck(myDeck);
                backFragment.setMyDeck(myDeck);

                currentBox.setText(currentCard.getCardlevel() + "");
                successRepeats.setText(currentCard.getCardrepeats() + "");
                // Progress is drawn from the reread deck now, and again when InitializeDataTask
                // finishes for the new card.
                updateProgress(tempdeck);
                new InitializeDataTask().execute(c);
                slideLeft();
                completed = false;
                break;
            }

            if (!flashCards.hasNext() && completed)
                showComplete(tempdeck);
        }
    }

    /**
     * This reuses the front fragment of the last card shown, so at least one card must have been
     * displayed first. It swaps that fragment's card views for the completion views. The front is
     * put back first, since a front replaced by the back gets new views when it returns.
     */
    private void showComplete(DeckAndAllCardNames data){
        // commitNow applies the replacement before returning, unlike commit, so the views fetched
        // below belong to the front fragment now in the container.
        getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.animator.enter_from_left, R.animator.exit_to_right)
                .replace(R.id.test_container, frontFragment)
                .commitNow();
        successRepeatsLabel.setVisibility(View.INVISIBLE);
        successRepeats.setVisibility(View.INVISIBLE);
        currentBoxLabel.setVisibility(View.INVISIBLE);
        currentBox.setVisibility(View.INVISIBLE);
        updateProgress(data);
        frontFragment.getFrontImageView().setVisibility(View.INVISIBLE);
        // Hiding the navigation removes the rotate and grade actions once the session is finished.
        navigation.setVisibility(View.INVISIBLE);
        frontFragment.getFrontText().setVisibility(View.INVISIBLE);
        frontFragment.getCompleteImageView().setVisibility(View.VISIBLE);
        frontFragment.getCompleteText().setVisibility(View.VISIBLE);
        frontFragment.getDoneButton().setVisibility(View.VISIBLE);
    }

    private class InitializeDataTask extends AsyncTask<FlashCard, String, FlashCard> {

        DeckAndAllCardNames tempdeck = null;
        /**
         * Initializes the card's stats through CardManager, then rereads the deck so the progress
         * bar reflects them.
         */
        protected FlashCard doInBackground(FlashCard... params) {

            FlashCard c = params[0];
            CardManager.initializeCardStats(TestCardsActivity.this, c);
            tempdeck = AppDatabase.getAppDatabase(getApplicationContext())
                    .deckDao()
                    .getDeckAndCards(deckId);
            return c;
        }

        protected void onPostExecute(FlashCard card) {
            super.onPostExecute(card);
            updateProgress(tempdeck);
        }
    }

    /**
     * Sets the bar to the truncated percentage of completed cards. For example, with 3 of 8 cards
     * completed, 3/8*100 = 37.5 and the bar shows 37. The bar is tinted with the deck's color.
     */
    private void updateProgress(DeckAndAllCardNames data) {
        // setProgressTintList exists only from Lollipop on, so older devices keep the default bar
        // color.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
            progressBar.setProgressTintList(ColorStateList.valueOf(data.getColor()));
        // An empty deck shows 0 instead of dividing by a zero card count.
        if(data.getCardCount() != 0) {
            Double prog = (((double) data.getCompletedCards(this) / data.getCardCount()) * 100);
            progressBar.setProgress(prog.intValue());
        }
        else{
            progressBar.setProgress(0);
        }
    }


    /**
     * Leaves the session and opens the deck screen again for the same deck id.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        Intent intent = new Intent(this, ViewDeckActivity.class);
        intent.putExtra("DECK_ID", deckId);

        startActivity(intent);

    }
}
