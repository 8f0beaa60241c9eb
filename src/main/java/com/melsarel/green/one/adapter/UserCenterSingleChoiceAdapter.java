/*
 * Base for single-choice lists of user center options: subclasses supply the label for a position
 * and fill data and checkStates in refresh. Each row shows the label and a checkbox whose state
 * comes from checkStates. Tapping a row unchecks every stored position, checks the tapped one and
 * redraws the list, then passes the tapped item to the registered listener, if there is one.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.green.one.R;

import java.util.ArrayList;
import java.util.List;

public abstract class UserCenterSingleChoiceAdapter<T> extends BaseAdapter {

    protected List<T> data = new ArrayList<T>();
    /**
     * Maps a position to its checked state. A position with no entry reads as false, so a row that
     * was never written shows as unchecked.
     */
    protected SparseBooleanArray checkStates = new SparseBooleanArray();
    private OnStateChangeListener changeListener;

    public interface OnStateChangeListener{
        void stateChange(Object obj);
    }

    abstract void refresh(List<T> list);

    abstract String getValue(int position);

    protected Context context;

    public UserCenterSingleChoiceAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int arg0) {
        return data.get(arg0);
    }

    @Override
    public long getItemId(int arg0) {
        return 0;
    }

    static final class ViewHolder {
        TextView tvInfo;
        CheckBox cbCheckState;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        final ViewHolder holder;

        if (convertView == null) {
            view = View.inflate(context, R.layout.user_center_single_selection_item, null);
            holder = new ViewHolder();
            holder.tvInfo = (TextView) view.findViewById(R.id.tv_info);
            holder.cbCheckState = (CheckBox) view.findViewById(R.id.cb_state);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (ViewHolder) view.getTag();
        }

        holder.tvInfo.setText(getValue(position));

        // The click listener reads the position from this tag. A recycled row has its tag
        // overwritten here on every bind.
        holder.cbCheckState.setTag(position);

        if (checkStates.get(position)) {
            holder.cbCheckState.setChecked(true);
        } else {
            holder.cbCheckState.setChecked(false);
        }

        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 单选：先清除所有选中状态，再选中当前项
                for (int i = 0; i < checkStates.size(); i++) {
                    checkStates.put(i, false);
                }

                int position = (Integer) holder.cbCheckState.getTag();
                checkStates.put(position, true);

                // Redrawing rebinds every visible checkbox from the updated states before the
                // listener is told of the tapped item.
                notifyDataSetChanged();
                
                if(changeListener != null){
                	changeListener.stateChange(data.get(position));
                }
            }
        });

        return view;
    }
    
    public void setOnStateChangeListener(OnStateChangeListener changeListener){
    	this.changeListener = changeListener;
    }
}
