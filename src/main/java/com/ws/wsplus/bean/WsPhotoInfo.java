package com.ws.wsplus.bean;

import com.ws.wsplus.bean.mine.PhotoModel;

import java.io.Serializable;
import java.util.List;

/**
 * One day of the micro-album: the day and the posts published on it.
 */
public class WsPhotoInfo implements Serializable {
    private String day;
    private List<PhotoModel> list;

    public String getDay() {
        return day;
    }

    public List<PhotoModel> getList() {
        return list;
    }
}
