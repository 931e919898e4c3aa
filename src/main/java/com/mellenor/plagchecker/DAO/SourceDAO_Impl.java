/*
 * Writes and reads rows of the sources table, each holding a link plus nullable count and percent
 * values under a sourceParentId. insert runs one prepared adapter inside a transaction and does
 * not report the assigned id. getAllReportSources binds the parent id, resolves column positions
 * by name, and rebuilds RoomSourceModel objects, setting id after construction because the
 * constructor does not take it. The cursor and pooled statement are released in a finally block.
 */
package com.mellenor.plagchecker.DAO;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unchecked")
public final class SourceDAO_Impl implements SourceDAO {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<RoomSourceModel> __insertionAdapterOfRoomSourceModel;

  public SourceDAO_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfRoomSourceModel = new EntityInsertionAdapter<RoomSourceModel>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) lets SQLite assign the id when the model's id is 0; a repeated nonzero id
        // makes OR ABORT fail the insert.
        return "INSERT OR ABORT INTO `sources` (`id`,`sourceParentId`,`link`,`count`,`percent`) VALUES (nullif(?, 0),?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, RoomSourceModel value) {
        stmt.bindLong(1, value.getId());
        // sourceParentId is a primitive and always bound; link, count and percent are bound as
        // NULL when absent.
        stmt.bindLong(2, value.getSourceParentId());
        if (value.getLink() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getLink());
        }
        if (value.getCount() == null) {
          stmt.bindNull(4);
        } else {
          stmt.bindLong(4, value.getCount());
        }
        if (value.getPercent() == null) {
          stmt.bindNull(5);
        } else {
          stmt.bindLong(5, value.getPercent());
        }
      }
    };
  }

  @Override
  public void insert(RoomSourceModel roomSourceModel) {
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      // Unlike the other inserts here, this uses insert rather than insertAndReturnId, so the
      // caller never learns the new row's id.
      __insertionAdapterOfRoomSourceModel.insert(roomSourceModel);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public List<RoomSourceModel> getAllReportSources(int parentId) {
    final String _sql = "Select * from sources where sourceParentId=?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    // Only rows with this sourceParentId are returned, in no order the query guarantees.
    _statement.bindLong(_argIndex, parentId);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfSourceParentId = CursorUtil.getColumnIndexOrThrow(_cursor, "sourceParentId");
      final int _cursorIndexOfLink = CursorUtil.getColumnIndexOrThrow(_cursor, "link");
      final int _cursorIndexOfCount = CursorUtil.getColumnIndexOrThrow(_cursor, "count");
      final int _cursorIndexOfPercent = CursorUtil.getColumnIndexOrThrow(_cursor, "percent");
      final List<RoomSourceModel> _result = new ArrayList<RoomSourceModel>(_cursor.getCount());
      while (_cursor.moveToNext()) {
        final RoomSourceModel _item;
        final long _tmpSourceParentId;
        _tmpSourceParentId = _cursor.getLong(_cursorIndexOfSourceParentId);
        final String _tmpLink;
        _tmpLink = _cursor.getString(_cursorIndexOfLink);
        final Integer _tmpCount;
        // getInt returns 0 for NULL, so isNull is checked first to keep a missing count or percent
        // null rather than 0.
        if (_cursor.isNull(_cursorIndexOfCount)) {
          _tmpCount = null;
        } else {
          _tmpCount = _cursor.getInt(_cursorIndexOfCount);
        }
        final Integer _tmpPercent;
        if (_cursor.isNull(_cursorIndexOfPercent)) {
          _tmpPercent = null;
        } else {
          _tmpPercent = _cursor.getInt(_cursorIndexOfPercent);
        }
        _item = new RoomSourceModel(_tmpSourceParentId,_tmpLink,_tmpCount,_tmpPercent);
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        // id is not a constructor argument, so it is set after the model is built.
        _item.setId(_tmpId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }
}
