/*
 * Shows the favourite emojis in edit mode, dimming and ticking the entries marked as checked. An
 * entry whose local url is fav_emoji_manage_add stands for the add button and is drawn from a
 * resource with no check mark. Every bitmap, however it was obtained, is written back to the
 * shared EmojiManager cache under its local url, so later passes can skip decoding.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.lib.util.BitmapUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情编辑管理
 */
public class FavEmojiManageAdapter extends ArrayAdapter<FavEmojiPathModel>{
    private Context mContext;
    
    private List<FavEmojiPathModel> mDataSource = new ArrayList<FavEmojiPathModel>();
    
    public FavEmojiManageAdapter(Context context, List<FavEmojiPathModel> objects) {
        super(context, 1, objects);
        this.mContext = context;
        this.mDataSource = objects;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), R.layout.fav_emoji_manage_item, null);
            new ViewHolder(convertView);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        
        // Reads from the list passed to the constructor, so toggling isChecked on an item shows up
        // after notifyDataSetChanged.
        FavEmojiPathModel item = mDataSource.get(position);
        
        holder.ivEmoji.setBackgroundDrawable(null);
        
        Bitmap favEmoji = EmojiManager.getInstance().getEmojiFromCache(item.getLoaclUrl());
        
        if ( "fav_emoji_manage_add".equals(item.getLoaclUrl()) ) {
			if ( favEmoji == null ) {
				favEmoji = BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.fav_emoji_manage_add));
			}
			holder.ivChecked.setVisibility(View.GONE);
		} else {
			if ( favEmoji == null ) {
	        	favEmoji = BitmapFactory.decodeFile(item.getLoaclUrl());
			}
			// Alpha is set on both branches, 0.4 when checked and 1 otherwise, so a reused cell
			// never keeps the dimming of its earlier item.
			if ( item.isChecked() ) {
				holder.ivEmoji.setAlpha(0.4f);
			} else {
				holder.ivEmoji.setAlpha(1f);
			}
			holder.ivChecked.setVisibility(item.isChecked() ? View.VISIBLE : View.GONE);
		}
        // Runs on every bind, so even a bitmap just read from the cache is stored again under the
        // same key.
        EmojiManager.getInstance().saveEmoji2Cache(item.getLoaclUrl(), favEmoji);
        holder.ivEmoji.setImageBitmap(favEmoji);
    
        return convertView;
    }
    
    
    /**
     * Finds the emoji and check-mark views once per inflated cell and stores itself as the cell's
     * tag.
     */
    public static class ViewHolder {
        private ImageView ivEmoji;
        private ImageView ivChecked;
        
        public ViewHolder(View convertView) {
            ivEmoji = (ImageView) convertView.findViewById(R.id.iv_fav_emoji_manage_item);
            ivChecked = (ImageView) convertView.findViewById(R.id.iv_edit_check_state);
            convertView.setTag(this);
        }
    }
    
}
