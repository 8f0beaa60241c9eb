/*
 * Renders one row per system message, reusing recycled rows through a holder stored in each row's
 * tag. Each row shows an icon, title, content and formatted last-speak time. The icon is a fixed
 * drawable for the two reminder types tested below and the message's figure URL for every other
 * type. The list handed to the constructor also goes to the superclass, whose getItem supplies the
 * entity for each position.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.emojieditview.EmojiconTextView;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

/**
 * 系统基本消息列表设值
 */
public class SystemMsgAdapter extends IMBaseAdapter {

    private Context mContext;

    private List<MessageEntity> mDataSource;

    public SystemMsgAdapter(Context context, List<MessageEntity> obj) {
		super(context, obj);
		mContext = context;
        mDataSource = obj;
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.msg_list_item, null);
            viewHolder = new ViewHolder(convertView);
        }

        // The holder is always read back from the tag. On first inflation the ViewHolder
        // constructor has just stored itself there, and a recycled row arrives with its holder
        // already attached.
        viewHolder = (ViewHolder) convertView.getTag();
        
        MessageEntity entity = (MessageEntity) getItem(position);


        if ("remindDating".equals(entity.getType())) {// 老师约辅导提醒
            // Clearing the drawable matters for recycled rows: a row that last showed a user image
            // from a URL would otherwise keep that image over the fixed background.
            viewHolder.ivSpokesmanIcon.setImageDrawable(null);
            viewHolder.ivSpokesmanIcon.setBackgroundResource(R.drawable.bg_appointment_btn);
        } else if ("combo_pay_success".equals(entity.getType())) {// 家长付款成功提醒
            viewHolder.ivSpokesmanIcon.setImageDrawable(null);
            viewHolder.ivSpokesmanIcon.setBackgroundResource(R.drawable.combo_i_pay);
        } else {
            // Resource 0 removes any fixed background left by a reminder or payment row before the
            // figure URL is handed to the application's user-image loader.
            viewHolder.ivSpokesmanIcon.setBackgroundResource(0);
            BaseApplication.getInstance().loadImage4User(entity.getFigureUrl(), viewHolder.ivSpokesmanIcon);
        }

        viewHolder.tvMsgTitle.setText(entity.getMsgTitle());//设置title

        viewHolder.tvMsgContent.setText(entity.getMsgContent());//设置content

        // The second argument to the date formatter is passed as null.
        viewHolder.tvLastSpeakTime.setText(DateUtil.formatDate4Long(entity.getLastSpeakTime(), null));

        return convertView;
    }

    private class ViewHolder {
        private ImageView ivSpokesmanIcon;//头像
        private TextView tvMsgTitle;//消息标题
        private EmojiconTextView tvMsgContent;//消息内容
        private TextView tvLastSpeakTime;//时间

        public ViewHolder(View convertView) {
            ivSpokesmanIcon = (ImageView) convertView.findViewById(R.id.iv_common_list_icon);
            tvMsgTitle = (TextView) convertView.findViewById(R.id.tv_common_list_name);
            tvMsgContent = (EmojiconTextView) convertView.findViewById(R.id.tv_common_list_last_info);
            tvLastSpeakTime = (TextView) convertView.findViewById(R.id.tv_common_list_last_time);
            convertView.setTag(this);
        }
    }
}
