package com.evvavio.aceurcards.model;

import android.arch.persistence.room.ColumnInfo;
import android.arch.persistence.room.Entity;
import android.arch.persistence.room.PrimaryKey;

/**
 * A deck row. Its cards point at it through FlashCard.deckid.
 */
@Entity
public class Deck {
    @ColumnInfo(name = "deck_name")
    private String deckName;
    @ColumnInfo(name = "label")
    private String label;
    @ColumnInfo(name = "color")
    private int color;

    // A null id on insert lets the database assign the key.
    @PrimaryKey(autoGenerate = true)
    private Integer id;

    /**
     * The colour starts at 0 and the id at null until they are set.
     */
    public Deck(String deckName, String label) {
        this.deckName = deckName;
        this.label = label;
    }

    public String getDeckName() {
        return deckName;
    }

    public void setDeckName(String deckName) {
        this.deckName = deckName;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * Null for a deck built in code and not yet read back from the database.
     */
    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }
}
