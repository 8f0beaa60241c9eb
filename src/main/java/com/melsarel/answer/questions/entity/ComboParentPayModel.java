/*
 * Serializable entry for one related parent: an integer id, a role name and a figure URL, plus a
 * select flag that is false until setSelect marks the entry as chosen.
 */
package com.melsarel.answer.questions.entity;

import java.io.Serializable;

/**
 * 可代付的家长（relatedList），select 为界面上的选中状态
 */
public class ComboParentPayModel implements Serializable {

	private int parentId;
	private String roleName;
	private String figureUrl;
	private boolean select;

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	public String getRoleName() {
		return roleName;
	}

	public void setRoleName(String roleName) {
		this.roleName = roleName;
	}

	public String getFigureUrl() {
		return figureUrl;
	}

	public void setFigureUrl(String figureUrl) {
		this.figureUrl = figureUrl;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
