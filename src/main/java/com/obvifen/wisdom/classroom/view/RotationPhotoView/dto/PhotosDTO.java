/*
 * Serializable holder for a list of image path strings, the index to select in that list, and a
 * delete flag that starts false. The two-argument constructor sets only the index and the list,
 * and each setter replaces one field.
 */
package com.obvifen.wisdom.classroom.view.RotationPhotoView.dto;

import java.io.Serializable;
import java.util.List;

/**
 * <p><b>Description:</b> 轮播图实体数据 </>
 */
public class PhotosDTO implements Serializable {
    private int selectPosition; //需要选取的图片位置
    private List<String> imgsPathList; //图片集合
    private boolean delete=false;

    public PhotosDTO() {
    }

    /**
     * selectPosition is not checked against the list here, so it can be out of range, or the list
     * can be null.
     */
    public PhotosDTO(int selectPosition, List<String> imgsPathList) {
        this.selectPosition = selectPosition;
        this.imgsPathList = imgsPathList;
    }

    public boolean getDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public int getSelectPosition() {
        return selectPosition;
    }

    public void setSelectPosition(int selectPosition) {
        this.selectPosition = selectPosition;
    }

    public List<String> getImgsPathList() {
        return imgsPathList;
    }

    public void setImgsPathList(List<String> imgsPathList) {
        this.imgsPathList = imgsPathList;
    }
}
