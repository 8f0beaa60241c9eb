/*
 * Binds a true/false question row with two option views, tvRight and tvWrong, and stores the
 * student's pick in the bound OneTopic as "Y" or "N". showQuestionInfo must bind a topic before
 * any tap, because the click path writes into currentTopic; it also fills the header and restores
 * the stored pick through showMyAnswer. showAnswer later locks both options and colours the chosen
 * one green or red against the topic's right answer, with a mark image beside them.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.util.WisdomUtil;

import java.util.ArrayList;
import java.util.List;

public class QuestionJudgeViewHolder extends BaseViewHolder implements
        IQsContract.QsViewHolder, View.OnClickListener {
    //显示题型
    public LinearLayout llyQsType; //区分题型的title栏
    public AppCompatTextView tvQusType;
    // 对错题
    private AppCompatImageView ivCorrect; //批改标志，公布答案后显示
    // 显示题目序号
    private LinearLayout llyQusNum;
    public AppCompatTextView tvQusNum; //题目序号

    //显示题目
    public AppCompatTextView tvRight;
    public AppCompatTextView tvWrong;

    /**
     * Holds both option views in a fixed order; setValue rebuilds it after setView, and the
     * selection, restore and lock loops all walk it.
     */
    private List<AppCompatTextView> textViewList = new ArrayList<>();
    /**
     * Set only by showQuestionInfo and null until then, so setTvSelect needs a bound topic.
     */
    private OneTopic currentTopic;

    /**
     * setView must run before setValue, which adds the views that setView finds to textViewList.
     */
    public QuestionJudgeViewHolder(View itemView) {
        super(itemView);
        setView();
        setValue();
        setListener();
    }

    //--布局方法

    /**
     * 设置各控件
     */
    @Override
    public void setView() {
        llyQsType = (LinearLayout) itemView.findViewById(R.id.lly_qs_type);
        tvQusType = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_type);
        ivCorrect = (AppCompatImageView) itemView.findViewById(R.id.iv_correct);
        llyQusNum = (LinearLayout) itemView.findViewById(R.id.lly_qus_num);
        tvQusNum = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_num);
        tvRight = (AppCompatTextView) itemView.findViewById(R.id.tv_right);
        tvWrong = (AppCompatTextView) itemView.findViewById(R.id.tv_wrong);
    }

    @Override
    public void setValue() {
        textViewList = new ArrayList<>();
        textViewList.add(tvRight);
        textViewList.add(tvWrong);
    }

    @Override
    public void setListener() {
        tvRight.setOnClickListener(this);
        tvWrong.setOnClickListener(this);
    }

    //--功能方法

    @Override
    public void onClick(View v) {
        // Compares identity with the two option views; clicks from any other view are ignored.
        if (v == tvRight) {
            setTvSelect(tvRight);
        } else if (v == tvWrong) {
            setTvSelect(tvWrong);
        }
    }

    /**
     * 选中项高亮显示
     *
     * @param curTv
     */
    public void setTvSelect(TextView curTv) {
        // Every option is deselected first, so at most one stays selected.
        for (TextView tv : textViewList) {
            tv.setSelected(false);

            if (curTv == tv) {
                tv.setSelected(true);
                // The label text decides what is stored: "对" stores "Y", "错" stores "N", empty
                // text clears hasAnswer, and any other text sets hasAnswer without changing
                // myAnswer.
                String answer = tv.getText().toString();
                if (!StringUtil.isEmpty(answer)) {
                    currentTopic.setHasAnswer(true);
                    if (answer.equals("对")) {
                        currentTopic.setMyAnswer("Y");
                    } else if (answer.equals("错")) {
                        currentTopic.setMyAnswer("N");
                    }
                } else {
                    currentTopic.setHasAnswer(false);
                }
            }
        }
    }

    //--对外接口

    @Override
    public void showQusType() {
        llyQsType.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideQusType() {
        llyQsType.setVisibility(View.GONE);
    }

    @Override
    public void showQuestionInfo(Context context, OneTopic oneTopic, boolean isSwitchQsType) {
        this.currentTopic = oneTopic;

        tvQusType.setText(WisdomUtil.getQuestionType(context, oneTopic.getType()));

        if (isSwitchQsType) {
            llyQusNum.setVisibility(View.GONE);
            tvQusNum.setVisibility(View.GONE);
        } else {
            llyQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setVisibility(View.VISIBLE);
            // subSort 3 shows "3."; with isSwitchQsType the number row is hidden instead.
            tvQusNum.setText(oneTopic.getSubSort() + "."); //显示sort的值
        }
        // Restoring the pick here keeps a recycled holder from showing the previous topic's
        // selection.
        showMyAnswer(oneTopic);
    }

    /**
     * 如果有答案，显示答案
     *
     * @param oneTopic
     */
    public void showMyAnswer(OneTopic oneTopic) {
        //判断当前位置是否有保存的答案，有的话显示答案
        for (AppCompatTextView view : textViewList) {
            // All options are cleared first, and a stored value other than "Y" or "N" leaves none
            // selected.
            view.setSelected(false);
        }
        if (!StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            //借用判断答案，进行区分选中哪一个
            if (oneTopic.getMyAnswer().equals("Y")) {
                tvRight.setSelected(true);
            } else if (oneTopic.getMyAnswer().equals("N")) {
                tvWrong.setSelected(true);
            }
        }
    }

    /**
     * 显示答案（公布答案）
     *
     * @param oneTopic
     */
    @Override
    public void showAnswer(OneTopic oneTopic) {
        llyQusNum.setVisibility(View.VISIBLE);

        // Both options are disabled and reset to the neutral background and black text before the
        // chosen one is recoloured.
        for (AppCompatTextView tv : textViewList) {
            tv.setEnabled(false);
            tv.setBackgroundResource(R.drawable.bg_radiobutton_normal);
            tv.setTextColor(Color.BLACK);
        }
        ivCorrect.setVisibility(View.VISIBLE);
        // No answer gets the wrong mark, and no option is coloured.
        if (StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
        } else {
            // The check is exact string equality, so the right answer must use the same "Y"/"N"
            // codes as myAnswer; without a right answer the pick is shown green and the mark image
            // stays as it was.
            if (!StringUtil.isEmpty(oneTopic.getRightAnswer())) {
                if (!oneTopic.getMyAnswer().equals(oneTopic.getRightAnswer())) {
                    //回答错误
                    ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
                    //当前选中项标红
                    if (oneTopic.getMyAnswer().equals("Y")) {
                        tvRight.setBackgroundResource(R.drawable.option_bg_red);
                        tvRight.setTextColor(Color.WHITE);
                    } else if (oneTopic.getMyAnswer().equals("N")) {
                        tvWrong.setBackgroundResource(R.drawable.option_bg_red);
                        tvWrong.setTextColor(Color.WHITE);
                    }
                } else {
                    //回答正确
                    ivCorrect.setImageResource(R.drawable.bg_correct_right);

                    //显示当前选中项
                    if (oneTopic.getMyAnswer().equals("Y")) {
                        tvRight.setBackgroundResource(R.drawable.option_bg_green);
                        tvRight.setTextColor(Color.WHITE);
                    } else if (oneTopic.getMyAnswer().equals("N")) {
                        tvWrong.setBackgroundResource(R.drawable.option_bg_green);
                        tvWrong.setTextColor(Color.WHITE);
                    }
                }
            } else {
                // 判断题正确答案没返回
                //显示当前选中项
                if (oneTopic.getMyAnswer().equals("Y")) {
                    tvRight.setBackgroundResource(R.drawable.option_bg_green);
                    tvRight.setTextColor(Color.WHITE);
                } else if (oneTopic.getMyAnswer().equals("N")) {
                    tvWrong.setBackgroundResource(R.drawable.option_bg_green);
                    tvWrong.setTextColor(Color.WHITE);
                }
            }
        }
    }
}
