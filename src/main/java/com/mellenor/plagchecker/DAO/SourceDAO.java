/*
 * Declares Room access to the sources table: an insert that aborts on a conflict and returns
 * nothing, and a read by sourceParentId.
 */
package com.mellenor.plagchecker.DAO;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.util.List;

@Dao
public interface SourceDAO {

    @Insert(onConflict = OnConflictStrategy.ABORT)
    void insert(RoomSourceModel roomSourceModel);

    @Query("Select * from sources where sourceParentId=:parentId")
    List<RoomSourceModel> getAllReportSources(int parentId);
}
