/*
 * Renders one single-choice question as a grid of option views where a click selects exactly one
 * option and stores its text as the topic's answer. showQuestionInfo stores the topic, sets the
 * type label, divider and number, then showMyAnswer rebuilds the options through showChoice and
 * reselects the saved answer. showAnswer later disables the options and, through setTvBg, colours
 * the chosen one and sets the correctness icon.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.util.WisdomUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionSingleViewHolder extends BaseViewHolder implements IQsContract.QsViewHolder {

    private LinearLayout llyQsType;
    private AppCompatTextView tvQusType;
    private AppCompatImageView ivCorrect;
    private LinearLayout llyQusNum;
    private AppCompatTextView tvQusNum;
    private LinearLayout llyOptions;
    /**
     * Set by showQuestionInfo before showChoice creates any clickable option, so setSelect always
     * has a topic to write to.
     */
    private OneTopic currentTopic;
    /**
     * Option views in options-string order; refilled by showChoice and read by selection and
     * answer marking.
     */
    public List<AppCompatTextView> textViewList = new ArrayList<>();
    private Context iContext;
    private View horLine;

    public QuestionSingleViewHolder(Context context, View itemView) {
        super(itemView);
        iContext = context;
        setView();
    }

    @Override
    public void setView() {
        llyQsType = (LinearLayout) itemView.findViewById(R.id.lly_qs_type);
        tvQusType = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_type);
        ivCorrect = (AppCompatImageView) itemView.findViewById(R.id.iv_correct);
        llyQusNum = (LinearLayout) itemView.findViewById(R.id.lly_qus_num);
        tvQusNum = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_num);
        horLine = itemView.findViewById(R.id.divider_line_horizontal);
        llyOptions = (LinearLayout) itemView.findViewById(R.id.lly_options);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Clears all options and selects only the clicked one, so at most one stays selected; the
     * answer becomes that option's text.
     */
    public void setSelect(TextView curTv) {
        for (TextView tv : textViewList) {
            tv.setSelected(false);
            if (curTv == tv) {
                tv.setSelected(true);
                String answer = tv.getText().toString();
                currentTopic.setMyAnswer(answer);
                if (!StringUtil.isEmpty(answer)) {
                    currentTopic.setHasAnswer(true);
                } else {
                    currentTopic.setHasAnswer(false);
                }
            }
        }
    }

    @Override
    public void showQusType() {
        llyQsType.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQusType() {
        llyQsType.setVisibility(View.GONE);
    }

    @Override
    public void showQuestionInfo(Context context, OneTopic topic, boolean fromQuest) {
        currentTopic = topic;
        tvQusType.setText(WisdomUtil.getQuestionType(context, topic.getType()));
        // The divider is shown only for type code "7"; getType must not be null here.
        if (topic.getType().equals("7")) {
            horLine.setVisibility(View.VISIBLE);
        } else {
            horLine.setVisibility(View.GONE);
        }

        // The number row is hidden only when both conditions hold; every other case shows the
        // sub-sort followed by a dot.
        if (fromQuest && topic.getType().equals("1")) {
            llyQusNum.setVisibility(View.GONE);
            tvQusNum.setVisibility(View.GONE);
        } else {
            llyQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setText(topic.getSubSort() + ".");
        }
        showMyAnswer(topic);
    }

    /**
     * Same four-per-row grid as the multiple-choice holder: 5 options give two rows of 4 and 1. An
     * empty options string leaves the previous grid untouched.
     */
    public void showChoice(OneTopic oneTopic) {
        if (!StringUtil.isEmpty(oneTopic.getOptions())) {
            llyOptions.removeAllViews();
            String[] options = oneTopic.getOptions().split(",");
            if (textViewList == null) {
                textViewList = new ArrayList<>();
            } else {
                textViewList.clear();
            }
            int row = options.length / 4;
            int remainder = options.length % 4;
            int column = 4;
            int count = 0;
            if (remainder != 0) {
                row += 1;
            }
            for (int i = 0; i < row; i++) {
                LinearLayout lly = new LinearLayout(iContext);
                lly.setOrientation(LinearLayout.HORIZONTAL);
                LinearLayout.LayoutParams rowllp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i != 0) {
                    rowllp.setMargins(0, ScreenUtil.dip2px(iContext, 20), 0, 0);
                }
                lly.setLayoutParams(rowllp);
                if (i == row - 1 && remainder != 0) {
                    column = remainder;
                }
                // column is cut to the remainder only on the last row, and count walks the options
                // array once across all rows.
                for (int j = 0; j < column; j++) {
                    final AppCompatTextView tv = new AppCompatTextView(iContext);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                    if (j < column - 1) {
                        llp.setMargins(0, 0, ScreenUtil.dip2px(iContext, 16), 0);
                    }
                    tv.setLayoutParams(llp);
                    tv.setBackgroundResource(R.drawable.multiple_selector);
                    tv.setTextColor(iContext.getResources().getColorStateList(R.color.multiple_text_selector));
                    tv.setGravity(Gravity.CENTER);
                    tv.setText(options[count]);
                    tv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setSelect(tv);
                        }
                    });
                    textViewList.add(tv);
                    lly.addView(tv);
                    count++;
                }
                llyOptions.addView(lly);
            }
        }
    }

    /**
     * Rebuilds the grid, then selects every option whose text equals the whole saved answer.
     */
    public void showMyAnswer(OneTopic topic) {
        showChoice(topic);
        for (TextView view : textViewList) {
            view.setSelected(false);
        }
        if (!StringUtil.isEmpty(topic.getMyAnswer())) {
            for (final TextView tv : textViewList) {
                if (topic.getMyAnswer().equals(tv.getText().toString())) {
                    tv.setSelected(true);
                }
            }
        }
    }

    /**
     * Options are disabled and reset to the neutral style; the icon is set only inside setTvBg, so
     * an answer matching no option text leaves the icon image unchanged.
     */
    @Override
    public void showAnswer(OneTopic oneTopic) {
        llyQusNum.setVisibility(View.VISIBLE);
        for (TextView tv : textViewList) {
            tv.setEnabled(false);
            tv.setBackgroundResource(R.drawable.bg_radiobutton_normal);
            tv.setTextColor(Color.BLACK);
        }
        ivCorrect.setVisibility(View.VISIBLE);
        // No answer given is marked wrong and no option is coloured.
        if (StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
        } else {
            for (TextView tv : textViewList) {
                setTvBg(tv, oneTopic);
            }
        }

    }

    /**
     * Needs a non-null answer, which showAnswer ensures. Only the option equal to the answer is
     * coloured: green and a right icon when it equals the right answer, red and a wrong icon
     * otherwise.
     */
    public void setTvBg(TextView tv, OneTopic oneTopic) {
        if (oneTopic.getMyAnswer().equals(tv.getText().toString())) {
            if (!StringUtil.isEmpty(oneTopic.getRightAnswer())) {
                if (oneTopic.getMyAnswer().equals(oneTopic.getRightAnswer())) {
                    ivCorrect.setImageResource(R.drawable.bg_correct_right);
                    tv.setBackgroundResource(R.drawable.option_bg_green);
                    tv.setTextColor(Color.WHITE);
                } else {
                    ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
                    tv.setBackgroundResource(R.drawable.option_bg_red);
                    tv.setTextColor(Color.WHITE);
                }
            } else {
                //没有正确答案时按答对显示
                ivCorrect.setImageResource(R.drawable.bg_correct_right);
                tv.setBackgroundResource(R.drawable.option_bg_green);
                tv.setTextColor(Color.WHITE);
            }
        }
    }

}
