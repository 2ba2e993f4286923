/*
 * Room DAO for the `deck` table. Insert returns one new row id per deck, and the two
 * deck-with-cards queries also load each deck's cards.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface DeckDao {
    @Insert
    long[] insertAll(Deck... decks);

    @Query("SELECT * FROM deck")
    List<Deck> getAllDecks();

    @Query("SELECT * FROM deck WHERE id = :deckid  LIMIT 1")
    Deck getDeck(int deckid);

    /**
     * Same rows as `getAllDecks`, with each deck's cards loaded as well.
     */
    @Query("SELECT * FROM deck")
    List<DeckAndAllCardNames> getAllDecksAndCards();

    /**
     * Returns null when no deck has this id.
     */
    @Query("SELECT * FROM deck where id = :deckid  LIMIT 1" )
    DeckAndAllCardNames getDeckAndCards(int deckid);

    @Update
    void updateDecks(Deck... decks);

    @Delete
    void deleteDecks(Deck... decks);
}
