/*
 * Room entity for one flash card: text and an image path for each side, a type for each side, the
 * owning deck id, and a level and repeat counter for box-based review. promote and demote read the
 * box and repetition counts from the default SharedPreferences and move cardlevel within 1 to the
 * box count, using cardrepeats to count successful reviews at the current level. Both methods only
 * change fields in memory, so the caller must store the card for a change to last.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.ForeignKey;
import android.arch.persistence.room.PrimaryKey;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * CASCADE: deleting a Deck row also deletes every FlashCard whose deckid matches it, so
 * DeckDao_Impl.deleteDecks removes that deck's cards as well.
 */
@Entity(
        foreignKeys = {
            @ForeignKey(
                entity = Deck.class,
                parentColumns = "id",
                childColumns = "deckid",
                onDelete = ForeignKey.CASCADE
            )
        }
)
public class FlashCard {
    // Box the card is in; promote raises it up to the number_of_boxes setting and demote lowers it
    // down to 1.
    @ColumnInfo(name = "cardlevel")
    private int cardlevel;
    // Successful reviews at the current level; demote always resets it to 0, and promote resets it
    // when the repetition target is reached.
    @ColumnInfo(name = "cardrepeats")
    private int cardrepeats;

    public int getCardlevel() {
        return cardlevel;
    }

    public void setCardlevel(int cardlevel) {
        this.cardlevel = cardlevel;
    }

    public int getCardrepeats() {
        return cardrepeats;
    }

    public void setCardrepeats(int cardrepeats) {
        this.cardrepeats = cardrepeats;
    }

    // Only the two texts are set here; level and repeat count start at 0, and every other field
    // starts null until set.
    public FlashCard(String frontText, String backText) {
        this.frontText = frontText;
        this.backText = backText;
    }

    @ColumnInfo(name = "fronttext")
    private String frontText;
    @ColumnInfo(name = "backtext")
    private String backText;

    public String getFrontText() {
        return frontText;
    }

    public void setFrontText(String frontText) {
        this.frontText = frontText;
    }

    public String getBackText() {
        return backText;
    }

    public void setBackText(String backText) {
        this.backText = backText;
    }

    // Null until the row is inserted; with autoGenerate, a null id lets the database assign the
    // key.
    @PrimaryKey(autoGenerate = true)
    private Integer id;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    @ColumnInfo(name = "frontimagepath")
    private String frontImagePath;

    @ColumnInfo(name = "backimagepath")
    private String backImagePath;

    public String getFrontImagePath() {
        return frontImagePath;
    }

    public void setFrontImagePath(String frontImagePath) {
        this.frontImagePath = frontImagePath;
    }

    public String getBackImagePath() {
        return backImagePath;
    }

    public void setBackImagePath(String backImagePath) {
        this.backImagePath = backImagePath;
    }



    public final static int CARD_TYPE_TEXT = 1;
    public final static int CARD_TYPE_IMAGE = 2;


    // The column is spelled frontype, and the card query in DeckDao_Impl reads it by that exact
    // name.
    @ColumnInfo(name = "frontype")
    private Integer frontType;

    public Integer getFrontType() {
        return frontType;
    }

    public void setFrontType(Integer frontType) {
        this.frontType = frontType;
    }

    @ColumnInfo(name = "backtype")
    private Integer backType;

    public Integer getBackType() {
        return backType;
    }

    public void setBackType(Integer backType) {
        this.backType = backType;
    }

    // Foreign key to Deck.id; DeckDao_Impl groups cards into decks by this value.
    @ColumnInfo(name = "deckid")
    private Integer deckId;

    public Integer getDeckId() {
        return deckId;
    }

    public void setDeckId(Integer deckId) {
        this.deckId = deckId;
    }


    // Moves the card down one level and clears its repeat count. The preferences are stored as
    // strings, so Integer.parseInt throws NumberFormatException if one holds a non-number.
    public void demote(Context context) {

        SharedPreferences defaultPreferences = PreferenceManager.
                getDefaultSharedPreferences(context);

        int numberOfBoxes= Integer.parseInt(defaultPreferences.getString(
                "number_of_boxes", "3"));
        int numberOfRepetitions= Integer.parseInt(defaultPreferences.getString(
                "number_of_repetitions", "1"));

        // the lowest level is 1, a card there stays where it is
        if (cardlevel > 1)
            cardlevel --;
        // The reset happens even at level 1, so a failed review always restarts the count.
        cardrepeats = 0;
    }

    // Counts one successful review and moves the card up a level once the count reaches
    // number_of_repetitions.
    public void promote(Context context) {
        SharedPreferences defaultPreferences = PreferenceManager.
                getDefaultSharedPreferences(context);

        int numberOfBoxes= Integer.parseInt(defaultPreferences.getString(
                "number_of_boxes", "3"));
        int numberOfRepetitions= Integer.parseInt(defaultPreferences.getString(
                "number_of_repetitions", "1"));

        // Example with 3 boxes and 2 repetitions: a card at level 1 with 0 repeats goes to 1
        // repeat. On the next call it moves to level 2 with 0 repeats.
        // A card may hold more repeats than a lowered repetitions setting asks for.
        cardrepeats ++;
        // With the default setting of 1, every call promotes: repeats goes 0 to 1, meets the
        // target, and resets.
        if (cardrepeats >= numberOfRepetitions) {
            //we will promote the card
            if (cardlevel < numberOfBoxes)
                cardlevel ++;

            // The reset also runs when cardlevel already equals numberOfBoxes, so a card in the
            // top box starts counting again from 0.
            cardrepeats = 0;
        }

    }

}
