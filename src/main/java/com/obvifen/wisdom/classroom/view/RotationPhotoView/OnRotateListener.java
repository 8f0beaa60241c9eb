/*
 * Callback that reports a rotation angle in degrees together with a pivot point.
 */
package com.obvifen.wisdom.classroom.view.RotationPhotoView;

interface OnRotateListener {
    /**
     * 返回相对于竖直方向顺时针旋转的角度,单位是°
     * @param degrees
     */
    void onRotate(float degrees,float px,float py);

}
