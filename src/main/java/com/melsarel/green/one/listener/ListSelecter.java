package com.melsarel.green.one.listener;

import java.util.ArrayList;

/**
 * Contract for lists with a selection mode. Items come in through setSelectData, and the chosen
 * ones come out through getSelect.
 */
public interface ListSelecter{

	
	void setSelectEnabled(boolean isSelectEnabled);
	
	boolean isSelectEnabled();
	
	/**
	 * 全选
	 */
	void selectAll();
	
	/**
	 * 选择某一项
	 * 
	 * @param index
	 */
	void selectItem(int index);
	
	/**
	 * 设置选择内容
	 * 
	 * @param array
	 */
	void setSelectData(ArrayList<?> array);
	
	/**
	 * 获取选择的数据
	 * 
	 * @return
	 */
	ArrayList<?> getSelect();
	
}
