/*
 * Pairs one deck row with the list of cards whose `deckid` equals that deck's `id`, filled in by
 * Room's `@Relation`. Pass-through getters read the deck fields, and the counts work from the
 * loaded card list instead of querying again.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.room.Embedded;
import android.arch.persistence.room.Relation;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class DeckAndAllCardNames {

    @Embedded
    public Deck deck;

    /**
     * Room fills this list by matching the deck's `id` column to each card's `deckid`.
     */
    @Relation(parentColumn = "id", entityColumn = "deckid")
    public List<FlashCard> cards;

    public Deck getDeck() {
        return deck;
    }

    public void setDeck(Deck deck) {
        this.deck = deck;
    }

    public List<FlashCard> getCards() {
        return cards;
    }

    public void setCards(List<FlashCard> cards) {
        this.cards = cards;
    }

    public String getDeckName() {
        return deck.getDeckName();
    }

    public String getLabel() {
        return deck.getLabel();
    }

    /**
     * The deck getters here need `deck` set; a null deck throws `NullPointerException`.
     */
    public int getId() {
        return deck.getId();
    }

    public int getColor() {
        return deck.getColor();
    }

    /**
     * Size of the loaded list, with no new query; it is out of date if cards change after loading.
     */
    public int getCardCount()
    {
        return cards.size();
    }

    /**
     * Counts the cards at maxboxes or above, as a lowered box setting leaves some higher.
     */
    public int getCompletedCards(Context context)
    {
        int count=0;
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // Read on each call, so a changed setting takes effect at once.
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        for (FlashCard card: cards) {
            if (card.getCardlevel()>=maxboxes)
                count+=1;
        }
        return count;
    }

}
