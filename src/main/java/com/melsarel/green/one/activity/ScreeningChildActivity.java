/*
 * Loads either a chapter tree for a textbook or a knowledge-point tree for a stage, flattens it
 * into node beans and shows it in a tree list where the user checks one node. The launching intent
 * supplies the type, the textbook or stage id, and a parameter string that is carried through. The
 * load runs from setValue through getAllChapters to the flattening helpers, the node builders and
 * finally setAdapter. On commit the screen reads sourceId out of the parameter string and stores
 * it per user. It then appends the checked chapter or point id and broadcasts the result on the
 * question-bank refresh action before finishing.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.custom.view.trees.MyTreeListViewAdapter;
import com.melsarel.green.one.custom.view.trees.bean.MyNodeBean;
import com.melsarel.green.one.custom.view.trees.tree.Node;
import com.melsarel.green.one.custom.view.trees.tree.TreeListViewAdapter;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.ChapterListResponseEntity;
import com.melsarel.green.one.entity.KnowlwdgeListResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;

import java.util.ArrayList;
import java.util.List;

public class ScreeningChildActivity extends BaseFragmentActivity implements View.OnClickListener{

    /**
     * Extra keys. ScreeningActivity also reads EXTRA_NAME_TYPE, when started in its weike mode.
     */
    public static final String EXTRA_NAME_PARAMS = "EXTRA_NAME_PARAMS";
    public static final String EXTRA_NAME_TYPE = "EXTRA_NAME_TYPE";
    public static final String EXTRA_WEBVIEW_PARAMS = "EXTRA_WEBVIEW_PARAMS";

    private ListView treeLv;
    /**
     * Created in setAdapter after each successful load, over mDatas.
     */
    private MyTreeListViewAdapter<MyNodeBean> adapter;//知识树
    /**
     * Flat list given to the tree adapter; each bean carries its own id, its parent's id and its
     * display name. It is only ever appended to.
     */
    private List<MyNodeBean> mDatas = new ArrayList<>();
    private Button mCommitBtn;

    /**
     * Pre-order flattening of the response trees: each entry appears once, with parents before
     * their children.
     */
    List<ChapterListResponseEntity.Chapters> charpters = new ArrayList<>();
    List<KnowlwdgeListResponseEntity.Knowledges> knowledges = new ArrayList<>();

    private int type;
    /**
     * Id of the checked tree node; -1 means nothing is checked yet, and commit is refused.
     */
    private int checkedId = -1;
    /**
     * Parameter string from ScreeningActivity. Commit parses sourceId out of it and appends the
     * chosen id to it.
     */
    private String dataParams;

    /**
     * type selects which list is loaded. params is the textbook id for chapters, or the stage id
     * for knowledge points.
     */
    public static void openScreeningChildActivity(Context context, int type, String params, String webviewParams) {
        Intent intent = new Intent(context, ScreeningChildActivity.class);
        intent.putExtra(EXTRA_NAME_TYPE, type);
        intent.putExtra(EXTRA_NAME_PARAMS, params);
        intent.putExtra(EXTRA_WEBVIEW_PARAMS, webviewParams);
        context.startActivity(intent);
    }

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // 自定义标题栏
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_screen_list);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarLeft.setText(R.string.str_screen_title);
        treeLv= (ListView)findViewById(R.id.tree_lv);
        mCommitBtn=(Button)findViewById(R.id.screening_commit_btn);
    }

    @Override
    protected void setValue() {
        Intent intent = this.getIntent();
        // getExtras() returns null when the intent has no extras, so this screen expects to be
        // opened through openScreeningChildActivity.
        this.type = intent.getExtras().getInt(EXTRA_NAME_TYPE);
        this.dataParams = intent.getExtras().getString(EXTRA_WEBVIEW_PARAMS);
        String params = intent.getExtras().getString(EXTRA_NAME_PARAMS);
        // params is the textbook or stage id depending on type, and getAllChapters handles both
        // cases.
        getAllChapters(params);
    }

    public void setAdapter() {
        try {
            // Called only after the node lists are built, so mDatas is already filled. If
            // construction throws either caught exception, the trace is printed and the list view
            // receives whatever the adapter field holds.
            this.adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, ScreeningChildActivity.this, mDatas, 10, false);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                @Override
                public void onClick(Node node, int position) {

                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {

                }

                @Override
                public void onCheckChange(Node node, int position, Node checkedNode) {
                    // Only the single-node callback is used: the checked node's id becomes the
                    // value that commit sends.
                    checkedId =checkedNode.getId();
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
    }

    @Override
    protected void clickTitleBarLeft() {
        super.clickTitleBarLeft();
        finish();
    }

    @Override
    protected void setListener() {
        mCommitBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.screening_commit_btn:
                // Commit is refused with a toast until a node has been checked.
                if (checkedId==-1){
                    Toast.makeText(getApplicationContext(), getString(R.string.str_selected_node), Toast.LENGTH_SHORT).show();
                    return;
                }
                String sourceField = "sourceId";
                int sourceStart = dataParams.indexOf(sourceField);
                int sourceId = -1;
                UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
                    // Parsing needs a logged-in user and at least one character after "sourceId";
                    // otherwise sourceId stays -1.
                    if(sourceStart >= 0 && sourceStart < dataParams.length() - sourceField.length()
                            && userInfo != null){
                        sourceStart = dataParams.indexOf("=", sourceStart);
                        if(sourceStart >= 0 && sourceStart < dataParams.length()){
                            // The value ends at the next comma; without one, sourceEnd is -1 and
                            // sourceId stays -1. Example: in "sourceId = 12,x=1", '=' is at 9 and
                            // ',' at 13, so substring(10, 13) is " 12", which trims and parses to
                            // 12.
                            int sourceEnd = dataParams.indexOf(",", sourceStart);
                            if(sourceEnd > sourceStart && sourceEnd <= dataParams.length()){
                            	String sourceStr = dataParams.substring(sourceStart + 1, sourceEnd);
                            	try{
                            		// A non-numeric value is swallowed, leaving sourceId at -1.
                            		sourceId = Integer.valueOf(sourceStr.trim());
                            	}catch (Exception e) {}
                            }
                        }
                    }
                StringBuilder sb=new StringBuilder();
                if(type==ScreeningActivity.CHAPTER_TYPE){
                    // The id is appended directly to dataParams, so "sourceId = 12," becomes
                    // "sourceId = 12,chapterId = 7"; any separator must already end dataParams.
                    sb.append(dataParams).append("chapterId = " +checkedId);
                    // The parsed sourceId, possibly -1, is stored under the user's id: one slot
                    // for chapters and a separate one for knowledge points below.
                    if (userInfo != null) {
                        ContactSharePreferenceUtils.setQuestionSourceId(
                                getApplicationContext(), userInfo.getUserId(), sourceId);
                    }
                }else {
                    sb.append(dataParams).append("pointId = "+checkedId);
                    if (userInfo != null) {
                        ContactSharePreferenceUtils.setKnowledgeSourceId(
                                getApplicationContext(), userInfo.getUserId(), sourceId);
                    }
                }
                // ScreeningActivity's receiver for this action finishes it, so the filter screen
                // closes along with this one.
                Intent intent = new Intent("com.melsarel.green.one.ACTION_FRESH_QUESTION_BANK");
                intent.putExtra(EXTRA_WEBVIEW_PARAMS, sb.toString());
                sendBroadcast(intent);
                finish();
                break;
        }
    }

    private void getAllChapters(String textBookId) {
        // The dialog is dismissed in every callback below, and also on the early return when there
        // is no user.
        if(mLoadingDialog!=null)
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        if (type==ScreeningActivity.CHAPTER_TYPE){
                params.put("textbookId", "" + textBookId);
                ServerRequest.getInstance().getAllChapterList(params, new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        mLoadingDialog.dismiss();
                        Log.d("zxk", content);
                        // type is always 0 inside this branch, since the branch is taken only for
                        // CHAPTER_TYPE.
                        if (baseEntity.getRet() == 0) {
                            if (type == 0) {
                                ChapterListResponseEntity response = (ChapterListResponseEntity) JsonUtils.parseJson2Obj(content, ChapterListResponseEntity.class);
                                // A missing or empty list leaves the tree without an adapter and
                                // shows no message.
                                if (response.getContent()!=null && response.getContent().size() > 0) {
                                    getSubCharapters(response.getContent());
                                    getNode(charpters);
                                    setAdapter();
                                }
                            }
                        } else {
                            Toast.makeText(ScreeningChildActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onFailure(String error) {
                        mLoadingDialog.dismiss();
                    }
                });
        }else {
                params.put("stageId", "" + textBookId);
                // Knowledge points also need the user's course id as subjectId. With no user, the
                // dialog is closed and no request is sent.
                UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
                if (userInfo == null) {
                    if (mLoadingDialog != null)
                    mLoadingDialog.dismiss();
                    return;
                }
                params.put("subjectId", "" + userInfo.getCourseId());
                ServerRequest.getInstance().getAllKnowledgeList(params, new AsyncHttpResponseControl() {
                    @Override
                    public void onSuccess(BaseResponseEntity baseEntity, String content) {
                        mLoadingDialog.dismiss();
                        Log.d("zxk", content);
                        if (baseEntity.getRet() == 0) {
                            KnowlwdgeListResponseEntity responseEntity = (KnowlwdgeListResponseEntity) JsonUtils.parseJson2Obj(content, KnowlwdgeListResponseEntity.class);
                            // Flattening, node building and adapter creation run in this order,
                            // because setAdapter reads mDatas as it stands.
                            if ( responseEntity.getContent()!=null && responseEntity.getContent().size() > 0) {
                                getSubKnowledges(responseEntity.getContent());
                                getKnowledgeNode(knowledges);
                                setAdapter();
                            }
                        } else {
                            Toast.makeText(ScreeningChildActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onFailure(String error) {
                        mLoadingDialog.dismiss();
                    }
                });
        }


    }


    /**
     * Flattens every top-level chapter and its descendants into charpters.
     */
    public void getSubCharapters(List<ChapterListResponseEntity.Chapters> chapters) {
        for (ChapterListResponseEntity.Chapters chapter : chapters) {
            getData(chapter);
        }
    }
    public void getData(ChapterListResponseEntity.Chapters chapter) {
        // Adds the chapter before visiting its sub-chapters, which gives parent-before-child
        // order. contains skips an entry equal to one already added, so even the second add in the
        // leaf branch never creates a duplicate.
        if (!charpters.contains(chapter)) {
            charpters.add(chapter);
        }
        if (chapter.getSubChapters() != null && chapter.getSubChapters().size() >0) {
            for (ChapterListResponseEntity.Chapters cp : chapter.getSubChapters()) {
                getData(cp);
            }
        } else {
            Log.v("zxk", "" + chapter.getChapterId());
            if (!charpters.contains(chapter)) {
                charpters.add(chapter);
            }
        }
    }
    public void getNode(List<ChapterListResponseEntity.Chapters> chapters ){
        for (ChapterListResponseEntity.Chapters cp :chapters){
            // Each chapter becomes a node keyed by its own chapter id and linked to its parent
            // chapter id.
            MyNodeBean node = new MyNodeBean(Integer.valueOf(cp.getChapterId()), Integer.valueOf(cp.getParentChapterId()), cp.getChapterName());
            mDatas.add(node);

        }
    }




    private void getSubKnowledges(List<KnowlwdgeListResponseEntity.Knowledges> konwledges) {
        for (KnowlwdgeListResponseEntity.Knowledges kn : konwledges) {
            getKnowledgeData(kn);
        }
    }
    private void getKnowledgeData(KnowlwdgeListResponseEntity.Knowledges knowledge) {
        // Same pre-order walk as getData, over sub-knowledge points; contains keeps each point to
        // a single entry.
        if (!knowledges.contains(knowledge)) {
            knowledges.add(knowledge);
        }
        if (knowledge.getSubKnows() != null && knowledge.getSubKnows().size() >0) {
            for (KnowlwdgeListResponseEntity.Knowledges kn : knowledge.getSubKnows()) {
                getKnowledgeData(kn);
            }
        } else {
            Log.v("zxk", "" + knowledge.getPointId());
            if (!knowledges.contains(knowledge)) {
                knowledges.add(knowledge);
            }
        }
    }

    private void getKnowledgeNode(List<KnowlwdgeListResponseEntity.Knowledges>knowledges ){
        for (KnowlwdgeListResponseEntity.Knowledges kn :knowledges){
            // Each point becomes a node keyed by its point id and linked to its parent point id,
            // in the same way as the chapter nodes.
            MyNodeBean nodeBean = new MyNodeBean(Integer.valueOf(kn.getPointId()), Integer.valueOf(kn.getParentPointId()), kn.getPointName());
            mDatas.add(nodeBean);

        }
    }
}
