package com.mellenor.plagchecker.database;

import android.content.Context;

import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;

import com.mellenor.plagchecker.DAO.DbDAO;
import com.mellenor.plagchecker.DAO.MatchedSourceDAO;
import com.mellenor.plagchecker.DAO.SourceDAO;
import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

/**
 * The app's local store of reports, their sources and their matched sentences. Room finds the
 * generated database_Impl by name when the instance is built.
 */
@Database(entities = {RoomDbModel.class, RoomSourceModel.class, RoomMatchSourceModel.class}, version = 1, exportSchema = false)
public abstract class database extends RoomDatabase {

    private static database mInstance;

    /**
     * One instance for the whole app. Main-thread queries are allowed because the home and report
     * screens query on the main thread.
     */
    public static synchronized database getInstance(Context context) {
        if (mInstance == null) {
            mInstance = Room.databaseBuilder(context.getApplicationContext(), database.class, "plag_checker_db")
                    .allowMainThreadQueries()
                    .build();
        }
        return mInstance;
    }

    public abstract DbDAO dbDAO();

    public abstract SourceDAO sourceDAO();

    public abstract MatchedSourceDAO matchedDAO();
}
