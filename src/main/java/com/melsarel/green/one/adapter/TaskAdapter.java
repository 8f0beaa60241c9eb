/*
 * Renders one row per task notification, binding the task's icon bitmap, title, content and
 * assignment time into a recycled or newly inflated row. Each new row gets a ViewHolder that
 * stores itself in the row's tag, and getView reads it back from there on every call. The entity
 * for a position comes from the superclass's getItem over the list passed to the constructor.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.TaskEntity;

import java.util.List;

public class TaskAdapter extends IMBaseAdapter {

    private static final String TAG = "TaskAdapter";

    private Context mContext;

    private List<TaskEntity> dataSource;

    public TaskAdapter(Context context, List<TaskEntity> obj) {
        super(context, obj);
        mContext = context;
        dataSource = obj;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;

        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.task_notification_item, null);
            viewHolder = new ViewHolder(convertView);
        }
        // This is reached on both paths: a fresh row has just been tagged by the ViewHolder
        // constructor, and a recycled row keeps the tag from its first inflation.
        viewHolder = (ViewHolder) convertView.getTag();
        TaskEntity entity = (TaskEntity) getItem(position);
        // All four views are set on every call, so a recycled row never keeps a field from the
        // task it showed before.
        viewHolder.ivTaskIcon.setImageBitmap(entity.getTaskIcon());//任务本子icon
        viewHolder.tvTaskTitle.setText(entity.getTaskTitle());//任务本子title
        viewHolder.tvTaskContent.setText(entity.getTaskContent());
        viewHolder.tvAssignTime.setText(entity.getAssignTime());
        return convertView;
    }

    private class ViewHolder {
        ImageView ivTaskIcon;//任务本子icon
        TextView tvTaskTitle;//任务本子title
        TextView tvTaskContent;//任务本子内容
        TextView tvAssignTime;//布置作业时间
        public ViewHolder(View convertView) {
            ivTaskIcon = (ImageView) convertView.findViewById(R.id.iv_common_list_icon);
            tvTaskTitle = (TextView) convertView.findViewById(R.id.tv_common_list_name);
            tvTaskContent = (TextView) convertView.findViewById(R.id.tv_common_list_last_info);
            tvAssignTime = (TextView) convertView.findViewById(R.id.tv_common_list_last_time);
            convertView.setTag(this);
        }
    }

}
