/*
 * Renders one multiple-choice question as a grid of toggleable option views and keeps the topic's
 * answer in sync with what the user selects. showQuestionInfo stores the topic, sets the type
 * label and number, then calls showMyAnswer, which rebuilds the options through showChoice and
 * restores earlier selections. Each click toggles one option and appendAnswer rewrites the topic's
 * whole answer from the selected views. showAnswer later locks the options, colours the chosen
 * ones and sets the correctness icon.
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

public class QuestionMultipleViewHolder extends BaseViewHolder implements IQsContract.QsViewHolder {

    private LinearLayout llyQsType;
    private AppCompatTextView tvQusType;
    private AppCompatImageView ivCorrect;
    private LinearLayout llyQusNum;
    private AppCompatTextView tvQusNum;
    private LinearLayout llyOptions;
    /**
     * Assigned in showQuestionInfo before the option views are built, so any option click, which
     * is only possible after showChoice, has a topic to write into.
     */
    private OneTopic currentTopic;
    /**
     * Option views in the same order as the comma-separated options string; showChoice refills it
     * and selection, answer joining and marking all iterate it.
     */
    private List<AppCompatTextView> textViewList = new ArrayList<>();
    private Context iContext;

    public QuestionMultipleViewHolder(Context context, View itemView) {
        super(itemView);
        iContext = context;
        setView();
        setValue();
        setListener();
    }

    @Override
    public void setView() {
        llyQsType = (LinearLayout) itemView.findViewById(R.id.lly_qs_type);
        tvQusType = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_type);
        ivCorrect = (AppCompatImageView) itemView.findViewById(R.id.iv_correct);
        llyQusNum = (LinearLayout) itemView.findViewById(R.id.lly_qus_num);
        tvQusNum = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_num);
        llyOptions = (LinearLayout) itemView.findViewById(R.id.lly_options);
    }

    @Override
    public void setValue() {

    }

    @Override
    public void setListener() {

    }

    /**
     * Multiple choice, so a click only flips this option; the others keep their state before the
     * answer string is rebuilt.
     */
    private void setSelect(TextView tv) {
        if (tv.isSelected()) {
            tv.setSelected(false);
        } else {
            tv.setSelected(true);
        }
        appendAnswer();
    }

    /**
     * Selected options are joined in list order, not click order: selecting "C" then "A" out of
     * "A,B,C,D" builds "A,C," and then "A,C".
     */
    private void appendAnswer() {
        StringBuilder sb = new StringBuilder();
        for (AppCompatTextView tv : textViewList) {
            if (tv.isSelected()) {
                sb.append(tv.getText().toString() + ",");
            }
        }

        // Drops the trailing comma; skipped when nothing is selected so an empty builder stays
        // empty.
        if (sb.length() > 0) {
            sb.deleteCharAt(sb.length() - 1);
        }
        String answer = sb.toString();
        currentTopic.setMyAnswer(answer);
        // Deselecting every option leaves an empty answer and clears the answered flag.
        if (!StringUtil.isEmpty(answer)) {
            currentTopic.setHasAnswer(true);
        } else {
            currentTopic.setHasAnswer(false);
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
        // Inside a question flow the sub-number row is hidden; otherwise it shows the sub-sort
        // followed by a dot.
        if (fromQuest) {
            llyQusNum.setVisibility(View.GONE);
            tvQusNum.setVisibility(View.GONE);
        } else {
            llyQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setText(topic.getSubSort() + ".");
        }

        // Rebuilds the option grid on every bind so a recycled holder never keeps a previous
        // topic's options.
        showMyAnswer(topic);
    }

    /**
     * Nothing is cleared when the options string is empty, so the grid from the previous bind
     * stays in place.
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
            // Four options per row, rounded up: 6 options give 6/4 = 1 plus one for remainder 2,
            // so two rows with 4 then 2 views; 8 options give exactly two full rows.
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
                // Weight 1 is on the row here, while option views use plain wrap-content.
                LinearLayout.LayoutParams rowllp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT, 1);
                // Every row after the first gets a 20dp top gap.
                if (i != 0) {
                    rowllp.setMargins(0, ScreenUtil.dip2px(iContext, 20), 0, 0);
                }
                lly.setLayoutParams(rowllp);
                // Only the last row is shortened, and only when the count is not a multiple of
                // four.
                if (i == row - 1 && remainder != 0) {
                    column = remainder;
                }
                for (int j = 0; j < column; j++) {
                    final AppCompatTextView tv = new AppCompatTextView(iContext);
                    LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    // 16dp gap after every option except the last in its row.
                    if (j < column - 1) {
                        llp.setMargins(0, 0, ScreenUtil.dip2px(iContext, 16), 0);
                    }
                    tv.setLayoutParams(llp);
                    tv.setBackgroundResource(R.drawable.multiple_selector);
                    tv.setTextColor(iContext.getResources().getColorStateList(R.color.multiple_text_selector));
                    tv.setGravity(Gravity.CENTER);
                    // count runs across all rows, so it walks the options array once from start to
                    // end.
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
     * Clears every selection, then for each saved answer entry selects the first option whose text
     * matches; entries matching no option are ignored.
     */
    private void showMyAnswer(OneTopic topic) {
        showChoice(topic);
        for (AppCompatTextView view : textViewList) {
            view.setSelected(false);
        }
        if (!StringUtil.isEmpty(topic.getMyAnswer())) {
            String answer[] = topic.getMyAnswer().split(",");
            for (int i = 0; i < answer.length; i++) {
                for (final AppCompatTextView tv : textViewList) {
                    if (answer[i].equals(tv.getText().toString())) {
                        tv.setSelected(true);
                        break;
                    }
                }
            }
        }
    }

    /**
     * Result mode: options are disabled and reset to the neutral style before setTvBg colours the
     * chosen ones, so the selection drawables no longer apply.
     */
    @Override
    public void showAnswer(OneTopic oneTopic) {
        llyQusNum.setVisibility(View.VISIBLE);
        ivCorrect.setVisibility(View.VISIBLE);
        for (AppCompatTextView tv : textViewList) {
            tv.setEnabled(false);
            tv.setSelected(false);
            tv.setBackgroundResource(R.drawable.bg_radiobutton_normal);
            tv.setTextColor(Color.BLACK);
            setTvBg(tv, oneTopic);
        }

        // No answer given counts as wrong.
        if (StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
        } else {
            if (!StringUtil.isEmpty(oneTopic.getRightAnswer())) {
                boolean isRight = false;
                String[] answer = oneTopic.getMyAnswer().split(",");
                String[] rightAnswer = oneTopic.getRightAnswer().split(",");
                // Every right-answer entry must appear in my answer; the first missing one stops
                // the loop with isRight false. With right "A,C", mine "C,A" passes and lengths 2
                // and 2 match, so right; mine "A,C,D" also passes the loop but lengths 3 and 2
                // differ, so wrong.
                for (int i = 0; i < rightAnswer.length; i++) {
                    for (int j = 0; j < answer.length; j++) {
                        if (rightAnswer[i].equals(answer[j])) {
                            isRight = true;
                            break;
                        } else {
                            isRight = false;
                        }
                    }
                    if (!isRight) {
                        break;
                    }
                }

                //答对多选，正确性
                if (isRight && answer.length == rightAnswer.length) {
                    ivCorrect.setImageResource(R.drawable.bg_correct_right);
                } else {
                    ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
                }
            } else {
                // Answered but no right answer known: the neutral icon is shown.
                ivCorrect.setImageResource(R.drawable.bg_correct_normal);
            }
        }
    }

    /**
     * Colours only options the user chose: green when the right-answer string contains the option
     * text or no right answer exists, red otherwise; unchosen options keep the neutral style set
     * by showAnswer.
     */
    public void setTvBg(AppCompatTextView tv, OneTopic oneTopic) {
        if (!StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            String[] answer = oneTopic.getMyAnswer().split(",");
            for (int i = 0; i < answer.length; i++) {
                if (answer[i].equals(tv.getText().toString())) {
                    if (!StringUtil.isEmpty(oneTopic.getRightAnswer())) {
                        if (oneTopic.getRightAnswer().contains(answer[i])) {
                            tv.setBackgroundResource(R.drawable.option_bg_green);
                            tv.setTextColor(Color.WHITE);
                        } else {
                            tv.setBackgroundResource(R.drawable.option_bg_red);
                            tv.setTextColor(Color.WHITE);
                        }
                    } else {
                        tv.setBackgroundResource(R.drawable.option_bg_green);
                        tv.setTextColor(Color.WHITE);
                    }
                }
            }
        }
    }
}
