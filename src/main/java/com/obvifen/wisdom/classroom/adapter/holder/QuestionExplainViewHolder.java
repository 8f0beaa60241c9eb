/*
 * Binds one explain or fill-in question row of the student answer list and keeps the student's
 * work in the bound OneTopic model, not in the views, so a recycled holder can be rebound to
 * another topic. showQuestionInfo records the row position and topic and fills the header, while
 * refreshAdapter picks the picture or handwriting answer mode from the topic's tab type and
 * redraws it. Picture taking, deletion and big-image requests go to the IQuestionPresenter
 * together with curPosition, and handwriting strokes are kept in PaintStackMap under a per-subId
 * key. showAnswer switches the row to a read-only published-answer layout.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.AppCompatEditText;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.AppCompatTextView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.classroom.student.core.model.OneTopic;
import com.obvifen.lib.classroom.student.core.model.PhotoEntity;
import com.obvifen.lib.presenter.IQuestionPresenter;
import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.util.PaintStackMap;
import com.obvifen.wisdom.classroom.util.WisdomUtil;
import com.obvifen.wisdom.classroom.view.GraffitiPaintView;
import com.obvifen.wisdom.classroom.view.PhotoAddRecyclerView;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;
import com.obvifen.wisdom.classroom.view.graffiti.GraffitiView;
import com.obvifen.wisdom.classroom.view.graffiti.domain.Tuyuan;

import java.util.ArrayList;
import java.util.List;

public class QuestionExplainViewHolder extends BaseViewHolder {

    /**
     * Used for hint strings, the white background colour and the Intent that opens the big-image
     * screen.
     */
    private Context context;
    /**
     * Compared with "6" in setValue, so the caller must pass a non-null value.
     */
    private String viewType;

    //显示题型
    private LinearLayout llyQsType; //区分题型的title栏
    private AppCompatTextView tvQusType;
    // 对错题
    private AppCompatImageView ivCorrect; //批改标志，公布答案后显示
    // 显示序号布局
    private RelativeLayout rlyQusNum;
    private AppCompatTextView tvQusNum; //题目序号

    //显示题目
    private LinearLayout llyList; //用此布局做公布答案状态时的背景
    private LinearLayout llyTab; //切换答题方式
    private AppCompatImageView ivCamera; // 拍照
    private AppCompatImageView ivPicture; // 选图
    private AppCompatImageView ivPen;    // 笔
    public PhotoAddRecyclerView mRvList;
    public AppCompatEditText etContent;

    private AppCompatTextView tvContent;
    private IQuestionPresenter questionPresenter;
    /**
     * Set by showQuestionInfo and passed to every presenter call (selectPic, deletePic,
     * showBigImage) so the presenter knows which row acted; it is 0 until showQuestionInfo runs.
     */
    private int curPosition; //直接刷新item
    /**
     * The model that the text watcher, the paint listener and the tab switch write into;
     * showQuestionInfo and refreshAdapter replace it, so edits land in the topic bound last.
     */
    private OneTopic currentTopic; //直接刷新数据
    /**
     * Static, so a single value is shared by every holder of this class; setValue passes it to
     * mRvList once per holder.
     */
    private static int PIC_LIMIT = 1; //图片数量限制
    //查看大图的点击间隔计时
    private long oldTime;
    private View dividerLineHorizontal;
    public GraffitiPaintView graffitiView;


    /**
     * The three setup calls must keep this order, because setValue and setListener dereference
     * views that setView assigns and would throw NullPointerException if run first.
     */
    public QuestionExplainViewHolder(Context context, View itemView,
                                     IQuestionPresenter questionPresenter, String viewType) {
        super(itemView);
        this.context = context;
        this.questionPresenter = questionPresenter;
        this.viewType = viewType;
        setView();
        setValue();
        setListener();
    }

    //--布局方法
    public void setView() {
        llyQsType = (LinearLayout) itemView.findViewById(R.id.lly_qs_type);
        tvQusType = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_type);
        ivCorrect = (AppCompatImageView) itemView.findViewById(R.id.iv_correct);

        rlyQusNum = (RelativeLayout) itemView.findViewById(R.id.rly_qus_num);
        tvQusNum = (AppCompatTextView) itemView.findViewById(R.id.tv_qus_num);

        llyList = (LinearLayout) itemView.findViewById(R.id.lly_list);
        llyTab = (LinearLayout) itemView.findViewById(R.id.lly_tab);
        ivCamera = (AppCompatImageView) itemView.findViewById(R.id.iv_camera);
        ivPicture = (AppCompatImageView) itemView.findViewById(R.id.iv_picture);
        ivPen = (AppCompatImageView) itemView.findViewById(R.id.iv_pen);
        mRvList = (PhotoAddRecyclerView) itemView.findViewById(R.id.list);
        etContent = (AppCompatEditText) itemView.findViewById(R.id.et_content);

        tvContent = (AppCompatTextView) itemView.findViewById(R.id.tv_content);
        dividerLineHorizontal = itemView.findViewById(R.id.divider_line_horizontal);

        //画笔
        graffitiView = (GraffitiPaintView)itemView.findViewById(R.id.graffiti_paint_view);

    }

    public void setValue() {
        oldTime = System.currentTimeMillis();
        // The limit and the module tag are set on the photo list before setListener registers its
        // callbacks and before setPhotoView adds any photos.
        mRvList.setPicLimit(PIC_LIMIT);
        mRvList.setPicUseModule("question");
        // Gives the edit field a hint before the first bind, using the constructor's viewType;
        // showQuestionInfo later applies the same rule to the topic's own type.
        if(viewType.equals("6")){            //题型  填空题
            etContent.setHint(context.getString(
                    R.string.str_fill_question_et_hint));
        }else {
            etContent.setHint(context.getString(
                    R.string.str_explain_question_et_hint));
        }

    }

    public void setListener() {
        // 拍照
        ivCamera.setOnClickListener(this);
        // 图库
        ivPicture.setOnClickListener(this);
        // The pen icon shares the camera and gallery click path, and onClick tells the three apart
        // by view id.
        ivPen.setOnClickListener(this);

        // Asks the presenter to turn vertical scrolling off when a stroke begins and back on when
        // it ends; both calls are skipped when no presenter was given.
        graffitiView.setOnPaintListener(new GraffitiView.OnPaintListener() {
            @Override
            public void paintStart() {
                if (questionPresenter != null) {
                    questionPresenter.setVerticalScrollBarEnabled(false);
                }
            }

            // After each stroke the whole stack is saved under "question_key_" + subId (subId 12
            // gives "question_key_12"), the same key that setPaintView reads back on rebind;
            // currentTopic must be bound before drawing starts.
            @Override
            public void paintEnd() {
                //保存数据
                PaintStackMap.putPaintMap("question_key_" + currentTopic.getSubId(), graffitiView.getGraffitiView().mPaintStack);

                if (questionPresenter != null) {
                    questionPresenter.setVerticalScrollBarEnabled(true);
                }
            }

            @Override
            public void clear() {
                // Clearing the board drops the strokes saved for this topic, so setPaintView later
                // finds nothing to restore.
                PaintStackMap.removePaintMap("question_key_" + currentTopic.getSubId());
            }
        });

        mRvList.setOnPhotoClickListener(new PhotoAddRecyclerView.OnPhotoClickListener() {
            @Override
            public void onAdd() {

            }

            @Override
            public void onDelete() {
                // The presenter receives the list as it stands after the removal, and the row then
                // shows the tab icons and hides the list, the same layout setPhotoView uses for a
                // topic with no photos.
                questionPresenter.deletePic(curPosition, mRvList.getAllData());
                llyTab.setVisibility(View.VISIBLE);
                mRvList.setVisibility(View.GONE);
            }

            // 查看大图
            @Override
            public void onClick(int position) {
                // Allows at most one tap per two seconds: with oldTime at 10,000 ms a tap at
                // 11,500 is ignored, and one at 12,100 goes through and moves oldTime to 12,100.
                if (System.currentTimeMillis() - oldTime >= 2 * 1000) {
                    oldTime = System.currentTimeMillis();
                    PhotosDTO dto = new PhotosDTO();
                    List<String> listlujing = new ArrayList<>();
                    // Only the tapped photo's path goes into the viewer's list, the DTO's delete
                    // flag is set, and the Intent is handed to the presenter with both the row and
                    // photo positions instead of being started here.
                    listlujing.add(((PhotoEntity) mRvList.getAllData().get(position)).getPicPath());
                    dto.setImgsPathList(listlujing);
                    dto.setDelete(true);
                    Intent intent = new Intent(context, ShowBigImageActivity.class);
                    intent.putExtra("photoDTO", dto);
                    questionPresenter.showBigImage(intent, curPosition, position);
                }
            }
        });

        //文本输入时，添加监听器
        etContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The watcher is attached before any topic is bound, which the null check covers,
                // and setText calls made while binding also fire it, so currentTopic must already
                // point at the new topic when they run.
                if (currentTopic != null) {
                    //文本赋值当前position的数据
                    currentTopic.setMyAnswer(editable.toString());
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        // Codes 0, 1 and 2 tell selectPic which icon was pressed (camera, gallery, pen); clicks on
        // other view ids are ignored.
        if (v.getId() == R.id.iv_camera) {              // 拍照
            questionPresenter.selectPic(curPosition, 0);
        } else if (v.getId() == R.id.iv_picture) {      // 从相册选照片
            questionPresenter.selectPic(curPosition, 1);
        } else if (v.getId() == R.id.iv_pen) {        //笔
            questionPresenter.selectPic(curPosition, 2);
        }
    }

    /**
     * 选择答题方式，默认选择的第一个
     */
    public void setAnswerTypeTab(String type) {
        // The mode is stored on the topic first so that refreshAdapter reopens a rebound row in
        // the same mode; a type other than "pic" or "write" is stored but changes no view.
        if (currentTopic != null) {
            currentTopic.setTabType(type);
        }
        switch (type) {
            case "pic":
                // Picture mode shows the photo and text area and hides the drawing board, and
                // write mode does the reverse.
                llyList.setVisibility(View.VISIBLE);
                graffitiView.setVisibility(View.GONE);

                setPhotoView();
                break;
            case "write":
                llyList.setVisibility(View.GONE);
                graffitiView.setVisibility(View.VISIBLE);

                setPaintView();
                break;
        }
    }

    //设置画板笔迹
    public void setPaintView(){

        // Needs a bound currentTopic. Strokes saved by paintEnd are pushed into a new stack in
        // their saved order; with none saved the board gets a null stack, and
        // setFirstCreated(false) is called before the stack is assigned in both branches.
        if(!StringUtil.isEmpty(currentTopic.getTabType()) && currentTopic.getTabType() == "write" ){
            List<Tuyuan> tuyuanList = PaintStackMap.getPaintMap("question_key_" + currentTopic.getSubId());
            if(tuyuanList != null && tuyuanList.size() > 0){
                GraffitiView.PaintStack mPaintStack = graffitiView.getGraffitiView().createPaintStack();
                for(Tuyuan t: tuyuanList){
                    mPaintStack.push(t);
                }
                graffitiView.getGraffitiView().setFirstCreated(false);
                graffitiView.getGraffitiView().setPaintStack(mPaintStack);
            } else{
                graffitiView.getGraffitiView().setFirstCreated(false);
                graffitiView.getGraffitiView().setPaintStack(null);
            }
        }
    }


    public void setPhotoView() {
        if (currentTopic != null) {
            // The list is emptied before refilling so that photos of the topic shown earlier by
            // this holder do not remain.
            mRvList.clearAllData();
            // With no photos the tab icons are offered and the list hidden; otherwise the tabs are
            // hidden and each AnswerPicEntity path is copied into a new PhotoEntity for the list.
            if (currentTopic.getAnswerPhoneEntityList() == null
                    || currentTopic.getAnswerPhoneEntityList().size() == 0) {
                llyTab.setVisibility(View.VISIBLE);
                mRvList.setVisibility(View.GONE);
            } else {
                llyTab.setVisibility(View.GONE);
                mRvList.setVisibility(View.VISIBLE);
                List<PhotoEntity> photoEntityList = new ArrayList<>();
                for (AnswerPicEntity answerPicEntity :
                        currentTopic.getAnswerPhoneEntityList()) {
                    PhotoEntity photoEntity = new PhotoEntity();
                    photoEntity.setPicPath(answerPicEntity.getPath());
                    photoEntityList.add(photoEntity);
                }
                mRvList.addPhotoEntities(photoEntityList);
            }
            // The text is always reset, and cleared when the topic has none, so a recycled holder
            // never keeps the previous topic's text; this setText also fires the watcher, which
            // writes the same value back into currentTopic.
            if (!StringUtil.isEmpty(currentTopic.getMyAnswer())) {
                etContent.setText(currentTopic.getMyAnswer());
            } else{
                etContent.setText("");
            }
        }
    }

    /**
     * Any non-empty tab type other than "pic" selects handwriting: null or empty gives "pic",
     * "write" gives "write", and an unknown value such as "xyz" also gives "write" and is then
     * overwritten on the topic with "write".
     */
    public void refreshAdapter(OneTopic oneTopic) {
        // Assigned before setAnswerTypeTab because the watcher fired by setPhotoView's setText
        // writes into currentTopic; assigning it later would copy the new topic's text into the
        // old topic.
        currentTopic = oneTopic;
        // 如果没有用户tabType,就采取默认图片
        if (!StringUtil.isEmpty(oneTopic.getTabType()) && !oneTopic.getTabType().equals("pic")) {
            setAnswerTypeTab("write");
        } else {
            setAnswerTypeTab("pic");
        }
    }


    /**
     * 显示和隐藏
     */
    public void showQusType() {
        llyQsType.setVisibility(View.VISIBLE);
    }

    public void hideQusType() {
        llyQsType.setVisibility(View.GONE);
    }

    //--接口

    /**
     * 显示题目序号
     */
    public void showQuestionInfo(Context context, int position, OneTopic oneTopic, boolean isSwitchQsType) {
        // Both fields are replaced here, so from this call on the presenter calls and model writes
        // target the new row.
        this.curPosition = position;
        this.currentTopic = oneTopic;

        // Type "6" gets the fill-in hint and every other type gets the explain hint, overriding
        // the hint setValue chose from viewType.
        if(oneTopic.getType().equals("6")){            //题型  填空题
            etContent.setHint(context.getString(
                    R.string.str_fill_question_et_hint));
        }else {
            etContent.setHint(context.getString(
                    R.string.str_explain_question_et_hint));
        }
        tvQusType.setText(WisdomUtil.getQuestionType(context, oneTopic.getType()));

        // When isSwitchQsType is true the number row is hidden; otherwise it shows subSort
        // followed by a dot, so subSort 3 gives "3.".
        if (isSwitchQsType) {
            rlyQusNum.setVisibility(View.GONE);
            tvQusNum.setVisibility(View.GONE);
        } else {
            rlyQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setVisibility(View.VISIBLE);
            tvQusNum.setText(oneTopic.getSubSort() + "."); //显示sort的值
        }
    }


    /**
     * 显示公布的答案
     */
    public void showAnswer(OneTopic oneTopic) {
        // In the published-answer layout the input tabs, drawing board, edit field and divider are
        // hidden and the correction mark is shown.
        rlyQusNum.setVisibility(View.VISIBLE);

        ivCorrect.setVisibility(View.VISIBLE);
        llyList.setVisibility(View.VISIBLE);
        llyTab.setVisibility(View.GONE);
        graffitiView.setVisibility(View.GONE);
        etContent.setVisibility(View.GONE);

        dividerLineHorizontal.setVisibility(View.GONE);

        //无图片无文本
        if ((oneTopic.getAnswerPicEntityList() == null
                || oneTopic.getAnswerPicEntityList().size() == 0)
                && StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            // With neither pictures nor text the row gets a white background and the wrong mark,
            // and the method returns before the text and picture views are filled.
            llyList.setBackgroundColor(context.getResources().getColor(R.color.common_white));
            mRvList.setVisibility(View.GONE);
            tvContent.setVisibility(View.GONE);
            ivCorrect.setImageResource(R.drawable.bg_correct_wrong);
            return;
        }

        // Text and pictures are shown independently, so a topic can show either one or both.
        if (!StringUtil.isEmpty(oneTopic.getMyAnswer())) {
            tvContent.setVisibility(View.VISIBLE);
            tvContent.setText(oneTopic.getMyAnswer());
        } else {
            tvContent.setVisibility(View.GONE);
        }

        if (oneTopic.getAnswerPicEntityList() != null
                && oneTopic.getAnswerPicEntityList().size() > 0) {
            mRvList.setVisibility(View.VISIBLE);
            mRvList.setAnswerAdapter(oneTopic.getAnswerPicEntityList());
        } else {
            mRvList.setVisibility(View.GONE);
        }

        // Any answer that has text or pictures ends with the normal mark whatever its content;
        // only an empty answer gets the wrong mark above.
        ivCorrect.setImageResource(R.drawable.bg_correct_normal);
    }
}
