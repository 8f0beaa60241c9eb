/*
 * Adapts a list of practice topics into answer-sheet rows with two display modes, switched by
 * isShowDetial. In compact mode each row shows the topic number and an answer summary: selected
 * option keys, 对 or 错, a thumbnail of the last photo, or ？. Tapping a compact row sets the flag
 * and sends message 4 to the supplied Handler. In full mode each row holds an editor: an option
 * checkbox grid backed by StudentTopicChooseListAdapter, a true/false radio group, or a photo
 * strip backed by StudentTopicPictureListAdapter plus a camera button. Every editor writes
 * straight into the topic entities and their option lists, which the caller also holds.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.StudentSpeedyAnswer;
import com.melsarel.green.one.entity.StudentSpeedyOptionsEntity;
import com.melsarel.green.one.entity.StudentSpeedyPracticeTopicEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.xclcharts.common.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 题目列表
 */
public class StudentAnswerTopicsListAdapter extends BaseAdapter {

	/**
	 * The constructor keeps the caller's list object itself, so answers written by the row editors
	 * land in the caller's data.
	 */
	List<StudentSpeedyPracticeTopicEntity>	list = new ArrayList<StudentSpeedyPracticeTopicEntity>();
	private Context mContext;
	//是否展示答题卡
	public boolean isShowDetial = false;

	/**
	 * Width in dp of one photo cell; the photo grid is sized to this times the number of photos.
	 */
	private int topic_pictrue_layout_width = 70;
	/**
	 * Receives message 4 when any part of a compact row is tapped.
	 */
	private Handler answerCardViewHandle;
	/**
	 * The placeholder drawable shows while loading, for an empty URI and on failure; images are
	 * cached in memory and on disk and drawn unscaled with a zero corner radius.
	 */
	private DisplayImageOptions roundOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.attach_exercise_normal)
			.showImageForEmptyUri(R.drawable.attach_exercise_normal)
			.showImageOnFail(R.drawable.attach_exercise_normal)
			.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
			.imageScaleType(ImageScaleType.NONE)
			.bitmapConfig(Bitmap.Config.ARGB_8888).displayer(new RoundedBitmapDisplayer(0))//圆角化
			.build();
	
	public StudentAnswerTopicsListAdapter(Context mContext, List<StudentSpeedyPracticeTopicEntity> list, Handler handler){
		this.mContext = mContext;
		this.list = list;
		this.answerCardViewHandle = handler;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		// A position equal to the list size returns null instead of throwing; any other
		// out-of-range position still throws from List.get.
		return position == list.size() ? null : list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final StudentSpeedyPracticeTopicEntity entity = list.get(position);
		
		//简单展示
		if(!isShowDetial){
			ViewSimpleHolder viewHolder;
			// Either branch inflates a new row; the holder is read back from the tag that its
			// constructor set.
			if(null != convertView && convertView instanceof RelativeLayout){
				convertView = this.inflateSimpleView();
				viewHolder = (ViewSimpleHolder) convertView.getTag();
			}else{
				convertView = this.inflateSimpleView();
				viewHolder = (ViewSimpleHolder) convertView.getTag();
			}
			
			// Types 1, 102, 3 and 7 are option-based, and the summary is the selected keys joined
			// in order: A and C selected gives "AC", and no selection gives "？".
			if(entity.getTopicType() == 1 || entity.getTopicType() == 102 ||entity.getTopicType() == 3 ||entity.getTopicType() == 7){		//选择题  阅读理解 完型填空
				viewHolder.img_picture.setVisibility(View.GONE);
				viewHolder.rbtn_answer.setVisibility(View.VISIBLE);
				String answer = getAnswerFromOption(entity.getOptions());
				if(StringUtil.isEmpty(answer)){
					answer = "？";
				}
				viewHolder.rbtn_answer.setText(answer);
			}else if(entity.getTopicType() == 2){					//判断题
				viewHolder.img_picture.setVisibility(View.GONE);
				viewHolder.rbtn_answer.setVisibility(View.VISIBLE);
				String answer = "？";
				// An answer of "Y" shows 对, any other non-empty answer shows 错, and an empty or
				// null answer keeps ？.
				if(!StringUtil.isEmpty(entity.getAnswer())){
					if(entity.getAnswer().equals("Y")){
						answer = "对";
					}else{
						answer = "错";
					}
				}
				viewHolder.rbtn_answer.setText(answer);
			}else{										//图片
				if(entity.getOptions().size() > 0){
					viewHolder.img_picture.setVisibility(View.VISIBLE);
					viewHolder.rbtn_answer.setVisibility(View.GONE);
					String fileName = entity.getOptions().get(entity.getOptions().size() - 1).getAnswerKey();
					if (fileName.contains("jpg") || fileName.contains("jpeg")
							|| fileName.contains("png")
							|| fileName.contains("bmp")
							|| fileName.contains("gif")) {
						ImageLoader.getInstance().displayImage("file://" + fileName,
								viewHolder.img_picture, roundOptions);
					}
				}else{
					viewHolder.img_picture.setVisibility(View.GONE);
					viewHolder.rbtn_answer.setVisibility(View.VISIBLE);
					viewHolder.rbtn_answer.setText("？");
				}
				
			}
			
			// The label is titleNum and topicNum joined by a dot, so 2 and 5 give "2.5".
			viewHolder.iv_group_num.setText(entity.getTitleNum() + "." +entity.getTopicNum());
			
		}else{	//答题卡
			ViewHolder viewHolder;
			if(null != convertView && convertView instanceof RelativeLayout){
				convertView = this.inflateView();
				viewHolder = (ViewHolder) convertView.getTag();
			}else{
				convertView = this.inflateView();
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Only entities flagged showTitle get a section heading, built from the numeral for
			// titleNum and the name for topicType; 2 and 3 give "二．阅读理解".
			if(entity.getShowTitle()){
				viewHolder.tv_catalog.setVisibility(View.VISIBLE);
				viewHolder.tv_catalog.setText(getTopicTypeIndex(entity.getTitleNum()) + getTopicTypeName(entity.getTopicType()));
			}else{
				viewHolder.tv_catalog.setVisibility(View.GONE);
			}
			
			if(entity.getTopicType() == 1 || entity.getTopicType() == 102||entity.getTopicType() == 3 ||entity.getTopicType() == 7){		//选择题   阅读理解  完型填空
				viewHolder.ll_topic_choose.setVisibility(View.VISIBLE);
				viewHolder.ll_topic_pictrue.setVisibility(View.GONE);
				viewHolder.ll_topic_y_n.setVisibility(View.GONE);
				// The new option adapter works on entity.getOptions() directly, so checkbox taps
				// change the options in place; topicType tells it whether to enforce a single
				// choice.
				StudentTopicChooseListAdapter topicListAdapter = new StudentTopicChooseListAdapter(mContext, entity.getOptions());
				topicListAdapter.topicType = entity.getTopicType();
				viewHolder.gv_topic_select.setAdapter(topicListAdapter);
				topicListAdapter.notifyDataSetChanged();
			}else if(entity.getTopicType() == 2){										//判断题
//				解析答案
				viewHolder.ll_topic_choose.setVisibility(View.GONE);
				viewHolder.ll_topic_y_n.setVisibility(View.VISIBLE);
				viewHolder.ll_topic_pictrue.setVisibility(View.GONE);
				if(StringUtil.isEmpty(entity.getAnswer())){
					viewHolder.ll_topic_y_n.clearCheck();
				}else{
					// "N" checks the wrong button and any other value checks the right one. The
					// check runs before the listener is attached, so restoring the saved answer
					// writes nothing back.
					viewHolder.ll_topic_y_n.check("N".equals(entity.getAnswer()) ? R.id.rbtn_select_w : R.id.rbtn_select_r);
				}
				
				viewHolder.ll_topic_y_n.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(RadioGroup arg0, int checkId) {
						// The right button stores "Y" and any other id stores "N", in the entity
						// at this row's position.
						list.get(position).setAnswer(checkId == R.id.rbtn_select_r ? "Y" : "N");
					}
				});
				
			}else{																			//其他题型（拍照作答）
				viewHolder.ll_topic_choose.setVisibility(View.GONE);
				viewHolder.ll_topic_y_n.setVisibility(View.GONE);
				viewHolder.ll_topic_pictrue.setVisibility(View.VISIBLE);
				// The camera button is shown only while fewer than 3 photos are attached.
				viewHolder.img_take_photo.setVisibility(entity.getOptions().size() < 3 ? View.VISIBLE : View.GONE);
				LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) viewHolder.img_take_photo.getLayoutParams();
				if(entity.getOptions().size() > 0){
					lp.topMargin = 10;
					// With photos, the strip is 60dp tall and the grid has one column per photo at
					// 70dp each; 2 photos give a 140dp grid, converted to pixels.
					viewHolder.ll_topic_pictrue.getLayoutParams().height = DensityUtil.dip2px(mContext, 60);
					viewHolder.gv_topic_pictrue.setVisibility(View.VISIBLE);
					viewHolder.gv_topic_pictrue.setNumColumns(entity.getOptions().size());
					viewHolder.gv_topic_pictrue.getLayoutParams().width = DensityUtil.dip2px(mContext, topic_pictrue_layout_width) * entity.getOptions().size(); 
				}else{
					lp.topMargin = 0;
					viewHolder.gv_topic_pictrue.setVisibility(View.GONE);
				}
				viewHolder.img_take_photo.setLayoutParams(lp);
				
				// The picture adapter receives this adapter so that deleting a photo redraws this
				// row, which recomputes the column count and the camera button's visibility.
				StudentTopicPictureListAdapter picListAdapter = new StudentTopicPictureListAdapter(mContext, entity.getOptions(), StudentAnswerTopicsListAdapter.this);
				viewHolder.gv_topic_pictrue.setAdapter(picListAdapter);
				picListAdapter.notifyDataSetChanged();
				
				//拍照
				viewHolder.img_take_photo.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View arg0) {
						StudentSpeedyAnswer act = (StudentSpeedyAnswer) mContext;
						// This row's position is stored on the hosting activity before the camera
						// is started for a result with request code 18. mContext must be a
						// StudentSpeedyAnswer, or the cast throws.
						act.position = position;
						CommonUtils.setStartCameraActivityFrom(mContext , 2);
						act.startActivityForResult(new Intent(mContext, TakeCameraActivity.class), 18);
					}
				});
			}
			
			// Full mode shows only the topic number, for example "5．".
			viewHolder.iv_group_num.setText(entity.getTopicNum() + "．");
		}
		
		return convertView;
	}

	private View inflateView(){
		// The ViewHolder constructor stores itself as the view's tag, so the returned view needs
		// no further setup.
		View convertView = View.inflate(mContext, R.layout.student_answer_topic_item, null);
		new ViewHolder(convertView);
		return convertView;
	}
	
	private View inflateSimpleView(){
		View convertView = View.inflate(mContext, R.layout.student_answer_topic_simple_item, null);
		new ViewSimpleHolder(convertView);
		// The row, its answer button and its thumbnail all switch to full mode on tap, because the
		// holder attaches the same listener to both children.
		convertView.setOnClickListener(simpleViewClick());
		return convertView;
	}
	
	/**
	 * 答题卡的条目(简单显示)
	 */
	private class ViewSimpleHolder{
		TextView iv_group_num;
		RadioButton rbtn_answer;
		ImageView img_picture;
		public ViewSimpleHolder(View view){
			iv_group_num = (TextView) view.findViewById(R.id.iv_group_num);
			rbtn_answer = (RadioButton) view.findViewById(R.id.rbtn_answer);
			img_picture = (ImageView) view.findViewById(R.id.img_picture);
			rbtn_answer.setOnClickListener(simpleViewClick());
			img_picture.setOnClickListener(simpleViewClick());
			view.setTag(this);
		}
	}
	
	private View.OnClickListener simpleViewClick(){
		return new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The flag only changes how later getView calls render; message 4 goes to the
				// handler given in the constructor.
				isShowDetial = true;
				answerCardViewHandle.sendEmptyMessage(4);
			}
		};
	}
	
	/**
	 * 答题卡的条目
	 */
	private class ViewHolder{
		TextView tv_catalog, iv_group_num;
		ImageView img_take_photo;
		GridView gv_topic_pictrue, gv_topic_select;
		LinearLayout ll_topic_choose,ll_topic_pictrue;
		RadioGroup ll_topic_y_n;
		RadioButton rbtn_select_r,rbtn_select_w;
		public ViewHolder(View view){
			tv_catalog = (TextView) view.findViewById(R.id.tv_catalog);
			iv_group_num = (TextView) view.findViewById(R.id.iv_group_num);
			img_take_photo = (ImageView) view.findViewById(R.id.img_take_photo);
			gv_topic_pictrue = (GridView) view.findViewById(R.id.gv_topic_pictrue);
			gv_topic_select = (GridView) view.findViewById(R.id.gv_topic_select);
			ll_topic_choose = (LinearLayout) view.findViewById(R.id.ll_topic_choose);
			ll_topic_pictrue = (LinearLayout) view.findViewById(R.id.ll_topic_pictrue);
			ll_topic_y_n = (RadioGroup) view.findViewById(R.id.ll_topic_y_n);
			rbtn_select_r = (RadioButton) view.findViewById(R.id.rbtn_select_r);
			rbtn_select_w = (RadioButton) view.findViewById(R.id.rbtn_select_w);
			view.setTag(this);
		}
	}
	
	/**
	 * 获得某道题的答案
	 * @param optionList 选项列表
	 * @return 选中选项拼接成的答案
	 */
	private String getAnswerFromOption(List<StudentSpeedyOptionsEntity> optionList){
		// Keys are appended in list order; a null list or no selected option gives an empty
		// string.
		String strAnswer = "";
		if(optionList != null){
			for(StudentSpeedyOptionsEntity entity : optionList){
				if(entity.getSelected()){
					strAnswer += entity.getAnswerKey();
				}
			}
		}
		return strAnswer;
	}
	
	/**
	 * 根据题型获得题型说明
	 * @param type 题型
	 * @return 题型说明
	 */
	private String getTopicTypeName(int type){
		String ret = "";
		// Types not listed here, such as 0, give an empty name.
		switch(type){
			case 1:	ret = "选择题（单选）";		break;
			case 102: ret = "选择题（多选）";		break;
			case 2: ret = "判断题";			break;
			case 3: ret = "阅读理解";			break;
			case 4: ret = "听力题";  		break;
			case 5: ret = "解答题"; 			break;
			case 6: ret = "填空题";			break;
			case 7: ret = "完形填空";			break;
		}
		return ret;
	}
	
	/**
	 *  根据大题序号获得索引
	 * @param type 大题序号
	 * @return 索引文字
	 */
	private String getTopicTypeIndex(int type){
		String ret = "";
		// Only section numbers 1 to 12 have numerals; any other value gives an empty prefix.
		switch(type){
			case 1:	ret = "一．";		break;
			case 2: ret = "二．";		break;
			case 3: ret = "三．";		break;
			case 4: ret = "四．";  	break;
			case 5: ret = "五．"; 		break;
			case 6: ret = "六．";		break;
			case 7: ret = "七．";		break;
			case 8: ret = "八．";		break;
			case 9: ret = "九．";		break;
			case 10: ret = "十．";		break;
			case 11: ret = "十一．";	break;
			case 12: ret = "十二．";	break;
		}
		return ret;
	}
}
