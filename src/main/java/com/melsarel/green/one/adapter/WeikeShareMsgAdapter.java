/*
 * Binds share messages to rows with title, content, last speak time and an unread dot. The
 * ViewHolder is created on first inflate and reused through the view tag afterwards.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

/**
 * 分享微课消息Adapter
 *
 */
public class WeikeShareMsgAdapter extends IMBaseAdapter{

    /**
     * Keeps its own references to the constructor's context and list alongside those passed to the
     * base adapter.
     */
    private Context mContext;
    private List<MessageEntity> mDataSource;

    public WeikeShareMsgAdapter(Context context,
            List<MessageEntity> dataSource) {
        super(context, dataSource);
        this.mContext = context;
        this.mDataSource = dataSource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = View.inflate(mContext,
                    R.layout.weike_msg_list_item,
                    null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        MessageEntity message = (MessageEntity) getItem(position);
        // The dot is set in both branches because recycled rows may still show the previous
        // message's state.
        if (!message.isReaded()) {
            holder.dot.setVisibility(View.VISIBLE);
        } else {
            holder.dot.setVisibility(View.GONE);
        }
        holder.tvMsgTitle.setText(message.getMsgTitle());
        // Removes every occurrence of the literal prefix "[分享] " (with trailing space), so content
        // "[分享] 数学" shows as "数学"; a null content would throw here.
        holder.tvMsgContent.setText(message.getMsgContent().replace(
                "[" + "分享" + "] ", ""));
        holder.tvLastSpeakTime.setText(DateUtil.formatDate4Long(
                message.getLastSpeakTime(), null));
        return convertView;
    }

    private class ViewHolder {

        private TextView tvMsgTitle;
        private TextView tvMsgContent;
        private TextView tvLastSpeakTime;
        private View dot;

        public ViewHolder(View view) {
            this.tvMsgTitle = (TextView) view.findViewById(R.id.tv_common_list_name);
            this.tvMsgContent = (TextView) view.findViewById(R.id.tv_msg_content);
            this.tvLastSpeakTime = (TextView) view.findViewById(R.id.tv_common_list_last_time);
            this.dot = view.findViewById(R.id.img_dot);
        }
    }

}
