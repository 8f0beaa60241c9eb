/*
 * Lets the user pick one node from a tree of textbook chapters (type 0) or knowledge points (type
 * 1) and returns its id and slash-joined path through setResult. When no stage parameter is
 * passed, getAllSubject first asks the server for the default textbook or stage id, then
 * getAllChapters loads the matching tree. Each response is flattened recursively into charpters or
 * knowledges, turned into MyNodeBean rows in mDatas, and handed to a new adapter whose
 * single-check callback records checkedId and fullNodePathName. The right title button opens
 * ScreeningActivity, and its RESULT_OK reply clears the selection and reloads the tree for the
 * chosen filter.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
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
import com.melsarel.green.one.entity.ChapterQueryResponseEntity;
import com.melsarel.green.one.entity.KnowlwdgeListResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

import java.util.ArrayList;
import java.util.List;

public class ChapterSelectActivity extends BaseFragmentActivity{

    private ListView treeLv;
    private MyTreeListViewAdapter<MyNodeBean> adapter;
    /**
     * The flat node list fed to the tree adapter. It is cleared before each rebuild so old nodes
     * do not mix with a new tree.
     */
    private List<MyNodeBean> mDatas = new ArrayList<MyNodeBean>();
    /**
     * Every chapter at any depth, flattened in pre-order by getData. It is only used in chapter
     * mode.
     */
    List<ChapterListResponseEntity.Chapters> charpters = new ArrayList<ChapterListResponseEntity.Chapters>();
    /**
     * The knowledge-mode counterpart of charpters, filled by getKnowledgeData.
     */
    List<KnowlwdgeListResponseEntity.Knowledges> knowledges = new ArrayList<KnowlwdgeListResponseEntity.Knowledges>();
    
    /**
     * 0 selects chapter mode and 1 selects knowledge-point mode. The value is also forwarded to
     * ScreeningActivity.
     */
    public static final String EXTRA_NAME_TYPE = "EXTRA_NAME_TYPE";
    /** 请求码 */
    private static final int SCREENINGCODE = 1;
    public static final String EXTRA_WEBVIEW_PARAMS = "EXTRA_WEBVIEW_PARAMS";
    /**
     * In knowledge mode, a non-empty value here is used directly as the stageId, which skips the
     * default query.
     */
    public static final String EXTRA_NAME_PARAMS = "EXTRA_NAME_PARAMS";
    /**
     * Result extra holding the selected node id.
     */
    public static final String EXTRA_CHECKID = "EXTRA_CHECKID";
    /**
     * Result extra holding the names from root to the selected node, joined by "/".
     */
    public static final String EXTRA_FULLNODEPATHNAME="EXTRA_FULLNODEPATHNAME";
    private static final String TAG = ChapterSelectActivity.class.getSimpleName();
    private int type;
    private String dataParams;
    /**
     * -1 means nothing is selected. The commit button rejects any value of 0 or below, and the
     * value is reset to -1 whenever a new filter reloads the tree.
     */
    private int checkedId = -1;
    private String fullNodePathName = "";
    
    /**
     * Set from the default query response. It holds the textbook id in chapter mode and the stage
     * id in knowledge mode.
     */
    protected String textBookId;
    private String gradeId;
    
    /**
     * Filter value returned by ScreeningActivity. It is sent back as "textbookId", with the user's
     * own textbook id used as a fallback when it is empty.
     */
    private String str_data;
    
    private Button screening_commit_btn;
    
    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // A custom title feature has to be requested before setContentView. setFeatureInt then
        // installs the title layout after the content is set.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.activity_select_chapter);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null,
                null, null);

        // Clears any icon on the right title item, so only its text is shown.
        tvTitleBarRight.setCompoundDrawables(null, null, null, null);
        treeLv = (ListView) findViewById(R.id.tree_lv);
        screening_commit_btn=(Button) findViewById(R.id.screening_commit_btn);
    }

    @Override
    protected void setValue() {
        tvTitleBarRight.setText(getString(R.string.str_screen_title));
        Intent intent = getIntent();
        // A missing key reads as 0, so the screen falls back to chapter mode. getExtras() must not
        // be null here.
        type = intent.getExtras().getInt(EXTRA_NAME_TYPE);
        // Only chapter mode shows the middle title image and the right screening button, which is
        // the entry point to ScreeningActivity.
        if (type == 0) {
            ivTitleBarMidd.setVisibility(View.VISIBLE);
            tvTitleBarRight.setVisibility(View.VISIBLE);
            tvTitleBarLeft.setText(getString(R.string.str_chapter_title));
        } else {
            ivTitleBarMidd.setVisibility(View.GONE);
            tvTitleBarRight.setVisibility(View.GONE);
            tvTitleBarLeft.setText(getString(R.string.str_knowledge_title));
        }

        dataParams = intent.getExtras().getString(EXTRA_WEBVIEW_PARAMS);
        
        String params = intent.getExtras().getString(EXTRA_NAME_PARAMS);
        
        // A type-1 launch with a stage parameter loads knowledge points at once. Every other case
        // goes through getAllSubject, and only when the network check passes. If it fails, this
        // path leaves the list empty.
        if (type == 1 && !StringUtil.isEmpty(params)) { 
            getAllChapters(params);
        } else {
            if (NetWorkUtil.checkNetWork(ChapterSelectActivity.this))
                getAllSubject();
        }
        
    }

    @Override
    protected void setListener() {
        
        screening_commit_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Guards the commit so that the result is only returned after a node has been
                // checked in the tree.
                if(checkedId<=0){
                    mCustomToast.showShort(type == 0 ? R.string.str_selected_chapter_tips : R.string.str_selected_knowledge_tips);
                }
                else{
                    Intent data = new Intent();
                    data.putExtra(EXTRA_CHECKID, checkedId);
                    data.putExtra(EXTRA_FULLNODEPATHNAME, fullNodePathName);
                    // Only chapter mode returns gradeId and textbookId. gradeId stays null unless
                    // a screening result supplied one.
                    if (type == 0) {
                        if (StringUtil.isEmpty(str_data)) {
                            str_data = UserCenterControl.getInstance().getUserCenterEntity().getTextbookId() + "";
                        }
                        data.putExtra("gradeId", gradeId);
                        data.putExtra("textbookId", str_data);
                    }
                    setResult(RESULT_OK, data);
                    finish();
                }
            }
        });
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    protected void clickTitleBarRight() {
        // Starts ScreeningActivity for a result. The reply comes back in onActivityResult with the
        // chosen filter.
        Intent intent = new Intent(this, ScreeningActivity.class);
        intent.putExtra("is_from_weike", true);
        intent.putExtra(EXTRA_NAME_TYPE, type);
        startActivityForResult(intent, SCREENINGCODE);
    }
    
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies are handled. The old selection is cleared before reloading
        // because its id belongs to the previous tree.
        if (resultCode == RESULT_OK) {
            str_data = data.getStringExtra("str_data"); // 筛选的章节参数
            checkedId = -1;
            fullNodePathName = "";
            getAllChapters(str_data); //请求网络
            if (type == 0) {
                // gradeId is only kept in chapter mode, which matches where the commit button
                // returns it.
                gradeId = data.getStringExtra("gradeId");
            }
        }
    }
    
    /**
     * 获取全部的章节信息 <br>
     * 
     * @param textBookId
     *            章节参数<br>
     */
    private void getAllChapters(String textBookId) {
        // Without a network the request is skipped and a toast is shown, so the current tree stays
        // as it is.
        if (!BaseApplication.getInstance().checkNetWork()) {
            Toast.makeText(this, R.string.str_network_disable, Toast.LENGTH_SHORT).show();
            return;
        }
        if (mLoadingDialog != null)
            mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        // The same argument travels as textbookId in chapter mode. In knowledge mode it is sent as
        // stageId, together with the user's course id as subjectId.
        if (type == 0) {
            params.put("textbookId", textBookId);
            ServerRequest.getInstance().getAllChapterList(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    mLoadingDialog.dismiss();
                    Log.d("zxk", content);
                    if (baseEntity.getRet() == 0) {
                        ChapterListResponseEntity response = (ChapterListResponseEntity) JsonUtils.parseJson2Obj(content,
                                ChapterListResponseEntity.class);
                        // The lists are cleared only when new content is non-empty. An empty reply
                        // keeps the previous tree and shows a no-data toast.
                        if (response.getContent() != null && response.getContent().size() > 0) {
                            charpters.clear();
                            mDatas.clear();
                            // The order matters: first flatten the nested chapters, then convert
                            // them to nodes, then rebuild the adapter from mDatas.
                            getSubCharapters(response.getContent());
                            getNode(charpters);
                            setAdapter();
                        } else {
                            Toast.makeText(ChapterSelectActivity.this, R.string.str_no_data_state_tip,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChapterSelectActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String error) {
                    // In chapter mode a failure just closes the dialog. The knowledge branch below
                    // also shows a toast.
                    mLoadingDialog.dismiss();
                }

            });

        } else {
            params.put("stageId", textBookId);
            params.put("subjectId", UserCenterControl.getInstance().getUserCenterEntity().getCourseId() + "");
            ServerRequest.getInstance().getAllKnowledgeList(params, new AsyncHttpResponseControl() {
                @Override
                public void onSuccess(BaseResponseEntity baseEntity, String content) {
                    mLoadingDialog.dismiss();
                    Log.d("zxk", content);
                    if (baseEntity.getRet() == 0) {
                        KnowlwdgeListResponseEntity responseEntity = (KnowlwdgeListResponseEntity) JsonUtils.parseJson2Obj(content,
                                KnowlwdgeListResponseEntity.class);
                        if (responseEntity.getContent() != null && responseEntity.getContent().size() > 0) {
                            knowledges.clear();
                            mDatas.clear();
                            getSubKnowledges(responseEntity.getContent());
                            getKnowledgeNode(knowledges);
                            setAdapter();
                        } else {
                            Toast.makeText(ChapterSelectActivity.this, R.string.str_no_data_state_tip,
                                    Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(ChapterSelectActivity.this, baseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    }
                }

                @Override
                public void onFailure(String error) {
                    mLoadingDialog.dismiss();
                    Toast.makeText(ChapterSelectActivity.this, R.string.str_no_net_state_title, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
    
    /**
     * 得到所有的章节信息
     * 
     * @param chapters
     *            章节集合
     */
    public void getSubCharapters(List<ChapterListResponseEntity.Chapters> chapters) {
        // Walks each top-level chapter. getData recurses into its sub-chapters.
        for (ChapterListResponseEntity.Chapters cp : chapters) {
            getData(cp);
        }
    }

    /**
     * 得到有效的章节信息
     * 
     * @param chapter
     *            章节
     */
    public void getData(ChapterListResponseEntity.Chapters chapter) {
        // Pre-order walk: a chapter is added before its children. For example, root A with
        // children B and C gives [A, B, C]. The contains checks rely on the entity's equals to
        // skip duplicates, so the second add on leaves finds the item already present.
        if (!charpters.contains(chapter))
            charpters.add(chapter);
        if (chapter.getSubChapters() != null && chapter.getSubChapters().size() > 0) {
            for (ChapterListResponseEntity.Chapters cp : chapter.getSubChapters()) {
                getData(cp);
            }
        } else {
            Log.v("zxk", "" + chapter.getChapterId());
            if (!charpters.contains(chapter))
                charpters.add(chapter);
        }
    }

    /**
     * 得到章节节点信息
     * 
     * @param chapters
     *            章节集合
     */
    public void getNode(List<ChapterListResponseEntity.Chapters> chapters) {
        // Each chapter becomes a node holding its id, its parent's id and its name. The tree
        // adapter rebuilds the hierarchy from these parent ids, since the flat list does not nest.
        for (ChapterListResponseEntity.Chapters key : chapters) {
            MyNodeBean node = new MyNodeBean(Integer.valueOf(key.getChapterId()),
                    Integer.valueOf(key.getParentChapterId()), key.getChapterName());
            mDatas.add(node);
        }
    }

    /**
     * 得到所有的知识点
     * 
     * @param konwledges
     *            知识点集合
     */
    private void getSubKnowledges(List<KnowlwdgeListResponseEntity.Knowledges> konwledges) {
        for (KnowlwdgeListResponseEntity.Knowledges kn : konwledges) {
            getKnowledgeData(kn);
        }
    }
    
    /**
     * 得到所有的知识点数据
     * 
     * @param knowledge
     *            知识点
     */
    private void getKnowledgeData(KnowlwdgeListResponseEntity.Knowledges knowledge) {
        // Same pre-order, duplicate-skipping walk as getData, applied to knowledge points and
        // their subKnows.
        if (!knowledges.contains(knowledge))
            knowledges.add(knowledge);
        if (knowledge.getSubKnows() != null && knowledge.getSubKnows().size() > 0) {
            for (KnowlwdgeListResponseEntity.Knowledges kn : knowledge.getSubKnows()) {
                getKnowledgeData(kn);
            }
        } else {
            Log.v("zxk", "" + knowledge.getPointId());
            if (!knowledges.contains(knowledge))
                knowledges.add(knowledge);
        }
    }

    /**
     * 获取全部的知识点总信息<br>
     */
    private void getAllSubject() {
        // Default query: the reply supplies both queryTextbook and queryStage, and the mode
        // decides which one seeds getAllChapters.
        mLoadingDialog.show("请稍候");
        RequestParams params = new RequestParams();
        params.put("filterType", "0");
        ServerRequest.getInstance().getAllSubjectKnowledge(params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // Writes the raw response to a log file on the SD card before parsing it.
                FileUtil.FileLogUtil.writeLogtoSdcard("getAllSubjectKnowledge", content, false);
                mLoadingDialog.dismiss();
                Log.d("zxk", content);
                if (baseEntity.getRet() == 0) {
                    ChapterQueryResponseEntity entity = (ChapterQueryResponseEntity) JsonUtils.parseJson2Obj(content,
                            ChapterQueryResponseEntity.class);
                    // If the content is null, nothing is loaded and the list stays empty. The
                    // dialog is already dismissed at this point.
                    if (entity.getContent() != null) {
                        textBookId = entity.getContent().getQueryTextbook();
                        // Chapter mode uses queryTextbook. Knowledge mode overwrites textBookId
                        // with queryStage before loading.
                        if (type == 0) {
                            getAllChapters(textBookId);
                        } else {
                            textBookId = entity.getContent().getQueryStage();
                            getAllChapters(textBookId);
                        }
                    }
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                LLog.e("zxk", "error = " + error);
            }
        });
    }


    /**
     * 得到所有知识点信息
     * 
     * @param knowledges
     *            知识点
     */
    private void getKnowledgeNode(List<KnowlwdgeListResponseEntity.Knowledges> knowledges) {
        // Builds knowledge nodes from point id, parent point id and point name, in the same way
        // getNode does for chapters.
        for (KnowlwdgeListResponseEntity.Knowledges kn : knowledges) {
            MyNodeBean nodeBean = new MyNodeBean(Integer.valueOf(kn.getPointId()),
                    Integer.valueOf(kn.getParentPointId()), kn.getPointName());
            mDatas.add(nodeBean);
        }
    }
    
    /**
     * 设置树形列表的适配器及节点选择监听
     */
    public void setAdapter() {
        try {
            // Building a new adapter each time replaces the whole tree. If the constructor throws,
            // adapter keeps its earlier value (null on the first load), and that value is still
            // set on the list below.
            adapter = new MyTreeListViewAdapter<MyNodeBean>(treeLv, this, mDatas, 10, false);
            adapter.setOnTreeNodeClickListener(new TreeListViewAdapter.OnTreeNodeClickListener() {
                
                @Override
                public void onClick(Node node, int position) {

                }

                @Override
                public void onCheckChange(Node node, int position, List<Node> checkedNodes) {
                    
                }

                // Only the single-check callback records a selection. The click and multi-check
                // callbacks do nothing.
                @Override
                public void onCheckChange(Node node, int position, Node checkedNode) {
                    checkedId = checkedNode.getId();
                    fullNodePathName = getFullNodePathName(checkedNode);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        treeLv.setAdapter(adapter);
    }
    
    /**
     * Climbs the parent links to the root, putting each name in front. For example, leaf "Lesson
     * 2" under "Unit 1" under "Book" gives "Book/Unit 1/Lesson 2".
     */
    private String getFullNodePathName(Node node) {
        String value = node.getName();
        while (node.getParent() != null) {
            value = node.getParent().getName() + "/" + value;
            node = node.getParent();
        }
        return value;
    }
}
