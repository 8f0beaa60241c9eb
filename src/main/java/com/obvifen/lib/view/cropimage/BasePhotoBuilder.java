/*
 * Holds the options for one image pick or crop as a fluent builder. Its package-private fields are
 * read by other classes in this package, for example MyTool reads the crop ratio. filePathToCrop
 * is filled in when the crop screen is started, not by the caller.
 */
package com.obvifen.lib.view.cropimage;

/**
 * 一次选图/裁剪的设置；filePathToCrop 为裁剪结果保存的路径（由 MyTool.startCropActivity 设定）
 */
public class BasePhotoBuilder {
    boolean fromCamera;
    /**
     * Defaults: one image, not from the camera, no crop for a single pick, and a square 1:1 crop
     * frame.
     */
    int maxSelectCount = 1;
    boolean needCropWhenOne;
    int cropRatioX = 1;
    int cropRatioY = 1;
    public String filePathToCrop;

    public BasePhotoBuilder setFromCamera(boolean fromCamera) {
        this.fromCamera = fromCamera;
        return this;
    }

    public BasePhotoBuilder setMaxSelectCount(int maxSelectCount) {
        this.maxSelectCount = maxSelectCount;
        return this;
    }

    /**
     * 只选一张时是否裁剪
     */
    public BasePhotoBuilder setNeedCropWhenOne(boolean needCropWhenOne) {
        this.needCropWhenOne = needCropWhenOne;
        return this;
    }

    /**
     * 裁剪框宽高比
     */
    public BasePhotoBuilder setCropRatio(int x, int y) {
        this.cropRatioX = x;
        this.cropRatioY = y;
        return this;
    }
}
