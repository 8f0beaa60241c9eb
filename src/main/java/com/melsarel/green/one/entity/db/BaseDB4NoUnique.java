package com.melsarel.green.one.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;

import java.io.Serializable;

/**
 * 各表共有的列（自增主键、头像、用户ID、环信ID、聊天背景），与 BaseDB4Unique 相同但不加唯一约束
 */
public class BaseDB4NoUnique extends BaseDaoEnabled implements Serializable {

	/**
	 * 主键ID
	 */
	@DatabaseField(generatedId = true)
	protected int id;

	/**
	 * 头像
	 */
	@DatabaseField(columnName = "icon_url")
	protected String figureUrl;

	/**
	 * 用户ID
	 */
	@DatabaseField(columnName = "uid")
	protected int userId;

	/**
	 * 环信id
	 */
	@DatabaseField(columnName = "hx_id")
	protected String huanxinId;

	/**
	 * 个人IM新消息提醒背景图片URL
	 */
	@DatabaseField(columnName = "background_url")
	protected String imBackgroundUrl;

	public int getId() {
		return id;
	}

	/**
	 * The generated key is filled in by ORMLite on create. Changing it by hand changes which row a
	 * later update or delete on this instance targets.
	 */
	public void setId(int id) {
		this.id = id;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getHuanxinId() {
		return huanxinId;
	}

	public void setHuanxinId(String huanxinId) {
		this.huanxinId = huanxinId;
	}

	public String getImBackgroundUrl() {
		return imBackgroundUrl;
	}

	public void setImBackgroundUrl(String imBackgroundUrl) {
		this.imBackgroundUrl = imBackgroundUrl;
	}
}
