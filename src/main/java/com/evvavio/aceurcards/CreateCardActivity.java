/*
 * Edits one flash card's two sides and writes the card to the Room database. onCreate wires the
 * buttons. When CARD_ID is given, LoadCardTask fills the fields from the stored card. A picked
 * image reaches onActivityResult, which copies the file and shows it through showSide. The fields
 * card, frontImagePath and backImagePath carry the state between these steps, and SaveCardTask
 * turns them into types, texts and paths before inserting or updating, then returns through
 * backToDeck.
 */
package com.evvavio.aceurcards;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.evvavio.aceurcards.glide.GlideApp;
import com.evvavio.aceurcards.model.AppDatabase;
import com.evvavio.aceurcards.model.FlashCard;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

/**
 * Adds a card to the deck given as DECK_ID, or edits the card given as CARD_ID. Each side is text,
 * or an image picked with the system picker and copied into the app's storage. Saving or going
 * back returns to that deck.
 */
public class CreateCardActivity extends AppCompatActivity {
    private static final String TAG = "CreateCardActivity";
    /**
     * Request codes given to the picker; onActivityResult compares them to learn which side the
     * picked image belongs to.
     */
    private static final int PICK_FRONT_IMAGE = 1;
    private static final int PICK_BACK_IMAGE = 2;

    /**
     * Read from DECK_ID, or 0 when absent; a new card is assigned to it and backToDeck reopens it.
     */
    private int deckId;
    /**
     * The card being edited; null while adding a new one.
     */
    private FlashCard card;
    private EditText frontText;
    private EditText backText;
    private ImageView frontImage;
    private ImageView backImage;
    /**
     * A side with an image path is an image side; without one it is a text side.
     */
    private String frontImagePath;
    private String backImagePath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_card);

        deckId = getIntent().getIntExtra("DECK_ID", 0);
        frontText = findViewById(R.id.et_fronttext);
        backText = findViewById(R.id.et_backtext);
        frontImage = findViewById(R.id.iv_createfrontimage);
        backImage = findViewById(R.id.iv_createbackimage);

        findViewById(R.id.bt_frontimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(PICK_FRONT_IMAGE);
            }
        });
        findViewById(R.id.bt_backimage).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickImage(PICK_BACK_IMAGE);
            }
        });
        // Tapping a picked image turns that side back into text.
        frontImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                frontImagePath = showSide(null, frontText, frontImage);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backImagePath = showSide(null, backText, backImage);
            }
        });
        findViewById(R.id.bt_savecard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new SaveCardTask().execute();
            }
        });

        // Edit mode only when CARD_ID is present; otherwise card stays null and saving inserts a
        // new card.
        if (getIntent().hasExtra("CARD_ID")) {
            new LoadCardTask().execute(getIntent().getIntExtra("CARD_ID", 0));
        }
    }

    /**
     * Opens the system chooser for any image type; the result comes back in onActivityResult with
     * requestCode unchanged.
     */
    private void pickImage(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, getString(R.string.pick_image)), requestCode);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, or one without a Uri, leaves the side as it was.
        if (resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // The card stores a file path rather than the picker's Uri, so the image is copied first
        // and only the copy's path is kept.
        String path = copyImage(data.getData());
        if (path == null) {
            Toast.makeText(this, R.string.image_failed, Toast.LENGTH_SHORT).show();
        } else if (requestCode == PICK_FRONT_IMAGE) {
            frontImagePath = showSide(path, frontText, frontImage);
        } else if (requestCode == PICK_BACK_IMAGE) {
            backImagePath = showSide(path, backText, backImage);
        }
    }

    /**
     * Copies the picked image into the app's files and returns the copy's path, or null on failure.
     */
    private String copyImage(Uri uri) {
        File dir = new File(getFilesDir(), "images");
        // Its result is ignored: false also comes back when the folder already exists, and a real
        // failure surfaces as an IOException when the file is opened.
        dir.mkdirs();
        // A random name gives every pick its own file, so a new image never overwrites one that
        // another card still points at.
        File file = new File(dir, UUID.randomUUID() + ".img");
        byte[] buffer = new byte[8192];
        // Both streams close on any exit; a failure to open or copy, FileNotFoundException
        // included, is caught below and turns into null.
        try (InputStream in = getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            int read;
            // Copies in 8 KB chunks until read returns -1; write takes only the bytes read, since
            // the last chunk is usually short.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Image copy failed: " + e);
            return null;
        }
    }

    /**
     * Shows the image at path in place of the text field, or the text field when path is null.
     * Returns path.
     */
    private String showSide(String path, EditText text, ImageView image) {
        if (path == null) {
            image.setVisibility(View.GONE);
            text.setVisibility(View.VISIBLE);
        } else {
            // Glide decodes the file off the main thread and scales it to fit inside the view.
            GlideApp.with(this).load(path).fitCenter().into(image);
            image.setVisibility(View.VISIBLE);
            text.setVisibility(View.GONE);
        }
        // Callers assign the returned path to the side's field in the same statement, which keeps
        // the field and the visible view in step.
        return path;
    }

    private void backToDeck() {
        // Opens a fresh deck screen for deckId and finishes this one, so the editor is not left
        // behind it.
        Intent deck = new Intent(this, ViewDeckActivity.class);
        deck.putExtra("DECK_ID", deckId);
        startActivity(deck);
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back goes through backToDeck instead of only finishing, so the deck screen is reopened.
        backToDeck();
    }

    private class LoadCardTask extends AsyncTask<Integer, Void, FlashCard> {
        @Override
        protected FlashCard doInBackground(Integer... params) {
            return AppDatabase.getAppDatabase(CreateCardActivity.this).cardDao().getCard(params[0]);
        }

        @Override
        protected void onPostExecute(FlashCard loaded) {
            // Keeping the loaded card makes SaveCardTask update this row instead of inserting a
            // new one.
            card = loaded;
            frontText.setText(card.getFrontText());
            backText.setText(card.getBackText());
            // Only a side typed as image passes its stored path; a text side passes null, so its
            // text field is shown and its path field cleared.
            frontImagePath = showSide(card.getFrontType() == FlashCard.CARD_TYPE_IMAGE ? card.getFrontImagePath() : null, frontText, frontImage);
            backImagePath = showSide(card.getBackType() == FlashCard.CARD_TYPE_IMAGE ? card.getBackImagePath() : null, backText, backImage);
        }
    }

    private class SaveCardTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            boolean isNew = card == null;
            if (isNew) {
                // New cards start at level 0, which marks them as new.
                card = new FlashCard(null, null);
                card.setDeckId(deckId);
            }
            // Each side's type follows only from whether an image path is set; the path is stored
            // as is, so a text side stores null.
            card.setFrontType(frontImagePath != null ? FlashCard.CARD_TYPE_IMAGE : FlashCard.CARD_TYPE_TEXT);
            card.setFrontImagePath(frontImagePath);
            // An image side keeps empty text, which the card search can still read.
            card.setFrontText(frontImagePath != null ? "" : frontText.getText().toString());
            card.setBackType(backImagePath != null ? FlashCard.CARD_TYPE_IMAGE : FlashCard.CARD_TYPE_TEXT);
            card.setBackImagePath(backImagePath);
            card.setBackText(backImagePath != null ? "" : backText.getText().toString());
            // Insert for a new card, update of the loaded row otherwise.
            if (isNew) {
                AppDatabase.getAppDatabase(CreateCardActivity.this).cardDao().insertAll(card);
            } else {
                AppDatabase.getAppDatabase(CreateCardActivity.this).cardDao().updateAll(card);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after the write, so the deck screen opens only once the card
            // is stored.
            backToDeck();
        }
    }
}
