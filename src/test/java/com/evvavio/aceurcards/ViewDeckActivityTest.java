/*
 * Covers the deck screen and the card editor. setUp writes a small PNG to the cache dir and seeds
 * one deck with a new text card and a mastered card whose front is that image. Each test launches
 * ViewDeckActivity for a deck id and waits for the card list's adapter. Tests drive the toolbar
 * menu, row buttons, search and the add button, then check rows, totals, menu item states and the
 * database. Sharing is checked by opening the produced archive as a zip. One test holds back
 * AsyncTask work to show that a share tapped before the deck loads is dropped.
 */
package com.evvavio.aceurcards;

import static com.evvavio.aceurcards.AppTestSupport.db;
import static com.evvavio.aceurcards.AppTestSupport.row;
import static com.evvavio.aceurcards.AppTestSupport.seedDeck;
import static com.evvavio.aceurcards.AppTestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvavio.aceurcards.model.Deck;
import com.evvavio.aceurcards.model.FlashCard;
import com.evvavio.aceurcards.utils.ColorUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Jobs 9-16: the deck screen and the card editor.
 */
@RunWith(RobolectricTestRunner.class)
public class ViewDeckActivityTest {
    /**
     * Deck colour: card fronts show it, and backs show its pressed shade.
     */
    private static final int BLUE = 0xFF1976D2;
    /**
     * Id of the deck seeded in setUp, used by saveCard and cards().
     */
    private int deckId;
    /**
     * A 4x4 PNG in the cache dir, used as an image face and as a picker result.
     */
    private File picture;

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
        // The picture is written before the cards so the image card's path names a real file that
        // copying and sharing can read.
        picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picture.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        deckId = seedDeck("French Verbs", BLUE);
        // a text card, new, and a mastered card with an image front
        saveCard("chat", "cat", null, 0);
        // Empty front text with an image front path, at level 3 so it counts as completed and
        // shows the mastered mark.
        saveCard("", "dog", picture.getAbsolutePath(), 3);
    }

    private void saveCard(String front, String back, String frontImage, int level) {
        // The lambda returns null only because the database helper expects a result.
        db(database -> {
            FlashCard card = new FlashCard(front, back);
            // The front is an image when a path is given and text otherwise. The back is always
            // text.
            card.setFrontType(frontImage == null ? FlashCard.CARD_TYPE_TEXT : FlashCard.CARD_TYPE_IMAGE);
            card.setFrontImagePath(frontImage);
            card.setBackType(FlashCard.CARD_TYPE_TEXT);
            card.setCardlevel(level);
            card.setDeckId(deckId);
            database.cardDao().insertAll(card);
            return null;
        });
    }

    private List<FlashCard> cards() {
        // In these tests the list comes back in insertion order, so index 0 is "chat"/"cat" and
        // index 1 the image card.
        return db(database -> database.cardDao().getAllCards(deckId));
    }

    private ViewDeckActivity launchDeck(int id) {
        // The name extra is always "French Verbs", whatever id is passed.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDeckActivity.class)
                .putExtra("DECK_ID", id).putExtra("DECK_NAME", "French Verbs");
        ViewDeckActivity deck = AppTestSupport.launch(Robolectric.buildActivity(ViewDeckActivity.class, intent)).get();
        waitFor(() -> cardList(deck).getAdapter() != null);
        // The idle after the adapter wait lets rows bind before tests read them.
        AppTestSupport.idle();
        return deck;
    }

    private static RecyclerView cardList(ViewDeckActivity deck) {
        return deck.findViewById(R.id.rv_cardsrecycler);
    }

    private static Menu menu(ViewDeckActivity deck) {
        // Enabled state and icon alpha are read from the toolbar's menu, where the deck actions
        // live.
        return ((Toolbar) deck.findViewById(R.id.toolbar)).getMenu();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void showsCardsWithFacesCountsAndMasteredMark() {
        ViewDeckActivity deck = launchDeck(deckId);
        View decor = deck.getWindow().getDecorView();

        // Totals: the level-0 card is new, none is learning, and the level-3 card is completed.
        assertEquals("French Verbs", deck.getSupportActionBar().getTitle());
        assertEquals("1", text(decor, R.id.newcardscount));
        assertEquals("0", text(decor, R.id.learncingcardcount));
        assertEquals("1", text(decor, R.id.completedcardcount));
        assertEquals(View.INVISIBLE, deck.findViewById(R.id.empty_cardview).getVisibility());

        View first = row(cardList(deck), 0);
        // Rows are numbered from 1, and a level-0 row hides the mastered mark.
        assertEquals("Card : 1", text(first, R.id.tv_cardIndex));
        assertEquals("chat", text(first, R.id.tv_frontText));
        assertEquals("cat", text(first, R.id.tv_backtext));
        assertEquals(View.GONE, first.findViewById(R.id.master_indicator).getVisibility());
        // The front keeps the deck colour, and the back takes ColorUtils' pressed shade of it.
        assertEquals(BLUE, ((CardView) first.findViewById(R.id.cardViewFront)).getCardBackgroundColor().getDefaultColor());
        assertEquals(ColorUtils.getPressedColor(BLUE),
                ((CardView) first.findViewById(R.id.cardViewBack)).getCardBackgroundColor().getDefaultColor());

        View second = row(cardList(deck), 1);
        assertEquals("Card : 2", text(second, R.id.tv_cardIndex));
        // An image front shows the image view and hides the text view, and level 3 shows the
        // mastered mark.
        assertEquals(View.VISIBLE, second.findViewById(R.id.iv_frontImage).getVisibility());
        assertEquals(View.INVISIBLE, second.findViewById(R.id.tv_frontText).getVisibility());
        assertEquals(View.VISIBLE, second.findViewById(R.id.master_indicator).getVisibility());
    }

    @Test
    public void emptyDeckShowsEmptyTextAndGreysStudyButNotShare() {
        int empty = seedDeck("Empty", BLUE);
        ViewDeckActivity deck = launchDeck(empty);

        assertEquals(View.VISIBLE, deck.findViewById(R.id.empty_cardview).getVisibility());
        // Study, Test and Reset are disabled with icon alpha 130. Share stays enabled even with no
        // cards.
        assertFalse(menu(deck).findItem(R.id.view_deck_study).isEnabled());
        assertFalse(menu(deck).findItem(R.id.view_deck_test).isEnabled());
        assertFalse(menu(deck).findItem(R.id.view_deck_reset).isEnabled());
        assertEquals(130, menu(deck).findItem(R.id.view_deck_study).getIcon().getAlpha());
        assertTrue(menu(deck).findItem(R.id.menu_item_share).isEnabled());
    }

    @Test
    public void searchMatchesFrontOrBackText() {
        ViewDeckActivity deck = launchDeck(deckId);
        EditText search = deck.findViewById(R.id.et_searchcards);

        // "DOG" matches the back text "dog", so matching ignores case and looks at both faces.
        search.setText("DOG");
        waitFor(() -> cardList(deck).getAdapter().getItemCount() == 1);
        assertEquals("dog", text(row(cardList(deck), 0), R.id.tv_backtext));
        // "ha" occurs only in "chat", a front text, so the single row left is the first card.
        search.setText("ha");
        waitFor(() -> "chat".equals(text(row(cardList(deck), 0), R.id.tv_frontText)));
        search.setText("");
        waitFor(() -> cardList(deck).getAdapter().getItemCount() == 2);
    }

    @Test
    public void addsTextAndImageCardAndReturnsToTheDeck() throws Exception {
        ViewDeckActivity deck = launchDeck(deckId);
        // Add finishes the deck screen and starts CreateCardActivity.
        deck.findViewById(R.id.fb_addcard).performClick();
        assertTrue(deck.isFinishing());
        Intent add = shadowOf(deck).getNextStartedActivity();
        assertEquals(CreateCardActivity.class.getName(), add.getComponent().getClassName());

        CreateCardActivity editor = AppTestSupport.launch(Robolectric.buildActivity(CreateCardActivity.class, add)).get();
        ((EditText) editor.findViewById(R.id.et_fronttext)).setText("maison");
        // The back-image button starts a picker for a result. Feeding it the picture's file Uri
        // hides the back text field.
        editor.findViewById(R.id.bt_backimage).performClick();
        Intent picker = shadowOf(editor).getNextStartedActivityForResult().intent;
        shadowOf(editor).receiveResult(picker, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        assertEquals(View.GONE, editor.findViewById(R.id.et_backtext).getVisibility());
        editor.findViewById(R.id.bt_savecard).performClick();
        waitFor(editor::isFinishing);

        // Save returns to the deck screen with the same DECK_ID.
        Intent back = shadowOf(editor).getNextStartedActivity();
        assertEquals(ViewDeckActivity.class.getName(), back.getComponent().getClassName());
        assertEquals(deckId, back.getIntExtra("DECK_ID", -1));
        // The new card is third: text front, image back, level 0.
        FlashCard added = cards().get(2);
        assertEquals("maison", added.getFrontText());
        assertEquals(FlashCard.CARD_TYPE_TEXT, (int) added.getFrontType());
        assertEquals(FlashCard.CARD_TYPE_IMAGE, (int) added.getBackType());
        assertEquals(0, added.getCardlevel());
        // The back image is a copy inside the app's files dir with the same bytes as the picked
        // file.
        File copy = new File(added.getBackImagePath());
        assertTrue(copy.getPath().startsWith(editor.getFilesDir().getPath()));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(copy.toPath()));
    }

    @Test
    public void editsACardFromItsRow() {
        ViewDeckActivity deck = launchDeck(deckId);
        // Row 0's edit button passes both the card id and the deck id.
        row(cardList(deck), 0).findViewById(R.id.buttonEdit).performClick();
        Intent edit = shadowOf(deck).getNextStartedActivity();
        int cardId = cards().get(0).getId();
        assertEquals(cardId, edit.getIntExtra("CARD_ID", -1));
        assertEquals(deckId, edit.getIntExtra("DECK_ID", -1));

        CreateCardActivity editor = AppTestSupport.launch(Robolectric.buildActivity(CreateCardActivity.class, edit)).get();
        EditText back = editor.findViewById(R.id.et_backtext);
        // The editor fills its fields after loading the card, so the test waits for "cat" before
        // typing.
        waitFor(() -> "cat".equals(back.getText().toString()));
        back.setText("the cat");
        editor.findViewById(R.id.bt_savecard).performClick();
        waitFor(editor::isFinishing);

        // Still two cards: the edit updated card 0 and kept its front.
        assertEquals(2, cards().size());
        assertEquals("the cat", cards().get(0).getBackText());
        assertEquals("chat", cards().get(0).getFrontText());
    }

    @Test
    public void rowButtonsDeleteAndReverseOneCard() {
        ViewDeckActivity deck = launchDeck(deckId);
        View decor = deck.getWindow().getDecorView();

        // the image card: its front turns into text and its back into the picture
        row(cardList(deck), 1).findViewById(R.id.buttonreverse).performClick();
        // Reversing swaps the faces together with their types. "dog" becomes a text front, and the
        // picture path moves to the back image.
        waitFor(() -> "Card Reversed.".equals(ShadowToast.getTextOfLatestToast()));
        FlashCard reversed = cards().get(1);
        assertEquals("dog", reversed.getFrontText());
        assertEquals(FlashCard.CARD_TYPE_IMAGE, (int) reversed.getBackType());
        assertEquals(picture.getAbsolutePath(), reversed.getBackImagePath());
        View shown = row(cardList(deck), 1);
        assertEquals(View.VISIBLE, shown.findViewById(R.id.tv_frontText).getVisibility());
        assertEquals("dog", text(shown, R.id.tv_frontText));
        // the first row shows its picture back while filtered to it, then its own text back again
        EditText search = deck.findViewById(R.id.et_searchcards);
        // Filtered to "dog", row 0 is the reversed card, whose image back hides the back text.
        // Once cleared, row 0 is "chat" again, and its back text must be visible even though that
        // row position just showed an image back.
        search.setText("dog");
        waitFor(() -> cardList(deck).getAdapter().getItemCount() == 1);
        assertEquals(View.INVISIBLE, row(cardList(deck), 0).findViewById(R.id.tv_backtext).getVisibility());
        search.setText("");
        waitFor(() -> cardList(deck).getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, row(cardList(deck), 0).findViewById(R.id.tv_backtext).getVisibility());

        // the row leaves the list on the UI thread, with its notice, after the database delete
        row(cardList(deck), 0).findViewById(R.id.buttonDelete).performClick();
        // Right after the click the count is still 2, because the row is removed later.
        assertEquals(2, cardList(deck).getAdapter().getItemCount());
        waitFor(() -> "Card Deleted.".equals(ShadowToast.getTextOfLatestToast()));
        // Removing the new "chat" card makes the new total 0, while the mastered card keeps
        // completed at 1.
        waitFor(() -> "0".equals(text(decor, R.id.newcardscount)));
        assertEquals(1, cards().size());
        assertEquals(1, cardList(deck).getAdapter().getItemCount());
        assertEquals("1", text(decor, R.id.completedcardcount));
        // the row left is numbered again, and with no pending card Test is off
        assertEquals("Card : 1", text(row(cardList(deck), 0), R.id.tv_cardIndex));
        assertTrue(menu(deck).findItem(R.id.view_deck_study).isEnabled());
        assertFalse(menu(deck).findItem(R.id.view_deck_test).isEnabled());

        // Deleting the last card shows the empty view and disables Study and Reverse.
        row(cardList(deck), 0).findViewById(R.id.buttonDelete).performClick();
        waitFor(() -> deck.findViewById(R.id.empty_cardview).getVisibility() == View.VISIBLE);
        assertFalse(menu(deck).findItem(R.id.view_deck_study).isEnabled());
        assertFalse(menu(deck).findItem(R.id.view_deck_reverse).isEnabled());
    }

    private static void confirm() {
        // The dialog exists only after the menu action is processed, so idle comes before the
        // positive button is pressed.
        AppTestSupport.idle();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void menuResetsAndReversesAllCardsAfterConfirming() {
        ViewDeckActivity deck = launchDeck(deckId);
        View decor = deck.getWindow().getDecorView();

        // Reset sets every card to level 0, so after confirming, new is 2.
        menu(deck).performIdentifierAction(R.id.view_deck_reset, 0);
        confirm();
        waitFor(() -> "2".equals(text(decor, R.id.newcardscount)));
        for (FlashCard card : cards()) {
            assertEquals(0, card.getCardlevel());
        }

        menu(deck).performIdentifierAction(R.id.view_deck_reverse, 0);
        confirm();
        // Reverse-all swaps both cards: card 0 becomes "cat"/"chat", and card 1's picture moves to
        // its back. The row text is awaited because the list refreshes after the database write.
        waitFor(() -> "cat".equals(cards().get(0).getFrontText()));
        assertEquals("chat", cards().get(0).getBackText());
        assertEquals(picture.getAbsolutePath(), cards().get(1).getBackImagePath());
        waitFor(() -> "cat".equals(text(row(cardList(deck), 0), R.id.tv_frontText)));
    }

    @Test
    public void sharesDeckAsLadWithCardsJsonAndImages() throws Exception {
        ViewDeckActivity deck = launchDeck(deckId);
        menu(deck).performIdentifierAction(R.id.menu_item_share, 0);
        // The toast marks the archive as written.
        waitFor(() -> "Shareable Deck created.".equals(ShadowToast.getTextOfLatestToast()));

        // The archive sits in the "extracts" external files dir, named from the lowercased deck
        // name plus ".lad".
        File lad = new File(deck.getExternalFilesDir("extracts"), "french verbs.lad");
        List<String> entries = new ArrayList<>();
        try (ZipFile zip = new ZipFile(lad)) {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements(); ) {
                entries.add(e.nextElement().getName());
            }
            String json = new String(zip.getInputStream(zip.getEntry("cards.json")).readAllBytes(), "UTF-8");
            assertTrue(json.contains("\"deckName\":\"French Verbs\""));
            assertTrue(json.contains("\"backText\":\"dog\""));
        }
        // The entries are cards.json first, then the card image under its own file name.
        assertEquals(List.of("cards.json", "picture.png"), entries);

        // Share starts a chooser that wraps a send intent. Its stream Uri uses the app's file
        // provider authority and ends in .lad.
        Intent chooser = shadowOf(deck).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("com.evvavio.aceurcards.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith(".lad"));
    }

    @Test
    public void shareTappedBeforeTheDeckLoadsDoesNothing() {
        List<Runnable> queued = new ArrayList<>();
        // overrideExecutor collects each AsyncTask's work in the list instead of running it, so
        // the deck has not loaded when share is tapped.
        ShadowPausedAsyncTask.overrideExecutor(queued::add);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewDeckActivity.class).putExtra("DECK_ID", deckId);
        // setup() is used instead of the support launch so that nothing waits for the load.
        ViewDeckActivity deck = Robolectric.buildActivity(ViewDeckActivity.class, intent).setup().get();
        shadowOf(deck).clickMenuItem(R.id.menu_item_share);
        for (Runnable work : queued) {
            // The held work runs afterwards off the main thread, and idle delivers its results.
            AppTestSupport.offMainThread(() -> {
                work.run();
                return null;
            });
        }
        AppTestSupport.idle();
        // The deck then shows its two cards, yet no activity was started, so the early share tap
        // was dropped.
        assertEquals(2, cardList(deck).getAdapter().getItemCount());
        assertEquals(null, shadowOf(deck).getNextStartedActivity());
    }

    @Test
    public void studyAndTestFollowTheCardsAndUpAndBackGoHome() {
        ViewDeckActivity deck = launchDeck(deckId);
        // A deck with a new card has Test enabled at full icon alpha, 255.
        assertTrue(menu(deck).findItem(R.id.view_deck_test).isEnabled());
        assertEquals(255, menu(deck).findItem(R.id.view_deck_test).getIcon().getAlpha());

        menu(deck).performIdentifierAction(R.id.view_deck_study, 0);
        Intent study = shadowOf(deck).getNextStartedActivity();
        assertEquals(StudyCardsActivity.class.getName(), study.getComponent().getClassName());
        assertEquals(deckId, study.getIntExtra("DECK_ID", -1));
        menu(deck).performIdentifierAction(R.id.view_deck_test, 0);
        assertEquals(TestCardsActivity.class.getName(), shadowOf(deck).getNextStartedActivity().getComponent().getClassName());

        // Both Back and the toolbar Up item (android.R.id.home) start MainActivity.
        deck.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(deck).getNextStartedActivity().getComponent().getClassName());
        shadowOf(deck).clickMenuItem(android.R.id.home);
        assertEquals(MainActivity.class.getName(), shadowOf(deck).getNextStartedActivity().getComponent().getClassName());

        // with every card mastered there is nothing to test
        int mastered = seedDeck("Done", BLUE, 3, 3);
        ViewDeckActivity done = launchDeck(mastered);
        // With two level-3 cards, Test is disabled at alpha 130 while Study stays enabled.
        assertFalse(menu(done).findItem(R.id.view_deck_test).isEnabled());
        assertEquals(130, menu(done).findItem(R.id.view_deck_test).getIcon().getAlpha());
        assertTrue(menu(done).findItem(R.id.view_deck_study).isEnabled());
    }
}
