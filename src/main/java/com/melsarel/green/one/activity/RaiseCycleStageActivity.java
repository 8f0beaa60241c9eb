/*
 * Shows a grid of growth stages in 22 cells. setValue attaches the adapter and asks the server for
 * stage progress. The reply either fills mStageList with the server entries plus inserted
 * placeholder cells (refreshData), or with 22 all-locked entries (errInitData). The adapter draws
 * each cell from its position alone: three positions show stage pictures, six are transparent
 * spacers, and the other thirteen show a lock or a numbered icon from the entry's selected flag.
 * mStageList is the state shared by the network callbacks and the adapter, so each change to it is
 * followed by notifyDataSetChanged.
 */
package com.melsarel.green.one.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleSpeedResponseEntity;
import com.melsarel.green.one.entity.RaiseCycleSpeedResponseEntity.RaiseCycleSpeedEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/*******************************************************************************
 * @说明
 *      
 * 孵蛋界面
 ******************************************************************************/
public class RaiseCycleStageActivity extends BaseFragmentActivity {

	private GridView mStageGridView;
	private StageAdapter mStageAdapter;
	
	/**
	 * Numbered icons indexed 0 to 12 by setStageIcon; the 13 entries line up with the 13 grid
	 * positions that are neither stage pictures nor spacers.
	 */
	private int[] mStageResourceId = 
	{
			R.drawable.i_num_1_unlock,
			R.drawable.i_num_2_unlock,
			R.drawable.i_num_3_unlock,
			R.drawable.i_num_4_unlock,
			R.drawable.i_num_5_unlock,
			R.drawable.i_num_6_unlock,
			R.drawable.i_num_7_unlock,
			R.drawable.i_num_8_unlock,
			R.drawable.i_num_9_unlock,
			R.drawable.i_num_10_unlock,
			R.drawable.i_num_11_unlock,
			R.drawable.i_num_12_unlock,
			R.drawable.i_num_13_unlock
	};

	/**
	 * Backs the grid, with list index equal to grid position, including the placeholder entries
	 * inserted by refreshData.
	 */
	private List<RaiseCycleSpeedEntity> mStageList = new ArrayList<RaiseCycleSpeedEntity>();

	public RaiseCycleStageActivity() {
	}

	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		setContentView(R.layout.activity_cycle_stage);
	}

	@Override
	protected void setView() {
		mStageGridView = (GridView) generateFindViewById(R.id.gv_cycle_stage);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(
				getResources().getDrawable(R.drawable.bg_back), null, null,
				null);
		tvTitleBarLeft.setText(R.string.str_train_stage);
	}

	@Override
	protected void setValue() {
		// Needs mStageGridView to have been found in setView; the adapter starts empty and only
		// gets cells once the request below answers.
		mStageAdapter = new StageAdapter();
		mStageGridView.setAdapter(mStageAdapter);
		getRaiseCycleSpeed();
	}

	/**
	 * 获取宠物升级信息
	 */
	private void getRaiseCycleSpeed() {
		mLoadingDialog.show(R.string.str_loading_tip);
		RequestParams params = new RequestParams();
		
		// The type id comes from the launching intent and is sent as a string; without the extra
		// it is sent as "0".
		params.put("raiseTypeId", getIntent().getIntExtra("raiseTypeId", 0) + "");
		ServerRequest.getInstance().getRaiseCycleSpeed(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						mLoadingDialog.dismiss();
						// A ret of 0 means success; any other code shows the server's message and
						// falls back to the all-locked grid, the same as a network failure.
						if (baseEntity.getRet() == 0) {
							RaiseCycleSpeedResponseEntity responseEntity = (RaiseCycleSpeedResponseEntity) JsonUtils
									.parseJson2Obj(
											content,
											RaiseCycleSpeedResponseEntity.class);
							refreshData(responseEntity);
						} else {
							mCustomToast.showShort(baseEntity.getMsg());
							errInitData();
						}
					}

					@Override
					public void onFailure(String error) {
						mLoadingDialog.dismiss();
						mCustomToast.showShort(R.string.str_request_fail);
						errInitData();
					}
				});
	}
	
	/**
	 * 刷新成长阶段信息
	 * 
	 * @param response
	 */
	private void refreshData(RaiseCycleSpeedResponseEntity response) {
		// A missing or empty list leaves the grid untouched, so the screen stays blank rather than
		// showing the locked fallback.
		if (response.getContent() == null
				|| response.getContent().size() == 0) {
			return;
		}
		mStageList.addAll(response.getContent());
		int lastItemIndex = 0;
		
		// 在阶段图标和空白格的位置插入占位项
		for (int i = 0; i < 9; i++) {
			RaiseCycleSpeedEntity raiseCycleSpeedEntity = new RaiseCycleSpeedEntity();
			switch (i) {
			case 0:
				lastItemIndex = 0;
				break;
			case 1:
				lastItemIndex = 3;
				break;
			case 2:
				lastItemIndex = 4;
				break;
			case 3:
				lastItemIndex = 8;
				break;
			case 4:
				lastItemIndex = 10;
				break;
			case 5:
				lastItemIndex = 11;
				break;
			case 6:
				lastItemIndex = 12;
				break;
			case 7:
				lastItemIndex = 16;
				break;
			case 8:
				lastItemIndex = 20;
				break;
			default:
				break;
			}
			mStageList.add(lastItemIndex, raiseCycleSpeedEntity);
		}
		mStageAdapter.notifyDataSetChanged();
	}
	
	/**
	 * 
	 * @设置程序异常时默认的显示
	 * @方法名：errInitData
	 */
	private void errInitData()
	{
		// 22 entries matches the grid that refreshData builds from 13 server entries. Selected 0
		// makes every numbered cell show the lock, while stage and spacer cells still draw their
		// fixed pictures. Entries are appended to whatever the list already holds.
		for (int i = 0; i < 22; i++) {
			RaiseCycleSpeedEntity raiseCycleSpeedEntity = new RaiseCycleSpeedEntity();
			raiseCycleSpeedEntity.setSelected(0);
			mStageList.add(raiseCycleSpeedEntity);
		}
		mStageAdapter.notifyDataSetChanged();
	}

	@Override
	protected void setListener() {
		
	}

	@Override
	protected void clickTitleBarLeft() {
		finish();
	}

	private class StageAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mStageList.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RaiseCycleSpeedEntity raiseCycleSpeedEntity = mStageList.get(position);
			ViewHolder mViewHolder;
			if (convertView == null) {
				convertView = View.inflate(RaiseCycleStageActivity.this,
						R.layout.adapter_cycle_stage_item, null);
				mViewHolder = new ViewHolder();
				mViewHolder.ivStageIcon = (ImageView) convertView
						.findViewById(R.id.iv_stage_icon);
				convertView.setTag(mViewHolder);
			} else {
				mViewHolder = (ViewHolder) convertView.getTag();
			}
			
			// Cell content depends only on position: 0, 4 and 12 are the first, second and third
			// stage pictures, the six listed positions are transparent spacers, and every other
			// position goes through setStageIcon.
			switch (position) {
			case 0:
				mViewHolder.ivStageIcon
						.setImageResource(R.drawable.i_stage_1_unlock);
				break;
			case 12:
				mViewHolder.ivStageIcon
						.setImageResource(R.drawable.i_stage_3_unlock);
				break;
			case 3:
			case 8:
			case 10:
			case 11:
			case 16:
			case 20:
				mViewHolder.ivStageIcon
						.setImageResource(R.color.transparent);
				break;
			case 4:
				mViewHolder.ivStageIcon
						.setImageResource(R.drawable.i_stage_2_unlock);
				break;
			default:
				setStageIcon(mViewHolder.ivStageIcon, position);
				break;
			}
			
			return convertView;
		}

		/**
		 * 根据位置显示锁定图标或对应的解锁数字图标
		 */
		private void setStageIcon(ImageView ivStageIcon, int position) {
			RaiseCycleSpeedEntity raiseCycleSpeedEntity = mStageList.get(position);
			int selectedPosition = 0;
			// Selected 0 means locked. Otherwise the position maps to how many numbered cells come
			// before it. For example, position 9 follows numbered positions 1, 2, 5, 6 and 7, so
			// it takes index 5 and shows the sixth number icon. Positions outside the switch fall
			// back to index 0.
			if (raiseCycleSpeedEntity.getSelected() == 0) {
				ivStageIcon.setImageResource(R.drawable.i_lock);
			} else {
				switch (position) {
				case 1:
					selectedPosition = 0;
					break;
				case 2:
					selectedPosition = 1;
					break;
				case 5:
					selectedPosition = 2;
					break;
				case 6:
					selectedPosition = 3;
					break;
				case 7:
					selectedPosition = 4;
					break;
				case 9:
					selectedPosition = 5;
					break;
				case 13:
					selectedPosition = 6;
					break;
				case 14:
					selectedPosition = 7;
					break;
				case 15:
					selectedPosition = 8;
					break;
				case 17:
					selectedPosition = 9;
					break;
				case 18:
					selectedPosition = 10;
					break;
				case 19:
					selectedPosition = 11;
					break;
				case 21:
					selectedPosition = 12;
					break;

				default:
					break;
				}
				ivStageIcon
						.setImageResource(mStageResourceId[selectedPosition]);
			}
		}

		/**
		 * Caches the icon view on a recycled cell so getView skips findViewById when the cell is
		 * reused.
		 */
		private class ViewHolder {
			private ImageView ivStageIcon;
		}

	}

}
