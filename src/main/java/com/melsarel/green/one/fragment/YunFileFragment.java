/*
 * Shows one directory level of a cloud-disk file list, loaded page by page from the server, and
 * lets the user pick files from it. The first page is requested once the views and adapter exist,
 * and loading more pages moves a shared start offset by limit. Tapping a directory adds its name
 * to the shared path in YunFileIncludeDirFragment, hides this fragment and pushes a child onto the
 * back stack. Tapping a file toggles it in static selection lists owned by YunFileActivity or
 * YunFileSearchActivity, which also hold the confirm buttons this fragment updates.
 */
package com.melsarel.green.one.fragment;

import android.view.LayoutInflater;
import android.view.View;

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
import com.melsarel.green.one.entity.YunFileEntity;
import com.melsarel.green.one.entity.YunFilesResponseEntity;
import com.melsarel.green.one.entity.db.UserCenterBaseInfosModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.xlistview.XListView;

import java.util.ArrayList;
import java.util.List;

public class YunFileFragment extends BaseFragment implements XListView.IXListViewListener,
        YunFileAdapter.OnYunFileSelectedListener {

    private static final String TAG = "YunFileFragment";

    /**
     * Fragment tags are this prefix plus YunFileActivity.yunFileFragmentIndex, so lookups of the
     * visible fragment depend on that counter staying in step with the back stack.
     */
    private static final String TAG_FUN_FILE_FRAGMENT = "YunFileFragment";

    /** 云盘文件列表 */
    private XListView xlvYunFile;

    /** 适配器 */
    private YunFileAdapter mAdapter;

    /** 云盘文件集合 */
    private List<YunFileEntity> mYunFileList = new ArrayList<YunFileEntity>();

    /** loading对话框 */
    private LoadingDialog mLoadingDialog;

    private YunFileEntity yunFileEntity;

    /**
     * Paging offset sent as "start"; onLoadMore raises it by limit and restoreLoadMore lowers it
     * again when a page fails.
     */
    private int start;

    private int limit = 10;

    private boolean isSearch;

    /** 课件分类id，0代表全部 */
    private int lesson = 0;

    /** 入口类型 */
    private int from = 0;

    /** 学校id */
    private int schoolId;

    /** 云盘id */
    private int diskId;

    /**
     * Child fragments are built here so they inherit the search mode, entry type and lesson filter
     * of their parent.
     */
    public static YunFileFragment newInstance(YunFileEntity yunFileEntity, boolean isSearch,int from,int lesson) {
        YunFileFragment yunFileFragment = new YunFileFragment();
        yunFileFragment.yunFileEntity = yunFileEntity;
        yunFileFragment.isSearch = isSearch;
        yunFileFragment.from = from;
        yunFileFragment.lesson = lesson;

        return yunFileFragment;
    }

    @Override
    protected View setContentView() {
        return LayoutInflater.from(getActivity()).inflate(R.layout.yun_file_content, null);
    }

    @Override
    protected void setView() {
        xlvYunFile = (XListView) mContentView.findViewById(R.id.common_listview_yun_file);
    }

    @Override
    protected void setValue() {
        mLoadingDialog = new LoadingDialog(mContext);
        mAdapter = new YunFileAdapter(getActivity(), mYunFileList);
        mAdapter.setOnYunFileSelectedListener(this);
        xlvYunFile.setAdapter(mAdapter);

        // Pull-to-refresh is turned off because onRefresh does nothing; only load-more paging is
        // used.
        xlvYunFile.setPullRefreshEnable(false);

        getSubcatalogYunFile();
    }

    private void getSubcatalogYunFile() {
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "lesson === " + lesson + "   from === " + from, true);
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "YunFileIncludeDirFragment.strFileDir ====  "
                + YunFileIncludeDirFragment.strFileDir, true);
        mLoadingDialog.show(R.string.str_loading_tip);
        RequestParams params = new RequestParams();
        // The catalog comes from the shared static path, so the request lists whatever directory
        // yunFileSelected last appended.
        params.put("catalog", YunFileIncludeDirFragment.strFileDir);
        params.put("start", String.valueOf(start));
        params.put("limit", String.valueOf(limit));
        // The category filter is sent only for entry type 1 with a positive lesson, since 0 means
        // all categories.
        if (from == 1 && lesson > 0) {
            params.put("coursewareCategory",lesson+"");
        }

        // Must run before the request because it fills schoolId and diskId, which choose the disk
        // to query.
        getParamsData();
        FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "schoolId === " + schoolId + "   diskId === " + diskId, true);
        ServerRequest.getInstance().getYunFile(schoolId, diskId, params, new AsyncHttpResponseControl() {

            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                mLoadingDialog.dismiss();

                // A ret of 0 means success; the raw content is then parsed again into the typed
                // response to reach the records.
                if (baseEntity.getRet() == 0) {
                    YunFilesResponseEntity response = (YunFilesResponseEntity) JsonUtils.parseJson2Obj(content,
                            YunFilesResponseEntity.class);
                    if (response.getContent() != null) {
                        refreshData(response.getContent());
                    }
                } else {
                    restoreLoadMore();
                    mCustomToast.showShort(baseEntity.getMsg());
                }
            }

            @Override
            public void onFailure(String error) {
                mLoadingDialog.dismiss();
                restoreLoadMore();
                mCustomToast.showShort(R.string.str_request_fail);
            }
        });

    }

    /**
     * Undoes the offset step from onLoadMore so the same page can be asked for again, e.g. start
     * 20 with limit 10 goes back to 10; at start 0 it stays 0 and never goes negative.
     */
    private void restoreLoadMore() {
        xlvYunFile.stopLoadMore();
        if (start >= limit) {
            start -= limit;
        }
    }

    /**
     * New records are appended, not swapped in, so earlier pages stay in the list. Load-more stays
     * on while fewer items are shown than the server total, e.g. 20 of 25 keeps it on and 25 of 25
     * turns it off. An empty page changes neither the list nor the load-more state.
     */
    private void refreshData(YunFilesResponseEntity.YunFilesContent content) {
        xlvYunFile.stopLoadMore();
        if (content.getRecords() != null && content.getRecords().size() > 0) {
            mYunFileList.addAll(content.getRecords());
            yunFileListsetChecked();
            if (mYunFileList.size() < content.getTotalCounts()) {
                xlvYunFile.setPullLoadEnable(true);
            } else {
                xlvYunFile.setPullLoadEnable(false);
            }
        }
    }

    @Override
    protected void setListener() {
        xlvYunFile.setXListViewListener(this);
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {
        // The offset moves before the request, e.g. from 0 to 10 for the second page.
        start += limit;
        getSubcatalogYunFile();
    }

    @Override
    public void yunFileSelected(YunFileEntity yunFileEntity) {
        // Leaf 1 marks a file, which toggles selection; any other value is treated as a directory
        // to open.
        if (yunFileEntity.getLeaf() == 1) {
            yunFileListSelected(yunFileEntity);
        } else {
            YunFileIncludeDirFragment.strFileDir = YunFileIncludeDirFragment.strFileDir + "/" + yunFileEntity.getName();
            // The visible fragment is found under the current index, before the counter is raised
            // for the child.
            YunFileFragment currentYunFileFragment = (YunFileFragment) getFragmentManager().findFragmentByTag(
                    TAG_FUN_FILE_FRAGMENT + YunFileActivity.yunFileFragmentIndex);
            // hide current fragment
            getFragmentManager().beginTransaction().hide(currentYunFileFragment).commit();
            // The child requests its own first page in setValue, using the path that was just
            // extended.
            YunFileFragment yunFileFragment = YunFileFragment.newInstance(yunFileEntity, isSearch, from,lesson);
            // when user click intent to next fragment,then increase stack
            // number.
            YunFileActivity.yunFileFragmentIndex++;
            // Raising the index first gives the child the tag prefix plus the new index, which the
            // next directory tap will look up.
            LLog.e(TAG, "yunFileFragmentIndex =" + YunFileActivity.yunFileFragmentIndex);
            // add one new fragment to stack
            getFragmentManager()
                    .beginTransaction()
                    .add(R.id.yun_file_container, yunFileFragment,
                            TAG_FUN_FILE_FRAGMENT + YunFileActivity.yunFileFragmentIndex).addToBackStack(null)
                    .commit();
        }
    }

    /**
     * 根据已选列表重新设置各条目的选中状态
     */
    public void yunFileListsetChecked() {
        // Each item is first reset to unchecked and then checked again if its id matches any entry
        // in YunFileActivity's selection, so marks stay correct after new pages arrive. In search
        // mode a matched item is also copied into the search selection and its confirm button is
        // enabled; the break stops at the first id match.
        for (int i = 0; i < mYunFileList.size(); i++) {
            mYunFileList.get(i).setChecked(false);
            for (int j = 0; j < YunFileActivity.mYunFileSelectedList.size(); j++) {
                if (mYunFileList.get(i).getId() == YunFileActivity.mYunFileSelectedList.get(j).getId()) {
                    mYunFileList.get(i).setChecked(true);
                    if (isSearch
                            && !YunFileSearchActivity.mYunFileSearchSelectedList.contains(mYunFileList.get(i))) {
                        YunFileSearchActivity.mYunFileSearchSelectedList.add(mYunFileList.get(i));
                        YunFileSearchActivity.btnConfirm.setEnabled(true);
                    }
                    break;
                }
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * The tapped entity already carries its new checked state, which changeSelectedList reads.
     * Outside search mode the confirm label shows the count, e.g. 3 selected files give the
     * confirm text followed by "(3)", and with none selected the button is disabled.
     */
    private void yunFileListSelected(YunFileEntity yunFile) {
        if (isSearch) {
            changeSelectedList(yunFile, YunFileSearchActivity.mYunFileSearchSelectedList);
            if (YunFileSearchActivity.mYunFileSearchSelectedList.size() > 0) {
                YunFileSearchActivity.btnConfirm.setEnabled(true);
            } else {
                YunFileSearchActivity.btnConfirm.setEnabled(false);
            }
        } else {
            changeSelectedList(yunFile, YunFileActivity.mYunFileSelectedList);
            if (YunFileActivity.mYunFileSelectedList.size() > 0) {
                YunFileActivity.btnConfirm.setEnabled(true);
                YunFileActivity.btnConfirm.setText(getString(R.string.str_confirm) + "("
                        + YunFileActivity.mYunFileSelectedList.size() + ")");
            } else {
                YunFileActivity.btnConfirm.setEnabled(false);
                YunFileActivity.btnConfirm.setText(R.string.str_confirm);
            }
        }
    }

    /**
     * Matching is by id, not object identity. A checked file is added only if no entry has its id,
     * so duplicates are avoided; an unchecked file removes just the first entry with its id.
     */
    private void changeSelectedList(YunFileEntity yunFile, List<YunFileEntity> list) {
        if (yunFile.isChecked()) {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == yunFile.getId()) {
                    return;
                }
            }
            list.add(yunFile);
        } else {
            for (int i = 0; i < list.size(); i++) {
                if (list.get(i).getId() == yunFile.getId()) {
                    list.remove(i);
                    break;
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LLog.e(TAG, "+++++++++");
    }

    /**
     * Entry type 0 reads the school from the user center and the disk from the application; other
     * types read both from stored CpInfo. If diskId ends up -1, the user center and application
     * values are used instead.
     */
    private void getParamsData(){
        if (from == 0) {
            schoolId = UserCenterControl.getInstance().getUserCenterEntity().getSchoolId();
            diskId = BaseApplication.getInstance().getYunFileDiskId();
        } else {
            getNingdeData();
        }

        if (diskId  == -1) {
            schoolId = UserCenterControl.getInstance().getUserCenterEntity().getSchoolId();
            diskId = BaseApplication.getInstance().getYunFileDiskId();
        }

    }


    /**
     * schoolId and diskId keep their earlier values when there is no user info, the user id is not
     * positive, or no CpInfo is stored for that user.
     */
    private void getNingdeData() {
        // 从本地获取 schoolId 和 yunfileDiskId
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
