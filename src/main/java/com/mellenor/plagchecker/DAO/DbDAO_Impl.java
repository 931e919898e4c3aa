/*
 * Inserts, deletes and reads report rows in the db_model table through Room. The constructor
 * prepares two statement adapters tied to the shared RoomDatabase: an insert that lets SQLite
 * assign the id when it is 0, and a delete keyed only on id. insert and delete each wrap their
 * adapter call in a transaction that commits only if setTransactionSuccessful is reached. The two
 * queries filter by api_key, resolve column positions by name once, and rebuild RoomDbModel
 * objects, setting the id afterwards because the constructor does not take it. Each query closes
 * its cursor and returns its pooled statement in a finally block.
 */
package com.mellenor.plagchecker.DAO;

import android.database.Cursor;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mellenor.plagchecker.models.room.RoomDbModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class DbDAO_Impl implements DbDAO {
  /**
   * Shared by every method here; each method first runs Room's check against making this blocking
   * call inside a suspending transaction.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomDbModel> __insertionAdapterOfRoomDbModel;

  private final EntityDeletionOrUpdateAdapter<RoomDbModel> __deletionAdapterOfRoomDbModel;

  public DbDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomDbModel = new EntityInsertionAdapter<RoomDbModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL, so SQLite assigns the next row id; a nonzero id
        // is stored as given, and one that already exists makes OR ABORT fail the statement. For
        // example, id 0 yields a fresh id, while inserting id 5 twice fails on the second call.
        return "INSERT OR ABORT INTO `db_model` (`id`,`api_key`,`fullQuery`,`plagPercent`,`paraPercent`,`uniquePercent`,`date`) VALUES (nullif(?, 0),?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomDbModel value) {
        // Bind positions 1 to 7 follow the column order in the INSERT text. The id is a primitive
        // and always bound; every other field is bound as NULL when its getter returns null.
        stmt.bindLong(1, value.getId());
        if (value.getApi_key() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getApi_key());
        }
        if (value.getFullQuery() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getFullQuery());
        }
        if (value.getPlagPercent() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getPlagPercent());
        }
        if (value.getParaPercent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getParaPercent());
        }
        if (value.getUniquePercent() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindLong(6, value.getUniquePercent());
        }
        if (value.getDate() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getDate());
        }
      }
    };
    // Deletion matches on id alone, so only the id of the passed model matters and its other
    // fields are ignored.
    this.__deletionAdapterOfRoomDbModel = new EntityDeletionOrUpdateAdapter<RoomDbModel>(__db) {
      @Override
      public String createQuery() {
        return "DELETE FROM `db_model` WHERE `id` = ?";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomDbModel value) {
        stmt.bindLong(1, value.getId());
      }
    };
  }

  @Override
  public long insert(RoomDbModel dbModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // insertAndReturnId returns the row id SQLite assigned, or the given id when it was nonzero.
      long _result = __insertionAdapterOfRoomDbModel.insertAndReturnId(dbModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      // If the insert threw before setTransactionSuccessful, ending the transaction here rolls it
      // back instead of committing.
      __db.endTransaction();
    }
  }

  @Override
  public void delete(RoomDbModel dbModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The count of deleted rows is discarded, so deleting a model whose id is not in the table
      // does nothing and reports nothing.
      __deletionAdapterOfRoomDbModel.handle(dbModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RoomDbModel> getAllReport(String api_key) {
    // Rows come back newest id first.
    final String _sql = "Select * from db_model where api_key=? order by id desc";
    // The statement is taken from Room's pool with room for one argument and must be released
    // after use, which the finally block does.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // A null api_key binds NULL, and api_key=NULL is never true in SQL, so a null key returns an
    // empty list rather than rows with a NULL key.
    if (api_key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, api_key);
    }
    __db.assertNotSuspendingTransaction();
    // false means the cursor is used directly rather than copied, and null means no cancellation
    // signal is passed.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Positions are looked up by name once, before the loop; a missing column throws instead of
      // reading the wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApi_key = CursorUtil.getColumnIndexOrThrow(_cursor, "api_key");
      final int _cursorIndexOfFullQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "fullQuery");
      final int _cursorIndexOfPlagPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "plagPercent");
      final int _cursorIndexOfParaPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "paraPercent");
      final int _cursorIndexOfUniquePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "uniquePercent");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      // The list is sized to the row count up front, so it does not need to grow during the loop.
      final List<RoomDbModel> _result = new ArrayList<RoomDbModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomDbModel _item;
        final String _tmpApi_key;
        _tmpApi_key = _cursor.getString(_cursorIndexOfApi_key);
        final String _tmpFullQuery;
        _tmpFullQuery = _cursor.getString(_cursorIndexOfFullQuery);
        final Integer _tmpPlagPercent;
        // getInt would return 0 for a NULL column, so isNull is checked first to keep an absent
        // percentage (null) distinct from a real 0.
        if (_cursor.isNull(_cursorIndexOfPlagPercent)) {
          _tmpPlagPercent = null;
        } else {
          _tmpPlagPercent = _cursor.getInt(_cursorIndexOfPlagPercent);
        }
        final Integer _tmpParaPercent;
        if (_cursor.isNull(_cursorIndexOfParaPercent)) {
          _tmpParaPercent = null;
        } else {
          _tmpParaPercent = _cursor.getInt(_cursorIndexOfParaPercent);
        }
        final Integer _tmpUniquePercent;
        if (_cursor.isNull(_cursorIndexOfUniquePercent)) {
          _tmpUniquePercent = null;
        } else {
          _tmpUniquePercent = _cursor.getInt(_cursorIndexOfUniquePercent);
        }
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        // The constructor takes every column except id, which is read and set right after it.
        _item = new RoomDbModel(_tmpApi_key,_tmpFullQuery,_tmpPlagPercent,_tmpParaPercent,_tmpUniquePercent,_tmpDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
  public RoomDbModel getReport(String api_key, int id) {
    // Matches at most one row, which must have both this api_key and this id. A null api_key
    // matches nothing, as in getAllReport.
    final String _sql = "Select * from db_model where api_key=? AND id=?  order by id desc Limit 1";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (api_key == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, api_key);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, id);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfApi_key = CursorUtil.getColumnIndexOrThrow(_cursor, "api_key");
      final int _cursorIndexOfFullQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "fullQuery");
      final int _cursorIndexOfPlagPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "plagPercent");
      final int _cursorIndexOfParaPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "paraPercent");
      final int _cursorIndexOfUniquePercent = CursorUtil.getColumnIndexOrThrow(_cursor, "uniquePercent");
      final int _cursorIndexOfDate = CursorUtil.getColumnIndexOrThrow(_cursor, "date");
      final RoomDbModel _result;
      // When no row matches, moveToFirst is false and the method returns null, so callers must
      // handle a null result.
      if(_cursor.moveToFirst()) {
        final String _tmpApi_key;
        _tmpApi_key = _cursor.getString(_cursorIndexOfApi_key);
        final String _tmpFullQuery;
        _tmpFullQuery = _cursor.getString(_cursorIndexOfFullQuery);
        final Integer _tmpPlagPercent;
        if (_cursor.isNull(_cursorIndexOfPlagPercent)) {
          _tmpPlagPercent = null;
        } else {
          _tmpPlagPercent = _cursor.getInt(_cursorIndexOfPlagPercent);
        }
        final Integer _tmpParaPercent;
        if (_cursor.isNull(_cursorIndexOfParaPercent)) {
          _tmpParaPercent = null;
        } else {
          _tmpParaPercent = _cursor.getInt(_cursorIndexOfParaPercent);
        }
        final Integer _tmpUniquePercent;
        if (_cursor.isNull(_cursorIndexOfUniquePercent)) {
          _tmpUniquePercent = null;
        } else {
          _tmpUniquePercent = _cursor.getInt(_cursorIndexOfUniquePercent);
        }
        final String _tmpDate;
        _tmpDate = _cursor.getString(_cursorIndexOfDate);
        _result = new RoomDbModel(_tmpApi_key,_tmpFullQuery,_tmpPlagPercent,_tmpParaPercent,_tmpUniquePercent,_tmpDate);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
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
}
