/*
 * Edits a deck's name, label and colour and saves it through the Room database. onCreate shows a
 * default colour. When DECK_ID is given, LoadDeckTask replaces the fields with the stored deck and
 * keeps that deck in editDeck. saveDeck validates the name and hands the deck to SaveDeckTask,
 * which updates or inserts depending on editDeck and then reopens the home screen.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;

import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.Deck;

/**
 * Creates a deck, or edits the one whose DECK_ID arrives in the Intent. Saving returns home with
 * NEWDECK for a new deck and with the edited deck's POSITION otherwise.
 */
public class CreateDeckActivity extends AppCompatActivity {

    private EditText deckName;
    private EditText deckLabel;
    private View colorView;
    /**
     * The colour saved with the deck; setColor changes it together with its preview.
     */
    private int color;
    /**
     * The deck being edited; null while creating a new one.
     */
    private Deck editDeck;
    /**
     * The deck's index in the home list, passed back to the home screen after an edit; -1 when
     * POSITION was not given.
     */
    private int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_deck);

        deckName = findViewById(R.id.et_deckname);
        deckLabel = findViewById(R.id.et_decklabel);
        colorView = findViewById(R.id.deck_color_preview);
        // Starts on the colour the palette marks as selected.
        setColor(getResources().getIntArray(R.array.rainbow)[1]);

        findViewById(R.id.bt_pickcolor).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SelectColorDialogFragment().show(getFragmentManager(), "color");
            }
        });
        findViewById(R.id.bt_savedeck).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveDeck();
            }
        });

        position = getIntent().getIntExtra("POSITION", -1);
        if (getIntent().hasExtra("DECK_ID")) {
            new LoadDeckTask().execute(getIntent().getIntExtra("DECK_ID", 0));
        }
    }

    public void setColor(int color) {
        this.color = color;
        colorView.setBackgroundColor(color);
    }

    private void saveDeck() {
        // The name is trimmed first, so a name of only spaces counts as empty and is refused with
        // an error on the field.
        String name = deckName.getText().toString().trim();
        if (name.isEmpty()) {
            deckName.setError(getString(R.string.deck_name_required));
            return;
        }
        // An edited deck is changed in place so it keeps its id and updateDecks finds its row; a
        // new deck has a null id until inserted.
        Deck deck = editDeck != null ? editDeck : new Deck(name, null);
        deck.setDeckName(name);
        deck.setLabel(deckLabel.getText().toString().trim());
        deck.setColor(color);
        new SaveDeckTask().execute(deck);
    }

    private class LoadDeckTask extends AsyncTask<Integer, Void, Deck> {
        @Override
        protected Deck doInBackground(Integer... params) {
            return AppDatabase.getAppDatabase(CreateDeckActivity.this).deckDao().getDeck(params[0]);
        }

        @Override
        protected void onPostExecute(Deck deck) {
            editDeck = deck;
            deckName.setText(deck.getDeckName());
            deckLabel.setText(deck.getLabel());
            setColor(deck.getColor());
        }
    }

    private class SaveDeckTask extends AsyncTask<Deck, Void, Void> {
        @Override
        protected Void doInBackground(Deck... decks) {
            // editDeck, not the passed deck, decides between update and insert.
            if (editDeck != null) {
                AppDatabase.getAppDatabase(CreateDeckActivity.this).deckDao().updateDecks(decks);
            } else {
                AppDatabase.getAppDatabase(CreateDeckActivity.this).deckDao().insertAll(decks);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            Intent main = new Intent(CreateDeckActivity.this, MainActivity.class);
            // CLEAR_TOP brings back a home screen already in the task and closes the screens above
            // it instead of stacking another.
            main.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            if (editDeck != null) {
                main.putExtra("POSITION", position);
            } else {
                main.putExtra("NEWDECK", true);
            }
            startActivity(main);
            finish();
        }
    }
}
