/*
 * Binds a list of student questions for a teacher's view: each row shows the student's avatar,
 * name, formatted creation time, content and a support count. Tapping the count toggles the
 * checked flag on the QuestionEntity itself, so the expanded or collapsed state survives row
 * recycling and notifyView reapplies it on each bind. If a question is expanded while its
 * supporter list is still null, the adapter asks the registered OnGetQuestionSupporter to supply
 * it. Otherwise the supporters appear in a nested grid, capped at eight until the user asks for
 * more.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.custom.view.CustomGridView;
import com.melsarel.green.one.entity.QuestionEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.lib.util.DateUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionForTeacherAdapter extends BaseAdapter {

    /**
     * Held by reference, so changes the caller makes to this list appear after
     * notifyDataSetChanged; a null list yields zero rows.
     */
    private List<QuestionEntity> questionList;
    private Context context;
    /**
     * Optional; when unset, expanding a question without supporters only shows the expanded area
     * and requests nothing.
     */
    private OnGetQuestionSupporter listener;

    public QuestionForTeacherAdapter(Context context, List<QuestionEntity> list) {
        this.context = context;
        this.questionList = list;
    }

    @Override
    public int getCount() {
        return questionList != null ? questionList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder mViewHolder;
        // The position is always below the list size here, since getCount reports that size to the
        // framework.
        final QuestionEntity question = questionList.get(position);
        // Child views are looked up once per new row; recycled rows reuse the holder stored as the
        // view's tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.adapter_question_for_teacher_item, null);
            mViewHolder = new ViewHolder();
            mViewHolder.ivStudentIcon = (ImageView) convertView.findViewById(R.id.iv_student_icon);
            mViewHolder.tvStudentName = (TextView) convertView.findViewById(R.id.tv_student_name);
            mViewHolder.tvQuestionPraise = (TextView) convertView.findViewById(R.id.tv_praise);
            mViewHolder.tvQuestionTime = (TextView) convertView.findViewById(R.id.tv_question_time);
            mViewHolder.tvQuestionContent = (TextView) convertView.findViewById(R.id.tv_question_content);
            mViewHolder.llQuestionMore = convertView.findViewById(R.id.ll_question_more);
            mViewHolder.llMore = (LinearLayout) convertView.findViewById(R.id.ll_more);
            mViewHolder.gvOtherSupporter = (CustomGridView) convertView.findViewById(R.id.gv_other_supporter);
            mViewHolder.tvMore = (TextView) convertView.findViewById(R.id.tv_more);
            convertView.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) convertView.getTag();
        }

        final ViewHolder holder = mViewHolder;
        // 学生头像
        BaseApplication.getInstance().loadImage4User(question.getChildren().getFigureUrl(),
                mViewHolder.ivStudentIcon);
        // 学生昵称
        mViewHolder.tvStudentName.setText(question.getChildren().getFullname());
        // 创建时间
        mViewHolder.tvQuestionTime.setText(DateUtil.formatDate4Long(question.getCreatedTime(), null));
        // 问题内容
        mViewHolder.tvQuestionContent.setText(question.getContent());
        // 赞的数量
        if (question.getSupportings() == 0) {
            // With no supports, both the count and the expanded area are hidden and notifyView is
            // skipped, so the checked flag has no visible effect.
            mViewHolder.tvQuestionPraise.setVisibility(View.GONE); //赞的数量为0，隐藏
            mViewHolder.llQuestionMore.setVisibility(View.GONE);
        } else {
            mViewHolder.tvQuestionPraise.setVisibility(View.VISIBLE);
            // Reapplies the stored checked state, including the expanded area's visibility, so a
            // recycled row never keeps another question's styling.
            notifyView(question.isChecked(), mViewHolder);
        }

        // The supporter grid is refilled on every bind, since a recycled row may hold another
        // question's grid. The flag records that the supporters have been added.
        if (question.getSupporters() != null && question.getSupporters().size() > 0) {
            addSupporter(question.getSupporters(), mViewHolder);
            question.setSupporterAdd(true);
        }

        mViewHolder.tvQuestionPraise.setText("" + question.getSupportings());
        // The listener is replaced on every bind and captures this question and holder, so a
        // recycled row's clicks act on the question currently shown.
        mViewHolder.tvQuestionPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (question.isChecked()) {
                    // 已选中，再点则收起
                    question.setChecked(false);
                    notifyView(false, holder);
                } else {
                    // 未选中，点击后展开
                    question.setChecked(true);
                    // The flag is set before any request, so when supporters arrive and the row is
                    // bound again, getView's notifyView(true) applies the checked styling; until
                    // then only the expanded area is shown.
                    holder.llQuestionMore.setVisibility(View.VISIBLE);
                    if (question.getSupporters() == null) {
                        // 没有点赞者，请求点赞者
                        if (listener != null) {
                            listener.getQuestionSupporter(question);
                        }
                    } else {
                        // 有点赞者，直接显示
                        notifyView(true, holder);
                    }

                }
            }
        });

        return convertView;
    }

    /**
     * Switches the count between its checked look (checked background, praised icon, white text,
     * expanded area visible) and its unchecked look (pressed background, plain praise icon, accent
     * text, expanded area gone). Both branches set every property, so no earlier state leaks
     * through.
     */
    private void notifyView(boolean isChecked, ViewHolder mViewHolder) {
        if (isChecked) {
            // 这里要重新绘制一下TextView
            mViewHolder.tvQuestionPraise.setBackgroundResource(R.drawable.bg_question_support_checked);
            mViewHolder.tvQuestionPraise.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.i_content_praised), null, null, null);
            mViewHolder.tvQuestionPraise.setTextColor(0xFFFFFFFF);
            mViewHolder.llQuestionMore.setVisibility(View.VISIBLE);
        } else {
            mViewHolder.tvQuestionPraise.setBackgroundResource(R.drawable.bg_question_support_pressed);
            mViewHolder.tvQuestionPraise.setCompoundDrawablesWithIntrinsicBounds(
                    context.getResources().getDrawable(R.drawable.i_content_praise_pressed), null, null, null);
            mViewHolder.tvQuestionPraise.setTextColor(0xFFF86735);
            mViewHolder.llQuestionMore.setVisibility(View.GONE);
        }
    }

    private void addSupporter(final List<UserCardEntity> list, final ViewHolder holder) {

        // A fresh grid adapter is created and attached on each call, so supporters from a
        // previously bound question are dropped.
        final OtherSupportAdapter adapter = new OtherSupportAdapter(context);
        holder.gvOtherSupporter.setAdapter(adapter);

        // Only the first eight supporters are shown at first: 12 supporters show 8 plus the more
        // link, while exactly 8 show all with the link hidden.
        if (list.size() > 8) {
            // 超过显示范围，显示查看更多文字
            holder.llMore.setVisibility(View.VISIBLE);
            adapter.refresh(list.subList(0, 8));
        } else {
            holder.llMore.setVisibility(View.GONE);
            adapter.refresh(list);
        }

        // Toggles by the link's current text: text containing 查看 expands to the full list and
        // switches to 收起; otherwise the grid collapses back to eight.
        holder.tvMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (holder.tvMore.getText().toString().contains("查看")) {
                    holder.tvMore.setText("<< 收起");
                    adapter.refresh(list);
                } else {
                    holder.tvMore.setText("查看更多学生 >>");
                    adapter.refresh(list.subList(0, 8)); //最多显示8个
                }
            }
        });

    }
    
    /**
     * Grid adapter for the supporters' avatars and names; it keeps its own list, which refresh
     * replaces.
     */
    private static class OtherSupportAdapter extends BaseAdapter {

        /**
         * Initialised empty, so getCount returns 0 before the first refresh.
         */
        private List<UserCardEntity> supporters = new ArrayList<>();
        private Context context;

        public OtherSupportAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return supporters == null ? 0 : supporters.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            UserCardEntity supporter = supporters.get(position);

            if (convertView == null) {
                convertView = View.inflate(context, R.layout.layout_question_supporter, null);
                holder = new ViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.iv_student_icon);
                holder.name = (TextView) convertView.findViewById(R.id.tv_student_name);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            BaseApplication.getInstance().loadImage4User(supporter.getFigureUrl(), holder.icon);
            holder.name.setText(supporter.getFullname());

            return convertView;
        }

        /**
         * Copies the elements into its own list, so a subList view passed in is not kept, then
         * redraws the grid.
         */
        public void refresh(List<UserCardEntity> data) {
            supporters.clear();
            supporters.addAll(data);
            notifyDataSetChanged();
        }
        
        class ViewHolder {
            ImageView icon;
            TextView name;
        }
    }
    
    /**
     * Called when a question is expanded while its supporter list is null; receives that question.
     */
    public interface OnGetQuestionSupporter {
        void getQuestionSupporter(QuestionEntity question);
    }

    public OnGetQuestionSupporter getListener() {
        return listener;
    }

    public void setOnGetQuestionSupporterListener(OnGetQuestionSupporter listener) {
        this.listener = listener;
    }

    /**
     * Caches one row's views; stored as that row's tag.
     */
    private static class ViewHolder {
        ImageView ivStudentIcon;
        TextView tvStudentName;
        TextView tvQuestionContent;
        TextView tvQuestionTime;
        TextView tvQuestionPraise;

        View llQuestionMore;
        LinearLayout llMore;
        CustomGridView gvOtherSupporter;
        TextView tvMore;
    }
}
