/*
 * Serializable holder for a lesson name, two catalog ids and a list of knowledge points, set and
 * read only through its getters and setters.
 */
package com.obvifen.zvk.entity;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * js 实体类
 *
 */
public class JsEntity implements Serializable{

    private String 				weikeName;			//微课名称
    private String 				personCatalogId;	//个人微课库目录id
    private String 				schoolCatalogId;	//校本资源库目录id
    private ArrayList<String> 	knowledgePoints;	//知识点列表

	public String getWeikeName() {
		return weikeName;
	}
	public void setWeikeName(String weikeName) {
		this.weikeName = weikeName;
	}
	public String getPersonCatalogId() {
		return personCatalogId;
	}
	public void setPersonCatalogId(String personCatalogId) {
		this.personCatalogId = personCatalogId;
	}
	public String getSchoolCatalogId() {
		return schoolCatalogId;
	}
	public void setSchoolCatalogId(String schoolCatalogId) {
		this.schoolCatalogId = schoolCatalogId;
	}
		
	/**
	 * Returns the stored list itself rather than a copy, so a caller's edits change this object.
	 * The value is null until the setter is called.
	 */
	public ArrayList<String> getKnowledgePoints() {
		return knowledgePoints;
	}
	public void setKnowledgePoints(ArrayList<String> knowledgePoints) {
		this.knowledgePoints = knowledgePoints;
	}
    
    
}
