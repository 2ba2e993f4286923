/*
 * Pages through the cards of one deck, read by DECK_ID in a background task, with one CardFragment
 * per card. The bottom navigation's rotate item flips the card on the current page. Back returns
 * to ViewDeckActivity for the same deck.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;

import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.DeckAndAllCardNames;
import com.evvavio.aceurcards.model.FlashCard;

import java.util.ArrayList;
import java.util.List;

public class StudyCardsActivity extends AppCompatActivity {
    private ViewPager mViewPager;
    CardsViewPageAdapter mPageAdapter;
    private int deckId;
    private Deck myDeck;
    List<FlashCard> flashCards;
    /**
     * Built in the same order as flashCards and given to the pager adapter; the rotate handler
     * uses the pager's current index directly as an index into this list.
     */
    private List<CardFragment> fragments;

    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.study_action_rotate:
                    // There is no card to flip before the deck has loaded, or in an empty deck.
                    if (fragments == null || fragments.isEmpty())
                        return false;
                    int currentItem = mViewPager.getCurrentItem();

                    CardFragment chosenCardFragment = fragments.get(currentItem);
                    chosenCardFragment.flipCard();
                    return true;

            }
            return false;
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; a missing extra gives 0, which is then used as the deck id
        // for the lookup.
        deckId = getIntent().getIntExtra("DECK_ID", 0);
        super.onCreate(savedInstanceState);
        // The no-title feature is requested before setContentView, which Android requires for
        // window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_study_cards);
        mViewPager = findViewById(R.id.cardspager);
        BottomNavigationView navigation = findViewById(R.id.study_cards_bottom_navigation);
        navigation.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);


        FetchDataTask fetchDataTask = new FetchDataTask();
        fetchDataTask.execute(deckId);
    }

    private class FetchDataTask extends AsyncTask<Integer, Void, DeckAndAllCardNames> {


        @Override
        protected DeckAndAllCardNames doInBackground(Integer... integers) {
            AppDatabase database = AppDatabase.getAppDatabase(getApplicationContext());
            // Reads the deckId field; the argument given to execute is not used.
            return database.deckDao().getDeckAndCards(StudyCardsActivity.this.deckId);
        }

        @Override
        protected void onPostExecute(DeckAndAllCardNames deckAndCard) {
            super.onPostExecute(deckAndCard);
            // Expects the lookup to return a deck; a null result throws here.
            myDeck = deckAndCard.getDeck();
            flashCards = deckAndCard.getCards();

            fragments = new ArrayList<>();
            for (FlashCard card : flashCards
                    ) {

                CardFragment fragment = new CardFragment();
                fragment.setFlashCard(card);
                fragment.setMyDeck(myDeck);
                fragments.add(fragment);
            }
            // The adapter receives the same list that the rotate handler indexes into.
            mPageAdapter = new CardsViewPageAdapter(getSupportFragmentManager(), deckId, fragments);
            mViewPager.setAdapter(mPageAdapter);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        // After finishing, a new ViewDeckActivity is started for the same deck id, so the user
        // lands on that deck's view.
        Intent intent = new Intent(StudyCardsActivity.this, ViewDeckActivity.class);
        intent.putExtra("DECK_ID", deckId);
        startActivity(intent);
    }
}
