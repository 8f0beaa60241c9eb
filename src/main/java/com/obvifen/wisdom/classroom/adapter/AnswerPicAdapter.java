/*
 * Binds each student answer picture into a list row. getFileUrl picks an existing local file
 * first, then a LAN download URL built from the guid, then an empty string. onBindHolder either
 * loads that address through ImageHelper or clears the view. It also wires a tap that opens
 * ShowBigImageActivity with that single picture. One oldTime field, shared by every row, limits
 * taps to one opening per two seconds, and creating a holder resets it too.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.base.image.ImageHelper;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.classroom.student.core.model.AnswerPicEntity;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.holder.AnswerPicViewHolder;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 学生答案图片 adapter
 */
public class AnswerPicAdapter extends BaseAdapter<AnswerPicEntity, AnswerPicViewHolder> {
    private static final String TAG = AnswerPicAdapter.class.getSimpleName();

    public AnswerPicAdapter(Context iContext, List<AnswerPicEntity> iDatas, int iItemViewResId) {
        super(iContext, iDatas, iItemViewResId);
    }

    @Override
    public AnswerPicViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // Inflates the fixed item_answer_pic layout rather than the resource id passed to the
        // constructor.
        View contentView = LayoutInflater.from(iContext).inflate(R.layout.item_answer_pic, null);
        // Counts holder creation as a tap, so a tap within two seconds of a new holder being made
        // is ignored.
        oldTime = System.currentTimeMillis();
        return new AnswerPicViewHolder(contentView);
    }

    @Override
    public void onBindHolder(AnswerPicViewHolder viewHolder, final int position) {
        AnswerPicEntity answerPicEntity = getItem(position);
        String url = getFileUrl(answerPicEntity);
        LogMan.writeToSdCard(TAG, "url--->" + url, true);
        // An empty URL skips loading, cancels a pending load and clears whatever image the view
        // already shows.
        if (!StringUtil.isEmpty(url)) {
            ImageHelper.init().with(iContext).load(url).show(viewHolder.imgPic);
        } else {
            Glide.clear(viewHolder.imgPic);
            viewHolder.imgPic.setImageDrawable(null);
        }

        //点击放大查看回答
        viewHolder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: with oldTime at 10,000 ms, a tap at 11,500 ms is dropped because 1,500
                // < 2,000. A tap at 12,000 ms opens the viewer and moves oldTime to 12,000.
                if (System.currentTimeMillis() - oldTime >= 2 * 1000) {// 2秒
                    oldTime = System.currentTimeMillis();
                    //大图放大
                    PhotosDTO dto = new PhotosDTO();
                    List<String> listPhotos = new ArrayList<>();
                    // Looks up the item again by the bound position at click time, so the
                    // local-file check runs afresh.
                    final String url = getFileUrl(iDatas.get(position));
                    listPhotos.add(url);
                    LogMan.writeToSdCard(TAG, "showBigImage--->" + url, true);
                    dto.setImgsPathList(listPhotos);
                    Intent intent = new Intent(iContext, ShowBigImageActivity.class);
                    // A start from a context that is not an Activity needs FLAG_ACTIVITY_NEW_TASK.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("photoDTO", dto);
                    StartActivityUtil.startActivity(iContext, intent);
                }
            }
        });
    }

    /**
     * 获取答案图片，先从本地取，本地不存在从服务器拉下
     */
    public String getFileUrl(AnswerPicEntity answerPicEntity) {
        // A path counts only if it is non-empty and the file exists on disk; a path to a missing
        // file falls through to the server address.
        if (!StringUtil.isEmpty(answerPicEntity.getPath())) {//本地存在图片
            File picFile = new File(answerPicEntity.getPath());
            if (picFile != null && picFile.exists()) {
                return answerPicEntity.getPath();
            }
        }
        //本地不存在图片，则从服务拉取
        return !StringUtil.isEmpty(answerPicEntity.getGuid()) ? LibSystemInfo.getLanDownloadUrl(iContext, answerPicEntity.getGuid()) : "";
    }

    /**
     * Time in ms of the last accepted tap, shared by all rows. It stays zero until the first
     * holder is created.
     */
    private long oldTime;

    @Override
    public int getItemCount() {
        return iDatas.size();
    }

    @Override
    public AnswerPicEntity getItem(int position) {
        return iDatas.get(position);
    }
}
