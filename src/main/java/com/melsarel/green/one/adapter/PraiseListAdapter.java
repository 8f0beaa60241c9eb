/*
 * Lists praise entries, one row per entry, showing avatar, display name, role label, gender icon
 * and formatted add time. Rows are recycled through a ViewHolder kept as the view tag. The display
 * name is resolved per row by looking the user up in the local friends data.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.entity.PraiseEntity;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.utils.DateTimeUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.text.ParseException;
import java.util.List;

/**
 * 赞列表适配器
 */
public class PraiseListAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * The list is used as given, and may be null.
     */
    private List<PraiseEntity> mPraises; // 赞信息实体列表

    public PraiseListAdapter(Context mContext, List<PraiseEntity> mPraises) {
        super();
        this.mContext = mContext;
        this.mPraises = mPraises;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        return (mPraises != null ? mPraises.size() : 0);
    }

    @Override
    public Object getItem(int position) {
        return (mPraises != null ? mPraises.get(position) : null);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just its position.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder holder = null;

        // Inflates and caches child views only when there is no recycled row.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.praise_list_item, null);
            holder.headerIV = (ImageView) convertView.findViewById(R.id.iv_person_header); // 头像
            holder.nameTV = (TextView) convertView.findViewById(R.id.tv_person_name); // 昵称
            holder.typeTV = (TextView) convertView.findViewById(R.id.tv_person_role); // 那种角色
            holder.sexIV = (ImageView) convertView.findViewById(R.id.iv_person_sex_type); // 性别
            holder.timeTV = (TextView) convertView.findViewById(R.id.tv_day_time);

            convertView.setTag(holder);

        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        PraiseEntity praise = mPraises.get(position);
        ImageUtils.getInstance().loadImage(praise.getFigureUrl(), holder.headerIV); // 头像图片url

        // 处理用户名 （按照规则：如果是好友并且有备注，显示备注 如果是好友且无备注，显示姓名 如果不是好友，显示姓名
        String nickName = null;
        // Looks the user up in the friends data on every row bind. A friend with a non-empty note
        // name is shown by that note; anyone else is shown by the praise nickname.
        FriendsModel friends = IMDaoControl.getInstance().getFriendInfosByUid(praise.getUserId());
        if (friends != null) { // 如果有存在与好友数据里

            if (TextUtils.isEmpty(friends.getNoteName())) { // 备注是否存在

                nickName = praise.getNickname();

            } else {

                nickName = friends.getNoteName();
            }

        } else {

            nickName = praise.getNickname();
        }

        holder.nameTV.setText(nickName); // 昵称

        // Role 1, 2 and 3 map to teacher, student and parent labels. Any other id leaves type
        // null, which clears the label on a recycled row.
        String type = null;
        // 类型
        switch (praise.getRoleId()) {
            case 1:
                type = "老师";
                break;
            case 2:
                type = "学生";
                break;
            case 3:
                type = "家长";
                break;
        }
        holder.typeTV.setText(type); // 用户类型（学生，老师，家长）

        // 性别
        switch (praise.getGender()) {
            case 0:
                holder.sexIV.setVisibility(View.INVISIBLE);
                break;
            case 1:
                holder.sexIV.setVisibility(View.VISIBLE);
                holder.sexIV.setImageResource(R.drawable.gender_man_normal);
                break;
            case 2:
                holder.sexIV.setVisibility(View.VISIBLE);
                holder.sexIV.setImageResource(R.drawable.gender_woman_normal);
                break;
        }

        // Formats the add time as year-month-day hour:minute. If parsing fails, the stack trace is
        // printed and the row keeps its old time text.
        try {
            holder.timeTV.setText(DateTimeUtil.longToString(praise.getAddTime(), "yyyy-MM-dd HH:mm"));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return convertView;
    }

    /**
     * 适配器辅助 ViewHolder
     */
    public class ViewHolder {
        public ImageView headerIV; // 头像
        public ImageView sexIV; // 性别
        public TextView nameTV; // 昵称
        public TextView typeTV; // 用户类型
        public TextView timeTV; // 时间
    }
}
