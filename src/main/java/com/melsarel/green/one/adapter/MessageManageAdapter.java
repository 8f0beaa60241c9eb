package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.TextAppearanceSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.custom.view.BadgeView;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.emojieditview.EmojiconTextView;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.StringUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Adapter for the message list. Each row shows an icon and a title chosen by message type, the
 * last message with emoji images and a coloured prefix, the time, an unread badge and a pinned
 * background.
 */
public class MessageManageAdapter extends IMBaseAdapter{

    private List<MessageEntity> msgData = new ArrayList<MessageEntity>();
    private Context mContext;
    private int bgColor;
    
    /**
     * Filled for each row by handleEmojiPathRegex with emoji file name -> {start, end} offsets.
     * Keys compare by reference, not equals(), so a name that appears twice is stored as two
     * entries, each with its own range.
     */
    private IdentityHashMap<String, int[]> emojoPathList;
    /**
     * This field is static, so every new adapter overwrites the emoji size for all instances.
     */
    private static int DEFAULT_EMOJI_SIZE;
    private final String EMOJI_REGEX = "(f_static_)\\d{3}(.png)";
    
    public MessageManageAdapter(
            List<MessageEntity> list, Context pContext) {
        super(pContext, list);
        this.mContext = pContext;
        this.msgData = list;
        bgColor = mContext.getResources().getColor(R.color.top_msg_color);
        emojoPathList = new IdentityHashMap<String, int[]>();
        DEFAULT_EMOJI_SIZE = EmojiManager.getInstance().getDefaultEmojiSize();
    }

    private class ViewHolder {
        private ImageView ivSpokesmanIcon;
        private EmojiconTextView tvMsgContent;
        private TextView tvMsgTitle;
        private TextView tvLastSpeakTime;
        private BadgeView badge;
        private RelativeLayout rlItem;
        private ImageView ivMute;

        /**
         * The holder stores itself as the view's tag. That is why getView ignores the new holder
         * and reads it back with getTag().
         */
        public ViewHolder(View pView) {
            ivSpokesmanIcon = (ImageView) pView
                    .findViewById(R.id.iv_common_list_icon);
            tvMsgTitle = (TextView) pView.findViewById(R.id.tv_common_list_name);
            tvMsgContent = (EmojiconTextView) pView
                    .findViewById(R.id.tv_common_list_last_info);
            tvLastSpeakTime = (TextView) pView
                    .findViewById(R.id.tv_common_list_last_time);
            rlItem = (RelativeLayout) pView.findViewById(R.id.rl_item);
            ivMute = (ImageView) pView.findViewById(R.id.iv_chat_mute);
            badge = new BadgeView(mContext);
            badge.setTargetView(ivSpokesmanIcon);
            badge.setBadgeGravity(Gravity.TOP | Gravity.RIGHT);
            pView.setTag(this);
        }
    }

    @Override
    public View getView(int pPosition, View pConvertView, ViewGroup pParent) {
        if (pConvertView == null) {
            pConvertView = View
                    .inflate(mContext, R.layout.msg_list_item, null);
            new ViewHolder(pConvertView);
        }
        ViewHolder vh = (ViewHolder) pConvertView.getTag();
        MessageEntity entity = (MessageEntity) getItem(pPosition);

        // 默认一进来的时候ListView小头像的背景为空
        vh.ivSpokesmanIcon.setBackgroundDrawable(null);
        // Rows are recycled, so every branch sets both icon and title. The first four groups use
        // fixed drawables. Only the last branch loads the sender's avatar and sets the mute icon.
        if (28 == entity
                .getMsgType()
                || 27 == entity
                        .getMsgType()
                || 29 == entity
                        .getMsgType()
                || 35 == entity
                        .getMsgType()
                || 50 == entity
                        .getMsgType()) {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.iv_send_verify_icon, vh.ivSpokesmanIcon);
            vh.tvMsgTitle.setText("验证消息");
        } else if (32 == entity
                .getMsgType()
                || 39 == entity
                        .getMsgType()
                || 43 == entity.getMsgType()
                || 44 == entity
                        .getMsgType()) {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.bg_x_system_msg_icon, vh.ivSpokesmanIcon);
            vh.tvMsgTitle.setText("系统消息");
        } else if (33 == entity.getMsgType()) {
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.iv_work, vh.ivSpokesmanIcon);
            vh.tvMsgTitle.setText("作业提醒");
        } else if(49 == entity.getMsgType()) {
            vh.tvMsgTitle.setText(entity.getMsgTitle());
            ImageLoader.getInstance().displayImage("drawable://"+R.drawable.iv_service_chat, vh.ivSpokesmanIcon);
        } else {
            BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(),
                    vh.ivSpokesmanIcon);
            vh.tvMsgTitle.setText(entity.getMsgTitle());
            vh.ivMute.setVisibility(entity.isMute()?View.VISIBLE:View.GONE);
        }

        // Sets the preview text. The badge below is red-dot only for type 49 with unread messages.
        // Every other row gets the plain count, including 0.
        handleMsgContent(vh, entity);
        vh.tvLastSpeakTime.setText(DateUtil.formatDate4Long(
                entity.getLastSpeakTime(), null));
        //类型49有未读消息时给出一个小红点儿提示，其余用数字显示
        if(49 == entity.getMsgType() &&entity.getUnReadMsgCount()>0) {
            vh.badge.setBadgeRound();
        } else {
            vh.badge.setBadgeCount(entity.getUnReadMsgCount());
        }
        // Both branches are needed because a recycled row may still carry the pinned colour or the
        // default selector.
        if (entity.isTop()) {
            vh.rlItem.setBackgroundColor(bgColor);
        } else {
            vh.rlItem.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.bg_list_item));
        }

        return pConvertView;
    }

    private void handleMsgContent(ViewHolder mHolder, MessageEntity entity) {
        String content = entity.getMsgContent();
        // For type 23 with type "messageReturnTip", everything up to and including the first colon
        // is dropped: "abc:def" becomes "def". With no colon, indexOf gives -1 and the whole text
        // is kept.
        if(entity.getMsgType() == 23
                && !TextUtils.isEmpty(entity.getType())
                && entity.getType().equals("messageReturnTip")) {
            int index= content.indexOf(":");
            content = content.substring(index+1);
        }
        SpannableStringBuilder builder = handlerSpecialChar(mHolder.tvMsgContent, content); 
        // 将内容放入到tvMsgContent中
        mHolder.tvMsgContent.setText(builder, TextView.BufferType.SPANNABLE);
    }

    /**
     * 处理特殊字符和文本变色
     * 
     * @param content
     * @return
     */
    private SpannableStringBuilder handlerSpecialChar(TextView tvContext, String content) {
        // Returns null for empty content. setText(null) then leaves the preview blank.
        SpannableStringBuilder builder = null;
        if (StringUtil.isEmpty(content)) {
            return builder;
        }
        
        // Emoji offsets are found in the converted text, not in content. The builder must hold the
        // same converted string so the span ranges line up.
        String result = EmojiManager.getInstance().convert2Local(content);
        builder = new SpannableStringBuilder(result);
        
        //解析出emoji 信息
        handleEmojiPathRegex(result);
        for(String tempText : emojoPathList.keySet()) {
            // Each emoji is tried on its own. A missing or unreadable asset only leaves that name
            // as plain text, and the others still get images.
            try {
                String realPath = "face/png/"+tempText;
                Bitmap emojoCache = EmojiManager.getInstance().getEmojiFromCache(realPath);
                // On a cache miss the asset is decoded, scaled to a DEFAULT_EMOJI_SIZE square and
                // cached under the same path used for the lookup.
                if(emojoCache == null) {

                    InputStream is = mContext.getAssets().open(realPath);
                    emojoCache = BitmapUtils.resizeImage(BitmapFactory.decodeStream(is), DEFAULT_EMOJI_SIZE, DEFAULT_EMOJI_SIZE);
                    builder.setSpan(new ImageSpan(mContext,emojoCache), emojoPathList.get(tempText)[0], emojoPathList.get(tempText)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    EmojiManager.getInstance().saveEmoji2Cache(realPath, emojoCache);
                    is.close();
                    
                } else {
                    builder.setSpan(new ImageSpan(mContext,emojoCache), emojoPathList.get(tempText)[0], emojoPathList.get(tempText)[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }   catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        // Only the first matching prefix is coloured. The test reads the raw content, but the span
        // covers the first searchStr.length() chars of the converted text.
        if (content.startsWith("[求助学霸]")) {
            dyeText(tvContext, mContext.getResources().getColor(R.color.orange),"[求助学霸]",builder);
        } else if(content.startsWith("[有人@我]")) {
            dyeText(tvContext,mContext.getResources().getColor(R.color.red),"[有人@我]",builder);
        } else if(content.startsWith("[分享]")) {
            dyeText(tvContext,mContext.getResources().getColor(R.color.orange),"[分享]",builder);
        }
        
        return builder;
    }
    
    private void dyeText(TextView tvContext,int color,String searchStr,SpannableStringBuilder builder) {
        // COMPLEX_UNIT_PX returns the value unchanged, so the span keeps the view's current pixel
        // size and only changes the colour.
        int textSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, tvContext.getTextSize(),  mContext.getResources().getDisplayMetrics());
        ColorStateList colors=ColorStateList.valueOf(color);
        TextAppearanceSpan span=new TextAppearanceSpan(null,0,textSize, colors,null);
        // EXCLUSIVE_INCLUSIVE means text inserted right at the end of the prefix takes the colour
        // too.
        builder.setSpan(span, 0, searchStr.length(),
                Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
    }
    
    /**
     * 从内容中查找 emoji 图片名称[如：f_static_001.png]
     * 
     * @param context
     */
    private void handleEmojiPathRegex(String context) {
        // The map is shared across rows, so it is cleared on every call. Offsets left from the
        // previous row would point into different text.
        emojoPathList.clear();
        Pattern pattern = Pattern.compile(EMOJI_REGEX);
        Matcher matcher = pattern.matcher(context);
        if (matcher != null) {
            while (matcher.find()) {
                if(!emojoPathList.containsKey(matcher.group())) {
                    emojoPathList.put(matcher.group(),new int[]{matcher.start(),matcher.end()});
                }
            }
        }
    }

    public void refreshData(List<MessageEntity> pData) {
        this.msgData.clear();
        if (pData != null) { // release() leaves the fragment's list null
            this.msgData.addAll(pData);
        }
        notifyDataSetChanged();
    }
}
