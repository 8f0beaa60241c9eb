/*
 * Fills an emoji grid. setEmojiconType chooses the row layout, but onCreateHolder only reads that
 * type when it builds a holder, so it must be set before any cells are created. A null type uses
 * the normal layout. onBindHolder picks one image source per item, in order: the delete marker, a
 * drawable resource id, a PNG from the assets folder, and then a remote or file path. Each PNG is
 * decoded, scaled and cached in ImageCache once.
 */
package com.melsarel.green.one.view.messagechat.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.BitmapUtils;
import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.image.ImageHelper;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.homepage.message.model.Emojicon;
import com.obvifen.lib.util.ImageCache;
import com.melsarel.green.one.R;
import com.melsarel.green.one.view.messagechat.adapter.holder.EmojiconViewHolder;

import java.io.InputStream;
import java.util.List;

/**
 * 表情适配器
 */
public class EmojiconGridAdapter extends BaseAdapter<Emojicon, EmojiconViewHolder>{

    private Emojicon.Type emojiconType;
    
    public EmojiconGridAdapter(Context context, List<Emojicon> datas, int layoutId) {
        super(context, datas, layoutId);
    }
    
    @Override
    public EmojiconViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View convertView;
        if(emojiconType == Emojicon.Type.BIG_EXPRESSION){
            convertView = View.inflate(iContext, R.layout.msg_row_big_expression, null);
        }else{
            convertView = View.inflate(iContext, R.layout.msg_row_expression, null);
        }
        // Holders get the base item-click listener but a null long-click listener, so emoji cells
        // respond only to taps.
        return new EmojiconViewHolder(convertView, iItemClick, null);
    }
    
    public void setEmojiconType(Emojicon.Type type) {
        this.emojiconType = type;
    }
    
    @Override
    public void onBindHolder(EmojiconViewHolder viewHolder, int position) {
        Emojicon emojicon = getItem(position);
        // The delete marker is checked first, so it shows the delete button even if the item also
        // has an icon or a PNG.
        if ("em_delete_delete_expression".equals(emojicon.getEmojiText())) {
            viewHolder.imageView.setImageResource(R.drawable.btn_delete_selector);
        } else if(emojicon.getIcon() != 0){  
            viewHolder.imageView.setImageResource(emojicon.getIcon());
        }else if(!TextUtils.isEmpty(emojicon.getPng())){
            try {
                // The cache key is the bare PNG name, so a hit skips the asset read, the decode
                // and the scaling.
                Bitmap bitmap = ImageCache.getInstance().get(emojicon.getPng());
                if (bitmap == null) {
                    // For example, a PNG named "smile.png" is read from the asset path
                    // "face/smile.png".
                    String url = "face/" + emojicon.getPng();
                    InputStream ims = iContext.getAssets().open(url);
                    try {
                        // 将输入流转换为bitmap
                        bitmap = BitmapFactory.decodeStream(ims);
                    } finally {
                        ims.close();
                    }
                    float size = iContext.getResources().getDimension(R.dimen.icon_size_medium);
                    // The context must be an Activity here, or the cast throws ClassCastException.
                    // For screen type 8 the regular dimension replaces the medium one.
                    if(ScreenUtil.getScreenType((Activity) iContext) == 8) {  // 该屏幕类型下使用较小尺寸
                        size = iContext.getResources().getDimension(R.dimen.icon_size_regular);
                    }
                    // The cell is square, with the pixel size rounded: 31.5f becomes 32.
                    bitmap = BitmapUtils.scaleBitmap(bitmap, Math.round(size), Math.round(size));
                    bitmap = BitmapUtils.drawableToBitmap(bitmap);
                    // Only non-null bitmaps are cached, so a failed decode is tried again on the
                    // next bind.
                    if (bitmap != null) {
                        ImageCache.getInstance().put(emojicon.getPng(), bitmap);
                    }
                }
                viewHolder.imageView.setImageBitmap(bitmap);  
            } catch (Exception e) {
                e.printStackTrace();
            } 
        }else{
            // With no PNG and no path, nothing is set.
            if(emojicon.getIconPath() != null){
                // The same face drawable serves as both the placeholder and the error image.
                ImageHelper.init().load(emojicon.getIconPath()).show(viewHolder.imageView, R.drawable.btn_face_normal, R.drawable.btn_face_normal);
            }
        }
    }

}
