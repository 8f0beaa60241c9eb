package com.melsarel.green.one.view.messagechat.emoj;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.obvifen.lib.homepage.message.model.Emojicon;

/**
 * emojicon menu base class
 *
 */
public class MessageEmojiconMenuBase extends LinearLayout{
	/**
	 * This stays null until setEmojiconMenuListener is called, so subclasses must check it before
	 * use.
	 */
	protected MessageEmojiconMenuListener listener;
	
	public MessageEmojiconMenuBase(Context context) {
		super(context);
	}
	
	public MessageEmojiconMenuBase(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public MessageEmojiconMenuBase(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}
	
	/**
	 * set emojicon menu listener
	 */
	public void setEmojiconMenuListener(MessageEmojiconMenuListener listener){
		this.listener = listener;
	}
	
	/**
	 * Callbacks for the menu's expression, delete and add actions.
	 */
	public interface MessageEmojiconMenuListener{
		
		/**
		 * on click listener when select certain emojicon 
		 * @param emojicon
		 */
		void onExpressionClicked(Emojicon emojicon);
		
		/**
		 * on delete image clicked
		 */
		void onDeleteImageClicked();
		
		/**
		 * Called when the add image is clicked.
		 */
		void onAddImageClicked();
	}

}
