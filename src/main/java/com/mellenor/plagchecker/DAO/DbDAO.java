package com.mellenor.plagchecker.DAO;

import androidx.room.Dao;
import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import com.mellenor.plagchecker.models.room.RoomDbModel;

import java.util.List;

@Dao
public interface DbDAO {

    /**
     * Returns the new row id, which the sources and matched sources use as their parent id.
     */
    @Insert(onConflict = OnConflictStrategy.ABORT)
    long insert(RoomDbModel dbModel);

    @Delete
    void delete(RoomDbModel dbModel);

    /**
     * The reports of one api_key, newest first.
     */
    @Query("Select * from db_model where api_key=:api_key order by id desc")
    List<RoomDbModel> getAllReport(String api_key);

    /**
     * One report of the api_key by its id, or null.
     */
    @Query("Select * from db_model where api_key=:api_key AND id=:id  order by id desc Limit 1")
    RoomDbModel getReport(String api_key, int id);
}
