/*
 * Shows a paged, searchable list of cloud files in which the user can pick several leaf entries or
 * open directories. setValue chooses the first request: search mode waits for a typed keyword, and
 * otherwise a missing cached disk id is fetched by getYunFileDisks before getYunFile runs.
 * getYunFile fills schoolId and diskId through getParamsData and sends paging parameters, and
 * refreshData merges each page into mYunFileList. Checked states are kept in step with static
 * selection lists and confirm buttons owned by YunFileActivity and YunFileSearchActivity. Pull
 * refresh, load more, search and activity results each reset or advance start before calling
 * getYunFile.
 */
package com.melsarel.green.one.fragment;

import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.YunFileActivity;
import com.melsarel.green.one.activity.YunFileSearchActivity;
import com.melsarel.green.one.adapter.YunFileAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragment;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CpInfo;
import com.melsarel.green.one.entity.YunFileDisksResponseEntity;
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.entity.YunFilesResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

/**
 * The fragment is its own adapter selection listener, search editor listener, list refresh
 * listener and touch listener, and setListener wires each of these.
 */
public class YunFileIncludeDirFragment extends BaseFragment implements YunFileAdapter.OnYunFileSelectedListener, TextView.OnEditorActionListener, XListView.IXListViewListener, View.OnTouchListener  {

    private static final String TAG = "YunFileIncludeDirFragment";

    /**
     * Base tag for child directory fragments, suffixed with YunFileActivity.yunFileFragmentIndex
     * so that each one added gets a tag of its own.
     */
    private static final String TAG_FUN_FILE_FRAGMENT = "YunFileFragment";
    /**
     * Tag under which yunFileSelected looks this fragment up in the fragment manager so it can
     * hide it.
     */
    private static final String TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT = "YunFileIncludeDirFragment";

    private XListView xlvYunFile;
    private EditText etYunFileSearch;
    private TextView tvNullResult;

    private YunFileAdapter mAdapter;
    /**
     * Backing list shared with mAdapter: it is cleared for a first page or a new query and
     * appended to on load more.
     */
    private List<YunFileEntity> mYunFileList = new ArrayList<YunFileEntity>();

    /**
     * Offset of the page being requested. onLoadMore adds limit and a failed load more subtracts
     * it again, so 0 becomes 10 and then returns to 0 on failure.
     */
    private int start;
    private int limit = 10;

    // Demand request parameters
    private int lesson = 0;
    /**
     * When 0, the request uses the user's school and the cached disk id. Any other value takes
     * them from CpInfo, and a value of 1 together with a positive lesson also sends
     * coursewareCategory.
     */
    private int from = 0;

    /**
     * Sent as the name parameter. It is only set by a search action and stays null until then.
     */
    private String keyword;
    private boolean isSearch;  // search from YunFileSearchActivity
    /**
     * When true, touching the search box opens YunFileSearchActivity instead of listening for an
     * in-place search action.
     */
    private boolean jump;
    private LoadingDialog mLoadingDialog;
    //是否是加载更多
    private boolean isLoadMore;
    /**
     * Static directory path shared by every instance, grown by one segment per opened directory:
     * "" becomes "A", then "A/B".
     */
    public static String strFileDir = "";
    /**
     * Shows the search box even when isSearch is false, without making it focusable.
     */
    private boolean showSearch;

    /**
     * Fields are assigned directly on the new instance, and setValue and setListener read them
     * later.
     */
    public static YunFileIncludeDirFragment newInstance(boolean isSearch, boolean jump, int from, int lesson, boolean showSearch) {
        YunFileIncludeDirFragment fragment = new YunFileIncludeDirFragment();
        fragment.isSearch = isSearch;
        fragment.jump = jump;
        fragment.lesson = lesson;
        fragment.from = from;
        fragment.showSearch = showSearch;
        return fragment;
    }

    public int getLesson() {
        return lesson;
    }

    public void setLesson(int lesson) {
        this.lesson = lesson;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.yun_file_content, null);
    }

    @Override
    protected void setView() {
        xlvYunFile = (XListView) mContentView.findViewById(R.id.common_listview_yun_file);
        tvNullResult = (TextView) mContentView.findViewById(R.id.tv_yun_file_null);
        etYunFileSearch = (EditText) mContentView.findViewById(R.id.et_yun_file_search);
    }

    @Override
    protected void setValue() {
        mLoadingDialog = new LoadingDialog(mContext);
        mAdapter = new YunFileAdapter(getActivity(), mYunFileList);
        xlvYunFile.setAdapter(mAdapter);
        // In search mode no request is made here, so the list stays empty until a keyword is
        // submitted.
        if (isSearch) {
            etYunFileSearch.setVisibility(View.VISIBLE);
            etYunFileSearch.setFocusable(true);
        } else {
            if (from == 0) {
                // A disk id of 0 means none is cached yet, so the disk list is fetched first and
                // getYunFile follows from its callback.
                if (BaseApplication.getInstance().getYunFileDiskId() != 0) {
                    getYunFile(lesson);
                } else {
                    getYunFileDisks();
                }
            } else {
                getYunFile(lesson);
            }

        }

        if (showSearch) {
            etYunFileSearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * get yun file disk id
     */
    private void getYunFileDisks() {
        mLoadingDialog.show(R.string.str_loading_tip);
        // On the success path with records, the loading dialog stays shown, because getYunFile
        // shows it again and dismisses it when the file list answers.
        ServerRequest.getInstance().getYunFileDisks(UserCenterControl.getInstance().getUserCenterEntity().getSchoolId(), new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                LLog.i(TAG, content);
                if (baseEntity.getRet() == 0) {
                    YunFileDisksResponseEntity response = (YunFileDisksResponseEntity) JsonUtils.parseJson2Obj(content, YunFileDisksResponseEntity.class);
                    if (response.getContent() != null) {
                        if (response.getContent().getTotalCounts() > 0) {
                            // The first record's id becomes the disk id cached in BaseApplication,
                            // which getParamsData later reads.
                            BaseApplication.getInstance().setYunFileDiskId(response.getContent().getRecords().get(0).getId());
                            getYunFile(lesson);
                        } else {
                            nullResult();
                            mLoadingDialog.dismiss();
                        }
                    }
                } else {
                    mCustomToast.showShort(baseEntity.getMsg());
                    mLoadingDialog.dismiss();
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });
    }

    /**
     * get yun file list
     * @param lesson
     */
    private void getYunFile(final int lesson){
        // Writes the current lesson and from values to a log file on the SD card.
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "lesson === " + lesson + "   from === " + from, true);
        mLoadingDialog.show(R.string.str_loading_tip);
        final RequestParams params = new RequestParams();
        // Paging is sent as strings: with limit 10, the second page sends start "10" and limit
        // "10".
        params.put("start", String.valueOf(start));
        params.put("name", keyword);
        params.put("limit", String.valueOf(limit));
        // The category filter is added only for from 1 with a positive lesson: from 1 with lesson
        // 3 sends "3", while from 0 with lesson 3 sends nothing.
        if (from == 1 && lesson > 0) {
            params.put("coursewareCategory", "" + lesson);
        }

        // Must run before the request below, since it sets the schoolId and diskId fields that the
        // request reads.
        getParamsData();
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "schoolId === " + schoolId + "   diskId === " + diskId, true);
        ServerRequest.getInstance().getYunFile(schoolId, diskId, params, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();
                // A server error (non-zero ret) only stops the list spinners; refreshData is
                // reached only when ret is 0 and content is present.
                if (baseEntity.getRet() == 0) {
                    YunFilesResponseEntity response = (YunFilesResponseEntity) JsonUtils.parseJson2Obj(content, YunFilesResponseEntity.class);
                    if (response.getContent() != null) {
                        refreshData(response.getContent());
                    }
                }else {
                    mCustomToast.showShort(baseEntity.getMsg());
                    xlvYunFile.stopRefresh();
                    xlvYunFile.stopLoadMore();
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                mCustomToast.showShort(R.string.str_request_fail);
                // Undoes the offset step of the failed load more so the next attempt asks for the
                // same page.
                if (isLoadMore) {
                    start -= limit;
                }
                xlvYunFile.stopRefresh();
                xlvYunFile.stopLoadMore();
            }
        });

    }

    /**
     * Hides the list when there is nothing to show. The empty-result text and icon are set only in
     * search mode.
     */
    private void nullResult() {
        xlvYunFile.setVisibility(View.GONE);
        if (isSearch) {
            tvNullResult.setText(R.string.str_can_not_search_yun_file);
            tvNullResult.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.i_net_concent_normal), null, null, null);
        }
    }

    private void refreshData(YunFilesResponseEntity.YunFilesContent content) {
        xlvYunFile.stopRefresh();
        xlvYunFile.stopLoadMore();
        // A page with no records goes to nullResult and leaves mYunFileList as it was.
        if (content.getRecords() != null && content.getRecords().size() != 0) {
            xlvYunFile.setVisibility(View.VISIBLE);
            // A refresh, search or reload replaces the list, while a load more appends to it.
            if (!isLoadMore) {
                mYunFileList.clear();
            }
            mYunFileList.addAll(content.getRecords());

            // Sync the checked state with the selected list
            yunFileListsetChecked();

            // Load more stays on while fewer items are held than the server total: 20 of 25
            // enables it, 25 of 25 disables it.
            if (mYunFileList.size() < content.getTotalCounts()) {
                xlvYunFile.setPullLoadEnable(true);
            } else {
                xlvYunFile.setPullLoadEnable(false);
            }
        } else {
            nullResult();
        }
    }

    @Override
    protected void setListener() {

        mAdapter.setOnYunFileSelectedListener(this);

        // The box either searches in place or, when jump is set, opens the separate search screen
        // on touch.
        if (!jump) {
            etYunFileSearch.setOnEditorActionListener(this);
        } else {
            etYunFileSearch.setOnTouchListener(this);
        }
        xlvYunFile.setXListViewListener(this);  // Refresh/load more
    }

    @Override
    public void yunFileSelected(YunFileEntity yunFileEntity) {
        // A leaf value of 1 marks a selectable file. Anything else is treated as a directory and
        // opens a YunFileFragment for that entry.
        if (yunFileEntity.getLeaf() == 1) {
            yunFileListSelected(yunFileEntity);
        } else {
            if (TextUtils.isEmpty(strFileDir)) {
                strFileDir = yunFileEntity.getName();
            } else {
                strFileDir = strFileDir + "/"+yunFileEntity.getName();
            }
            YunFileIncludeDirFragment fragment = (YunFileIncludeDirFragment) getFragmentManager().findFragmentByTag(TAG_FUN_FILE_INCLUDE_DIR_FRAGMENT);
            // This fragment is hidden, not removed, and the child is added on the back stack so
            // going back shows this list again.
            getFragmentManager().beginTransaction().hide(fragment).commit();
            YunFileFragment yunFileFragment = YunFileFragment.newInstance(yunFileEntity, isSearch, from, lesson);
            // The index is bumped only in search mode. Otherwise the child gets the tag built from
            // the current index.
            if (isSearch) {
                YunFileActivity.yunFileFragmentIndex ++;
            }
            getFragmentManager().beginTransaction().add(R.id.yun_file_container, yunFileFragment, TAG_FUN_FILE_FRAGMENT + YunFileActivity.yunFileFragmentIndex).addToBackStack(null).commit();

        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Only the keyboard's search action triggers a query. The method returns false in every
        // case, so the editor's default handling still runs.
        switch (actionId) {
        case EditorInfo.IME_ACTION_SEARCH:
            // Hidden keyboard
            BaseApplication.getInstance().hideKeyboard(getActivity());
            keyword = etYunFileSearch.getText().toString();
            // An empty keyword shows a prompt and sends no request.
            if (StringUtil.isEmpty(keyword)) {
                mCustomToast.showShort(R.string.str_input_search_word);
                return false;
            }
            // A new keyword always starts again from the first page and replaces the list.
            isLoadMore = false;
            start = 0;
            getYunFile(lesson);
            break;
        default:
            break;
        }
        return false;
    }

    @Override
    public void onRefresh() {
        // Pull to refresh reloads from offset 0 and replaces the list contents.
        isLoadMore = false;
        start = 0;
        getYunFile(lesson);
    }

    @Override
    public void onLoadMore() {
        // Moves the offset one page forward; refreshData appends the results and a failure undoes
        // the step.
        isLoadMore = true;
        start += limit;
        getYunFile(lesson);
    }

    /**
     * Set the selected
     */
    public void yunFileListsetChecked() {
        // Each entry is first unchecked and then checked if its id appears in YunFileActivity's
        // selection, so stale checks are cleared. In search mode, matched entries not yet in the
        // search selection are added to it and that screen's confirm button is enabled.
        for (int i = 0; i < mYunFileList.size(); i++) {
            mYunFileList.get(i).setChecked(false);
            for (int j = 0; j < YunFileActivity.mYunFileSelectedList.size(); j++) {
                if (mYunFileList.get(i).getId() == YunFileActivity.mYunFileSelectedList.get(j).getId()) {
                    mYunFileList.get(i).setChecked(true);
                    if (isSearch) {
                        if (!YunFileSearchActivity.mYunFileSearchSelectedList.contains(mYunFileList.get(i))) {
                            YunFileSearchActivity.mYunFileSearchSelectedList.add(mYunFileList.get(i));
                            YunFileSearchActivity.btnConfirm.setEnabled(true);
                        }
                    }
                    break;
                }
            }
        }

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Multi select file
     * @param yunFile
     */
    private void yunFileListSelected(YunFileEntity yunFile) {

        if (isSearch) {
            changeSelectedList(yunFile, YunFileSearchActivity.mYunFileSearchSelectedList);
            if (YunFileSearchActivity.mYunFileSearchSelectedList.size() > 0) {
                YunFileSearchActivity.btnConfirm.setEnabled(true);
            } else {
                YunFileSearchActivity.btnConfirm.setEnabled(false);
            }
        } else {  // also show the selected count on the confirm button
            changeSelectedList(yunFile, YunFileActivity.mYunFileSelectedList);
            if (YunFileActivity.mYunFileSelectedList.size() > 0) {
                YunFileActivity.btnConfirm.setEnabled(true);
                YunFileActivity.btnConfirm.setText(getString(R.string.str_confirm) + "(" + YunFileActivity.mYunFileSelectedList.size() + ")");
            } else {
                YunFileActivity.btnConfirm.setEnabled(false);
                YunFileActivity.btnConfirm.setText(R.string.str_confirm);
            }
        }

    }

    /**
     * Add, remove, file
     * @param yunFile
     * @param list
     */
    private void changeSelectedList(YunFileEntity yunFile, List<YunFileEntity> list) {
        if (yunFile.isChecked()) {  // If the selected not in point list, added to the list
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == yunFile.getId()) {
                    return;
                }
            }
            list.add(yunFile);
        } else {  // Otherwise remove it from the list
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == yunFile.getId()) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    /**
     * Reload the data when the search conditions changed
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing focusability keeps the search box from taking focus when returning from the
        // search screen.
        etYunFileSearch.setFocusable(false);

        // Only request code 11 with a result intent triggers a reload. A missing lesson extra
        // defaults to 1, not 0.
        if (11 == requestCode && data != null) {
            int newfrom = data.getIntExtra("from", 0);
            int newlesson = data.getIntExtra("lesson", 1); // Defaults to 1
            FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "newfrom === " + newfrom + "   from ===" + from + "  newLesson === " + newlesson + "   lesson === " + lesson, true);
            // Only a change of from or lesson clears the shown list at once. Paging always
            // restarts from the first page for the reload.
            if (from != newfrom || newlesson != lesson ) {
                mYunFileList.clear();
                mAdapter.notifyDataSetChanged();
            }
            isLoadMore = false;
            start = 0;
            from = newfrom;
            lesson = newlesson;
            getYunFile(lesson);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only a finger lift opens the search screen, passing on the current from and lesson.
        // Returning false leaves the touch unconsumed.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            Intent yunfileSearchIntent = new Intent(getActivity(), YunFileSearchActivity.class);
            yunfileSearchIntent.putExtra("from", from);
            yunfileSearchIntent.putExtra("lesson", lesson);
            getActivity().startActivityForResult(yunfileSearchIntent, 10);
        }
        return false;
    }

    /**
     * Both start at -1 and are overwritten by getParamsData before each file request.
     */
    int schoolId = -1;
    int diskId = -1;

    /**
     * Picks the source of the ids from from. If diskId is still -1 afterwards, which happens when
     * the CpInfo path found nothing on a first call, the user's school and the cached disk id are
     * used instead.
     */
    private void getParamsData() {
        if (from == 0) {
            schoolId = UserCenterControl.getInstance().getUserCenterEntity().getSchoolId();
            diskId = BaseApplication.getInstance().getYunFileDiskId();
        } else {
            getNingdeData();
        }

        if (diskId == -1) { // double protect
            schoolId = UserCenterControl.getInstance().getUserCenterEntity().getSchoolId();
            diskId = BaseApplication.getInstance().getYunFileDiskId();
        }
    }

    /**
     * Reads the ids from CpInfo stored in preferences for the current user. With no user, a
     * non-positive user id or no CpInfo, the fields are left unchanged.
     */
    private void getNingdeData() {
        UserCenterBaseInfosModel userInfo = UserCenterControl.getInstance().getUserCenterEntity();
        if (userInfo != null) {
            int userId = userInfo.getUserId();
            if (userId > 0) {
                CpInfo cpInfo = CpInfo.fromPreference(getActivity(), userId);
                if (cpInfo != null) {
                    schoolId = cpInfo.getCpId();
                    diskId = cpInfo.getCpDiskId();
                }
            }
        }
    }
}
