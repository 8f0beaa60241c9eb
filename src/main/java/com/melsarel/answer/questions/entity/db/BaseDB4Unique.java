/*
 * Base ORMLite entity for per-user rows. It holds a database-generated id, a uid and an hx id that
 * the table keeps non-null and unique, and three image URL columns. setFigureUrl and setUserId
 * also pass the new value to AnswerSharePrefrenceUtils with the application's context. The other
 * setters only assign the field.
 */
package com.melsarel.answer.questions.entity.db;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.misc.BaseDaoEnabled;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;

import java.io.Serializable;

public class BaseDB4Unique extends BaseDaoEnabled implements Serializable{

	@DatabaseField(generatedId=true)
	protected  int id;
	/**
	 * A second row with the same uid is rejected by the unique column constraint when it is
	 * inserted, and so is one with the same hx_id below.
	 */
	@DatabaseField(columnName = "uid" , canBeNull = false , unique=true)
	protected  int userId;
	@DatabaseField(columnName = "icon_url")
	protected  String figureUrl;
	@DatabaseField(columnName = "hx_id" , canBeNull = false , unique=true)
	protected  String huanxinId;
	@DatabaseField(columnName = "background_url")
	protected  String imBackgroundUrl;
	@DatabaseField(columnName = "imCommentBackgroundUrl")
	private  String imCommentBackgroundUrl;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getFigureUrl() {
		return figureUrl;
	}
	
	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
		AnswerSharePrefrenceUtils.setIconUrl(AnswerBaseApplication.getInstance().getContext(), figureUrl);
	}

	public int getUserId() {
		return userId;
	}
	
	/**
	 * By default ORMLite fills columns straight into fields. Loading a row therefore never reaches
	 * this setter or its preference write; only explicit calls do.
	 */
	public void setUserId(int userId) {
		this.userId = userId;
		AnswerSharePrefrenceUtils.setUserId(AnswerBaseApplication.getInstance().getContext(), userId);
	}

	public String getHuanxinId() {
		return huanxinId;
	}
	
	public void setHuanxinId(String hxId) {
		this.huanxinId = hxId;
	}
	
	public String getImBackgroundUrl(){
		return imBackgroundUrl;
	}
	
	public void setImBackgroundUrl(String imBackgroundUrl){
		this.imBackgroundUrl = imBackgroundUrl;
	}

	public String getImCommentBackgroundUrl() {
		return imCommentBackgroundUrl;
	}

	public void setImCommentBackgroundUrl(String imCommentBackgroundUrl) {
		this.imCommentBackgroundUrl = imCommentBackgroundUrl;
	}
}
