/*
 * Shows selectable parent entries, each with a role name, an avatar and a selected marker, and
 * lets the user pick one. Tapping a row calls setSelect, which rewrites the select flag on every
 * item, tells a hosting ComboObjectActivity whether the selection is now empty, and redraws.
 * getSelectParent then reads the choice back. The selection lives in the model objects, so it
 * survives redraws but goes away when refreshData swaps in a new list.
 */
package com.melsarel.answer.questions.adapter;

import com.melsarel.green.one.adapter.IMBaseAdapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.ComboObjectActivity;
import com.melsarel.answer.questions.base.AnswerBaseApplication;
import com.melsarel.answer.questions.entity.ComboParentPayModel;

import java.util.List;

public class ComboParentPayAdapter extends IMBaseAdapter {

    public ComboParentPayAdapter(Context mContext, List<ComboParentPayModel> list) {
        super(mContext, list);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_combo_parent_pay_item, null);
            ViewHolder holder = new ViewHolder(convertView);
        }
        ComboParentPayModel mEntity = (ComboParentPayModel)getItem(position);
        ViewHolder holder = (ViewHolder)convertView.getTag();
        holder.tvParentInfo.setText(mEntity.getRoleName());
        holder.ivWebchatSelect.setSelected(mEntity.isSelect());
        // The avatar loads through the application's shared image loader with the user-avatar
        // options preset.
        AnswerBaseApplication.getInstance().loadImage4User(mEntity.getFigureUrl(), holder.ivIcon);
        // A new listener is bound on every getView call, so a recycled row always selects the
        // position it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelect(position);
            }
        });
        return convertView;
    }

    /**
     * 设置选中状态
     * @param pos int
     */
    public void setSelect(int pos) {
        List<ComboParentPayModel> dataList = list;
        // Each item is rewritten. For example, pos 2 in a four-item list leaves only index 2
        // selected, while pos -1 or any out-of-range value clears them all.
        for (int i = 0; i < dataList.size(); i++) {
            dataList.get(i).setSelect(i == pos);
        }
        // The host receives true only when pos is -1, meaning the call cleared the selection. In
        // any other context this notice is skipped.
        if (mContext instanceof ComboObjectActivity) {
            ((ComboObjectActivity)mContext).setSelect(pos == -1);
        }
        notifyDataSetChanged();
    }

    /**
     * 刷新列表
     * @param list ComboParentPayModel
     */
    public void refreshData(List<ComboParentPayModel> list) {
        this.list = list;
        notifyDataSetChanged();
    }

    /**
     * 获取选中的家长，没有则返回 null
     * @return ComboParentPayModel
     */
    public ComboParentPayModel getSelectParent() {
        List<ComboParentPayModel> dataList = list;
        // Returns the first flagged item, so if an incoming list already had several flagged, the
        // earliest one wins. The result is null when none is flagged or the list is empty.
        for (ComboParentPayModel model : dataList) {
            if (model.isSelect()) {
                return model;
            }
        }
        return null;
    }

    class ViewHolder {

        ImageView ivIcon;

        TextView tvParentInfo;

        ImageView ivWebchatSelect;

        public ViewHolder(View view) {
            ivIcon = (ImageView)view.findViewById(R.id.iv_icon);
            tvParentInfo = (TextView)view.findViewById(R.id.tv_parent_info);
            ivWebchatSelect = (ImageView)view.findViewById(R.id.iv_webchat_select);
            view.setTag(this);
        }
    }
}
