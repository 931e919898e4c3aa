/*
 * Writes and reads rows of the matched_sources table through Room. The constructor prepares one
 * insert adapter; insert runs it inside a transaction and returns the assigned row id. Both
 * readers run a SELECT, resolve column positions by name once, and rebuild each
 * RoomMatchSourceModel from four constructor arguments, then fill id, mIsPlag, mUrl and mDesc
 * through setters. getAllSourcesWithPara differs from getAllSources only in binding a parentId
 * filter. Every read closes its cursor and returns its pooled statement in a finally block.
 */
package com.mellenor.plagchecker.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class MatchedSourceDAO_Impl implements MatchedSourceDAO {
  /**
   * Shared by every method; each one runs Room's suspending-transaction check before touching it.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomMatchSourceModel> __insertionAdapterOfRoomMatchSourceModel;

  public MatchedSourceDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomMatchSourceModel = new EntityInsertionAdapter<RoomMatchSourceModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when the model's id is 0; a nonzero id that
        // already exists makes OR ABORT fail the insert. The Java accessors map to columns with an
        // m prefix, so getQuery fills mQuery and getUrl fills mUrl.
        return "INSERT OR ABORT INTO `matched_sources` (`id`,`parentId`,`mQuery`,`mIsUnique`,`mIsParaPhrased`,`mIsPlag`,`mUrl`,`mDesc`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomMatchSourceModel value) {
        // id and parentId are primitives and always bound; the text fields, including the mIs*
        // flags stored as strings, are bound as NULL when their getters return null. Positions
        // follow the column order of the INSERT.
        stmt.bindLong(1, value.getId());
        stmt.bindLong(2, value.getParentId());
        if (value.getQuery() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getQuery());
        }
        if (value.getIsUnique() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindString(4, value.getIsUnique());
        }
        if (value.getIsParaPhrased() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindString(5, value.getIsParaPhrased());
        }
        if (value.getIsPlag() == null) {
          stmt.bindNull(6);
        } else {
          stmt.bindString(6, value.getIsPlag());
        }
        if (value.getUrl() == null) {
          stmt.bindNull(7);
        } else {
          stmt.bindString(7, value.getUrl());
        }
        if (value.getDesc() == null) {
          stmt.bindNull(8);
        } else {
          stmt.bindString(8, value.getDesc());
        }
      }
    };
  }

  @Override
  public long insert(RoomMatchSourceModel roomMatchSourceModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // The returned id is the one SQLite assigned, or the given id when it was nonzero;
      // endTransaction in the finally block rolls back if this call throws.
      long _result = __insertionAdapterOfRoomMatchSourceModel.insertAndReturnId(roomMatchSourceModel);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RoomMatchSourceModel> getAllSources() {
    final String _sql = "Select * from matched_sources";
    // Zero arguments are bound, but the statement still comes from Room's pool and is released in
    // the finally block.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are resolved by name once, before the loop; a missing column throws
      // rather than reading a wrong one.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "mQuery");
      final int _cursorIndexOfIsUnique = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsUnique");
      final int _cursorIndexOfIsParaPhrased = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsParaPhrased");
      final int _cursorIndexOfIsPlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsPlag");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mUrl");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "mDesc");
      final List<RoomMatchSourceModel> _result = new ArrayList<RoomMatchSourceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMatchSourceModel _item;
        final long _tmpParentId;
        // parentId is read as a long to match the model's type, while id below is read as an int.
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final String _tmpQuery;
        // Text columns need no isNull check, because getString returns null for a NULL column.
        _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        final String _tmpIsUnique;
        _tmpIsUnique = _cursor.getString(_cursorIndexOfIsUnique);
        final String _tmpIsParaPhrased;
        _tmpIsParaPhrased = _cursor.getString(_cursorIndexOfIsParaPhrased);
        // The constructor takes only parentId, query and two flags, so id, mIsPlag, mUrl and mDesc
        // are filled through setters after it.
        _item = new RoomMatchSourceModel(_tmpParentId,_tmpQuery,_tmpIsUnique,_tmpIsParaPhrased);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpIsPlag;
        _tmpIsPlag = _cursor.getString(_cursorIndexOfIsPlag);
        _item.setIsPlag(_tmpIsPlag);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        _item.setDesc(_tmpDesc);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<RoomMatchSourceModel> getAllSourcesWithPara(int parentId) {
    // Only rows whose parentId equals the argument are returned; rows with a NULL parentId never
    // match. The row mapping below is the same as in getAllSources.
    final String _sql = "Select * from matched_sources where parentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // The int parentId is widened to a long for binding, which keeps its value.
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "parentId");
      final int _cursorIndexOfQuery = CursorUtil.getColumnIndexOrThrow(_cursor, "mQuery");
      final int _cursorIndexOfIsUnique = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsUnique");
      final int _cursorIndexOfIsParaPhrased = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsParaPhrased");
      final int _cursorIndexOfIsPlag = CursorUtil.getColumnIndexOrThrow(_cursor, "mIsPlag");
      final int _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "mUrl");
      final int _cursorIndexOfDesc = CursorUtil.getColumnIndexOrThrow(_cursor, "mDesc");
      final List<RoomMatchSourceModel> _result = new ArrayList<RoomMatchSourceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomMatchSourceModel _item;
        final long _tmpParentId;
        _tmpParentId = _cursor.getLong(_cursorIndexOfParentId);
        final String _tmpQuery;
        _tmpQuery = _cursor.getString(_cursorIndexOfQuery);
        final String _tmpIsUnique;
        _tmpIsUnique = _cursor.getString(_cursorIndexOfIsUnique);
        final String _tmpIsParaPhrased;
        _tmpIsParaPhrased = _cursor.getString(_cursorIndexOfIsParaPhrased);
        _item = new RoomMatchSourceModel(_tmpParentId,_tmpQuery,_tmpIsUnique,_tmpIsParaPhrased);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpIsPlag;
        _tmpIsPlag = _cursor.getString(_cursorIndexOfIsPlag);
        _item.setIsPlag(_tmpIsPlag);
        final String _tmpUrl;
        _tmpUrl = _cursor.getString(_cursorIndexOfUrl);
        _item.setUrl(_tmpUrl);
        final String _tmpDesc;
        _tmpDesc = _cursor.getString(_cursorIndexOfDesc);
        _item.setDesc(_tmpDesc);
        _result.add(_item);
      }
      return _result;
    } finally {
      // Closing the cursor before releasing the statement returns both resources even when mapping
      // a row throws.
      _cursor.close();
      _statement.release();
    }
  }
}
