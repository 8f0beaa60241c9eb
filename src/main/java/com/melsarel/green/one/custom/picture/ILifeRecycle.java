/*
 * Bundle save and restore and release hooks, plus starting photo capture from the camera or from
 * local pictures.
 */
package com.melsarel.green.one.custom.picture;

import android.os.Bundle;

public interface ILifeRecycle {
	/**
	 * 保存数据
	 * @param bundle
	 */
	public void onSaveInstance(Bundle bundle);
	
	/**
	 * 恢复数据
	 * @param bundle
	 */
	public void onRestoreInstance(Bundle bundle);
	
	/**
	 * 释放资源
	 */
	public void onDestory();
	
	public void getPhotoFromCamera();
	
	public void getPhotoFromLocalPic();
}
