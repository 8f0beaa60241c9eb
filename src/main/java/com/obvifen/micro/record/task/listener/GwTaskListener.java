/*
 * A base listener with empty hooks: get runs in the background, update runs afterwards, and
 * onProgressUpdate runs on progress.
 */
package com.obvifen.micro.record.task.listener;

public class GwTaskListener
{

	/** 默认构造方法 */
	public GwTaskListener()
	{
	}


	/**
	 * 后台执行的接口
	 */
	public void get()
	{
	}


	public void update()
	{
	}


	public void onProgressUpdate(Integer... values)
	{
	}

}
