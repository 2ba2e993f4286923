/*
 * Declares the Room queries over the flashcard table, scoped by deck id or by card level. Level 0
 * is handled apart from positive levels, and resetCardCount sets every card in a deck back to 0.
 * The counts split cards into level 0, positive levels below a bound, and levels at or above a
 * bound.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.room.Dao;
import android.arch.persistence.room.Delete;
import android.arch.persistence.room.Insert;
import android.arch.persistence.room.Query;
import android.arch.persistence.room.Update;

import java.util.List;

@Dao
public interface CardDao {

    /**
     * Unlike getCardCountLessThan, this includes level 0 cards, so freshly reset cards count as
     * pending.
     */
    @Query("SELECT * FROM flashcard WHERE deckid = :deckid and cardlevel < :cardlevel")
    List<FlashCard> getPendingCards(int deckid, int cardlevel);

    @Query("SELECT COUNT(cardlevel) FROM flashcard WHERE deckid = :deckid and cardlevel > 0 and cardlevel < :cardlevel")
    int getCardCountLessThan(int deckid, int cardlevel);

    @Query("SELECT COUNT(cardlevel) FROM flashcard WHERE deckid = :deckid and cardlevel = :cardlevel")
    int getCardCount(int deckid, int cardlevel);

    @Query("SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel = :cardlevel")
    int getGlobalCardCount(int cardlevel);


    @Query("SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel > 0 and cardlevel < :cardlevel")
    int getGlobalCardCountLessThan(int cardlevel);

    @Query("SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel > 0 and cardlevel >= :cardlevel")
    int getGlobalCardCountMoreThan(int cardlevel);

    @Query("SELECT * FROM flashcard WHERE id = :cardid  LIMIT 1")
    FlashCard getCard(int cardid);


    @Query("SELECT * FROM flashcard WHERE deckid = :deckid")
    List<FlashCard> getAllCards(int deckid);

    @Insert
    void insertAll(FlashCard... cards);

    @Update
    void updateAll(FlashCard... cards);

    @Delete
    void deleteCards(FlashCard... cards);

    /**
     * Returns the number of rows updated, which is every card in the deck.
     */
    @Query("UPDATE flashcard SET cardlevel=0 WHERE deckid  = :deckId")
    int resetCardCount(int deckId);


}
