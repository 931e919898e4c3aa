/*
 * Declares Room access to matched_sources: an insert that aborts on a conflict and returns the new
 * row id, a read of every row, and a read filtered by parentId.
 */
package com.mellenor.plagchecker.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;

import java.util.List;

@Dao
public interface MatchedSourceDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insert(RoomMatchSourceModel roomMatchSourceModel);

    @Query("Select * from matched_sources")
    List<RoomMatchSourceModel> getAllSources();

    @Query("Select * from matched_sources where parentId=:parentId")
    List<RoomMatchSourceModel> getAllSourcesWithPara(int parentId);
}
