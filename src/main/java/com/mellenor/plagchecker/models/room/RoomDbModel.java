/*
 * Defines the Room entity for the PlagRecord table, one row per completed plagiarism check. Each
 * row holds the API key used, the concatenated checked text, the three percentages and a creation
 * date string. Rows of the Source table point back to its id and are deleted with it.
 */
package com.mellenor.plagchecker.models.room;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "PlagRecord")
public class RoomDbModel {

    public RoomDbModel() {

    }

    /**
     * Sets every column except id, which stays 0 until the database assigns it.
     */
    public RoomDbModel(String api_key, String fullQuery, Integer plagPercent, Integer paraPercent, Integer uniquePercent, String date) {
        this.api_key = api_key;
        this.fullQuery = fullQuery;
        this.plagPercent = plagPercent;
        this.paraPercent = paraPercent;
        this.uniquePercent = uniquePercent;
        this.date = date;
    }

    public String getApi_key() {
        return api_key;
    }

    @ColumnInfo(name = "Api Key")
    private String api_key;
    /**
     * Left at 0 until insert so Room assigns the next id; that id becomes the parent key for
     * related rows.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    @ColumnInfo(name = "Full Query")
    private String fullQuery;
    @ColumnInfo(name = "Plagiarism Percentage")
    private Integer plagPercent;
    @ColumnInfo(name = "Paraphrase Percentage")
    private Integer paraPercent;
    @ColumnInfo(name = "Unique Percentage")
    private Integer uniquePercent;
    @ColumnInfo(name = "CreationDate")
    private String date;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getFullQuery() {
        return fullQuery;
    }

    public Integer getPlagPercent() {
        return plagPercent;
    }

    public Integer getParaPercent() {
        return paraPercent;
    }

    public Integer getUniquePercent() {
        return uniquePercent;
    }

    public String getDate() {
        return date;
    }
}
