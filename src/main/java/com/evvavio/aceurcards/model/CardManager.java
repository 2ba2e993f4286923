/*
 * Turns the user's `number_of_boxes` setting into card statistics and card updates, using the card
 * DAO from the app database. Most methods read that setting (default "3") as a box limit and pass
 * it to a DAO query. Cards at level 0 count as new, those from 1 up to below the limit as
 * learning, and those at or above it as mastered. Other methods move a level-0 card to level 1,
 * reset a deck's levels, or swap each card's front and back and save the whole deck.
 */
package com.evvavio.aceurcards.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.List;

public class CardManager {
    public static int getNewCardsCount(Context context)
    {
          return AppDatabase.getAppDatabase(context).cardDao().getGlobalCardCount(0);
    }

    public static int getLearningCardsCount(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // A stored value that is not a whole number makes `parseInt` throw
        // `NumberFormatException`.
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        // With the default 3, cards at levels 1 and 2 count; level 0 is counted as new instead.
        return AppDatabase.getAppDatabase(context).cardDao().getGlobalCardCountLessThan(maxboxes);
    }

    public static boolean isPending(Context context, List<FlashCard> pendingcards)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        // Returns on the first card below the limit; an empty list gives false.
        for(FlashCard card : pendingcards)
        {
            int cardlevel= card.getCardlevel();
            if(cardlevel<maxboxes)
            {
                return true;
            }
        }
        return false;
    }

    public static boolean isPending(Context context, FlashCard card)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        int cardlevel= card.getCardlevel();
        if(cardlevel< maxboxes)
            return true;
        return false;
    }

    public static int getMasteredCardsCount(Context context)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        // With the default 3, every card at level 3 or above counts, across all decks.
        return AppDatabase.getAppDatabase(context).cardDao().getGlobalCardCountMoreThan(maxboxes);
    }

    public static int getNewCardsCount(Context context, int deckid)
    {
        // New cards are those still at level 0 in this deck.
        return AppDatabase.getAppDatabase(context).cardDao().getCardCount(deckid,0);
    }

    public static int getLearningCardsCount(Context context, int deckid)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        return AppDatabase.getAppDatabase(context).cardDao().getCardCountLessThan(deckid,maxboxes);
    }

    public static List<FlashCard> getPendingCards(Context context, int deckid)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        return AppDatabase.getAppDatabase(context).cardDao().getPendingCards
                (deckid, maxboxes);
    }

    public static int getMasteredCardsCount(Context context, int deckid)
    {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        int maxboxes= Integer.parseInt(prefs.getString("number_of_boxes", "3"));
        // Counts every card of the deck at maxboxes or above: all cards less the pending ones.
        CardDao cardDao = AppDatabase.getAppDatabase(context).cardDao();
        return cardDao.getAllCards(deckid).size() - cardDao.getPendingCards(deckid, maxboxes).size();
    }

    public static void initializeCardStats(Context context, FlashCard card)
    {
        int cardlevel= card.getCardlevel();
        // Only a card at level 0 is moved to level 1 and saved; higher levels are left unchanged
        // and nothing is written.
        if(cardlevel==0)
        {
            card.setCardlevel(cardlevel+1);
            AppDatabase.getAppDatabase(context).cardDao().updateAll(card);
        }
    }
    public static void resetCardsCount(Context context, int deckid)
    {
        AppDatabase.getAppDatabase(context).cardDao().resetCardCount(deckid);
    }

    public static void reverseCards(Context context, int deckId) {
        List<FlashCard> cards= AppDatabase.getAppDatabase(context).cardDao().getAllCards(deckId);
        // Swaps image path, type and text between front and back on the loaded copies; the level
        // and repeat count stay as they are.
        for (FlashCard card: cards) {
            String temp =card.getBackImagePath();
            card.setBackImagePath(card.getFrontImagePath());
            card.setFrontImagePath(temp);
            Integer type =card.getBackType();
            card.setBackType(card.getFrontType());
            card.setFrontType(type);
            String text= card.getBackText();
            card.setBackText(card.getFrontText());
            card.setFrontText(text);
        }
        // All swapped cards are written in one `updateAll` transaction, so either the whole deck
        // is saved or none of it.
        AppDatabase.getAppDatabase(context).cardDao().updateAll(cards.toArray(new FlashCard[cards.size()]));
    }
}
