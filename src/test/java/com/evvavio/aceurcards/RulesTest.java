/*
 * Checks the card rules directly on FlashCard, CardManager and ZipCreator, with no screen. Each
 * test writes the box and repetition settings into the default preferences, builds cards at chosen
 * levels and repeat counts, and asserts what promote, demote and isPending do with them. One test
 * checks that zipping to an unwritable path reports failure.
 */
package com.evvavio.aceurcards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.preference.PreferenceManager;

import com.evvavio.aceurcards.model.CardManager;
import com.evvavio.aceurcards.model.FlashCard;
import com.evvavio.aceurcards.utils.ZipCreator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;

/**
 * The Leitner rules that study, test and the totals rest on, and the share's failure path.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {

    /**
     * Stores both settings as strings, as the preference screen does. commit writes them
     * synchronously, so the rules read the new values.
     */
    private static Context settings(String boxes, String repetitions) {
        Context context = RuntimeEnvironment.getApplication();
        PreferenceManager.getDefaultSharedPreferences(context).edit()
                .putString("number_of_boxes", boxes).putString("number_of_repetitions", repetitions).commit();
        return context;
    }

    private static FlashCard card(int level, int repeats) {
        FlashCard card = new FlashCard("front", "back");
        card.setCardlevel(level);
        card.setCardrepeats(repeats);
        return card;
    }

    @Test
    public void promoteNeedsTheRepetitionsAndStopsAtTheLastBox() {
        Context context = settings("3", "2");
        // Boxes 3, repetitions 2. Level 2 with 0 repeats gains one repeat and stays put. The
        // second promote moves it to 3 and clears repeats, and further promotes keep it at 3, the
        // last box.
        FlashCard card = card(2, 0);
        card.promote(context);
        assertEquals(2, card.getCardlevel());
        assertEquals(1, card.getCardrepeats());
        card.promote(context);
        assertEquals(3, card.getCardlevel());
        assertEquals(0, card.getCardrepeats());
        card.promote(context);
        card.promote(context);
        assertEquals(3, card.getCardlevel());

        // the repetitions setting lowered below the repeats a card already holds
        card = card(1, 3);
        // Holding 3 repeats against a setting of 2, a single promote moves the card up one box and
        // clears its repeats.
        card.promote(context);
        assertEquals(2, card.getCardlevel());
        assertEquals(0, card.getCardrepeats());
    }

    @Test
    public void demoteDropsOneBoxButNotBelowTheFirstAndClearsRepeats() {
        Context context = settings("3", "2");
        // Level 2 drops to 1 with repeats cleared. A second demote keeps it at 1, the first box.
        FlashCard card = card(2, 1);
        card.demote(context);
        assertEquals(1, card.getCardlevel());
        assertEquals(0, card.getCardrepeats());
        card.demote(context);
        assertEquals(1, card.getCardlevel());
    }

    @Test
    public void pendingMeansBelowTheLastBox() {
        // With 4 boxes, a level-3 card is pending and a level-4 card is not. A list is pending
        // when any card in it is, and an empty list is not.
        Context context = settings("4", "1");
        assertTrue(CardManager.isPending(context, card(3, 0)));
        assertFalse(CardManager.isPending(context, card(4, 0)));
        assertFalse(CardManager.isPending(context, Collections.<FlashCard>emptyList()));
        assertTrue(CardManager.isPending(context, Arrays.asList(card(4, 0), card(0, 0))));
    }

    @Test
    public void zipReportsFailureWhenTheArchiveCannotBeWritten() {
        // The folder "missing" is never created, so the archive cannot be written. zip must then
        // return something other than 1.
        File nowhere = new File(RuntimeEnvironment.getApplication().getCacheDir(), "missing/deck.lad");
        assertNotEquals(1, new ZipCreator().zip(Collections.<String>emptyList(), nowhere));
    }
}
