/*
 * Wraps a RecyclerView item view and forwards its clicks and long clicks to callbacks, with the
 * current adapter position. Listeners are attached to the item view only when a non-null callback
 * is supplied, either in the constructor or later through the setters. Events that arrive while
 * the holder has no adapter position are ignored.
 */
package com.obvifen.lib.view.recycler;

import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 *基类 ViewHolder
 * */
public class BaseViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener{
	
	public interface OnItemClick{
		public void onItemClick(View view , int postion);
	}
	
	public interface OnItemLongClick{
		public void onItemLongClick(View view , int postion);
	}
	
	/**
	 * Both constructors set this. getView, setBg and the listener setters need
	 * it.
	 */
	protected View iItemView ;
	
	private OnItemClick mItemClick ;
	
	private OnItemLongClick mItemLongClick ;
	
	public BaseViewHolder(View itemView) {
		super(itemView);
		this.iItemView = itemView ;
	}
	
	public BaseViewHolder(View itemView , OnItemClick itemClick , OnItemLongClick itemLongClick){
		super(itemView);
		this.iItemView = itemView ;
		if(itemClick != null ){
			mItemClick = itemClick ;
			this.iItemView.setOnClickListener(this);
		}
		if(itemLongClick != null){
			mItemLongClick = itemLongClick ;
			this.iItemView.setOnLongClickListener(this);
		}
	}
	
	public View getView(){
		return iItemView ;
	}
	
	public void setBg(int sel){
		iItemView.setBackgroundResource(sel);
	}

	/**
	 * Applies to itemView, the same view stored in iItemView.
	 */
	public void setAlpha(float alpha){
		ViewCompat.setAlpha(this.itemView , alpha);
	}

	public void setAlpha(View view , float alpha){
		ViewCompat.setAlpha(view , alpha);
	}

	/**
	 * Always returns true, which consumes the long press so a plain click is not also delivered.
	 */
	public boolean onLongClick(View v) {
		int pos = getAdapterPosition();
		// NO_POSITION means the holder is not bound to a current adapter position, so no callback
		// is made.
		if(mItemLongClick != null && pos != RecyclerView.NO_POSITION){
			mItemLongClick.onItemLongClick(v, pos);
		}
		return true;
	}

	public void onClick(View v) {
		int pos = getAdapterPosition();
		if(mItemClick != null && pos != RecyclerView.NO_POSITION){
			mItemClick.onItemClick(v, pos);
		}
	}
	
	/**
	 * Turns NO_POSITION (-1) into 0, so callers always get an index of zero or more.
	 */
	public int getViewPosition(){
		int pos = getAdapterPosition();
		if(pos < 0 ) pos = 0 ;
		return pos ;
	}
	
	/**
	 * Passing null is ignored: the previous callback and listener stay in place.
	 */
	public void setItemClick(OnItemClick itemClick){
		if(itemClick != null ){
			mItemClick = itemClick ;
			this.iItemView.setOnClickListener(this);
		}
	}
	
	public void setItemLongClick(OnItemLongClick itemLongClick){
		if(itemLongClick != null){
			mItemLongClick = itemLongClick ;
			this.iItemView.setOnLongClickListener(this);
		}
	}

}
