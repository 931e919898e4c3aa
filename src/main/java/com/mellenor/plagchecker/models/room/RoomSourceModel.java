/*
 * Defines the Room entity for the Source table: one matched web source of a plagiarism check, with
 * its link, a count and a percentage. Each row references a PlagRecord id, and deleting that
 * record cascades to its sources. The non-unique index on the reference column lets one record own
 * many sources.
 */
package com.mellenor.plagchecker.models.room;

import static androidx.room.ForeignKey.CASCADE;

import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.ForeignKey;
import androidx.room.Index;
import androidx.room.PrimaryKey;

@Entity(tableName = "Source", foreignKeys = @ForeignKey(entity = RoomDbModel.class, parentColumns = "id", childColumns = "source_parrent_id", onDelete = CASCADE), indices = {@Index(value = {"source_parrent_id"}, unique = false)})
public class RoomSourceModel {

    // The parent id is the long row id returned when the PlagRecord row was inserted.
    public RoomSourceModel(long source_parrent_id, String link, Integer count, Integer percent) {
        this.sourceParentId = source_parrent_id;
        this.link = link;
        this.count = count;
        this.percent = percent;
    }

    @PrimaryKey(autoGenerate = true)
    private int id;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    @ColumnInfo(name = "source_parrent_id")
    private long sourceParentId;
    @ColumnInfo(name = "source_link")
    private String link;
    @ColumnInfo(name = "count")
    private Integer count;

    public long getSourceParentId() {
        return sourceParentId;
    }

    public String getLink() {
        return link;
    }

    public Integer getCount() {
        return count;
    }

    public Integer getPercent() {
        return percent;
    }

    @ColumnInfo(name = "percent")
    private Integer percent;
}
