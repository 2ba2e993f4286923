/*
 * Implements the card data-access interface over a Room database for the `FlashCard` table. The
 * constructor builds three reusable statement adapters (insert, delete by `id`, full-row update by
 * `id`) and one shared reset statement, all bound to the same database. Write methods each run
 * inside a transaction that commits only if every row succeeds. Read methods bind their arguments
 * to a pooled query, copy each cursor row into a new `FlashCard` by column name, and always close
 * the cursor and return the query in `finally`. The count methods read the single `COUNT` value
 * from the first row.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.SharedSQLiteStatement;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public class CardDao_Impl implements CardDao {
  /**
   * Database that every adapter, shared statement and query in this class runs against; each
   * transaction is begun and ended on it.
   */
  private final RoomDatabase __db;

  /**
   * Adapter that compiles the insert SQL and reuses it for each card in a batch, filling it
   * through its `bind` method.
   */
  private final EntityInsertionAdapter __insertionAdapterOfFlashCard;

  private final EntityDeletionOrUpdateAdapter __deletionAdapterOfFlashCard;

  private final EntityDeletionOrUpdateAdapter __updateAdapterOfFlashCard;

  /**
   * One compiled reset statement reused across calls; callers must `acquire` it before binding and
   * `release` it when done.
   */
  private final SharedSQLiteStatement __preparedStmtOfResetCardCount;

  /**
   * Only builds the SQL adapters and statement here; nothing is run against the database until a
   * DAO method is called.
   */
  public CardDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfFlashCard = new EntityInsertionAdapter<FlashCard>(__db) {
      @Override
      public String createQuery() {
        // Placeholders 1 to 10 follow this column list, so `bind` must use the same order. `OR
        // ABORT` makes a constraint conflict throw, which stops the batch in `insertAll`.
        return "INSERT OR ABORT INTO `FlashCard`(`fronttext`,`backtext`,`frontimagepath`,`backimagepath`,`id`,`deckid`,`frontype`,`backtype`,`cardlevel`,`cardrepeats`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      // Boxed and string fields bind SQL NULL when null, since a null cannot be passed to
      // `bindString` or `bindLong`.
      @Override
      public void bind(SupportSQLiteStatement stmt, FlashCard value) {
        if (value.getFrontText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFrontText());
        }
        if (value.getBackText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBackText());
        }
        if (value.getFrontImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFrontImagePath());
        }
        if (value.getBackImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBackImagePath());
        }
        // A null id is stored as NULL rather than as a number.
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDeckId());
        }
        if (value.getFrontType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getFrontType());
        }
        if (value.getBackType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBackType());
        }
        // Level and repeat count are bound without a null check, unlike the fields above.
        stmt.bindLong(9, value.getCardlevel());
        stmt.bindLong(10, value.getCardrepeats());
      }
    };
    this.__deletionAdapterOfFlashCard = new EntityDeletionOrUpdateAdapter<FlashCard>(__db) {
      @Override
      public String createQuery() {
        // Rows are matched only by `id`; other fields of the passed card are ignored.
        return "DELETE FROM `FlashCard` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlashCard value) {
        // With a null id, `id = NULL` matches no row in SQL, so that card deletes nothing.
        if (value.getId() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindLong(1, value.getId());
        }
      }
    };
    this.__updateAdapterOfFlashCard = new EntityDeletionOrUpdateAdapter<FlashCard>(__db) {
      @Override
      public String createQuery() {
        // Rewrites every column of the row whose `id` matches, eleven placeholders in all: ten SET
        // values, then the WHERE id.
        return "UPDATE OR ABORT `FlashCard` SET `fronttext` = ?,`backtext` = ?,`frontimagepath` = ?,`backimagepath` = ?,`id` = ?,`deckid` = ?,`frontype` = ?,`backtype` = ?,`cardlevel` = ?,`cardrepeats` = ? WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, FlashCard value) {
        if (value.getFrontText() == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.getFrontText());
        }
        if (value.getBackText() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getBackText());
        }
        if (value.getFrontImagePath() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFrontImagePath());
        }
        if (value.getBackImagePath() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getBackImagePath());
        }
        if (value.getId() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getId());
        }
        if (value.getDeckId() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getDeckId());
        }
        if (value.getFrontType() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindLong(7, value.getFrontType());
        }
        if (value.getBackType() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindLong(8, value.getBackType());
        }
        stmt.bindLong(9, value.getCardlevel());
        stmt.bindLong(10, value.getCardrepeats());
        // The id is bound a second time for the WHERE clause, so the row is found by its current
        // id, and SET writes the same id back.
        if (value.getId() == null) {
          stmt.bindNull(11);
        } else {
          stmt.bindLong(11, value.getId());
        }
      }
    };
    this.__preparedStmtOfResetCardCount = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Sets the level of every card in one deck to 0. The repeat count is left as it is.
        String _query = "UPDATE flashcard SET cardlevel=0 WHERE deckid  = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertAll(final FlashCard... cards) {
    // Begin, mark success, end: if `insert` throws, `setTransactionSuccessful` is skipped and
    // `endTransaction` rolls back every card of the batch.
    __db.beginTransaction();
    try {
      __insertionAdapterOfFlashCard.insert(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteCards(final FlashCard... cards) {
    __db.beginTransaction();
    try {
      // Runs the delete once per card inside the one transaction; an exception rolls back the
      // deletes already made.
      __deletionAdapterOfFlashCard.handleMultiple(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void updateAll(final FlashCard... cards) {
    __db.beginTransaction();
    try {
      __updateAdapterOfFlashCard.handleMultiple(cards);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int resetCardCount(final int deckId) {
    // Acquired before the transaction starts, and released in `finally` only after the transaction
    // ends.
    final SupportSQLiteStatement _stmt = __preparedStmtOfResetCardCount.acquire();
    __db.beginTransaction();
    try {
      int _argIndex = 1;
      // Binding replaces whatever was bound in an earlier call, since the statement object is
      // reused.
      _stmt.bindLong(_argIndex, deckId);
      // Number of rows changed, which is every card in the deck, not only those whose level was
      // above 0; an unknown deck gives 0.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Returns the statement for reuse even when the update threw.
      __preparedStmtOfResetCardCount.release(_stmt);
    }
  }

  @Override
  public List<FlashCard> getAllCards(final int deckId) {
    final String _sql = "SELECT * FROM flashcard WHERE deckid = ?";
    // Takes a query object from Room's pool sized for one argument; it must be released after the
    // cursor is done.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deckId);
    final Cursor _cursor = __db.query(_statement);
    try {
      // Columns are looked up by name once before the loop; a missing column throws instead of
      // reading the wrong data.
      final int _cursorIndexOfFrontText = _cursor.getColumnIndexOrThrow("fronttext");
      final int _cursorIndexOfBackText = _cursor.getColumnIndexOrThrow("backtext");
      final int _cursorIndexOfFrontImagePath = _cursor.getColumnIndexOrThrow("frontimagepath");
      final int _cursorIndexOfBackImagePath = _cursor.getColumnIndexOrThrow("backimagepath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeckId = _cursor.getColumnIndexOrThrow("deckid");
      final int _cursorIndexOfFrontType = _cursor.getColumnIndexOrThrow("frontype");
      final int _cursorIndexOfBackType = _cursor.getColumnIndexOrThrow("backtype");
      final int _cursorIndexOfCardlevel = _cursor.getColumnIndexOrThrow("cardlevel");
      final int _cursorIndexOfCardrepeats = _cursor.getColumnIndexOrThrow("cardrepeats");
      // Pre-sized to the row count; an empty deck yields an empty list, never null.
      final List<FlashCard> _result = new ArrayList<FlashCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FlashCard _item;
        final String _tmpText_front;
        _tmpText_front = _cursor.getString(_cursorIndexOfFrontText);
        final String _tmpText_back;
        _tmpText_back = _cursor.getString(_cursorIndexOfBackText);
        // Front and back text go through the constructor; every other field is set afterwards.
        _item = new FlashCard(_tmpText_front,_tmpText_back);
        final String _tmpFrontImagePath;
        _tmpFrontImagePath = _cursor.getString(_cursorIndexOfFrontImagePath);
        _item.setFrontImagePath(_tmpFrontImagePath);
        final String _tmpBackImagePath;
        _tmpBackImagePath = _cursor.getString(_cursorIndexOfBackImagePath);
        _item.setBackImagePath(_tmpBackImagePath);
        final Integer _tmpId;
        // The NULL check keeps a missing value as a null `Integer` rather than reading it as a
        // number.
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        }
        _item.setDeckId(_tmpDeckId);
        final Integer _tmpFrontType;
        if (_cursor.isNull(_cursorIndexOfFrontType)) {
          _tmpFrontType = null;
        } else {
          _tmpFrontType = _cursor.getInt(_cursorIndexOfFrontType);
        }
        _item.setFrontType(_tmpFrontType);
        final Integer _tmpBackType;
        if (_cursor.isNull(_cursorIndexOfBackType)) {
          _tmpBackType = null;
        } else {
          _tmpBackType = _cursor.getInt(_cursorIndexOfBackType);
        }
        _item.setBackType(_tmpBackType);
        final int _tmpCardlevel;
        // Read with `getInt` and no NULL check, matching how the level is bound on insert.
        _tmpCardlevel = _cursor.getInt(_cursorIndexOfCardlevel);
        _item.setCardlevel(_tmpCardlevel);
        final int _tmpCardrepeats;
        _tmpCardrepeats = _cursor.getInt(_cursorIndexOfCardrepeats);
        _item.setCardrepeats(_tmpCardrepeats);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor and releasing the query in `finally` keeps both from leaking if row
      // mapping throws.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<FlashCard> getPendingCards(final int deckId, final int maxboxes) {
    // Cards below the box limit, level 0 included. For example, with levels 0, 1 and 4 in the deck
    // and `maxboxes` 3, the cards at 0 and 1 are returned.
    final String _sql = "SELECT * FROM flashcard WHERE deckid = ? and cardlevel < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deckId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, maxboxes);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFrontText = _cursor.getColumnIndexOrThrow("fronttext");
      final int _cursorIndexOfBackText = _cursor.getColumnIndexOrThrow("backtext");
      final int _cursorIndexOfFrontImagePath = _cursor.getColumnIndexOrThrow("frontimagepath");
      final int _cursorIndexOfBackImagePath = _cursor.getColumnIndexOrThrow("backimagepath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeckId = _cursor.getColumnIndexOrThrow("deckid");
      final int _cursorIndexOfFrontType = _cursor.getColumnIndexOrThrow("frontype");
      final int _cursorIndexOfBackType = _cursor.getColumnIndexOrThrow("backtype");
      final int _cursorIndexOfCardlevel = _cursor.getColumnIndexOrThrow("cardlevel");
      final int _cursorIndexOfCardrepeats = _cursor.getColumnIndexOrThrow("cardrepeats");
      final List<FlashCard> _result = new ArrayList<FlashCard>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final FlashCard _item;
        final String _tmpText_front;
        _tmpText_front = _cursor.getString(_cursorIndexOfFrontText);
        final String _tmpText_back;
        _tmpText_back = _cursor.getString(_cursorIndexOfBackText);
        _item = new FlashCard(_tmpText_front,_tmpText_back);
        final String _tmpFrontImagePath;
        _tmpFrontImagePath = _cursor.getString(_cursorIndexOfFrontImagePath);
        _item.setFrontImagePath(_tmpFrontImagePath);
        final String _tmpBackImagePath;
        _tmpBackImagePath = _cursor.getString(_cursorIndexOfBackImagePath);
        _item.setBackImagePath(_tmpBackImagePath);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _item.setId(_tmpId);
        final Integer _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        }
        _item.setDeckId(_tmpDeckId);
        final Integer _tmpFrontType;
        if (_cursor.isNull(_cursorIndexOfFrontType)) {
          _tmpFrontType = null;
        } else {
          _tmpFrontType = _cursor.getInt(_cursorIndexOfFrontType);
        }
        _item.setFrontType(_tmpFrontType);
        final Integer _tmpBackType;
        if (_cursor.isNull(_cursorIndexOfBackType)) {
          _tmpBackType = null;
        } else {
          _tmpBackType = _cursor.getInt(_cursorIndexOfBackType);
        }
        _item.setBackType(_tmpBackType);
        final int _tmpCardlevel;
        _tmpCardlevel = _cursor.getInt(_cursorIndexOfCardlevel);
        _item.setCardlevel(_tmpCardlevel);
        final int _tmpCardrepeats;
        _tmpCardrepeats = _cursor.getInt(_cursorIndexOfCardrepeats);
        _item.setCardrepeats(_tmpCardrepeats);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public FlashCard getCard(final int id) {
    // `LIMIT 1` means that if several rows shared an id, only the first the database returns would
    // be read.
    final String _sql = "SELECT * FROM flashcard WHERE id = ?  LIMIT 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, id);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _cursorIndexOfFrontText = _cursor.getColumnIndexOrThrow("fronttext");
      final int _cursorIndexOfBackText = _cursor.getColumnIndexOrThrow("backtext");
      final int _cursorIndexOfFrontImagePath = _cursor.getColumnIndexOrThrow("frontimagepath");
      final int _cursorIndexOfBackImagePath = _cursor.getColumnIndexOrThrow("backimagepath");
      final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
      final int _cursorIndexOfDeckId = _cursor.getColumnIndexOrThrow("deckid");
      final int _cursorIndexOfFrontType = _cursor.getColumnIndexOrThrow("frontype");
      final int _cursorIndexOfBackType = _cursor.getColumnIndexOrThrow("backtype");
      final int _cursorIndexOfCardlevel = _cursor.getColumnIndexOrThrow("cardlevel");
      final int _cursorIndexOfCardrepeats = _cursor.getColumnIndexOrThrow("cardrepeats");
      final FlashCard _result;
      // No matching row gives null, so callers must check the result.
      if(_cursor.moveToFirst()) {
        final String _tmpText_front;
        _tmpText_front = _cursor.getString(_cursorIndexOfFrontText);
        final String _tmpText_back;
        _tmpText_back = _cursor.getString(_cursorIndexOfBackText);
        _result = new FlashCard(_tmpText_front,_tmpText_back);
        final String _tmpFrontImagePath;
        _tmpFrontImagePath = _cursor.getString(_cursorIndexOfFrontImagePath);
        _result.setFrontImagePath(_tmpFrontImagePath);
        final String _tmpBackImagePath;
        _tmpBackImagePath = _cursor.getString(_cursorIndexOfBackImagePath);
        _result.setBackImagePath(_tmpBackImagePath);
        final Integer _tmpId;
        if (_cursor.isNull(_cursorIndexOfId)) {
          _tmpId = null;
        } else {
          _tmpId = _cursor.getInt(_cursorIndexOfId);
        }
        _result.setId(_tmpId);
        final Integer _tmpDeckId;
        if (_cursor.isNull(_cursorIndexOfDeckId)) {
          _tmpDeckId = null;
        } else {
          _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckId);
        }
        _result.setDeckId(_tmpDeckId);
        final Integer _tmpFrontType;
        if (_cursor.isNull(_cursorIndexOfFrontType)) {
          _tmpFrontType = null;
        } else {
          _tmpFrontType = _cursor.getInt(_cursorIndexOfFrontType);
        }
        _result.setFrontType(_tmpFrontType);
        final Integer _tmpBackType;
        if (_cursor.isNull(_cursorIndexOfBackType)) {
          _tmpBackType = null;
        } else {
          _tmpBackType = _cursor.getInt(_cursorIndexOfBackType);
        }
        _result.setBackType(_tmpBackType);
        final int _tmpCardlevel;
        _tmpCardlevel = _cursor.getInt(_cursorIndexOfCardlevel);
        _result.setCardlevel(_tmpCardlevel);
        final int _tmpCardrepeats;
        _tmpCardrepeats = _cursor.getInt(_cursorIndexOfCardrepeats);
        _result.setCardrepeats(_tmpCardrepeats);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGlobalCardCount(final int level) {
    // `COUNT` always yields one row, so the `else` branch below is only a fallback. Rows with a
    // NULL level are not counted.
    final String _sql = "SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      // Column 0 is the count itself.
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGlobalCardCountLessThan(final int level) {
    // Counts cards started but below the limit. With levels 0, 1, 2, 3, 5 and `level` 3, only
    // levels 1 and 2 match, giving 2.
    final String _sql = "SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel > 0 and cardlevel < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCardCount(final int deckId, final int level) {
    // Same count as the global one, limited to one deck.
    final String _sql = "SELECT COUNT(cardlevel) FROM flashcard WHERE deckid = ? and cardlevel = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deckId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getCardCountLessThan(final int deckId, final int level) {
    // Per-deck version of the started-but-below-limit count; level 0 cards are left out.
    final String _sql = "SELECT COUNT(cardlevel) FROM flashcard WHERE deckid = ? and cardlevel > 0 and cardlevel < ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, deckId);
    _argIndex = 2;
    _statement.bindLong(_argIndex, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getGlobalCardCountMoreThan(final int level) {
    // With levels 0, 1, 2, 3, 5 and `level` 3, levels 3 and 5 match, giving 2; `cardlevel > 0`
    // only matters when `level` is 0 or below.
    final String _sql = "SELECT COUNT(cardlevel) FROM flashcard WHERE cardlevel > 0 and cardlevel >= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, level);
    final Cursor _cursor = __db.query(_statement);
    try {
      final int _result;
      if(_cursor.moveToFirst()) {
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
