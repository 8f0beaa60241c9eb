/*
 * Fills attachment rows with title, size and a delete button, reusing recycled views through a
 * holder that the ViewHolder constructor stores in each view's tag. The entity's icon is wrapped
 * in a BitmapDrawable and drawn to the left of the title text.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.AttachMentEntity;

import java.util.List;

public class AttachInfosAdapter extends IMBaseAdapter {
	
	private Context mContext;
	
	public AttachInfosAdapter(Context context, List<AttachMentEntity> list) {
		super(context, list);
		mContext = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if(convertView == null) {
			convertView    = View.inflate(mContext, R.layout.task_attachment_item, null);
			holder 	       = new ViewHolder(convertView);
		}
		
		holder     = (ViewHolder)convertView.getTag();
		AttachMentEntity attachMentEntity  = (AttachMentEntity)this.getItem(position);
		holder.tvAttachTitle.setText(attachMentEntity.getAttachTitle());
		// The three nulls leave the top, right and bottom slots empty, and intrinsic bounds size
		// the drawable from its own dimensions.
		holder.tvAttachTitle.setCompoundDrawablesWithIntrinsicBounds(new BitmapDrawable(mContext.getResources(), attachMentEntity.getAttachIcon()), null,null, null); 
		holder.tvAttachSize.setText(attachMentEntity.getAttachSize());
		// Visibility is set on every bind, so a recycled row always shows the delete button.
		holder.ibtnDelete.setVisibility(View.VISIBLE);
			
		return convertView;
	}

	/** ViewHolder */
    private class ViewHolder{
    	
    	TextView tvAttachTitle;
    	TextView tvAttachSize;
    	ImageButton ibtnDelete;

		public ViewHolder(View view) {
			tvAttachTitle   = (TextView)view.findViewById(R.id.tv_attach_title);
			tvAttachSize  = (TextView)view.findViewById(R.id.tv_attach_size);
			ibtnDelete = (ImageButton)view.findViewById(R.id.ibtn_attach_delete);
			view.setTag(this);
		}
	}
}
