/*
 * Pairs an int drawableId with a selected flag; a new item starts at 0 and false.
 */
package com.lanveno.weike.graffiti.domain;

public class ItemEntity {
	int drawableId;
	boolean selected;
	
	public int getDrawbleId(){
		return drawableId;
	}
	public boolean isSelect(){
		return selected;		
	}
	public void setDrawbleId(int id){
		this.drawableId=id;
	}
	public void setSelect(boolean sel){
		 this.selected=sel;
	}
}
