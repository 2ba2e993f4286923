/*
 * Builds the Room-backed SQLite database that holds decks and flash cards. createOpenHelper wraps
 * a RoomOpenHelper delegate that creates, drops, opens and validates the two tables, then passes
 * the resulting callback to the configured open-helper factory. The identity hash given to
 * RoomOpenHelper is the same one written into room_master_table, which Room compares on open to
 * detect a schema mismatch. The DAO accessors lazily build one DeckDao_Impl and one CardDao_Impl
 * per database instance. The invalidation tracker watches both tables so that observers learn of
 * writes.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.db.SupportSQLiteDatabase;
import android.arch.persistence.db.SupportSQLiteOpenHelper;
import android.arch.persistence.room.DatabaseConfiguration;
import android.arch.persistence.room.InvalidationTracker;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomOpenHelper;
import android.arch.persistence.room.util.TableInfo;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;

@SuppressWarnings("unchecked")
public class AppDatabase_Impl extends AppDatabase {
  /**
   * Volatile so that the unlocked fast-path read in deckDao sees a fully built instance that was
   * written under the lock.
   */
  private volatile DeckDao _deckDao;

  private volatile CardDao _cardDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // 11 is the schema version, which Room compares with the on-disk version to decide when
    // migrations and validateMigration run.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(11) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("CREATE TABLE IF NOT EXISTS `Deck` (`deck_name` TEXT, `label` TEXT, `color` INTEGER NOT NULL, `id` INTEGER PRIMARY KEY AUTOINCREMENT)");
        // deckid references Deck.id with ON DELETE CASCADE, so deleting a deck also removes its
        // cards, but only while foreign keys are enabled, which onOpen does.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `FlashCard` (`fronttext` TEXT, `backtext` TEXT, `frontimagepath` TEXT, `backimagepath` TEXT, `id` INTEGER PRIMARY KEY AUTOINCREMENT, `deckid` INTEGER, `frontype` INTEGER, `backtype` INTEGER, `cardlevel` INTEGER NOT NULL, `cardrepeats` INTEGER NOT NULL, FOREIGN KEY(`deckid`) REFERENCES `Deck`(`id`) ON UPDATE NO ACTION ON DELETE CASCADE )");
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // The fixed id 42 keeps the table to a single row, and INSERT OR REPLACE overwrites that
        // row when the tables are recreated, so the stored hash matches the one passed to
        // RoomOpenHelper.
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, \"f7a3b2b6798cce947ab32e7ee2490008\")");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Only the entity tables are dropped; room_master_table stays, and createAllTables
        // replaces its row.
        _db.execSQL("DROP TABLE IF EXISTS `Deck`");
        _db.execSQL("DROP TABLE IF EXISTS `FlashCard`");
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // The null check lets a database with no registered callbacks skip notification.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // mDatabase is stored first so that later work on this RoomDatabase, including the
        // callbacks below, uses the opened connection.
        mDatabase = _db;
        // SQLite keeps foreign keys off per connection, so enabling them on every open is what
        // makes the FlashCard cascade take effect.
        _db.execSQL("PRAGMA foreign_keys = ON");
        // Change tracking is set up before the user onOpen callbacks run, so writes those
        // callbacks make are already observed.
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      protected void validateMigration(SupportSQLiteDatabase _db) {
        // The expected schema is rebuilt column by column: the boolean marks NOT NULL and the last
        // number is the primary-key position, so id (position 1) is the only key column.
        final HashMap<String, TableInfo.Column> _columnsDeck = new HashMap<String, TableInfo.Column>(4);
        _columnsDeck.put("deck_name", new TableInfo.Column("deck_name", "TEXT", false, 0));
        _columnsDeck.put("label", new TableInfo.Column("label", "TEXT", false, 0));
        _columnsDeck.put("color", new TableInfo.Column("color", "INTEGER", true, 0));
        _columnsDeck.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDeck = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDeck = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDeck = new TableInfo("Deck", _columnsDeck, _foreignKeysDeck, _indicesDeck);
        final TableInfo _existingDeck = TableInfo.read(_db, "Deck");
        // After a migration, the real Deck table must match this description exactly; any
        // difference in columns, keys or indices aborts opening with both descriptions in the
        // message.
        if (! _infoDeck.equals(_existingDeck)) {
          throw new IllegalStateException("Migration didn't properly handle Deck(com.evvavio.aceurcards.model.Deck).\n"
                  + " Expected:\n" + _infoDeck + "\n"
                  + " Found:\n" + _existingDeck);
        }
        final HashMap<String, TableInfo.Column> _columnsFlashCard = new HashMap<String, TableInfo.Column>(10);
        _columnsFlashCard.put("fronttext", new TableInfo.Column("fronttext", "TEXT", false, 0));
        _columnsFlashCard.put("backtext", new TableInfo.Column("backtext", "TEXT", false, 0));
        _columnsFlashCard.put("frontimagepath", new TableInfo.Column("frontimagepath", "TEXT", false, 0));
        _columnsFlashCard.put("backimagepath", new TableInfo.Column("backimagepath", "TEXT", false, 0));
        _columnsFlashCard.put("id", new TableInfo.Column("id", "INTEGER", false, 1));
        _columnsFlashCard.put("deckid", new TableInfo.Column("deckid", "INTEGER", false, 0));
        _columnsFlashCard.put("frontype", new TableInfo.Column("frontype", "INTEGER", false, 0));
        _columnsFlashCard.put("backtype", new TableInfo.Column("backtype", "INTEGER", false, 0));
        _columnsFlashCard.put("cardlevel", new TableInfo.Column("cardlevel", "INTEGER", true, 0));
        _columnsFlashCard.put("cardrepeats", new TableInfo.Column("cardrepeats", "INTEGER", true, 0));
        final HashSet<TableInfo.ForeignKey> _foreignKeysFlashCard = new HashSet<TableInfo.ForeignKey>(1);
        // The argument order is target table, on-delete, then on-update, which mirrors ON DELETE
        // CASCADE ON UPDATE NO ACTION from the CREATE statement.
        _foreignKeysFlashCard.add(new TableInfo.ForeignKey("Deck", "CASCADE", "NO ACTION",Arrays.asList("deckid"), Arrays.asList("id")));
        final HashSet<TableInfo.Index> _indicesFlashCard = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFlashCard = new TableInfo("FlashCard", _columnsFlashCard, _foreignKeysFlashCard, _indicesFlashCard);
        final TableInfo _existingFlashCard = TableInfo.read(_db, "FlashCard");
        if (! _infoFlashCard.equals(_existingFlashCard)) {
          throw new IllegalStateException("Migration didn't properly handle FlashCard(com.evvavio.aceurcards.model.FlashCard).\n"
                  + " Expected:\n" + _infoFlashCard + "\n"
                  + " Found:\n" + _existingFlashCard);
        }
      }
    }, "f7a3b2b6798cce947ab32e7ee2490008");
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    // The concrete helper comes from the configuration's factory, so this class never picks the
    // SQLite implementation itself.
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // These names must match the CREATE statements; a table left out here would not notify
    // observers of its writes.
    return new InvalidationTracker(this, "Deck","FlashCard");
  }

  @Override
  public DeckDao deckDao() {
    // The first check skips the lock once the DAO exists; the second check, under the lock, stops
    // two threads from each creating a DAO on first use.
    if (_deckDao != null) {
      return _deckDao;
    } else {
      synchronized(this) {
        if(_deckDao == null) {
          _deckDao = new DeckDao_Impl(this);
        }
        return _deckDao;
      }
    }
  }

  @Override
  public CardDao cardDao() {
    // Uses the same double-checked locking as deckDao, which publishes safely through the volatile
    // _cardDao field.
    if (_cardDao != null) {
      return _cardDao;
    } else {
      synchronized(this) {
        if(_cardDao == null) {
          _cardDao = new CardDao_Impl(this);
        }
        return _cardDao;
      }
    }
  }
}
