/*
 * Renders one row per scheduled homework: the group name, a deadline line built from an HTML
 * string resource, the title, a colored label for the homework type, and one icon for each kind of
 * content present. Rows are recycled through a ViewHolder kept in the row's tag. A recycled row
 * may have had views hidden by an earlier bind, so getView first restores them and then fills
 * them. The entity for a position comes from the superclass's getItem.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.TimerListResponseEntity.TimerListResponseResult.TimerHomeworkEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.List;

/****
 * 定时作业列表
 */
public class TimerHomeworkAdapter extends IMBaseAdapter {

    private List<TimerHomeworkEntity> data;

    private Context context;

    public TimerHomeworkAdapter(Context context, List<TimerHomeworkEntity> data) {
        super(context, data);
        this.context = context;
        this.data = data;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_timer_homework_list_item, null);
            // The holder is not kept in a local here. Its constructor stores it in the row's tag,
            // and the next line reads it from there on both paths.
            new ViewHolder(convertView);
        }
        ViewHolder viewHolder = (ViewHolder) convertView.getTag();

        TimerHomeworkEntity currentEntity = (TimerHomeworkEntity) getItem(position);

        // These four resets undo what a previous bind left on a recycled row. The type label in
        // particular must be made visible again, because the default branch below hides it.
        viewHolder.tvHomeworkTitle.setMaxLines(1);
        viewHolder.tvHomeworkEndTime.setVisibility(View.VISIBLE);
        viewHolder.ivHomeworkName.setVisibility(View.VISIBLE);
        viewHolder.tvHomeworkType.setVisibility(View.VISIBLE);

        //设置老师名字
        viewHolder.ivHomeworkName.setText(currentEntity.getGroupName() != null ? currentEntity.getGroupName():"");

        //显示截止日期
        viewHolder.tvHomeworkEndTime.setText(Html.fromHtml(String.format(mContext.getString(R.string.str_homework_dealine_time),
                DateUtil.formatDate4Remind(currentEntity.getEndTime(), null))));

        //设置作业标题
        viewHolder.tvHomeworkTitle.setText(currentEntity.getTitle() != null ? currentEntity.getTitle():"");

        //根据类型设置状态标签文案
        switch (currentEntity.getHomeworkType()) {
            // Only types 0, 1 and 3 set the label; any other value hides it.
            case 0:// 课后作业
                // Each labeled type sets text, color and background together, so a recycled row
                // never mixes the styling of two types. Type 3 reuses the before-class color and
                // background with its own text.
                viewHolder.tvHomeworkType.setText(R.string.str_homework_after_class);
                viewHolder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_ffb368));
                viewHolder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_after_class);
                break;
            case 1:// 课前作业
                viewHolder.tvHomeworkType.setText(R.string.str_homework_before_class);
                viewHolder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
                viewHolder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
                break;
            case 3:// WK课
                viewHolder.tvHomeworkType.setText(R.string.str_homework_weike_class);
                viewHolder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
                viewHolder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
                break;
            default:
                viewHolder.tvHomeworkType.setVisibility(View.GONE);
                break;
        }
        //作业类型
        showRemakIcon(viewHolder.tvPractices, currentEntity.getPractices());//写字
        showRemakIcon(viewHolder.tvAlouds, currentEntity.getReadalouds());//朗读
        showRemakIcon(viewHolder.tvOther, currentEntity.getAttachments());//其他
        showRemakIcon(viewHolder.tvWk, currentEntity.getWeikes());//WK课
        return convertView;
    }

    /**
     * Shows the icon when its count is positive and hides it for zero or a negative count; the
     * count is only tested and never displayed. Both branches set visibility, so a recycled row
     * cannot keep the state left by an earlier entity.
     */
    private void showRemakIcon(TextView fileNameRemak, int lenthFour) {
        //文件评语备注
        if (lenthFour > 0) {
            fileNameRemak.setVisibility(View.VISIBLE);
        } else {
            fileNameRemak.setVisibility(View.GONE);
        }
    }

    /**
     * Looks up each child view once per inflated row and stores itself as the row's tag, which is
     * how getView finds it again.
     */
    private class ViewHolder {
        TextView  ivHomeworkName;// 老师名字
        TextView tvHomeworkEndTime;// 截止日期
        TextView tvHomeworkTitle;// 作业标题
        TextView tvPractices;// 书写作业图标
        TextView tvAlouds;// 朗读作业图标
        TextView tvOther;// 其他作业图标
        TextView tvWk;// WK课图标
        TextView tvHomeworkType;// 显示作业课程类型

        public ViewHolder(View convertView) {
            ivHomeworkName = (TextView) convertView.findViewById(R.id.tv_tea_homework_name);
            tvHomeworkEndTime = (TextView) convertView.findViewById(R.id.tv_tea_homework_time);
            tvHomeworkTitle = (TextView) convertView.findViewById(R.id.tv_frist_stu_homework_tilte);
            tvPractices = (TextView) convertView.findViewById(R.id.tv_practices);
            tvAlouds = (TextView) convertView.findViewById(R.id.tv_alouds);
            tvOther = (TextView) convertView.findViewById(R.id.tv_other);
            tvWk = (TextView) convertView.findViewById(R.id.tv_wk);
            tvHomeworkType = (TextView) convertView.findViewById(R.id.tv_homework_type);
            convertView.setTag(this);
        }
    }
}
