/*
 * Maps Deck rows to and from the SQLite table `Deck` through Room's RoomDatabase, and loads decks
 * together with their FlashCard rows. Writes go through three statement adapters built once in the
 * constructor, and each batch call runs inside one transaction, so a failure leaves none of that
 * batch committed. Reads run a SELECT, look up column indices by name, turn each cursor row into a
 * Deck, then close the cursor and release the pooled query in a finally block. The deck-with-cards
 * reads first attach one empty card list per deck id through an ArrayMap, then fill all those
 * lists with a single IN query in __fetchRelationshipFlashCards.
 */
package com.evvavio.aceurcards.model;

import android.arch.persistence.db.SupportSQLiteStatement;
import android.arch.persistence.room.EntityDeletionOrUpdateAdapter;
import android.arch.persistence.room.EntityInsertionAdapter;
import android.arch.persistence.room.RoomDatabase;
import android.arch.persistence.room.RoomSQLiteQuery;
import android.arch.persistence.room.util.StringUtil;
import android.database.Cursor;
import android.support.v4.util.ArrayMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Implements DeckDao against the database given to the constructor; the three adapters are bound
 * to that same database, so one instance serves one RoomDatabase.
 */
@SuppressWarnings("unchecked")
public class DeckDao_Impl implements DeckDao {
    /**
     * Database that every query and transaction runs on; the adapters were created with this same
     * instance.
     */
    private final RoomDatabase __db;
    /**
     * Insert adapter; insertAndReturnIdsArray binds each Deck in turn and returns the new row ids
     * in argument order.
     */
    private final EntityInsertionAdapter __insertionAdapterOfDeck;
    private final EntityDeletionOrUpdateAdapter __deletionAdapterOfDeck;
    private final EntityDeletionOrUpdateAdapter __updateAdapterOfDeck;
    public DeckDao_Impl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfDeck = new EntityInsertionAdapter<Deck>(__db) {
            @Override
            public String createQuery() {
                // INSERT OR ABORT: a row that breaks a constraint, such as a duplicate id, aborts
                // the statement and throws, which in insertAll rolls back the whole batch.
                return "INSERT OR ABORT INTO `Deck`(`deck_name`,`label`,`color`,`id`) VALUES (?,?,?,?)";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, Deck value) {
                // Parameters are 1-based and follow the column list: name, label, color, id.
                // Nullable strings and the Integer id go in as SQL NULL, while color is a
                // primitive int and is always bound as a number.
                if (value.getDeckName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDeckName());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLabel());
                }
                stmt.bindLong(3, value.getColor());
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getId());
                }
            }
        };
        this.__deletionAdapterOfDeck = new EntityDeletionOrUpdateAdapter<Deck>(__db) {
            @Override
            public String createQuery() {
                // Deletes by id only; a Deck whose id is null binds NULL, and `id` = NULL matches
                // no row in SQL, so such a deck removes nothing.
                return "DELETE FROM `Deck` WHERE `id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, Deck value) {
                if (value.getId() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindLong(1, value.getId());
                }
            }
        };
        this.__updateAdapterOfDeck = new EntityDeletionOrUpdateAdapter<Deck>(__db) {
            @Override
            public String createQuery() {
                // Rewrites every column of the row whose id matches. The id is bound twice, as
                // parameter 4 for SET and 5 for WHERE, so the key itself stays the same; a null id
                // matches no row.
                return "UPDATE OR ABORT `Deck` SET `deck_name` = ?,`label` = ?,`color` = ?,`id` = ? WHERE `id` = ?";
            }
            @Override
            public void bind(SupportSQLiteStatement stmt, Deck value) {
                if (value.getDeckName() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getDeckName());
                }
                if (value.getLabel() == null) {
                    stmt.bindNull(2);
                } else {
                    stmt.bindString(2, value.getLabel());
                }
                stmt.bindLong(3, value.getColor());
                if (value.getId() == null) {
                    stmt.bindNull(4);
                } else {
                    stmt.bindLong(4, value.getId());
                }
                if (value.getId() == null) {
                    stmt.bindNull(5);
                } else {
                    stmt.bindLong(5, value.getId());
                }
            }
        };
    }

    @Override
    public long[] insertAll(Deck... decks) {
        // One transaction for the whole batch: if insertion throws, setTransactionSuccessful is
        // skipped and endTransaction rolls back every row inserted so far. Example: insertAll(a,
        // b) where b fails leaves neither a nor b stored.
        __db.beginTransaction();
        try {
            long[] _result = __insertionAdapterOfDeck.insertAndReturnIdsArray(decks);
            __db.setTransactionSuccessful();
            return _result;
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void deleteDecks(Deck... decks) {
        __db.beginTransaction();
        try {
            // Same transaction pattern as insertAll; handleMultiple runs the DELETE once per deck,
            // and all deletions commit or none do.
            __deletionAdapterOfDeck.handleMultiple(decks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void updateDecks(Deck... decks) {
        __db.beginTransaction();
        try {
            // handleMultiple runs the UPDATE once per deck inside the same all-or-nothing
            // transaction.
            __updateAdapterOfDeck.handleMultiple(decks);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<Deck> getAllDecks() {
        final String _sql = "SELECT * FROM deck";
        // acquire takes a query object from Room's pool, sized here for 0 bind arguments; it is
        // handed back by release in the finally block after the cursor is closed.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Indices are looked up by name once before the loop, so they hold whatever column
            // order SELECT * returns; a missing column makes getColumnIndexOrThrow throw
            // IllegalArgumentException.
            final int _cursorIndexOfDeckName = _cursor.getColumnIndexOrThrow("deck_name");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            // Presized to the row count; an empty table yields an empty list, never null.
            final List<Deck> _result = new ArrayList<Deck>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final Deck _item;
                final String _tmpDeckName;
                _tmpDeckName = _cursor.getString(_cursorIndexOfDeckName);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                // Name and label go through the Deck constructor, color and id through setters; a
                // NULL color column comes back from getInt as 0.
                _item = new Deck(_tmpDeckName,_tmpLabel);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _item.setColor(_tmpColor);
                final Integer _tmpId;
                // id is a nullable Integer, so the NULL check keeps an absent id as null instead
                // of turning it into 0.
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _item.setId(_tmpId);
                _result.add(_item);
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public List<DeckAndAllCardNames> getAllDecksAndCards() {
        final String _sql = "SELECT * FROM deck";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        final Cursor _cursor = __db.query(_statement);
        try {
            // Maps each deck id to the card list already placed on that deck's result item; the
            // fetch after the loop fills these lists in place, so the items get their cards
            // without a second pass over the results.
            final ArrayMap<Long, ArrayList<FlashCard>> _collectionCards = new ArrayMap<Long, ArrayList<FlashCard>>();
            final int _cursorIndexOfDeckName = _cursor.getColumnIndexOrThrow("deck_name");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final List<DeckAndAllCardNames> _result = new ArrayList<DeckAndAllCardNames>(_cursor.getCount());
            while(_cursor.moveToNext()) {
                final DeckAndAllCardNames _item;
                _item = new DeckAndAllCardNames();
                // The Deck is left unset only when all four columns are NULL; if any column holds
                // a value, a Deck is built.
                if (!(_cursor.isNull(_cursorIndexOfDeckName) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfId))) {
                    final Deck _tmpDeck;
                    final String _tmpDeckName;
                    _tmpDeckName = _cursor.getString(_cursorIndexOfDeckName);
                    final String _tmpLabel;
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                    _tmpDeck = new Deck(_tmpDeckName,_tmpLabel);
                    final int _tmpColor;
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                    _tmpDeck.setColor(_tmpColor);
                    final Integer _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                    }
                    _tmpDeck.setId(_tmpId);
                    _item.deck = _tmpDeck;
                }
                // Rows with a NULL id get no card list. Two rows with the same id would share one
                // list object, found through the map.
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final Long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<FlashCard> _tmpCardsCollection = _collectionCards.get(_tmpKey);
                    if (_tmpCardsCollection == null) {
                        _tmpCardsCollection = new ArrayList<FlashCard>();
                        _collectionCards.put(_tmpKey, _tmpCardsCollection);
                    }
                    _item.cards = _tmpCardsCollection;
                }
                _result.add(_item);
            }
            // Runs after the loop so that one query loads the cards for every collected deck id,
            // instead of one query per deck.
            __fetchRelationshipFlashCards(_collectionCards);
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public DeckAndAllCardNames getDeckAndCards(int deckId) {
        // LIMIT 1 with moveToFirst below: at most one row is read, and an id with no row returns
        // null.
        final String _sql = "SELECT * FROM deck where id = ? " + " LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        // Bind positions are 1-based; the int deckId is widened to long for binding.
        _statement.bindLong(_argIndex, deckId);
        final Cursor _cursor = __db.query(_statement);
        try {
            final ArrayMap<Long, ArrayList<FlashCard>> _collectionCards = new ArrayMap<Long, ArrayList<FlashCard>>();
            final int _cursorIndexOfDeckName = _cursor.getColumnIndexOrThrow("deck_name");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final DeckAndAllCardNames _result;
            if(_cursor.moveToFirst()) {
                _result = new DeckAndAllCardNames();
                if (!(_cursor.isNull(_cursorIndexOfDeckName) && _cursor.isNull(_cursorIndexOfLabel) && _cursor.isNull(_cursorIndexOfColor) && _cursor.isNull(_cursorIndexOfId))) {
                    final Deck _tmpDeck;
                    final String _tmpDeckName;
                    _tmpDeckName = _cursor.getString(_cursorIndexOfDeckName);
                    final String _tmpLabel;
                    _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                    _tmpDeck = new Deck(_tmpDeckName,_tmpLabel);
                    final int _tmpColor;
                    _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                    _tmpDeck.setColor(_tmpColor);
                    final Integer _tmpId;
                    if (_cursor.isNull(_cursorIndexOfId)) {
                        _tmpId = null;
                    } else {
                        _tmpId = _cursor.getInt(_cursorIndexOfId);
                    }
                    _tmpDeck.setId(_tmpId);
                    _result.deck = _tmpDeck;
                }
                if (!_cursor.isNull(_cursorIndexOfId)) {
                    final Long _tmpKey;
                    _tmpKey = _cursor.getLong(_cursorIndexOfId);
                    ArrayList<FlashCard> _tmpCardsCollection = _collectionCards.get(_tmpKey);
                    if (_tmpCardsCollection == null) {
                        _tmpCardsCollection = new ArrayList<FlashCard>();
                        _collectionCards.put(_tmpKey, _tmpCardsCollection);
                    }
                    _result.cards = _tmpCardsCollection;
                }
            } else {
                // No matching row: the result is null, and the map stays empty, so the fetch below
                // returns at once.
                _result = null;
            }
            __fetchRelationshipFlashCards(_collectionCards);
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public Deck getDeck(int id) {
        // Same single-row lookup as getDeckAndCards but without cards; returns null when no deck
        // has this id.
        final String _sql = "SELECT * FROM deck WHERE id = ? " + " LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        int _argIndex = 1;
        _statement.bindLong(_argIndex, id);
        final Cursor _cursor = __db.query(_statement);
        try {
            final int _cursorIndexOfDeckName = _cursor.getColumnIndexOrThrow("deck_name");
            final int _cursorIndexOfLabel = _cursor.getColumnIndexOrThrow("label");
            final int _cursorIndexOfColor = _cursor.getColumnIndexOrThrow("color");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final Deck _result;
            if(_cursor.moveToFirst()) {
                final String _tmpDeckName;
                _tmpDeckName = _cursor.getString(_cursorIndexOfDeckName);
                final String _tmpLabel;
                _tmpLabel = _cursor.getString(_cursorIndexOfLabel);
                _result = new Deck(_tmpDeckName,_tmpLabel);
                final int _tmpColor;
                _tmpColor = _cursor.getInt(_cursorIndexOfColor);
                _result.setColor(_tmpColor);
                final Integer _tmpId;
                if (_cursor.isNull(_cursorIndexOfId)) {
                    _tmpId = null;
                } else {
                    _tmpId = _cursor.getInt(_cursorIndexOfId);
                }
                _result.setId(_tmpId);
            } else {
                _result = null;
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Fills every list in _map with the FlashCard rows whose deckid equals that list's key. It
     * builds one SELECT with WHERE deckid IN and a placeholder per key, binds the keys, and
     * appends each card to its deck's list. Example: keys {1, 4} give IN (?,?) bound to 1 and 4,
     * and a card with deckid 4 lands in _map.get(4L).
     */
    private void __fetchRelationshipFlashCards(ArrayMap<Long, ArrayList<FlashCard>> _map) {
        final Set<Long> __mapKeySet = _map.keySet();
        // No keys means no deck had an id; returning here avoids running a query with an empty IN
        // list.
        if (__mapKeySet.isEmpty()) {
            return;
        }
        StringBuilder _stringBuilder = StringUtil.newStringBuilder();
        _stringBuilder.append("SELECT ");
        _stringBuilder.append("fronttext");
        _stringBuilder.append(",");
        _stringBuilder.append("backtext");
        _stringBuilder.append(",");
        _stringBuilder.append("frontimagepath");
        _stringBuilder.append(",");
        _stringBuilder.append("backimagepath");
        _stringBuilder.append(",");
        _stringBuilder.append("id");
        _stringBuilder.append(",");
        _stringBuilder.append("deckid");
        _stringBuilder.append(",");
        _stringBuilder.append("frontype");
        _stringBuilder.append(",");
        _stringBuilder.append("backtype");
        _stringBuilder.append(",");
        _stringBuilder.append("cardlevel");
        _stringBuilder.append(",");
        _stringBuilder.append("cardrepeats");
        _stringBuilder.append(" FROM `FlashCard` WHERE deckid IN (");
        final int _inputSize = __mapKeySet.size();
        // Appends _inputSize comma-separated question marks, e.g. 3 gives ?,?,?.
        StringUtil.appendPlaceholders(_stringBuilder, _inputSize);
        _stringBuilder.append(")");
        final String _sql = _stringBuilder.toString();
        // The bind count equals the number of keys because the IN list holds the query's only
        // parameters.
        final int _argCount = 0 + _inputSize;
        final RoomSQLiteQuery _stmt = RoomSQLiteQuery.acquire(_sql, _argCount);
        int _argIndex = 1;
        // Keys are bound from position 1 in key-set iteration order; order does not affect an IN
        // match.
        for (Long item : __mapKeySet) {
            if (item == null) {
                _stmt.bindNull(_argIndex);
            } else {
                _stmt.bindLong(_argIndex, item);
            }
            _argIndex ++;
        }
        final Cursor _cursor = __db.query(_stmt);
        try {
            // getColumnIndex returns -1 instead of throwing when deckid is absent; then no card is
            // attached and every list stays empty.
            final int _itemKeyIndex = _cursor.getColumnIndex("deckid");
            if (_itemKeyIndex == -1) {
                return;
            }
            final int _cursorIndexOfFronttext = _cursor.getColumnIndexOrThrow("fronttext");
            final int _cursorIndexOfBacktext = _cursor.getColumnIndexOrThrow("backtext");
            final int _cursorIndexOfFrontimagepath = _cursor.getColumnIndexOrThrow("frontimagepath");
            final int _cursorIndexOfBackimagepath = _cursor.getColumnIndexOrThrow("backimagepath");
            final int _cursorIndexOfId = _cursor.getColumnIndexOrThrow("id");
            final int _cursorIndexOfDeckid = _cursor.getColumnIndexOrThrow("deckid");
            final int _cursorIndexOfFrontype = _cursor.getColumnIndexOrThrow("frontype");
            final int _cursorIndexOfBacktype = _cursor.getColumnIndexOrThrow("backtype");
            final int _cursorIndexOfCardlevel = _cursor.getColumnIndexOrThrow("cardlevel");
            final int _cursorIndexOfCardrepeats = _cursor.getColumnIndexOrThrow("cardrepeats");
            while(_cursor.moveToNext()) {
                // Cards with a NULL deckid are skipped. The long key is boxed to Long for the
                // lookup, so it equals the map's Long keys.
                if (!_cursor.isNull(_itemKeyIndex)) {
                    final long _tmpKey;
                    _tmpKey = _cursor.getLong(_itemKeyIndex);
                    ArrayList<FlashCard> _tmpRelation = _map.get(_tmpKey);
                    if (_tmpRelation != null) {
                        final FlashCard _item_1;
                        final String _tmpFronttext;
                        _tmpFronttext = _cursor.getString(_cursorIndexOfFronttext);
                        final String _tmpBacktext;
                        _tmpBacktext = _cursor.getString(_cursorIndexOfBacktext);
                        // Front and back text go through the constructor and every other column
                        // through a setter; nullable Integer columns keep NULL as null, while
                        // cardlevel and cardrepeats read NULL as 0.
                        _item_1 = new FlashCard(_tmpFronttext,_tmpBacktext);
                        final String _tmpFrontImagePath;
                        _tmpFrontImagePath = _cursor.getString(_cursorIndexOfFrontimagepath);
                        _item_1.setFrontImagePath(_tmpFrontImagePath);
                        final String _tmpBackImagePath;
                        _tmpBackImagePath = _cursor.getString(_cursorIndexOfBackimagepath);
                        _item_1.setBackImagePath(_tmpBackImagePath);
                        final Integer _tmpId;
                        if (_cursor.isNull(_cursorIndexOfId)) {
                            _tmpId = null;
                        } else {
                            _tmpId = _cursor.getInt(_cursorIndexOfId);
                        }
                        _item_1.setId(_tmpId);
                        final Integer _tmpDeckId;
                        if (_cursor.isNull(_cursorIndexOfDeckid)) {
                            _tmpDeckId = null;
                        } else {
                            _tmpDeckId = _cursor.getInt(_cursorIndexOfDeckid);
                        }
                        _item_1.setDeckId(_tmpDeckId);
                        final Integer _tmpFrontType;
                        if (_cursor.isNull(_cursorIndexOfFrontype)) {
                            _tmpFrontType = null;
                        } else {
                            _tmpFrontType = _cursor.getInt(_cursorIndexOfFrontype);
                        }
                        _item_1.setFrontType(_tmpFrontType);
                        final Integer _tmpBackType;
                        if (_cursor.isNull(_cursorIndexOfBacktype)) {
                            _tmpBackType = null;
                        } else {
                            _tmpBackType = _cursor.getInt(_cursorIndexOfBacktype);
                        }
                        _item_1.setBackType(_tmpBackType);
                        final int _tmpCardlevel;
                        _tmpCardlevel = _cursor.getInt(_cursorIndexOfCardlevel);
                        _item_1.setCardlevel(_tmpCardlevel);
                        final int _tmpCardrepeats;
                        _tmpCardrepeats = _cursor.getInt(_cursorIndexOfCardrepeats);
                        _item_1.setCardrepeats(_tmpCardrepeats);
                        // Appending to the shared list is what makes the card appear on the
                        // DeckAndAllCardNames item holding that same list.
                        _tmpRelation.add(_item_1);
                    }
                }
            }
        } finally {
            // Closes the cursor even when converting a row throws.
            _cursor.close();
        }
    }
}
