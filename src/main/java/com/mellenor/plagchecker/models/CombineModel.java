/*
 * Keeps one RoomDbModel and two lists, match-source models and source models, together in one
 * mutable container. Each field starts as a new object or an empty list, so the getters return
 * non-null values until a setter is given null. Setters store the passed reference as it is, so
 * later changes to that list show through this object.
 */
package com.mellenor.plagchecker.models;

import com.mellenor.plagchecker.models.room.RoomDbModel;
import com.mellenor.plagchecker.models.room.RoomMatchSourceModel;
import com.mellenor.plagchecker.models.room.RoomSourceModel;

import java.util.ArrayList;
import java.util.List;

public class CombineModel {
    private RoomDbModel roomDbModel = new RoomDbModel();
    private List<RoomMatchSourceModel> modelTS = new ArrayList<>();
    private List<RoomSourceModel> sourcesModel = new ArrayList<>();

    public RoomDbModel getRoomDbModel() {
        return roomDbModel;
    }

    public List<RoomMatchSourceModel> getModelTS() {
        return modelTS;
    }

    public void setRoomDbModel(RoomDbModel roomDbModel) {
        this.roomDbModel = roomDbModel;
    }

    public void setModelTS(List<RoomMatchSourceModel> modelTS) {
        this.modelTS = modelTS;
    }

    public List<RoomSourceModel> getSourcesModel() {
        return sourcesModel;
    }

    public void setSourcesModel(List<RoomSourceModel> sourcesModel) {
        this.sourcesModel = sourcesModel;
    }
}
