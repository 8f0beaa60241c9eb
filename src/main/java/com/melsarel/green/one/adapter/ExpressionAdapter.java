/*
 * Binds a list of emoji names or paths to grid cells, with the emoji type given at construction
 * choosing both the cell layout and the source of each bitmap. Type 35 reads PNGs from the app
 * assets under face/png/, while type 36 shows favourite emojis from fixed drawables, a remote
 * image loader or local files. Decoded bitmaps go through the shared EmojiManager cache, so a path
 * is decoded again only when it is missing from the cache or its cached copy was recycled.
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
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.utils.ImageUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 表情
 * 常用表情
 */
public class ExpressionAdapter extends ArrayAdapter<String> {
    private final String TAG="ExpressionAdapter";
    private Context mContext;
    private List<String> mDataSource = new ArrayList<String>();
    private static int DEFAULT_EMOJI_SIZE;
    private int mEmojiType;
    
    private static final int THUMBNAIL_HEIGHT = 50;
    private static final int THUMBNAIL_WIDTH = 50;
    
    
    /**
     * The list is kept by reference, so the caller's later changes to it show after a
     * notifyDataSetChanged; DEFAULT_EMOJI_SIZE is static, so each new adapter overwrites it for
     * every instance.
     */
    public ExpressionAdapter(Context context, List<String> objects, int emojiType) {
        super(context, 1, objects);
        this.mContext = context;
        this.mDataSource = objects;
        this.mEmojiType = emojiType;
        
        DEFAULT_EMOJI_SIZE = EmojiManager.getInstance().getDefaultEmojiSize();
    }
    
    @Override
    public int getCount() {
        return (mDataSource != null && mDataSource.size() > 0) ? mDataSource.size() : 0;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(getContext(), mEmojiType == 35 ? R.layout.def_emoji_item_expression : R.layout.item_expression, null);
            // The holder sets itself as the view's tag, which is why the new object is not kept
            // here and is read back from the tag below.
            new ViewHolder(convertView);
        }
        
        ViewHolder holder = (ViewHolder) convertView.getTag();
        String path = mDataSource.get(position);
        
        // Clears any background left from the view's earlier use before the new image is set.
        holder.ivEmoji.setBackgroundDrawable(null);
        
        switch (mEmojiType) {
            case 35:
            	try {
                    // The cache key includes the asset folder, e.g. the name smile.png is both
                    // cached and opened as face/png/smile.png.
                    String filePath = "face/png/"+path;
                    Bitmap emoji = EmojiManager.getInstance().getEmojiFromCache(filePath);
                    if (emoji == null) {
                    	InputStream is = mContext.getAssets().open(filePath);
                        emoji = BitmapFactory.decodeStream(is);
                        EmojiManager.getInstance().saveEmoji2Cache(filePath, emoji);
                        
                        is.close();
                    }
                    
                    holder.ivEmoji.setImageBitmap(emoji);
                } catch (Exception e) {
                    // A missing asset or failed read is only printed, and the cell keeps whatever
                    // image it showed before.
                    e.printStackTrace();
                }
                break;
                
            case 36:
                // 默认图标
                if ("default_fav_emoji_manager_btn".equals(path)){
                    // This fixed name and the next one are drawn from resources and never looked
                    // up in the cache.
                    holder.ivEmoji.setImageBitmap(BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.bg_fav_emoji_manager)));
                    break;
                } else if ("fav_emoji_manage_add".equals(path)) {
                    holder.ivEmoji.setImageBitmap(BitmapUtils.drawableToBitmap(mContext.getResources().getDrawable(R.drawable.fav_emoji_manage_add)));
                    break;
                }
                
                Bitmap favEmoji = EmojiManager.getInstance().getEmojiFromCache(path);
                if (favEmoji == null) {
                	// Paths starting with http are handed to the image loader along with the view;
                	// any other path is treated as a local file and decoded here.
                	if ( path.startsWith("http") )
                		ImageUtils.getInstance().loadImageNoTransformation(path, holder.ivEmoji);
                	else
                		favEmoji = createEmojiThumbBitmap(path);
                } else if (favEmoji.isRecycled()) {
                    // A recycled bitmap can't be drawn, so the file is decoded again and the fresh
                    // copy replaces it in the cache.
                    LLog.i(TAG, favEmoji+"--已经被回收了");
                    favEmoji = createEmojiThumbBitmap(path);
                }
                holder.ivEmoji.setImageBitmap(favEmoji);
                break;
        }
        
        return convertView;
    }
    
    /**
     * 创建缩略图
     * @param imageUrl
     * @return
     */
    private Bitmap createEmojiThumbBitmap(String imageUrl) {
        // Decodes the whole file with no scaling and stores the result in the shared cache under
        // the same path, so later cells find it there.
        Bitmap favEmoji = BitmapFactory.decodeFile(imageUrl);
        EmojiManager.getInstance().saveEmoji2Cache(imageUrl, favEmoji);
        
        return favEmoji;
    }
    
    /**
     * Finds the emoji ImageView once per inflated cell and attaches itself as the cell's tag.
     */
    public static class ViewHolder {
        private ImageView ivEmoji;
        
        public ViewHolder(View convertView) {
            ivEmoji = (ImageView) convertView.findViewById(R.id.iv_expression);
            convertView.setTag(this);
        }
    }
}
