package com.mellenor.plagchecker.models.room;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One checked sentence of a report. parentId is the id of its db_model row. The three flags are
 * the strings "true" or "false".
 */
@Entity(tableName = "matched_sources")
public class RoomMatchSourceModel {

    public RoomMatchSourceModel(long parentId, String query, String isUnique, String isParaPhrased) {
        this.parentId = parentId;
        this.mQuery = query;
        this.mIsUnique = isUnique;
        this.mIsParaPhrased = isParaPhrased;
    }

    /**
     * Stays 0 until insert, when the database assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;
    private long parentId;
    private String mQuery;
    private String mIsUnique;
    private String mIsParaPhrased;
    private String mIsPlag;
    private String mUrl;
    private String mDesc;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getParentId() {
        return parentId;
    }

    public String getQuery() {
        return mQuery;
    }

    public String getIsUnique() {
        return mIsUnique;
    }

    public String getIsParaPhrased() {
        return mIsParaPhrased;
    }

    public String getIsPlag() {
        return mIsPlag;
    }

    public void setIsPlag(String isPlag) {
        this.mIsPlag = isPlag;
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        this.mUrl = url;
    }

    public String getDesc() {
        return mDesc;
    }

    public void setDesc(String desc) {
        this.mDesc = desc;
    }
}
