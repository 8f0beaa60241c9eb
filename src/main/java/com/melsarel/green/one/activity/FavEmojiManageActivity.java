/*
 * Manages the user's favourite emoji images in a grid: browsing, previewing, adding from the
 * gallery and deleting in bulk. setValue loads the saved favourites from the database into
 * dataSource, behind an "add" placeholder item at index 0. The title bar's right button steps
 * through the State values; edit mode removes the placeholder, and tapping items builds
 * deleteFavEmojiPaths. Picked images are uploaded on a thread pool, and each result is posted back
 * through mHandler. Additions and deletions are applied to three places: dataSource, the shared
 * EmojiManager path list and the local database. Deletions are also sent to the server. Leaving
 * reports through isFavEmojiChange whether anything changed.
 */
package com.melsarel.green.one.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.FavEmojiManageAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.custom.inteface.IFileUploadCallBack;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.lib.mutiphotochoser.GalleryActivity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.view.CustomDialog;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.melsarel.green.one.utils.ImageUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class FavEmojiManageActivity extends BaseFragmentActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private static final String TAG = "FavEmojiManageActivity";
    private GridView mFavEmojiManageGridView;
    private FavEmojiManageAdapter mAdapter;
    private List<FavEmojiPathModel> dataSource;
    private List<FavEmojiPathModel> deleteFavEmojiPaths;
    private State currentState;
    private TextView tvDelNum;
    private static final int ADD_SYNC_FAV_EMOJI_SUCCESS = 17;
    private static final int ADD_SYNC_FAV_EMOJI_FAIL = 18;
    private static final int REQUEST_PICK_PHOTO = 19;
    private static final int SELECTABLE_PIC_NUM = 100;
    /**
     * Set by every local add or delete and returned to the caller as the "isFavEmojiChange" result
     * extra.
     */
    private boolean isFavEmojiChange = false;
    private TextView tvTotalNum;
    /**
     * Number of uploads still awaiting a callback; raised by syncAddFavEmoji2Server and lowered
     * once per handler message.
     */
    private int pendingUploadCount = 0;

    /**
     * Upload and HTTP callbacks post here so UI and list changes run on the main thread. Each
     * uploaded file sends its own message, and the loading dialog is dismissed after the last one.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            // A success or a failure each counts as one finished upload. Clamping at zero keeps a
            // later batch's count correct if extra messages arrive.
            pendingUploadCount--;
            if (pendingUploadCount <= 0) {
                pendingUploadCount = 0;
                mLoadingDialog.dismiss();
            }
            switch (msg.what) {
            case ADD_SYNC_FAV_EMOJI_SUCCESS:
                mCustomToast.showShort("表情同步成功");
                FavEmojiPathModel model = (FavEmojiPathModel) msg.obj;
                saveFav2Local(model);
                showTotalNum();
                mAdapter.notifyDataSetChanged();
                break;
            case ADD_SYNC_FAV_EMOJI_FAIL:
                mCustomToast.showShort("操作失败，请稍后重试！");
                break;
            }
        }
    };

    /**
     * NORMAL is plain browsing with the placeholder shown. SELECT_ALL is edit mode while the right
     * button offers select-all. CANCLE is edit mode after everything was selected, while the right
     * button offers cancel.
     */
    enum State {
        NORMAL,// 正常浏览
        SELECT_ALL,// 全选
        CANCLE// 取消
    }

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.fav_emoji_manage_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        tvTitleBarRight.setVisibility(View.VISIBLE);
        tvTitleBarLeft.setText("我收藏的表情");
        tvTitleBarRight.setText("编辑");
        mFavEmojiManageGridView = (GridView) generateFindViewById(R.id.gridview);
        tvTotalNum = (TextView) generateFindViewById(R.id.tv_fav_emoji_total_num);
        tvDelNum = (TextView) generateFindViewById(R.id.tv_fav_emoji_del_num);
    }

    @Override
    protected void setValue() {
        dataSource = new ArrayList<FavEmojiPathModel>();
        deleteFavEmojiPaths = new ArrayList<FavEmojiPathModel>();
        currentState = State.NORMAL;
        getAllFavEmoji();
        showTotalNum();
    }

    /**
     * 显示表情总数
     */
    private void showTotalNum() {
        // Shows one less than the size of the shared EmojiManager path list, not the size of
        // dataSource.
        tvTotalNum.setText(String.format(getString(R.string.str_fav_emoji_total_count), EmojiManager.getInstance().getFavEmojiPaths().size() - 1));
    }

    /**
     * 获取所有的表情
     */
    private void getAllFavEmoji() {
        List<FavEmojiPathModel> allFavEmojiModel = IMDaoControl.getInstance().getAllFavEmojis();
        // Placeholder item recognised in onItemClick by its local url; tapping it opens the
        // gallery instead of a preview.
        FavEmojiPathModel model = new FavEmojiPathModel("fav_emoji_manage_add");
        dataSource.add(model);
        if (allFavEmojiModel != null && allFavEmojiModel.size() > 0) {
            dataSource.addAll(allFavEmojiModel);
        }
        mAdapter = new FavEmojiManageAdapter(this, dataSource);
        mFavEmojiManageGridView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        mFavEmojiManageGridView.setOnItemClickListener(this);
        tvDelNum.setOnClickListener(this);
    }

    @Override
    protected void clickTitleBarLeft() {
        // In either edit state the left button only leaves edit mode. existEditState restores the
        // placeholder before resetEditState refreshes the adapter, so the grid redraws with it.
        if (currentState == State.SELECT_ALL || currentState == State.CANCLE) {
             // 退出编辑表情状态
        	existEditState();
        	// 恢复编辑表情初始状态
	        resetEditState();
        } else {
            finishAndSetResult();
        }
    }

    private void finishAndSetResult() {
        setResult(Activity.RESULT_OK, new Intent().putExtra("isFavEmojiChange", isFavEmojiChange));
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDownDone = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back finishes in every state, including edit mode, unlike the title bar's left
            // button.
            finishAndSetResult();
        } else {
            onKeyDownDone = super.onKeyDown(keyCode, event);
        }
        return onKeyDownDone;
    }

    /**
     * 右侧编辑
     */
    @Override
    protected void clickTitleBarRight() {
        // Any press of the right button means the screen is in edit mode, so the title switches on
        // every state.
        tvTitleBarLeft.setText("管理表情");
        switch (currentState) {
        case NORMAL:
            enterSelectAll();
            break;
        case SELECT_ALL:
            selectAllItem();
            break;
        case CANCLE:
            unSelectAllItem();
            break;
        default:
            break;
        }
    }

    /**
     * 进入全选状态
     */
    private void enterSelectAll() {
        // Drops the placeholder so it can't be selected or deleted, and so selectAllItem can copy
        // dataSource as-is.
        dataSource.remove(0);
        tvTitleBarRight.setText("全选");
        mAdapter.notifyDataSetChanged();
        currentState = State.SELECT_ALL;
    }

    /**
     * 全选所有item
     */
    private void selectAllItem() {
        tvTitleBarRight.setText("取消");
        // Cleared first so that items picked one by one before select-all are not added twice.
        deleteFavEmojiPaths.clear();
        deleteFavEmojiPaths.addAll(dataSource);
        for (FavEmojiPathModel item : dataSource) {
            if (!item.isChecked()) {
                item.setChecked(true);
            }
        }
        emojiDeleteTip();
        mAdapter.notifyDataSetChanged();
        currentState = State.CANCLE;
    }

    /**
     * 取消所有item
     */
    private void unSelectAllItem() {
        tvTitleBarRight.setText("全选");
        if (deleteFavEmojiPaths.size() > 0) {
            deleteFavEmojiPaths.clear();
        }
        for (FavEmojiPathModel item : dataSource) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
        emojiDeleteTip();
        mAdapter.notifyDataSetChanged();
        currentState = State.SELECT_ALL;
    }

    /**
     * 重置编辑表情按钮状态
     */
    private void resetEditState() {
        tvTitleBarLeft.setText("我收藏的表情");
        tvTitleBarRight.setText("编辑");
        mAdapter.notifyDataSetChanged();
        currentState = State.NORMAL;
    }

    /**
     * 退出编辑表情状态
     */
    private void existEditState() {
        tvDelNum.setVisibility(View.GONE);
        // Re-inserted at index 0 because enterSelectAll removed it on entering edit mode.
        FavEmojiPathModel model = new FavEmojiPathModel("fav_emoji_manage_add");
        dataSource.add(0, model);
        resetAllFavItemState();
    }

    /**
     * 重置所有表情状态
     */
    private void resetAllFavItemState() {
        deleteFavEmojiPaths.clear();
        for (FavEmojiPathModel item : dataSource) {
            if (item.isChecked()) {
                item.setChecked(false);
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        FavEmojiPathModel item = mAdapter.getItem(position);
        // getLoaclUrl is compared against the literal, so a null url falls through to the edit
        // branch.
        if ("fav_emoji_manage_add".equals(item.getLoaclUrl())) {
            addSysImg2FavEmoji();
        } else {
            handleFavEmojiEdit(item);
        }
    }

    /**
     * 添加系统图片到收藏表情
     */
    private void addSysImg2FavEmoji(){
        Intent intent = new Intent("com.melsarel.green.one.lib.action.CHOSE_PHOTOS");
        intent.setClass(this, GalleryActivity.class);
        intent.putExtra("txtw.green.one.lib.extra.PHOTO_LIMIT", SELECTABLE_PIC_NUM);
        startActivityForResult(intent, REQUEST_PICK_PHOTO);
    }
    
    /**
     * 点击后进行收藏表情的编辑或预览
     */
    private void handleFavEmojiEdit(FavEmojiPathModel item) {
        // Outside edit mode a tap opens a full-size preview, but only if the file still exists on
        // disk; otherwise nothing happens.
        if (currentState != State.SELECT_ALL && currentState != State.CANCLE) {
            // 预览大图
            Intent intent = new Intent(this, ScanBigImageActivity.class);
            File file = new File(item.getLoaclUrl());
            if (file.exists()) {
                intent.putExtra("uri", Uri.fromFile(file));
                startActivity(intent);
            }
        } else {
            // The deletion list is updated from the old checked flag before the flag is flipped,
            // keeping the two in step.
            if (item.isChecked()) {
                deleteFavEmojiPaths.remove(item);
            } else {
                deleteFavEmojiPaths.add(item);
            }
            item.setChecked(!item.isChecked());
            mAdapter.notifyDataSetChanged();
            emojiDeleteTip();
        }
    }

    private void emojiDeleteTip() {
        if (deleteFavEmojiPaths.size() > 0) {
            tvDelNum.setVisibility(View.VISIBLE);
            tvDelNum.setText(String.format(getString(R.string.str_fav_emoji_delete_count), deleteFavEmojiPaths.size()));
        } else {
            tvDelNum.setVisibility(View.GONE);
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PICK_PHOTO && resultCode == Activity.RESULT_OK) {
            // Paths already in the grid are dropped before upload. For example, picking 3 images
            // of which 1 is already a favourite uploads 2; if all 3 are present, only the "already
            // exists" toast shows.
            List<String> addFavEmojiPaths = data.getStringArrayListExtra("txtw.green.one.lib.extra.PHOTO_PATHS");
            if (addFavEmojiPaths != null && addFavEmojiPaths.size() > 0) {
                List<String> allPaths = getAllFavEmojiPathByModel(dataSource);
                Iterator<String> iterator = addFavEmojiPaths.iterator();
                while (iterator.hasNext()) {
                    String localchooseImagePath = iterator.next();
                    if (allPaths.contains(localchooseImagePath)) {
                        iterator.remove();
                    }
                }
                if (addFavEmojiPaths.size() > 0) {
                    syncAddFavEmoji2Server(addFavEmojiPaths);
                } else {
                    mCustomToast.showShort(getString(R.string.str_pic_has_existed));
                }
            }
        }
    }

    /**
     * 同步选中的本地表情到服务端收藏
     * 
     * @param newFavEmojiList
     *            选择收藏的本地表情图片
     */
    private void syncAddFavEmoji2Server(final List<String> newFavEmojiList) {
        // Without a network, nothing is shown and no upload starts.
        if (BaseApplication.getInstance().checkNetWork()) {
            mLoadingDialog.show("正在同步表情到服务端……");
            // Raised on the main thread before the task is submitted, so early callbacks cannot
            // drive the count to zero and close the dialog while uploads remain.
            pendingUploadCount += newFavEmojiList.size();
            IMThreadPoolUtil.getInstance().submit(new Runnable() {
                @Override
                public void run() {
            for (String favEmojiLocalPath : newFavEmojiList) {
                // Each image is compressed and uploaded in turn on the pool thread; every callback
                // posts exactly one message to mHandler.
                File compressFile = ImageUtils.getInstance().compressImage(new File(favEmojiLocalPath));
                BaseApplication.getInstance().uploadFileToServer(compressFile, new IFileUploadCallBack() {
                    @Override
                    public void onSuccess(FavEmojiPathModel model) {
                        LLog.i(TAG, "成功同步收藏表情到服务端--" + model.getLoaclUrl());
                        Message msg = mHandler.obtainMessage(ADD_SYNC_FAV_EMOJI_SUCCESS);
                        msg.obj = model;
                        mHandler.sendMessage(msg);
                    }

                    @Override
                    public void onFail(String error) {
                        mHandler.sendEmptyMessage(ADD_SYNC_FAV_EMOJI_FAIL);
                    }
                });
            }
                }
            });
        }
    }
    
    /**
     * 异步从服务器删除选中的收藏表情
     */
    private void syncDelFavEmoji2Server(List<FavEmojiPathModel> modelList) {
        // Copied because showConfirmDialog clears deleteFavEmojiPaths right after this call, while
        // the background task still needs the items.
        final List<FavEmojiPathModel> tempList = new ArrayList<FavEmojiPathModel>(modelList);
        if (tempList.size() > 0) {
            IMThreadPoolUtil.getInstance().submit(new Runnable() {
                
                @Override
                public void run() {
                    String ids = AppUtil.getFormatIdsStr(getAllFavEmojiIdByModel(tempList));
                    RequestParams params = new RequestParams();
                    params.put("fileIds", ids);
                    // The server result is only logged; the local deletion has already been done
                    // and is not rolled back on failure.
                    ServerRequest.getInstance().delFavEmoji(params, new AsyncHttpResponseControl() {
                        @Override
                        public void onSuccess(BaseResponseEntity baseEntity, String content) {
                            LLog.i(TAG, "--收藏表情从服务端移除成功--" + content);
                        }

                        @Override
                        public void onFailure(String error) {
                            LLog.i(TAG, "--收藏表情从服务端移除失败--" + error);
                        }
                    });
                }
            });
        }
    }

    /**
     * 获取收藏表情本地路径集合
     */
    private List<String> getAllFavEmojiPathByModel(List<FavEmojiPathModel> modelList) {
        List<String> allPaths = new ArrayList<String>();
        for (FavEmojiPathModel model : modelList) {
            allPaths.add(model.getLoaclUrl());
        }
        return allPaths;
    }

    /**
     * 获取收藏表情的ID集合
     */
    private String[] getAllFavEmojiIdByModel(List<FavEmojiPathModel> modelList) {
        int size = modelList.size();
        String[] ids = new String[size];
        for (int i = 0; i < size; i++) {
            // The ids keep the same order as the models, and each numeric id is turned into a
            // string.
            ids[i] = String.valueOf(modelList.get(i).getEmojiId());
        }
        return ids;
    }

    /**
     * 存入本地收藏表情到本地数据库
     */
    private void saveFav2Local(FavEmojiPathModel model) {
        isFavEmojiChange = true;
        // The item is added to the grid's list, the shared EmojiManager list and the database, so
        // all three stay in step with the server.
        dataSource.add(model);
        EmojiManager.getInstance().getFavEmojiPaths().add(model.getLoaclUrl());
        IMDaoControl.getInstance().saveFavEmoji2Local(model);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.tv_fav_emoji_del_num:
            if (deleteFavEmojiPaths.size() > 0) {
                showConfirmDialog();
            }
            break;
        }
    }

    private void showConfirmDialog() {
        String tip = "是否删除选中表情？";
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        builder.setTitleVisibility(View.GONE);
        builder.setPositiveButton(getString(R.string.str_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Each store is updated from deleteFavEmojiPaths before it is cleared below; the
                // screen stays in its current edit state afterwards.
                dataSource.removeAll(deleteFavEmojiPaths);
                EmojiManager.getInstance().getFavEmojiPaths().removeAll(getAllFavEmojiPathByModel(deleteFavEmojiPaths));
                IMDaoControl.getInstance().delFavEmojiByList(deleteFavEmojiPaths);
                mAdapter.notifyDataSetChanged();
                syncDelFavEmoji2Server(deleteFavEmojiPaths);
                showTotalNum();
                isFavEmojiChange = true;
                deleteFavEmojiPaths.clear();
                tvDelNum.setVisibility(View.GONE);
            }
        });
        builder.setNegativeButton(getString(R.string.str_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setMessage(tip);
        builder.create().show();
    }

}
