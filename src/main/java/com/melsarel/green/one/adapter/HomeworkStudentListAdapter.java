/*
 * Binds a list of StudentHomeworkModel items to student homework rows, each drawn in one of two
 * layouts held by a ViewHolder. Guide items get a short first layout with title, content and
 * attachment icons. Other items show the teacher name, add time, deadline state, read dot, type
 * badge, attachment icons and finish or correct badges. Abandoned items (status 1) are disabled
 * for clicks and marked read while drawn, which can change what isUnRead reports afterwards.
 * refreshData swaps the list and requests a redraw, and getData hands the same list back to
 * callers.
 */
package com.melsarel.green.one.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.entity.db.StudentHomeworkModel;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.Date;
import java.util.List;

/**
 * Keeps its own reference to the list also passed to the superclass; isEnabled, isUnRead, getData
 * and refreshData use this field, while getView reads items through getItem.
 */
public class HomeworkStudentListAdapter extends IMBaseAdapter {
    protected static final int PERCENT_REFRESH_FRIST = 1;
    protected static final int START_MISIC_PLAY = 3;
    protected static final int START_TIMER_REFRESH_FRIST = 2;
    private static final String TAG = "HomeworkStudentListAdapter";
    private Context mContext;
    /**
     * Starts as the constructor's list and is replaced by refreshData.
     */
    private List<StudentHomeworkModel> dataSource;

    /**
     * 作业废弃
     */
    private final int ABANDONED_STATUS = 1;

    /**构造方法**/
    public HomeworkStudentListAdapter(Context context, List<StudentHomeworkModel> dataSource) {
        super(context, dataSource);
        mContext = context;
        this.dataSource = dataSource;
    }

    @Override
    public boolean isEnabled(int position) {
        // A row is clickable only when the list exists and its item's abandoned status differs
        // from 1; for example, status 0 returns true and status 1 returns false. The position must
        // be inside the list and the item there must not be null.
        if(dataSource != null && dataSource.get(position).getAbandonedStatus() != ABANDONED_STATUS){
            return true;
        }
        return  false;
    }



    @Override
    @SuppressLint("ResourceAsColor")
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate and build a holder only for a fresh row; recycled rows already carry their
        // holder.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_homework_student_list_item, null);
            // ViewHolder sets itself as the view's tag
            new ViewHolder(convertView);
        }
        // Works for both new and recycled views because the ViewHolder constructor stores itself
        // as the view's tag.
        ViewHolder holder = (ViewHolder) convertView.getTag();

        // 获取数据
        StudentHomeworkModel cacheEntityModel = (StudentHomeworkModel) getItem(position);

        if (cacheEntityModel != null) {
            // Read once here; addTime and endTime are millisecond timestamps stored as strings.
            boolean isGuide = cacheEntityModel.isGuide();
            String addTime = cacheEntityModel.getAddTime();
            String endTime = cacheEntityModel.getEndTime();
            // 显示教师头像
            BaseApplication.getInstance().loadImage4User(cacheEntityModel.getFigureUrl(), holder.tvTeaIcon);

            // 是否是首次指导
            if (isGuide) {
                // Guide rows show only the first layout, and the other layout is hidden so a
                // recycled row never shows both.
                holder.fristLayout.setVisibility(View.VISIBLE);
                holder.otherLayout.setVisibility(View.GONE);

                //设置内容
                holder.tvFristTitle.setText(cacheEntityModel.getTitle());
                holder.tvFristContent.setText(cacheEntityModel.getContent());
                holder.tvFristIcon.setBackgroundResource(R.drawable.i_guide_concent_normal);

                //设置相关文件数量
                showRemakIcon(holder.fristFileNameOne, cacheEntityModel.getPractices());
                // Each count above zero shows its icon and zero or less hides it; the hearing
                // count is not passed here, so fristFileNameTwo keeps whatever visibility it
                // already had.
                showRemakIcon(holder.fristFileNameThree, cacheEntityModel.getReadalouds());
                showRemakIcon(holder.fristFileNameFour, cacheEntityModel.getAttachments());
                showRemakIcon(holder.tvWk, cacheEntityModel.getWeikes());
                // Drawing a guide item marks it read in the model itself.
                cacheEntityModel.setIsRead("1");
            } else {
                // 显示不同情况
                holder.fristLayout.setVisibility(View.GONE);
                // Non-guide rows reverse the visibility set in the guide branch.
                holder.otherLayout.setVisibility(View.VISIBLE);

                //教师姓名
                holder.tvTeaName.setText(cacheEntityModel.getFullName());

                //hide read dot at first
                holder.stuReadDot.setVisibility(View.GONE);

                // An empty add time skips formatting; a non-numeric string would make
                // Long.parseLong throw NumberFormatException.
                if (!StringUtil.isEmpty(addTime)) {
                    holder.tvHomeworkAddTime.setText(DateUtil.formatDate4HomeworkHead(
                            Long.parseLong(addTime), null));
                }

                if (!StringUtil.isEmpty(endTime)) {
                    //截止时间
                    long endTimeLong = Long.parseLong(endTime);
                    // Current time in epoch milliseconds, the same unit as endTimeLong.
                    long currentTimeLong =new Date().getTime();

                    // The deadline counts as reached when the difference is zero or more; for
                    // example, end 1000 and now 1000 give 0, which shows the ended text and icon.
                    if(currentTimeLong - endTimeLong >= 0){
                        holder.tvOtherEndTime.setText(mContext.getResources().getString(R.string.str_has_ended));
                        //已结束
                        holder.tvOtherEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t2_concent_normal), null, null, null);
                    }else{
                        //未结束
                        holder.tvOtherEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t1_concent_normal), null, null, null);
                        // The deadline string resource is a format pattern filled with the
                        // formatted end time and then parsed as HTML for styling.
                        holder.tvOtherEndTime.setText(Html.fromHtml(String.format(mContext.getString(R.string.str_homework_dealine_time),
                                DateUtil.formatDate4Remind(Long.parseLong(endTime), null))));
                    }
                } else {
                    // A missing end time is shown exactly like a homework whose deadline has
                    // passed.
                    holder.tvOtherEndTime.setText(mContext.getResources().getString(R.string.str_has_ended));
                    //已结束
                    holder.tvOtherEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t2_concent_normal), null, null, null);
                }

                // Abandoned items are forced read and never show the dot; otherwise the dot shows
                // unless isRead is exactly the string 1.
                if (cacheEntityModel.getAbandonedStatus() == ABANDONED_STATUS){
                    cacheEntityModel.setIsRead("1");
                    holder.stuReadDot.setVisibility(View.GONE);
                }else{
                    if("1".equals(cacheEntityModel.isRead())){
                        holder.stuReadDot.setVisibility(View.GONE);
                    }else{
                        holder.stuReadDot.setVisibility(View.VISIBLE);
                    }
                }

                holder.tvOtherTitle.setText(cacheEntityModel.getTitle());

                holder.tvOtherContent.setText(cacheEntityModel.getContent());

                //作业类型  0 课后作业 1课前作业 3微课作业
                switch (cacheEntityModel.getHomeworkType()){
                    // Types 0, 1 and 3 each set a label, text colour and background; 1 and 3 share
                    // colour and background and differ only in label.
                    case 0:
                        holder.tvHomeworkType.setText(R.string.str_homework_after_class);
                        holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_ffb368));
                        holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_after_class);
                        break;
                    case 1:
                        holder.tvHomeworkType.setText(R.string.str_homework_before_class);
                        holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
                        holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
                        break;
                    case 3:
                        holder.tvHomeworkType.setText(R.string.str_homework_weike_class);
                        holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
                        holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
                        break;
                }

                //设置相关文件数量
                showRemakIcon(holder.otherFileNameOne, cacheEntityModel.getPractices());
                // Same rule as the guide branch: counts above zero show the icon.
                showRemakIcon(holder.otherFileNameThree, cacheEntityModel.getReadalouds());
                showRemakIcon(holder.otherFileNameFour, cacheEntityModel.getAttachments());
                showRemakIcon(holder.otherFileNameWek, cacheEntityModel.getWeikes());

                //作业状态
                showHemeworkState(holder, cacheEntityModel);

            }
        } else {
            // 不显示布局内容
            holder.otherFileNameOne.setVisibility(View.GONE);
            // When getItem returns null, only these attachment labels of the other layout are
            // hidden.
            holder.otherFileNameTwo.setVisibility(View.GONE);
            holder.otherFileNameThree.setVisibility(View.GONE);
            holder.otherFileNameFour.setVisibility(View.GONE);
        }
        // The same view is returned whether it was inflated here or recycled.
        return convertView;
    }

    /**
     * 显示作业状态
     * @param holder
     * @param cacheEntityModel
     */
    private void showHemeworkState(ViewHolder holder, StudentHomeworkModel cacheEntityModel) {
        // A null model clears both state badges to transparent.
        if(cacheEntityModel == null){
            holder.tvHomeworkFinishState.setBackgroundResource(R.color.transparent);
            holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
        }else{
            //file number
            int fileNum = cacheEntityModel.getPractices() + cacheEntityModel.getHearings()+ cacheEntityModel.getReadalouds() + cacheEntityModel.getWeikes();
            // The sum counts practices, hearings, readalouds and weikes but not attachments; when
            // it is 0, no finish or correct badge appears, for example 0 of each with 2
            // attachments gives no badge.
            if(fileNum <= 0){
                holder.tvHomeworkFinishState.setBackgroundResource(R.color.transparent);
                holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);

            }else{
                // Status is a string code compared against 1, 3 and 4 below.
                String state = cacheEntityModel.getStatus();

                // An empty status sets the not-finished badge here; the chain below then reaches
                // its final else and sets the same pair again.
                if(StringUtil.isEmpty(state)){
                    holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_no_finish_concent_normal);
                    holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
                }

                // Status 1 is finished, 3 finished with the correct badge, 4 not finished with the
                // correct badge, and any other value not finished without it.
                if("1".equals(state)){
                    holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_finish_concent_normal);
                    holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
                }else if("3".equals(state)) {
                    holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_finish_concent_normal);
                    holder.tvHomeworkCorrectState.setBackgroundResource(R.drawable.i_stu_concent_normal);
                }else if("4".equals(state)){
                    holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_no_finish_concent_normal);
                    holder.tvHomeworkCorrectState.setBackgroundResource(R.drawable.i_stu_concent_normal);
                }else{
                    holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_no_finish_concent_normal);
                    holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
                }
            }

            //作业废弃
            if (cacheEntityModel.getAbandonedStatus() == ABANDONED_STATUS){
                // Checked last so it overrides any badge chosen above, even when the file count is
                // 0; abandoned rows show the cancel badge and no read dot.
                holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_cancel_normal);
                holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
                holder.stuReadDot.setVisibility(View.GONE);
            }
        }
    }

    /**设置icon的显示**/
    private void showRemakIcon(TextView fileNameRemak, int type){
        // The value is a count; any number above zero shows the label, zero or negative hides it.
        if(type > 0){
            //显示布局
            fileNameRemak.setVisibility(View.VISIBLE);
        }else{
            //隐藏布局
            fileNameRemak.setVisibility(View.GONE);
        }
    }

    /**
     * description : 刷新adapter的数据源
     **/
    public void refreshData(List<StudentHomeworkModel> homeworkDetailLists){
        // Replaces the list that isEnabled, isUnRead and getData read, then asks attached list
        // views to redraw.
        dataSource = homeworkDetailLists;
        notifyDataSetChanged();
    }

    /**
     * description :是否有未读信息
     * @return boolean
     **/
    public boolean isUnRead(){
        // Stays false for a null or empty list.
        boolean unRead = false;
        if(dataSource != null){
            for(StudentHomeworkModel model : dataSource){
                // A null entry counts as unread; otherwise an entry is unread when isRead is not
                // the string 1 and it is not a guide item. The scan stops at the first match.
                if(model == null || (!"1".equals(model.isRead()) && !model.isGuide())){
                    unRead = true;
                    break;
                }
            }
        }
        return unRead;
    }


    /**
     * description :获取dataSource数据
     * @return List<StudentHomeworkModel>
     **/
    public List<StudentHomeworkModel> getData(){
        // Returns the held list itself, so changes made by the caller are seen by this adapter.
        return dataSource ;
    }

    // ViewHolder
    private class ViewHolder {
        /**
         * Holds the views of both layouts, since getView switches which layout is visible for each
         * item.
         */
        RelativeLayout fristLayout, otherLayout;
        ImageView tvTeaIcon, tvFristIcon;
        TextView tvTeaName, tvOtherEndTime, tvFristTeaName;
        TextView tvHomeworkAddTime, tvHomeworkFinishState, tvHomeworkCorrectState  ;
        TextView tvFristContent, tvOtherContent, tvFristTitle, tvOtherTitle;
        TextView otherFileNameOne, otherFileNameTwo,otherFileNameThree, otherFileNameFour, otherFileNameWek;
        TextView stuReadDot, fristFileNameOne, fristFileNameTwo,fristFileNameThree, fristFileNameFour, tvWk;
        TextView tvHomeworkType;

        public ViewHolder(View view) {
            // Lookups run once per inflated row; later binds reuse these references.
            fristLayout = (RelativeLayout) view.findViewById(R.id.rl_student_homework_frist);
            otherLayout = (RelativeLayout) view.findViewById(R.id.rl_student_homework_other);

            //other layout
            tvTeaIcon = (ImageView) view.findViewById(R.id.tv_student_homework_tea_icon);
            tvTeaName = (TextView) view.findViewById(R.id.tv_student_homework_tea_name);

            tvOtherEndTime = (TextView) view.findViewById(R.id.tv_other_stu_homework_time);
            tvFristIcon = (ImageView) view.findViewById(R.id.tv_frist_tea_icon);
            tvFristTeaName = (TextView) view.findViewById(R.id.tv_frist_tea_name);
            tvHomeworkAddTime = (TextView) view.findViewById(R.id.tv_tea_homework_add_time);

            //finish state
            tvHomeworkFinishState = (TextView) view.findViewById(R.id.tv_tea_homework_finish_state);
            tvHomeworkCorrectState = (TextView) view.findViewById(R.id.tv_stu_homework_correct_state);

            tvFristContent = (TextView) view.findViewById(R.id.tv_frist_stu_homework_content);
            tvOtherContent = (TextView) view.findViewById(R.id.tv_other_stu_homework_content);
            tvFristTitle = (TextView) view.findViewById(R.id.tv_frist_stu_homework_title);
            tvOtherTitle = (TextView) view.findViewById(R.id.tv_other_stu_homework_title);

            // The other layout's attachment labels: practices, hearing, alouds, other and weike.
            otherFileNameOne = (TextView) view.findViewById(R.id.tv_other_stu_homework_practices_name);
            otherFileNameTwo = (TextView) view.findViewById(R.id.tv_other_stu_homework_hearing_name);
            otherFileNameThree = (TextView) view.findViewById(R.id.tv_other_stu_homework_alouds_name);
            otherFileNameFour = (TextView) view.findViewById(R.id.tv_other_stu_homework_other_name);
            otherFileNameWek = (TextView) view.findViewById(R.id.tv_other_stu_homework_other_name_tv_wk);
            stuReadDot = (TextView) view.findViewById(R.id.stu_read_dot);

            //first layout
            fristFileNameOne = (TextView) view.findViewById(R.id.tv_frist_stu_homework_practices_name);
            fristFileNameTwo = (TextView) view.findViewById(R.id.tv_frist_stu_homework_hearing_name);
            fristFileNameThree = (TextView) view.findViewById(R.id.tv_frist_stu_homework_alouds_name);
            fristFileNameFour = (TextView) view.findViewById(R.id.tv_frist_stu_homework_frist_name);
            tvWk = (TextView) view.findViewById(R.id.tv_wk);

            //作业类型
            tvHomeworkType = (TextView) view.findViewById(R.id.tv_homewrok_type);

            // Storing the holder as the tag is what lets getView cast getTag() back to a
            // ViewHolder for recycled rows.
            view.setTag( this);
        }
    }


}
