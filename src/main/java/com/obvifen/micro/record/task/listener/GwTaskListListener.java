/*
 * A listener variant whose background step returns a List, which both runners pass back to
 * update(List).
 */
package com.obvifen.micro.record.task.listener;

import java.util.List;

public abstract class GwTaskListListener extends GwTaskListener
{

	/**
	 * 为后台获取带返回数据的接口
	 */
	public abstract List<?> getList();


	public abstract void update(List<?> resultList);

}
