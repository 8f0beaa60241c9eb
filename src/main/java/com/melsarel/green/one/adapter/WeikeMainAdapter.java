/*
 * Binds each lesson (WeikeModel) to a row showing its upload date, name, thumbnail, a "new" marker
 * and upload-state text. A click either rebroadcasts a failed upload, does nothing while
 * uploading, toggles selection in share mode, or marks the lesson read and opens it. The isShare
 * flag and each model's select flag are shared between getView, the click handler, getCheckCount,
 * getSelectWeikes and setShare. Opening a lesson also broadcasts whether any unread lesson
 * remains.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.WeikeDetailActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.lib.util.DateUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 微课主页面显示listview适配器
 */
public class WeikeMainAdapter extends IMBaseAdapter {

    /**
     * 来源标识
     **/
    private String from = "all";
    /**
     * 选择Item接口
     **/
    private OnItemSelectedListener mOnItemSelectedListener;

    /**
     * Share (multi-select) mode flag: while true, row clicks toggle selection instead of opening
     * the lesson, and the check views follow each item's select flag.
     */
    private boolean isShare;

    /**
     * 必须要构造函数
     *
     * @param context
     * @param dataSource
     */
    public WeikeMainAdapter(Context context, List<WeikeModel> dataSource) {
        super(context, dataSource);
    }

    public String getFrom() {
        return from;
    }

    public void setFrom(String from) {
        this.from = from;
    }

    /**
     * 设置选择Item接口
     *
     * @param mOnItemSelectedListener
     */
    public void setOnItemSelectedListener(OnItemSelectedListener mOnItemSelectedListener) {
        this.mOnItemSelectedListener = mOnItemSelectedListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // The ViewHolder constructor stores itself as the row's tag, so the getTag call below
        // works for freshly inflated and recycled rows alike.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.adapter_weike_list_item, null);
            new ViewHolder(convertView);
        }
        final ViewHolder holder = (ViewHolder) convertView.getTag();
        final WeikeModel currentEntity = (WeikeModel) getItem(position);
        if (currentEntity != null) {
            /** 上传时间 **/
            holder.tvDate.setText(DateUtil.formatDate(currentEntity.getUploadTime()));
            /** 课程名称 **/
            holder.tvKnowledgePoint.setText(currentEntity.getName());
            // 未读且为分享的微课才显示new标记
            holder.ivNew.setVisibility(currentEntity.getViewStatus() != 1
                    && currentEntity.getShareId() > 0 ? View.VISIBLE : View.GONE);

            // The delete bar is shown only for status 1 here; the switch below forces it visible
            // for statuses 11 to 14, while the default case leaves this value in place.
            holder.llyDelete.setVisibility(currentEntity.getStatus() == 1
                    ? View.VISIBLE : View.GONE);

            /** 是否显示复选框 **/
            holder.flyCheck.setVisibility(isShare ? currentEntity.isSelect()
                    ? View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
            /** 是否显示复选框 **/
            holder.ivCheck.setVisibility(isShare ? currentEntity.isSelect()
                    ? View.VISIBLE : View.INVISIBLE : View.INVISIBLE);
            // Loads the server thumbnail by file id; for statuses 11 to 14 it is replaced below by
            // a bitmap decoded from the path returned by getUserName, but only when decoding
            // succeeds.
            BaseApplication.getInstance().loadImage4Weike(
                    ServerRequest.IMG_WEIKE + currentEntity.getFileId(),
                    holder.ivPic);
            switch (currentEntity.getStatus()) {

                case 13:
                case 14:
                    holder.llyDelete.setVisibility(View.VISIBLE);
                    holder.img_save_again.setVisibility(View.VISIBLE);
                    holder.tv_delete.setText("点击重新上传");
                    Bitmap bm = BitmapFactory.decodeFile(currentEntity.getUserName());
                    if (bm != null) {
                        holder.ivPic.setImageBitmap(bm);
                    }
                    break;
                case 11:
                case 12:
                    holder.llyDelete.setVisibility(View.VISIBLE);
                    holder.tv_delete.setText("正在上传...");
                    holder.img_save_again.setVisibility(View.GONE);
                    // 上传中不能点击
                    Bitmap bm1 = BitmapFactory.decodeFile(currentEntity.getUserName());
                    if (bm1 != null) {
                        holder.ivPic.setImageBitmap(bm1);
                    }
                    break;
                // Rows are recycled, so this case restores the label captured from the layout;
                // otherwise a row that last showed "点击重新上传" or "正在上传..." would keep that text.
                default:
                    holder.img_save_again.setVisibility(View.GONE);
                    holder.tv_delete.setText(holder.deleteText);
                    break;
            }
        }
        // The listener is set on every bind so that it captures this position's entity and holder
        // rather than those of the row's previous occupant.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (currentEntity.getStatus()) {

                    case 13:
                    case 14:
                        Intent intent = new Intent("com.melsarel.green.one.ACTION_WEIKE_UPLOAD_AGAIN");
                        intent.putExtra("weike_mode", currentEntity);
                        mContext.sendBroadcast(intent);
                        break;
                    case 11:
                    case 12:
                        break;
                    default:
						// In share mode, status 1 rows cannot be selected; other rows flip their
						// flag, update both check views and report the new total, and the break
						// skips the open path below.
						if (isShare) {
							if (currentEntity.getStatus() != 1) {
								currentEntity.setSelect(currentEntity.isSelect() ? false : true);
								holder.flyCheck.setVisibility(currentEntity.isSelect() ? View.VISIBLE : View.INVISIBLE);
								holder.ivCheck.setVisibility(!currentEntity.isSelect() ? View.GONE : View.VISIBLE);
								if (mOnItemSelectedListener != null) {
									mOnItemSelectedListener.onItemClickListener(getCheckCount());
								}
							}
							break;
						}
						 // Marks the item read and hides its markers before broadcasting, so
						 // isUnRead already sees this item as read.
						 currentEntity.setViewStatus(1);/**设置为已读状态 **/
						 holder.tvDate.setCompoundDrawables(null, null, null, null);
						holder.ivNew.setVisibility(View.GONE);
						sendBroadcast();
						/** videoType为0进入详情页，否则交给web播放 **/
						if (currentEntity.getVideoType() == 0){
							Intent weikeIntent = new Intent(mContext, WeikeDetailActivity.class);
							weikeIntent.putExtra("from", from);
							weikeIntent.putExtra("weike_id", currentEntity.getId());
							StartActivityUtil.startActivity(mContext,weikeIntent );
						} else {
							if (mOnItemSelectedListener != null) {
								mOnItemSelectedListener
										.onStartWebViewListener(currentEntity.getId());
							}
						}
						break;
                }
            }
        });
        return convertView;
    }

    /**
     * 获取选择的Item数量
     *
     * @return
     */
    public int getCheckCount() {
        // Counts across the whole data list, not just visible rows, so selections on scrolled-off
        // rows are included.
        int checkCount = 0;
        for (WeikeModel weikeEntity : (List<WeikeModel>) list) {
            if (weikeEntity.isSelect()) {
                checkCount++;
            }
        }
        return checkCount;
    }

    public boolean isShare() {
        return isShare;
    }

    /**
     * Leaving share mode clears every item's select flag, so the next share session starts with
     * nothing chosen; the refresh then rebinds rows so the check views follow.
     */
    public void setShare(boolean isShare) {
        this.isShare = isShare;
        if (!isShare) {
            for (int i = 0; i < list.size(); i++) {
                ((WeikeModel) list.get(i)).setSelect(false);
            }
        }
        // 设置不同样式
        notifyDataSetChanged();
    }

    /**
     * 设置数据并且刷新数据源
     *
     * @param weikeList
     */
    public void refreshData(List<WeikeModel> weikeList) {
        // Stores the caller's list itself, so later changes to that list show up on the next
        // refresh.
        this.list = weikeList;
        notifyDataSetChanged();
    }

    /**
     * Returns true at the first item with viewStatus 0; this differs from the row's new marker,
     * which shows for any viewStatus other than 1 when shareId is positive.
     */
    private boolean isUnRead() {
        boolean isUnRead = false;
        for (WeikeModel weikeEntity : (List<WeikeModel>) list) {
            if (weikeEntity.getViewStatus() == 0) {
                isUnRead = true;
                break;
            }
        }
        return isUnRead;
    }

    private void sendBroadcast() {
        Intent broadcastIntent = new Intent("com.melsarel.green.one.ACTION_NEW_WEIKE");
        // The count extra is a 0/1 flag for "any unread remains", not the number of unread
        // lessons.
        broadcastIntent.putExtra("count", isUnRead() ? 1 : 0);
        mContext.sendBroadcast(broadcastIntent);
    }

    /**
     * Collects selected items into a new list in data order; it is empty when nothing is selected.
     */
    public List<WeikeModel> getSelectWeikes() {
        List<WeikeModel> weikeList = new ArrayList<WeikeModel>();
        for (int i = 0; i < list.size(); i++) {
            WeikeModel entity = (WeikeModel) list.get(i);
            if (entity.isSelect()) {
                weikeList.add(entity);
            }
        }
        return weikeList;
    }

    public interface OnItemSelectedListener {
        /**
         * Item 选择
         *
         * @param checkCount
         */
        void onItemClickListener(int checkCount);

        /**
         * 开始web视频播放
         *
         * @param weike_id
         */
        void onStartWebViewListener(int weike_id);
    }

    class ViewHolder {
        ImageView ivPic, ivNew, ivCheck;
        LinearLayout llyWeikeContent, llyDelete;
        TextView tvKnowledgePoint, tvDate, tv_delete;
        CharSequence deleteText;
        FrameLayout flyCheck;
        ImageView img_save_again;

        public ViewHolder(View view) {
            llyWeikeContent = (LinearLayout) view.findViewById(R.id.lly_weike_content);
            llyDelete = (LinearLayout) view.findViewById(R.id.lly_delete);
            ivPic = (ImageView) view.findViewById(R.id.iv_pic);
            ivNew = (ImageView) view.findViewById(R.id.iv_new);
            tvKnowledgePoint = (TextView) view.findViewById(R.id.tv_knowledge_point);
            tvDate = (TextView) view.findViewById(R.id.tv_date);
            tv_delete = (TextView) view.findViewById(R.id.tv_delete);
            // Captures the layout's original label before any bind changes it, for the default
            // status case to restore.
            deleteText = tv_delete.getText();
            flyCheck = (FrameLayout) view.findViewById(R.id.fly_check);
            ivCheck = (ImageView) view.findViewById(R.id.iv_check);
            img_save_again = (ImageView) view.findViewById(R.id.img_save_again);
            view.setTag(this);
        }
    }

}
