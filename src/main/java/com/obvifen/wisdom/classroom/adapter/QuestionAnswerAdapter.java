/*
 * Shows a list of OneTopic questions in a RecyclerView and picks a holder and layout from each
 * topic's type string. getItemViewType turns the type into an int, onCreateHolder turns it back
 * into a string to choose the layout, and onBindHolder casts the holder for that same type and
 * fills it. Explain-type items record their photo list in mPhotoAddRecyclerViewMaps so that
 * deletePic can later remove a picture. The submit item stores its button so that setSubmitEnable
 * can toggle it. The presenter's isUpSuccess flag decides whether bound questions show their
 * answers.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatButton;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.question.IQsContract;
import com.obvifen.lib.presenter.IQuestionPresenter;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.holder.QuestionExplainViewHolder;
import com.obvifen.wisdom.classroom.adapter.holder.QuestionJudgeViewHolder;
import com.obvifen.wisdom.classroom.adapter.holder.QuestionMultipleViewHolder;
import com.obvifen.wisdom.classroom.adapter.holder.QuestionSingleViewHolder;
import com.obvifen.wisdom.classroom.adapter.holder.QuestionSubmitViewHolder;
import com.obvifen.wisdom.classroom.view.PhotoAddRecyclerView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QuestionAnswerAdapter extends BaseAdapter<OneTopic, BaseViewHolder> {

    private static final String TAG = QuestionAnswerAdapter.class.getSimpleName();
    /**
     * Keyed by the topic's sub id. Entries are added only while binding explain-type items whose
     * graffitiView is non-null and whose upload has not yet succeeded; deletePic looks lists up
     * here.
     */
    public Map<String, PhotoAddRecyclerView> mPhotoAddRecyclerViewMaps = new HashMap<>();
    private IQuestionPresenter questionPresenter;
    /**
     * Captured when the type "8" item is bound, and null until then, so calling setSubmitEnable
     * before that does nothing.
     */
    private AppCompatButton btnSubmit;

    private boolean fromQuest;

    /**
     * Holds the explain-type holder that was bound most recently.
     */
    private BaseViewHolder viewHolder;

    public QuestionAnswerAdapter(Context context, List<OneTopic> data, int itemViewResId,
                                 IQuestionPresenter questionPresenter, boolean fromQuest) {
        super(context, data, itemViewResId);
        this.questionPresenter = questionPresenter;
        this.fromQuest = fromQuest;
    }

    @Override
    public BaseViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        LogMan.writeToSdCard(TAG, "onCreateHolder", true);
        BaseViewHolder holder;
        //viewType 即题目类型: 1、3、7、4:单选布局 102:多选 2:判断 5、6:解答 8:提交按钮
        View view;
        // The viewType is turned back into a string so it matches the type strings. For example,
        // type "4" is parsed to 4 by getItemViewType and becomes "4" here, which selects the
        // single-select layout. Any other value falls back to the base class holder.
        switch (viewType + "") {
            case "1":
            case "3":
            case "7":
            case "4":
                view = LayoutInflater.from(iContext).inflate(R.layout.item_single_select, parent, false);
                holder = new QuestionSingleViewHolder(iContext, view);
                break;
            case "102":
                view = LayoutInflater.from(iContext).inflate(R.layout.item_multiple, parent, false);
                holder = new QuestionMultipleViewHolder(iContext, view);
                break;
            case "2":
                view = LayoutInflater.from(iContext).inflate(R.layout.item_judge, parent, false);
                holder = new QuestionJudgeViewHolder(view);
                break;
            case "6":
            case "5":
                view = LayoutInflater.from(iContext).inflate(R.layout.item_explain, parent, false);
                holder = new QuestionExplainViewHolder(iContext, view, questionPresenter, viewType + "");
                break;
            case "8":
                view = LayoutInflater.from(iContext).inflate(R.layout.item_submit, parent, false);
                holder = new QuestionSubmitViewHolder(view, questionPresenter);
                break;
            default:
                holder = super.onCreateHolder(parent, viewType);
        }
        return holder;
    }

    @Override
    public void onBindHolder(BaseViewHolder viewHolder, int position) {
        LogMan.writeToSdCard(TAG, "onBindHolder--->" + position, true);
        // Each cast relies on onCreateHolder having built the matching holder class for the same
        // type. A type outside the listed strings matches no branch, so its holder is left
        // unbound.
        OneTopic entity = iDatas.get(position);
        if (entity.getType().equals("1") ||
                entity.getType().equals("3") ||
                entity.getType().equals("7") ||
                entity.getType().equals("4")) {
            QuestionSingleViewHolder mQuestionSingleViewHolder = (QuestionSingleViewHolder) viewHolder;
            setQuestionViewHolder(mQuestionSingleViewHolder, position);

        } else if (entity.getType().equals("102")) {
            QuestionMultipleViewHolder mQuestionMultipleViewHolder = (QuestionMultipleViewHolder) viewHolder;
            setQuestionViewHolder(mQuestionMultipleViewHolder, position);

        } else if (entity.getType().equals("2")) {
            QuestionJudgeViewHolder mQuestionJudgeViewHolder = (QuestionJudgeViewHolder) viewHolder;
            setQuestionViewHolder(mQuestionJudgeViewHolder, position);

        } else if (entity.getType().equals("6") ||
                entity.getType().equals("5")) {
            QuestionExplainViewHolder mQuestionExplainViewHolder = (QuestionExplainViewHolder) viewHolder;
            this.viewHolder = mQuestionExplainViewHolder;
            mQuestionExplainViewHolder.showQuestionInfo(iContext, position, iDatas.get(position), fromQuest);
            //判断题目的类型是否要显示
            if (position == 0) {
                mQuestionExplainViewHolder.showQusType();
            } else {
                OneTopic lastEntity = iDatas.get(position - 1);
                //ParentSort不一致时，就显示题目类型
                if (lastEntity != null && !StringUtil.isEmpty(lastEntity.getParentSort()) && !StringUtil.isEmpty(entity.getParentSort())) {
                    if (!lastEntity.getParentSort().equals(entity.getParentSort())) {
                        mQuestionExplainViewHolder.showQusType();
                    } else mQuestionExplainViewHolder.hideQusType();
                } else mQuestionExplainViewHolder.hideQusType();
            }

            // When the upload has succeeded the answer is shown. Otherwise the photo list is
            // refreshed and registered for deletePic.
            if (questionPresenter != null) {
                if (questionPresenter.isUpSuccess()) {
                    mQuestionExplainViewHolder.showAnswer(entity);
                } else {
                    mQuestionExplainViewHolder.refreshAdapter(entity);

                    if (mQuestionExplainViewHolder.graffitiView != null) {
                        mPhotoAddRecyclerViewMaps.put(entity.getSubId(), mQuestionExplainViewHolder.mRvList);
                    }

                }
            }

        } else if (entity.getType().equals("8")) {
            QuestionSubmitViewHolder mQuestionSubmitViewHolder = (QuestionSubmitViewHolder) viewHolder;
            // Kept so that setSubmitEnable can act on the button after binding.
            btnSubmit = mQuestionSubmitViewHolder.btnSubmit;

        }
    }

    /**
     * 设置提交按钮状态
     */
    public void setSubmitEnable(boolean enabled) {
        if (null != btnSubmit) {
            btnSubmit.setEnabled(enabled);
        }
    }

    /**
     * 删除图像
     *
     * @param curPosition    当前题目位置
     * @param deletePosition 删除图像位置
     */
    public void deletePic(int curPosition, int deletePosition) {
        // curPosition indexes the topic list. Only explain-type topics ("5" or "6") that have a
        // registered photo list are affected.
        OneTopic entity = iDatas.get(curPosition);
        if (null != entity && (entity.getType().equals("6") ||
                entity.getType().equals("5"))) {
            PhotoAddRecyclerView mRvList = mPhotoAddRecyclerViewMaps.get(entity.getSubId());
            if (mRvList != null && mRvList.getAllData() != null) {
                // An index at or beyond the list size is ignored. After a removal, the list's
                // adapter is refreshed first and its delete listener is notified after that.
                if (deletePosition < mRvList.getAllData().size()) {
                    mRvList.getAllData().remove(deletePosition);
                    mRvList.getAdapter().notifyDataSetChanged();
                    mRvList.getListener().onDelete();
                }
            }
        }
    }

    /**
     * Shared binding path for the single-select, multiple-select and judge holders through the
     * QsViewHolder interface. The header rule matches onBindHolder, except that a topic with an
     * empty type at a position after 0 gets neither showQusType nor hideQusType, so a recycled
     * holder keeps its previous header state.
     */
    public void setQuestionViewHolder(IQsContract.QsViewHolder questionViewHolder, int position) {
        OneTopic entity = iDatas.get(position);
        questionViewHolder.showQuestionInfo(iContext, iDatas.get(position), fromQuest);
        if (position == 0) {
            questionViewHolder.showQusType();
        } else if (StringUtil.isEmpty(entity.getType())) {
        } else {
            OneTopic lastEntity = iDatas.get(position - 1);
            //ParentSort不一致时，就显示题目类型
            if (lastEntity != null && !StringUtil.isEmpty(lastEntity.getParentSort()) && !StringUtil.isEmpty(entity.getParentSort())) {
                if (!lastEntity.getParentSort().equals(entity.getParentSort())) {
                    questionViewHolder.showQusType();
                } else questionViewHolder.hideQusType();
            } else questionViewHolder.hideQusType();
        }

        // The answer is shown only after a successful upload; otherwise the holder is left as
        // showQuestionInfo set it.
        if (questionPresenter.isUpSuccess()) {
            questionViewHolder.showAnswer(entity);
        }

    }

    public void getGraffitiViewPic() {
    }

    public void bitmapRecycle() {
    }


    @Override
    public int getItemViewType(int position) {
        // Every topic type must parse as an integer, for example "102" becomes 102, because
        // onCreateHolder depends on this value.
        return Integer.parseInt(iDatas.get(position).getType());
    }

    @Override
    public int getItemCount() {
        return iDatas.size();
    }
}
