/*
 * Lists exercise books with a title, a question count and a checkbox, and tapping anywhere on a
 * row flips its checkbox. Each entity carries its own checked flag, which getView restores.
 * selectedList collects the entities ticked by taps and is handed whole to the registered listener
 * after every tap.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.entity.GetExerciseResponseEntity.ExerciseList.ExerciseEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * 练习册列表适配器
 *
 */
public class ExerciseAdapter extends IMBaseAdapter {

	private Context mContext;
	private List<ExerciseEntity> exerciseList;
	/**
	 * The same list instance is passed on every callback, so callers see its later changes.
	 */
	private List<ExerciseEntity> selectedList = new ArrayList<ExerciseEntity>();

	
	public ExerciseAdapter(Context mContext, final List<ExerciseEntity> exerciseList) {
		super(mContext,exerciseList);
		this.mContext = mContext;
		this.exerciseList = exerciseList;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ViewHolder viewHolder;
		final ExerciseEntity exercise = exerciseList.get(position);
		
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.adapter_exercise_item, null);
			
			viewHolder = new ViewHolder();
			viewHolder.tvExerciseTitle = (TextView) convertView.findViewById(R.id.tv_exercise_title);
			viewHolder.tvExerciseTopicAmount = (TextView) convertView.findViewById(R.id.tv_exercise_count);
			viewHolder.cbExerciseSelect = (CheckBox) convertView.findViewById(R.id.cb_exercise_select);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.tvExerciseTitle.setText(exercise.getTitle());
		// Shown as 共N题 with the topic count; for example, 12 gives 共12题.
		viewHolder.tvExerciseTopicAmount.setText("共" + exercise.getTopicAmount() + "题");
		viewHolder.cbExerciseSelect.setChecked(exercise.isChecked());
		
		// A fresh listener on each bind captures this row's holder and entity, replacing the one
		// left from the view's earlier row.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				viewHolder.cbExerciseSelect.toggle();
				// The flag on the entity is what survives recycling, since the checkbox itself is
				// reused by other rows.
				exercise.setChecked(viewHolder.cbExerciseSelect.isChecked());
				
				if (viewHolder.cbExerciseSelect.isChecked()) {
					selectedList.add(exercise);
				} else {
					// Removal matches by equals, so an entity that is not in the list leaves it
					// unchanged.
					selectedList.remove(exercise);
				}
				
				if (exerciseSelectListener != null) {
					exerciseSelectListener.exerciseSelected(selectedList);
				}
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		TextView tvExerciseTitle;
		TextView tvExerciseTopicAmount;
		CheckBox cbExerciseSelect;
	}
	
	private OnExerciseSelectListener exerciseSelectListener;
	
	public void setOnExerciseSelectListener(OnExerciseSelectListener exerciseSelectListener) {
		this.exerciseSelectListener = exerciseSelectListener;
	}

	public interface OnExerciseSelectListener {
		public void exerciseSelected(List<ExerciseEntity> selectedList);
	}
	
	public void resetSelectedList() {
		// Only empties the list; entities keep their checked flags, so getView still shows them
		// ticked.
		selectedList.clear();
	}

}
