/*
 * Shows a filter screen with two tabs, chapters and knowledge points, each backed by a custom view
 * that one server request fills and that is swapped into a single container. currentType decides
 * which tab is shown, which filterType is requested and which view receives the response. Two
 * flags record which tabs have already loaded, so switching back reuses the filled view. The
 * commit button opens ScreeningChildActivity with the selected textbook or stage id. When started
 * with is_from_weike, the tab bar and button are hidden and the title bar's right action returns
 * the chosen id to the caller instead.
 */
package com.melsarel.green.one.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.ScreeningChapterView;
import com.melsarel.green.one.custom.view.ScreeningKnowledgeView;
import com.melsarel.green.one.entity.AllScreenResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

public class ScreeningActivity extends BaseFragmentActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener{

    /**
     * Tab codes, also sent to the server as filterType and passed to ScreeningChildActivity as its
     * type extra.
     */
    public static final int CHAPTER_TYPE=0;
    public static final int KNOWLEDGE_TYPE=1;
    private static final String TAG=ScreeningActivity.class.getSimpleName();

    private RadioGroup rgScreeningType;
    private ScreeningChapterView mScreeningChapterView;
    private ScreeningKnowledgeView mScreeningKnowledgeView;
    private ViewGroup mTabContentView;
    private Button mCommitBtn;
    /**
     * Selected tab, starting on chapters; it is read again when a response arrives, so it also
     * decides which view gets filled.
     */
    private int currentType=CHAPTER_TYPE;
    private boolean is_from_weike;
    /**
     * Set only after a response with ret 0 for that tab; while false, selecting the tab sends a
     * new request instead of just reattaching the view.
     */
    private boolean getAllSubjectByChapter = false;
    private boolean getAllSubjectByKnowledge = false;

    /**
     * Finishes this screen when the question-bank refresh action arrives, which
     * ScreeningChildActivity sends after its commit, so both screens close together.
     */
    BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            finish();
        }
    };
    /**
     * Tab chosen by the caller in is_from_weike mode; otherwise it stays 0 (CHAPTER_TYPE), and
     * clickTitleBarRight reads this field rather than currentType.
     */
    private int type;

    public static void openScreeningActivity(Context context) {
        Intent intent = new Intent(context, ScreeningActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // 自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        // requestWindowFeature must run before setContentView and setFeatureInt after it, or the
        // custom title bar is not applied; Android rejects a feature request made after the
        // content is set.
        setContentView(R.layout.activity_screening_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @SuppressLint("InflateParams")
	@Override
    protected void setView() {
        // Both tab views are built once and kept, so switching tabs only reattaches them and keeps
        // their filled data and checked radios.
        mScreeningChapterView = new ScreeningChapterView(this);
        mScreeningKnowledgeView=new ScreeningKnowledgeView(this);
        mTabContentView = (ViewGroup)this.generateFindViewById(R.id.screening_content_view);
        rgScreeningType=(RadioGroup)this.generateFindViewById(R.id.rg_screening_type);
        mCommitBtn=(Button)this.generateFindViewById(R.id.screening_commit_btn);
    }

    @Override
    protected void setValue() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_screen_title);
        is_from_weike = getIntent().getBooleanExtra("is_from_weike", false);
        // Weike mode: a single fixed tab, no tab bar and no commit button; the right title text
        // acts as the confirm action.
        if (is_from_weike){
            tvTitleBarRight.setCompoundDrawables(null, null, null, null);
            tvTitleBarRight.setText(R.string.str_confirm);
            tvTitleBarRight.setVisibility(View.VISIBLE);
            mCommitBtn.setVisibility(View.GONE);
            rgScreeningType.setVisibility(View.GONE);
            // Falls back to the chapter tab when the extra is missing.
            type = getIntent().getIntExtra(ScreeningChildActivity.EXTRA_NAME_TYPE,CHAPTER_TYPE);
            if (type == CHAPTER_TYPE){
                tvTitleBarLeft.setText("筛选章节");
                // Hides the rows of the chosen view that this mode does not use, see
                // traversalView.
                traversalView(mScreeningChapterView.lly_screening_main);
            }else if (type == KNOWLEDGE_TYPE){
                tvTitleBarLeft.setText("筛选知识点");
                traversalView(mScreeningKnowledgeView.lly_screening_main);
            }
            // Aligns currentType so the request below asks for the same tab that is shown.
            currentType = type;
            changeTabContentView(type);
        }
        regesterReceiver();
        // The first load uses currentType, which is the chapter tab unless the weike branch above
        // changed it.
        getAllSubject();
    }

    @Override
    protected void setListener() {
        rgScreeningType.setOnCheckedChangeListener(this);
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId){
            case R.id.rb_type_chapter:
                currentType=CHAPTER_TYPE;
                // Only the first visit to a tab reaches the server; later visits reattach the
                // already filled view.
                if(!getAllSubjectByChapter)
                    getAllSubject();
                else
                    changeTabContentView(currentType);
                break;
            case R.id.rb_type_knowledge:
                currentType=KNOWLEDGE_TYPE;
                if(!getAllSubjectByKnowledge)
                    getAllSubject();
                else
                    changeTabContentView(currentType);

                break;
        }
    }

    /**
     * 接收刷新广播
     */
    private void regesterReceiver(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK");
        registerReceiver(mReceiver, intentFilter);
    }

    private void changeTabContentView(int type) {
        // Clears the container first so exactly one tab view is attached; adding a view that still
        // has a parent would throw.
        mTabContentView.removeAllViews();
        switch (type) {
            case CHAPTER_TYPE://目录章节
                if (mTabContentView != null) mTabContentView.addView(mScreeningChapterView);
                break;
            case KNOWLEDGE_TYPE://知识点
                if (mTabContentView != null) mTabContentView.addView(mScreeningKnowledgeView);
                break;
        }

    }

    @Override
    protected void clickTitleBarLeft() {
        super.clickTitleBarLeft();
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        Intent data=new Intent();
        String str_data;
        // Chapter mode returns the textbook id plus gradeId, knowledge mode the stage id. With
        // nothing selected it returns early and the screen stays open.
        if (type==CHAPTER_TYPE){
            str_data =mScreeningChapterView.getTextbookId();
            if (StringUtil.isEmpty(str_data)){
                return;
            }
            data.putExtra("gradeId",mScreeningChapterView.getGradeId());
        }else {
            str_data =mScreeningKnowledgeView.getStageId();
            if (StringUtil.isEmpty(str_data)){
                return;
            }
        }
        data.putExtra("str_data",str_data);
        setResult(RESULT_OK, data);
        finish();
    }

    /**
     * 得到全部信息
     */
    private void getAllSubject(){
        // The dialog is dismissed in both callbacks. filterType is the tab code as a string, for
        // example "1" for knowledge points.
        mLoadingDialog.show("请稍候");
        RequestParams params=new RequestParams();
        params.put("filterType",""+currentType);
        ServerRequest.getInstance().getAllSubjectKnowledge(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity,String content) {
                FileUtil.FileLogUtil.writeLogtoSdcard("getAllSubjectKnowledge", content, false);
                mLoadingDialog.dismiss();
                Log.d("zxk",content);
                if(baseEntity.getRet()==0) {
                    // currentType is read when the response arrives, so the flag and the filled
                    // view belong to whichever tab is selected at that moment.
                    if(currentType==0)
                        getAllSubjectByChapter=true;
                    else
                        getAllSubjectByKnowledge=true;

                    AllScreenResponseEntity entity = (AllScreenResponseEntity)JsonUtils.parseJson2Obj(content, AllScreenResponseEntity.class);
                    // A null content leaves the container unchanged, even though the tab is
                    // already marked as loaded.
                    if(entity.getContent()!=null){
                        switch (currentType){
                            case CHAPTER_TYPE:
                                mScreeningChapterView.fillData(entity.getContent().getTextbooks(),entity.getContent().getMaterials(),entity.getContent().getStages());
                                break;
                            case KNOWLEDGE_TYPE:
                                mScreeningKnowledgeView.fillData(entity.getContent().getStages());
                                break;
                        }
                        changeTabContentView(currentType);
                    }
                  }else {
                    Toast.makeText(ScreeningActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onFailure(String error) {

                mLoadingDialog.dismiss();
                // The container is emptied and the loaded flag stays false, so selecting the tab
                // again retries the request.
                mTabContentView.removeAllViews();
                LLog.e("zxk",  "error = " + error);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.screening_commit_btn:
                switch (currentType){
                    case CHAPTER_TYPE:
                        // Takes the first radio in radios4 that is checked, shown and tagged with
                        // a BookEntity, and opens the child screen with its textbook id and the
                        // view's getData string. The break stops after that one radio; if none
                        // matches, nothing happens.
                        for (RadioButton element : mScreeningChapterView.radios4) {
                            if (element.isChecked() && element.isShown()&&element.getTag()!=null&&element.getTag() instanceof AllScreenResponseEntity.BookEntity) {
                                FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"((BookEntity)element.getTag()).getTextbookId() ==== "+((AllScreenResponseEntity.BookEntity)element.getTag()).getTextbookId()+"   mScreeningChapterView.getData() ===="+mScreeningChapterView.getData(),true);
                                ScreeningChildActivity.openScreeningChildActivity(ScreeningActivity.this,CHAPTER_TYPE,((AllScreenResponseEntity.BookEntity)element.getTag()).getTextbookId(),mScreeningChapterView.getData());
                                break;
                            }
                        }
                        break;
                    case KNOWLEDGE_TYPE:
                        // The first checked, shown radio in radios2 only triggers the call. The
                        // stage id comes from the view's getStageId, not from the radio itself.
                        for (RadioButton element : mScreeningKnowledgeView.radios2) {
                            if (element.isChecked() && element.isShown()) {
                                FileUtil.FileLogUtil.writeLogtoSdcard(TAG,"mScreeningKnowledgeView.getStageId() ==== "+mScreeningKnowledgeView.getStageId()+"   mScreeningKnowledgeView.getData() ===="+mScreeningKnowledgeView.getData(),true);

                                ScreeningChildActivity.openScreeningChildActivity(ScreeningActivity.this,KNOWLEDGE_TYPE,mScreeningKnowledgeView.getStageId(),mScreeningKnowledgeView.getData());
                                break;
                            }
                        }
                        break;
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (mReceiver!=null){
            // Pairs with regesterReceiver in setValue, so the receiver is not leaked after the
            // screen closes.
            unregisterReceiver(mReceiver);
        }
    }

    /**
     * 根据type过滤显示子View
     * @param viewGroup
     */
    public void traversalView(ViewGroup viewGroup) {
        // Walks only the direct children of the group. With type CHAPTER_TYPE, the study-section,
        // teaching-material and book rows stay visible. For any other type only the study-section
        // row does, and every other child is hidden.
        int count = viewGroup.getChildCount();
        for (int i = 0; i < count; i++) {
            View view = viewGroup.getChildAt(i);
            if (type==CHAPTER_TYPE){
                if (view.getId() == R.id.rl_study_section||view.getId() == R.id.rl_study_section||view.getId() == R.id.rl_teaching_material||view.getId() == R.id.rl_book){
                    view.setVisibility(View.VISIBLE);
                }else {
                    view.setVisibility(View.GONE);
                }
            }else {
                if (view.getId() == R.id.rl_study_section){
                    view.setVisibility(View.VISIBLE);
                }else {
                    view.setVisibility(View.GONE);
                }
            }

        }
    }
}
