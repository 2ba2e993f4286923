/*
 * Exercises the study pager and the test runner against seeded decks. Each test launches a screen
 * with a DECK_ID intent and waits for the pager adapter or the test's card fragment. It then
 * presses the bottom-bar actions and checks pages, faces, saved levels and where the screen goes
 * next. Seeded card texts read "front N" and "back N" by card order, and the numbers after the
 * deck name are card levels. The test-runner cases also read cards back from the database to see
 * promotions and demotions saved.
 */
package com.evvavio.aceurcards;

import static com.evvavio.aceurcards.AppTestSupport.db;
import static com.evvavio.aceurcards.AppTestSupport.seedDeck;
import static com.evvavio.aceurcards.AppTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evvavio.aceurcards.model.FlashCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * Jobs 17-18 and the interstitial of job 19: studying and testing a deck.
 */
@RunWith(RobolectricTestRunner.class)
public class StudyAndTestCardsTest {

    @Before
    public void setUp() throws Exception {
        AppTestSupport.setUp();
    }

    /**
     * Screens read which deck to show from the DECK_ID extra.
     */
    private static Intent forDeck(Class<?> screen, int deckId) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("DECK_ID", deckId);
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    @Test
    public void studyPagesEveryCardAndFlipsTheCurrentOne() {
        // Levels 1, 2, 0, 0 give four pages. Page 1, the second card, is at level 2 with no
        // repeats, which its title shows after "2 of 4".
        int deckId = seedDeck("French", 0xFF1976D2, 1, 2, 0, 0);
        StudyCardsActivity study = AppTestSupport.launch(Robolectric.buildActivity(StudyCardsActivity.class, forDeck(StudyCardsActivity.class, deckId))).get();
        ViewPager pager = study.findViewById(R.id.cardspager);
        waitFor(() -> pager.getAdapter() != null);

        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("2 of 4\n Current Box : 2 Success Repeats : 0", pager.getAdapter().getPageTitle(1).toString());
        pager.setCurrentItem(1, false);
        AppTestSupport.idle();
        // instantiateItem returns the fragment the pager already holds for position 1, so its view
        // can be read directly.
        CardFragment current = (CardFragment) pager.getAdapter().instantiateItem(pager, 1);
        assertEquals("front 1", text(current.getView().findViewById(R.id.tv_studytext_front)));

        // Rotate swaps the card's child fragment in study_container for the back fragment. The
        // swap is awaited, then the back text.
        study.findViewById(R.id.study_action_rotate).performClick();
        waitFor(() -> current.getChildFragmentManager().findFragmentById(R.id.study_container) instanceof StudyCardBackFragment);
        waitFor(() -> current.getView().findViewById(R.id.tv_studytext_back) != null);
        assertEquals("back 1", text(current.getView().findViewById(R.id.tv_studytext_back)));

        // paged away until its view is gone and back: the front shows, and one Flip turns it
        pager.setCurrentItem(3, false);
        AppTestSupport.idle();
        // Moving to page 3 with ViewPager's default offscreen limit of one destroys page 1's view.
        // Coming back rebuilds it with the front showing.
        pager.setCurrentItem(1, false);
        AppTestSupport.idle();
        waitFor(() -> current.getView() != null && current.getView().findViewById(R.id.tv_studytext_front) != null);
        // Exactly one child means the rebuilt front is not stacked over a leftover back, and a
        // single Rotate flips it again.
        assertEquals(1, ((ViewGroup) current.getView().findViewById(R.id.study_container)).getChildCount());
        study.findViewById(R.id.study_action_rotate).performClick();
        waitFor(() -> current.getChildFragmentManager().findFragmentById(R.id.study_container) instanceof StudyCardBackFragment);

        // Back finishes study and starts the deck screen for the same deck id.
        study.onBackPressed();
        assertTrue(study.isFinishing());
        Intent deck = shadowOf(study).getNextStartedActivity();
        assertEquals(ViewDeckActivity.class.getName(), deck.getComponent().getClassName());
        assertEquals(deckId, deck.getIntExtra("DECK_ID", -1));
    }

    @Test
    public void testPromotesAndDemotesPendingCardsThenCompletes() {
        // Three boxes and two repetitions are written before launch so the runner uses them.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("number_of_boxes", "3").putString("number_of_repetitions", "2").commit();
        // new, learning at box 2, and one mastered card that the test skips
        int deckId = seedDeck("French", 0xFF1976D2, 0, 2, 3);
        TestCardsActivity test = AppTestSupport.launch(Robolectric.buildActivity(TestCardsActivity.class, forDeck(TestCardsActivity.class, deckId))).get();
        ProgressBar progress = test.findViewById(R.id.testprogressBar);
        waitFor(() -> test.getSupportFragmentManager().findFragmentById(R.id.test_container) != null);
        waitFor(() -> progress.getProgress() == 33);
        // The first card shows box 0, its level before being shown, while its saved level is
        // already 1.
        assertEquals("0", text(test.findViewById(R.id.currentbox)));
        assertEquals("front 0", text(test.findViewById(R.id.tv_studytext_front)));
        // shown once, a new card enters box 1
        List<FlashCard> saved = db(database -> database.cardDao().getAllCards(deckId));
        assertEquals(1, saved.get(0).getCardlevel());

        // The back face appears in test_container only after Rotate.
        test.findViewById(R.id.test_action_rotate).performClick();
        waitFor(() -> test.getSupportFragmentManager().findFragmentById(R.id.test_container) instanceof StudyCardBackFragment);
        assertEquals("back 0", text(test.findViewById(R.id.tv_studytext_back)));

        // one of two repetitions: the card stays in box 1; a second tap while it saves counts not
        test.findViewById(R.id.test_action_up).performClick();
        test.findViewById(R.id.test_action_up).performClick();
        // textOrNull is needed because the front view is absent while the back fragment fills the
        // container. "front 1" means the runner moved to the second card, shown at box 2.
        waitFor(() -> "front 1".equals(textOrNull(test.findViewById(R.id.tv_studytext_front))));
        saved = db(database -> database.cardDao().getAllCards(deckId));
        assertEquals(1, saved.get(0).getCardlevel());
        assertEquals(1, saved.get(0).getCardrepeats());
        assertEquals("2", text(test.findViewById(R.id.currentbox)));

        // Down on the box-2 card demotes it to 1 with repeats cleared. The level-3 card was
        // skipped and stays 3, so the run completes after two cards.
        test.findViewById(R.id.test_action_down).performClick();
        waitFor(() -> test.findViewById(R.id.testdonebutton).getVisibility() == View.VISIBLE);
        saved = db(database -> database.cardDao().getAllCards(deckId));
        assertEquals(1, saved.get(1).getCardlevel());
        assertEquals(0, saved.get(1).getCardrepeats());
        assertEquals(3, saved.get(2).getCardlevel());
        assertEquals(View.VISIBLE, test.findViewById(R.id.completeImage).getVisibility());
        assertEquals(View.VISIBLE, test.findViewById(R.id.completetest).getVisibility());
        assertEquals(View.INVISIBLE, test.findViewById(R.id.test_cards_bottom_navigation).getVisibility());
        // Completion shows the image and text, hides the bottom bar, and leaves the progress bar
        // at 33.
        assertEquals(33, progress.getProgress());

        // no interstitial is ever loaded, so Done goes straight home
        test.findViewById(R.id.testdonebutton).performClick();
        Intent home = shadowOf(test).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        // FLAG_ACTIVITY_CLEAR_TASK clears the existing task when MainActivity starts.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
    }

    @Test
    public void completionShowsWhenTheLastCardEndsFlipped() {
        // A deck with one new card: flipping it and pressing Up ends the run while the back face
        // is shown.
        int deckId = seedDeck("French", 0xFF1976D2, 0);
        TestCardsActivity test = AppTestSupport.launch(Robolectric.buildActivity(TestCardsActivity.class, forDeck(TestCardsActivity.class, deckId))).get();
        waitFor(() -> test.getSupportFragmentManager().findFragmentById(R.id.test_container) != null);
        test.findViewById(R.id.test_action_rotate).performClick();
        waitFor(() -> test.getSupportFragmentManager().findFragmentById(R.id.test_container) instanceof StudyCardBackFragment);

        test.findViewById(R.id.test_action_up).performClick();
        // findViewById is null-checked before its visibility is read.
        waitFor(() -> test.findViewById(R.id.testdonebutton) != null
                && test.findViewById(R.id.testdonebutton).getVisibility() == View.VISIBLE);
        // On completion the front text view is hidden even though the last card ended flipped.
        assertEquals(View.INVISIBLE, test.findViewById(R.id.tv_studytext_front).getVisibility());
    }

    @Test
    public void barsDoNothingWithoutACard() {
        // With a deck that has no cards, Rotate in study must do nothing rather than throw.
        StudyCardsActivity study = AppTestSupport.launch(Robolectric.buildActivity(StudyCardsActivity.class,
                forDeck(StudyCardsActivity.class, seedDeck("Empty", 0xFF1976D2)))).get();
        waitFor(() -> ((ViewPager) study.findViewById(R.id.cardspager)).getAdapter() != null);
        study.findViewById(R.id.study_action_rotate).performClick();

        // A deck whose only card is mastered has nothing pending, so Up, Down and Rotate leave its
        // level at 3.
        int deckId = seedDeck("Mastered", 0xFF1976D2, 3);
        TestCardsActivity test = AppTestSupport.launch(Robolectric.buildActivity(TestCardsActivity.class, forDeck(TestCardsActivity.class, deckId))).get();
        test.findViewById(R.id.test_action_up).performClick();
        test.findViewById(R.id.test_action_down).performClick();
        test.findViewById(R.id.test_action_rotate).performClick();
        AppTestSupport.idle();
        assertEquals(3, db(database -> database.cardDao().getAllCards(deckId)).get(0).getCardlevel());
    }

    private static String textOrNull(View view) {
        // Gives null instead of throwing when the view is not in the current layout.
        return view == null ? null : text(view);
    }
}
