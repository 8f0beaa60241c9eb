/*
 * Builds each row of a teacher's homework list from TeacherHomeworkDetailEntity items. getView
 * inflates or reuses a row, reads its cached views from the row's tag, and then fills either a
 * guide row or a normal homework row. A normal row gets its add and deadline times, a type badge,
 * attachment icons through showRemakIcon, and a submission state through showHomeworkState, which
 * in turn calls teaCorrectState. After construction and after refreshData, dataSource is the same
 * list as the inherited list, and isEnabled and isUnRead read it directly.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.text.Html;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.TeacherHomeworkDetailEntity;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.StringUtil;

import java.util.Date;
import java.util.List;

public class HomeworkTeacherListAdapter extends IMBaseAdapter {
	private static final String TAG = "HomeworkTeacherListAdapter";
	/**
	 * 刷新完成比例 首次刷新
	 */
	protected static final int PERCENT_REFRESH_FRIST = 1;
	/**
	 * Typed copy of the inherited list, so isEnabled and isUnRead can read entities without
	 * casting; refreshData replaces both together.
	 */
	private List<TeacherHomeworkDetailEntity> dataSource;
	private Context mContext;
	
	public HomeworkTeacherListAdapter(Context context, List<TeacherHomeworkDetailEntity> list) {
		super(context, list);
		this.mContext = context;
		dataSource = list;
	}
	 
	@Override
	public boolean isEnabled(int position) {	//灰色不可点击
		// Rows whose status equals HOMEWORK_STATUS_CANCEL are disabled, so the list ignores clicks
		// on cancelled homework; with no data source every row is disabled.
		return null != dataSource && HOMEWORK_STATUS_CANCEL != dataSource.get(position).getStatus();
	} 
	
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;
		if (null == convertView) { //检测传入的View是否为空，若空，则加载布局并得到一个holder，然后给该View设置tag一个holder
			convertView = View.inflate(mContext, R.layout.adapter_homework_teacher_list_item, null);
			holder = new ViewHolder(convertView);
		}
		// Read back from the tag for both new and recycled rows, because the ViewHolder
		// constructor stores itself as the view's tag.
		holder = (ViewHolder) convertView.getTag();
		
		TeacherHomeworkDetailEntity currentEntity=(TeacherHomeworkDetailEntity) getItem(position);
		boolean isUnRead=false;
		
		
		// Only the exact string "1" marks the homework as new; null or any other value hides the
		// red dot.
		if("1".equals(currentEntity.getIsNew())){
			isUnRead=true;
		}else{
			isUnRead=false;
		}
		
		if(isUnRead){
			holder.teaReadDot.setVisibility(View.VISIBLE);
		}else{
			holder.teaReadDot.setVisibility(View.GONE);
		}
		
		boolean isGuideLayout = ((TeacherHomeworkDetailEntity)getItem(position)).isGuideLayout();
		// The guide content shows only when the entity asks for it and the signed-in user's
		// androidExper flag is not 1; otherwise the row is drawn as normal homework.
		int androidExper = UserCenterControl.getInstance().getUserCenterEntity().getAndroidExper();
		if (isGuideLayout && androidExper != 1) {
			holder.rlTeaInfoView.setVisibility(View.VISIBLE);
			holder.lyTeaHomeworkRemak.setVisibility(View.GONE);
			//隐藏控件
			holder.tvHomeworkEndTime.setVisibility(View.GONE);
			holder.tvHomeworkAddTime.setVisibility(View.GONE);
			holder.ivHomeworkName.setVisibility(View.GONE);
			holder.tvHomeworkType.setVisibility(View.GONE);
			holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
			holder.tvHomeworkFinishState.setBackgroundResource(R.color.transparent);
			holder.tvHomeworkFinishState.setText("");
			
			// The guide text may span up to four lines, and three attachment icons are forced
			// visible by passing 1.
			holder.tvHomeworkTitle.setMaxLines(4);
			holder.tvHomeworkTitle.setText(R.string.str_homework_teacher_guide_content);
			showRemakIcon(holder.tvPractices, 1);
			showRemakIcon(holder.tvAlouds, 1);
			showRemakIcon(holder.tvOther, 1);
			// Stores the entity on the guide view, so code holding that view can reach this row's
			// data.
			holder.rlTeaInfoView.setTag(currentEntity);
		} else {
			// Every view hidden or restyled in the guide branch is restored here, because rows are
			// recycled and may have been a guide row before.
			holder.tvHomeworkTitle.setMaxLines(1);
			holder.rlTeaInfoView.setVisibility(View.GONE);
			holder.lyTeaHomeworkRemak.setVisibility(View.VISIBLE);
			holder.tvHomeworkEndTime.setVisibility(View.VISIBLE);
			holder.tvHomeworkAddTime.setVisibility(View.VISIBLE);
			holder.ivHomeworkName.setVisibility(View.VISIBLE);
			holder.tvHomeworkType.setVisibility(View.VISIBLE);
			
			holder.ivHomeworkName.setText(null == currentEntity.getGroupName() ? "" : currentEntity.getGroupName());
			String addTime = currentEntity.getAddTime();
			String endTime = currentEntity.getEndTime();
			// An empty add time clears the text, so a recycled row shows no stale date.
			if(!StringUtil.isEmpty(addTime)) {
				holder.tvHomeworkAddTime.setText(DateUtil.formatDate4HomeworkHead(Long.parseLong(addTime), null));
			} else {
				holder.tvHomeworkAddTime.setText("");
			}
			if(!StringUtil.isEmpty(endTime)) {
				long endTimeLong = Long.parseLong(endTime);
				long currentTimeLong = new Date().getTime();
				// The deadline has passed once now minus the end time is zero or more; for
				// example, an end time of 1000 ms with now at 1000 ms counts as ended. An empty
				// end time is also shown as ended, with the same icon.
				if(currentTimeLong - endTimeLong >= 0) {
					holder.tvHomeworkEndTime.setText(mContext.getResources().getString(R.string.str_has_ended));
					holder.tvHomeworkEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t2_concent_normal), null, null, null);
				} else {
					holder.tvHomeworkEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t1_concent_normal), null, null, null);
					// The deadline text comes from a format resource filled with the formatted end
					// time and parsed as HTML, so markup in the resource is rendered.
					holder.tvHomeworkEndTime.setText(Html.fromHtml(String.format(mContext.getString(R.string.str_homework_dealine_time), DateUtil.formatDate4Remind(Long.parseLong(endTime), null))));
				}
			} else {
				holder.tvHomeworkEndTime.setText(mContext.getResources().getString(R.string.str_has_ended));
				holder.tvHomeworkEndTime.setCompoundDrawablesWithIntrinsicBounds(mContext.getResources().getDrawable(R.drawable.i_t2_concent_normal), null, null, null);
			}
			holder.tvHomeworkTitle.setText(null == currentEntity.getTitle() ? "" : currentEntity.getTitle());
			// Any type code other than the three constants leaves the badge text and style
			// unchanged. The third code reuses the before-class colour and background.
			switch(currentEntity.getHomeworkType()) {
				case HOMEWORK_AFTER_CLASS: 
					holder.tvHomeworkType.setText(R.string.str_homework_after_class);
					holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_ffb368));
					holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_after_class);
					break;
					
				case HOMEWORK_BEFORE_CLASS: 
					holder.tvHomeworkType.setText(R.string.str_homework_before_class);
					holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
					holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
					break; 
				
				case HOMEWORK_WEIKE_CLASS: 
					holder.tvHomeworkType.setText(R.string.str_homework_weike_class);
					holder.tvHomeworkType.setTextColor(mContext.getResources().getColor(R.color.color_68c1ff));
					holder.tvHomeworkType.setBackgroundResource(R.drawable.bg_homework_before_class);
					break; 
				default:
					break;
			}
			// Each icon is visible only when its count is above zero; attachments drive tvOther
			// and the weike amount drives tvWk.
			showRemakIcon(holder.tvPractices, currentEntity.getPractices());
			showRemakIcon(holder.tvAlouds, currentEntity.getReadalouds());
			showRemakIcon(holder.tvOther, currentEntity.getAttachments());
			showRemakIcon(holder.tvWk, currentEntity.getWeikeAmount());
			//显示已提交人数/总人数
			showHomeworkState(holder, currentEntity);
		}
		return convertView;
	}
	/*******************
	 * 老师端 显示已提交人数/总人数    和   提交到改变次数
	 ******************/
	private void showHomeworkState(ViewHolder holder, TeacherHomeworkDetailEntity currentEntity) {
		// Checks run in this order: null entity, cancelled, nothing countable, at least one child,
		// then no children. Only the first match sets the finish state.
		if(currentEntity == null) {
			holder.tvHomeworkFinishState.setBackgroundResource(R.color.transparent);
			holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
			holder.tvHomeworkFinishState.setText("");
		} else {
			int submitCount = currentEntity.getSubmitCount();
			int allChildCount = currentEntity.getChildrenCount();
			// fileNum counts practices, hearings, read-alouds and weike items but not attachments,
			// so homework with only attachments falls into the no-state branch below.
			int fileNum = currentEntity.getPractices() + currentEntity.getHearings() + currentEntity.getReadalouds() + currentEntity.getWeikeAmount();
			
			if(HOMEWORK_STATUS_CANCEL == currentEntity.getStatus()) { 	//判断是不是已经取消
				holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_cancel_normal);
				holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
				holder.tvHomeworkFinishState.setText("");
			} else if(fileNum <= 0) { //判断是否有附件   作业列表是否显示已完成/统计问题
				holder.tvHomeworkFinishState.setBackgroundResource(R.color.transparent);
				holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
				holder.tvHomeworkFinishState.setText("");
			} else if(allChildCount > 0) {	//判断是否有某个孩子
				// Example: 30 children with 12 submitted gives a count of 18, shown as text on the
				// not-finished background. 0 or 30 submitted use their own icons with no text.
				int count = allChildCount - submitCount;
				
				if(submitCount == 0) {	//全部未完成
					holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_all_not_finish_concent_normal);
					holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
					holder.tvHomeworkFinishState.setText("");
				} else {
					if(allChildCount == submitCount) { //全部完成
						holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_all_finish_concent_normal);
						holder.tvHomeworkFinishState.setText("");
					} else {	//未完成人数
						holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_not_finish_concent_normal);
						holder.tvHomeworkFinishState.setText(count + "");
					}
				}
				// Only this branch consults the correction count; every other branch clears the
				// correction icon itself.
				teaCorrectState(holder, currentEntity);
			} else {	//没有孩子   全部未完成
				holder.tvHomeworkFinishState.setBackgroundResource(R.drawable.i_homework_all_not_finish_concent_normal);
				holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
				holder.tvHomeworkFinishState.setText("");
			}
		}
	}

	/**
	 * Shows the correction icon only when correctCount parses to a positive integer. An empty
	 * string, zero, a negative value or text that fails to parse all leave a transparent
	 * background.
	 */
	private void teaCorrectState(ViewHolder holder,	TeacherHomeworkDetailEntity currentEntity) {
		String correctCount = currentEntity.getCorrectCount();
		if(StringUtil.isEmpty(correctCount)) {
			holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
		} else {
			try {
				int correctCountNum = Integer.parseInt(correctCount);
				if(correctCountNum > 0) {
					holder.tvHomeworkCorrectState.setBackgroundResource(R.drawable.i_te_concent_normal);
				} else {
					holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
				}
			} catch(Exception e) {
				holder.tvHomeworkCorrectState.setBackgroundResource(R.color.transparent);
			}
		}
	}
	
	/**
	 * A zero or negative count sets GONE rather than INVISIBLE, so the icon takes no space and the
	 * remaining icons close the gap.
	 */
	private void showRemakIcon(TextView fileNameRemak, int lenthFour) {
		if (lenthFour > 0) {
			fileNameRemak.setVisibility(View.VISIBLE);
		} else {
			fileNameRemak.setVisibility(View.GONE);
		}
	}
	/**
	 * Returns true as soon as any non-null entity has isNew equal to "1"; an empty list gives
	 * false.
	 */
	public boolean isUnRead() {
		for(TeacherHomeworkDetailEntity homeworkModel : dataSource) {
			if(null != homeworkModel && "1".equals(homeworkModel.getIsNew()) ) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * HOMEWORK_STATUS_CANCEL is compared with getStatus, while the three type codes are compared
	 * with getHomeworkType, so the shared value 1 does not mix them.
	 */
	static final int HOMEWORK_STATUS_CANCEL = 1;			//已取消
	static final int HOMEWORK_AFTER_CLASS = 0;	//课后
	static final int HOMEWORK_BEFORE_CLASS = 1;	//课前
	static final int HOMEWORK_WEIKE_CLASS = 3;
			
	/**
	 * Looks up each row view once and stores itself as the row's tag, which getView relies on to
	 * read it back.
	 */
	private class ViewHolder {
		LinearLayout rlTeaInfoView;
		TextView tvHomeworkAddTime;	//作业添加时间，周几
		TextView ivHomeworkName;	//作业添加老师名字班级
		TextView tvHomeworkEndTime;	//截至时间
		TextView tvHomeworkTitle;	//作业题目标题
		TextView tvHomeworkFinishState;
		TextView tvHomeworkCorrectState;
		LinearLayout lyTeaHomeworkRemak;
		TextView tvPractices;	//作业附件显示文件
		TextView tvHearings;
		TextView tvAlouds;
		TextView tvOther;
		TextView tvWk;
		TextView teaReadDot;	//已读未读红点
		TextView tvHomeworkType;	//课前课后类型
		
		public ViewHolder(View view) {
			rlTeaInfoView = (LinearLayout) view.findViewById(R.id.rl_tea_info_layout);
			tvHomeworkAddTime = (TextView) view.findViewById(R.id.tv_tea_homework_add_time);	//作业添加时间，周几
			ivHomeworkName = (TextView) view.findViewById(R.id.tv_tea_homework_name);	//老师名字班级
			tvHomeworkEndTime = (TextView) view.findViewById(R.id.tv_tea_homework_time);
			tvHomeworkTitle = (TextView) view.findViewById(R.id.tv_frist_stu_homework_tilte);
			tvHomeworkFinishState = (TextView) view.findViewById(R.id.tv_tea_homework_finish_state);	//是否完成/统计问题
			tvHomeworkCorrectState = (TextView) view.findViewById(R.id.tv_tea_homework_correct_state);	//改变退回作业
			lyTeaHomeworkRemak = (LinearLayout) view.findViewById(R.id.ly_tea_homework_remak);
			tvPractices = (TextView) view.findViewById(R.id.tv_practices);
			tvHearings = (TextView) view.findViewById(R.id.tv_hearings);
			tvAlouds = (TextView) view.findViewById(R.id.tv_alouds);
			tvOther = (TextView) view.findViewById(R.id.tv_other);
			tvWk = (TextView) view.findViewById(R.id.tv_wk);
			teaReadDot = (TextView) view.findViewById(R.id.tea_read_dot);	//已读未读红点
			tvHomeworkType = (TextView) view.findViewById(R.id.tv_homework_type);	//课前课后类型
			view.setTag(this);
		}
	}
	
	public void refreshData(List<TeacherHomeworkDetailEntity> homeworkDetailLists) {
		// Replaces both this adapter's list and the inherited list before notifying, so isEnabled
		// and isUnRead see the same data as the base class.
		dataSource = homeworkDetailLists;
		list = dataSource;
		this.notifyDataSetChanged();
	}
}
