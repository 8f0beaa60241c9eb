/*
 * A variant whose getObject result is passed back to update unchanged.
 */
package com.obvifen.micro.record.task.listener;

public abstract class GwTaskObjectListener extends GwTaskListener
{
	/**
	 * 为后台获取带返回数据的接口
	 */
	public abstract <T>T  getObject();


	public abstract  <T>void update(T t);

}
