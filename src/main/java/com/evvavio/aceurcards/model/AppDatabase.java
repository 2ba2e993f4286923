/*
 * Holds the single Room database with Deck and FlashCard tables and exposes their DAOs.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.room.Database;
import android.arch.persistence.room.Room;
import android.arch.persistence.room.RoomDatabase;
import android.content.Context;

/**
 * The app's Room database. AppDatabase_Impl is its implementation; one instance serves the app.
 */
@Database(entities = {Deck.class, FlashCard.class}, version = 11)
public abstract class AppDatabase extends RoomDatabase {
    private static AppDatabase INSTANCE;

    public abstract DeckDao deckDao();

    public abstract CardDao cardDao();

    // synchronized, so threads asking at once still build only one instance; the application
    // context keeps it from holding an activity.
    public static synchronized AppDatabase getAppDatabase(Context context) {
        if (INSTANCE == null) {
            INSTANCE = Room.databaseBuilder(context.getApplicationContext(), AppDatabase.class, "aceurcards-database")
                    .build();
        }
        return INSTANCE;
    }

    @Override
    public void clearAllTables() {
        // Room's check throws when this is called on the main thread.
        assertNotMainThread();
        SupportSQLiteDatabase db = getOpenHelper().getWritableDatabase();
        // In one transaction, so either both tables are emptied or neither is.
        beginTransaction();
        try {
            // Cards first, since they reference their deck.
            db.execSQL("DELETE FROM `FlashCard`");
            db.execSQL("DELETE FROM `Deck`");
            setTransactionSuccessful();
        } finally {
            endTransaction();
        }
    }
}
