/*
 * Implements the abstract database on Room's runtime. createOpenHelper builds the helper that
 * creates, migrates and checks the SQLite file; createInvalidationTracker names the three tables
 * Room watches for changes; clearAllTables empties them; and the three accessors each hand out one
 * DAO. Room calls createOpenHelper when the builder in database.getInstance builds the instance.
 * The table and column names appear in the CREATE statements, in onValidateSchema and in the
 * tracker, and all three places must agree with the entity classes.
 */
package com.mellenor.plagchecker.database;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.RoomOpenHelper.Delegate;
import androidx.room.RoomOpenHelper.ValidationResult;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.room.util.TableInfo.Column;
import androidx.room.util.TableInfo.ForeignKey;
import androidx.room.util.TableInfo.Index;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Callback;
import androidx.sqlite.db.SupportSQLiteOpenHelper.Configuration;

import com.mellenor.plagchecker.DAO.DbDAO;
import com.mellenor.plagchecker.DAO.DbDAO_Impl;
import com.mellenor.plagchecker.DAO.MatchedSourceDAO;
import com.mellenor.plagchecker.DAO.MatchedSourceDAO_Impl;
import com.mellenor.plagchecker.DAO.SourceDAO;
import com.mellenor.plagchecker.DAO.SourceDAO_Impl;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class database_Impl extends database {
  // Each DAO is built on first request and then reused. volatile lets the unsynchronized null
  // check in the accessors see an instance published inside the synchronized block.
  private volatile DbDAO _dbDAO;

  private volatile SourceDAO _sourceDAO;

  private volatile MatchedSourceDAO _matchedSourceDAO;

  // RoomOpenHelper decides, on each open, whether to create the tables, migrate them or only check
  // the stored identity, calling back into the delegate below.
  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The tables are the ones the DAO _Impl classes read and write. Each id is chosen by the
    // database, and the parent ids are plain columns with no foreign key.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Runs for a new file. IF NOT EXISTS keeps a rerun from failing on tables that are already
      // present.
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // In db_model only id is NOT NULL; the three percentage columns and the text columns may
        // hold NULL.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `db_model` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `api_key` TEXT, `fullQuery` TEXT, `plagPercent` INTEGER, `paraPercent` INTEGER, `uniquePercent` INTEGER, `date` TEXT)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sources` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `sourceParentId` INTEGER NOT NULL, `link` TEXT, `count` INTEGER, `percent` INTEGER)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `matched_sources` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `parentId` INTEGER NOT NULL, `mQuery` TEXT, `mIsUnique` TEXT, `mIsParaPhrased` TEXT, `mIsPlag` TEXT, `mUrl` TEXT, `mDesc` TEXT)");
        // room_master_table holds a single row with id 42. The string stored there must equal the
        // first hash passed to RoomOpenHelper below, because onOpen compares the two to catch a
        // schema that changed without a version bump.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '0153867a3f6c14c8c61451657b7cda68')");
      }

      // Called when Room falls back to a destructive migration, after which createAllTables
      // rebuilds the tables. room_master_table is not dropped here.
      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL("DROP TABLE IF EXISTS `db_model`");
        _db.execSQL("DROP TABLE IF EXISTS `sources`");
        _db.execSQL("DROP TABLE IF EXISTS `matched_sources`");
        // The null check covers a builder with no callbacks; database.getInstance registers none.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      // Runs after createAllTables on a new file and only forwards the event to any registered
      // callbacks.
      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Stores the open connection on the RoomDatabase, then sets up the tracker on it, so later
        // writes to the three tables can notify observers.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Removes Room's FTS content-sync triggers before a migration; none of the three tables
        // here is an FTS table.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Each Column is (name, type, notNull, primary-key position, default). For example, id is
        // INTEGER, NOT NULL and key position 1, while every other column is nullable with position
        // 0. The capacity 7 matches the seven columns.
        final HashMap<String, TableInfo.Column> _columnsDbModel = new HashMap<String, TableInfo.Column>(7);
        _columnsDbModel.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("api_key", new TableInfo.Column("api_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("fullQuery", new TableInfo.Column("fullQuery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("plagPercent", new TableInfo.Column("plagPercent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("paraPercent", new TableInfo.Column("paraPercent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("uniquePercent", new TableInfo.Column("uniquePercent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsDbModel.put("date", new TableInfo.Column("date", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysDbModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesDbModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoDbModel = new TableInfo("db_model", _columnsDbModel, _foreignKeysDbModel, _indicesDbModel);
        // TableInfo.read loads the live table, and equals compares columns, foreign keys and
        // indices. Any rename, type change or index added on only one side fails validation, with
        // both descriptions in the message.
        final TableInfo _existingDbModel = TableInfo.read(_db, "db_model");
        if (! _infoDbModel.equals(_existingDbModel)) {
          return new RoomOpenHelper.ValidationResult(false, "db_model(com.mellenor.plagchecker.models.room.RoomDbModel).\n"
                  + " Expected:\n" + _infoDbModel + "\n"
                  + " Found:\n" + _existingDbModel);
        }
        final HashMap<String, TableInfo.Column> _columnsSources = new HashMap<String, TableInfo.Column>(5);
        _columnsSources.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // sourceParentId is NOT NULL, matching the CREATE statement. The two must agree or
        // validation fails for every existing file.
        _columnsSources.put("sourceParentId", new TableInfo.Column("sourceParentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSources.put("link", new TableInfo.Column("link", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSources.put("count", new TableInfo.Column("count", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSources.put("percent", new TableInfo.Column("percent", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoSources = new TableInfo("sources", _columnsSources, _foreignKeysSources, _indicesSources);
        final TableInfo _existingSources = TableInfo.read(_db, "sources");
        if (! _infoSources.equals(_existingSources)) {
          return new RoomOpenHelper.ValidationResult(false, "sources(com.mellenor.plagchecker.models.room.RoomSourceModel).\n"
                  + " Expected:\n" + _infoSources + "\n"
                  + " Found:\n" + _existingSources);
        }
        final HashMap<String, TableInfo.Column> _columnsMatchedSources = new HashMap<String, TableInfo.Column>(8);
        _columnsMatchedSources.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        // parentId is the only NOT NULL column besides id in matched_sources; the four flag
        // columns are nullable TEXT, not booleans.
        _columnsMatchedSources.put("parentId", new TableInfo.Column("parentId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mQuery", new TableInfo.Column("mQuery", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mIsUnique", new TableInfo.Column("mIsUnique", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mIsParaPhrased", new TableInfo.Column("mIsParaPhrased", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mIsPlag", new TableInfo.Column("mIsPlag", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mUrl", new TableInfo.Column("mUrl", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsMatchedSources.put("mDesc", new TableInfo.Column("mDesc", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysMatchedSources = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesMatchedSources = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoMatchedSources = new TableInfo("matched_sources", _columnsMatchedSources, _foreignKeysMatchedSources, _indicesMatchedSources);
        final TableInfo _existingMatchedSources = TableInfo.read(_db, "matched_sources");
        if (! _infoMatchedSources.equals(_existingMatchedSources)) {
          return new RoomOpenHelper.ValidationResult(false, "matched_sources(com.mellenor.plagchecker.models.room.RoomMatchSourceModel).\n"
                  + " Expected:\n" + _infoMatchedSources + "\n"
                  + " Found:\n" + _existingMatchedSources);
        }
        // Reached only when all three tables match what is expected.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "0153867a3f6c14c8c61451657b7cda68", "f2932cf41565075595f5ddffcdc30de4");
    // The helper opens the file under the name from the builder, plag_checker_db in
    // database.getInstance, and routes create, upgrade and open events to the callback above.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and the tracker watches
    // the three entity tables by name.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "db_model","sources","matched_sources");
  }

  @Override
  public void clearAllTables() {
    // Room skips this main-thread check when the builder allowed main-thread queries, as
    // database.getInstance does.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // The three deletes share one transaction: either all tables are emptied or, on an
      // exception, none are.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `db_model`");
      _db.execSQL("DELETE FROM `sources`");
      _db.execSQL("DELETE FROM `matched_sources`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // After the transaction ends, a full WAL checkpoint and VACUUM shrink the file. VACUUM is
      // skipped while an outer transaction is still open, since SQLite refuses VACUUM inside a
      // transaction.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  public DbDAO dbDAO() {
    // Double-checked locking: the fast path reads the volatile field without a lock, and the
    // synchronized block lets only one of two racing threads create the DbDAO_Impl.
    if (_dbDAO != null) {
      return _dbDAO;
    } else {
      synchronized(this) {
        if(_dbDAO == null) {
          _dbDAO = new DbDAO_Impl(this);
        }
        return _dbDAO;
      }
    }
  }

  @Override
  public SourceDAO sourceDAO() {
    // Same lazy, locked creation as dbDAO, for the sources table's DAO.
    if (_sourceDAO != null) {
      return _sourceDAO;
    } else {
      synchronized(this) {
        if(_sourceDAO == null) {
          _sourceDAO = new SourceDAO_Impl(this);
        }
        return _sourceDAO;
      }
    }
  }

  @Override
  public MatchedSourceDAO matchedDAO() {
    // Same lazy, locked creation as dbDAO, for the matched_sources table's DAO.
    if (_matchedSourceDAO != null) {
      return _matchedSourceDAO;
    } else {
      synchronized(this) {
        if(_matchedSourceDAO == null) {
          _matchedSourceDAO = new MatchedSourceDAO_Impl(this);
        }
        return _matchedSourceDAO;
      }
    }
  }
}
