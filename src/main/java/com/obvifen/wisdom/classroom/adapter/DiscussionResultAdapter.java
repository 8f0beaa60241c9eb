/*
 * Lists each discussion group by name on a button, and the button opens that group's answer. The
 * answer field is a Java-escaped JSON string: it is unescaped, then parsed by Gson into an
 * AnswerEntity. The entity type picks the click action. TXT opens TxtDiscussionResultActivity with
 * the first text. IMG opens ShowBigImageActivity with the first image's LAN URL. MIX opens the
 * text screen with the first text and the first image. An empty answer colours the name with
 * discuss_pic_bg and leaves no click action.
 */
package com.obvifen.wisdom.classroom.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.obvifen.base.commons.StartActivityUtil;
import com.obvifen.base.commons.StringUtil;
import com.obvifen.lib.adapter.BaseAdapter;
import com.obvifen.lib.classroom.student.discussion.model.DiscussionResultEntity;
import com.obvifen.lib.util.LibSystemInfo;
import com.obvifen.wisdom.classroom.R;
import com.obvifen.wisdom.classroom.adapter.holder.DiscussionResultViewHolder;
import com.obvifen.wisdom.classroom.student.ShowBigImageActivity;
import com.obvifen.wisdom.classroom.student.discussion.TxtDiscussionResultActivity;
import com.obvifen.wisdom.classroom.view.RotationPhotoView.dto.PhotosDTO;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringEscapeUtils;

public class DiscussionResultAdapter extends BaseAdapter<DiscussionResultEntity, DiscussionResultViewHolder> {
    /**
     * Hides the base class field of the same name. It is set to the same constructor value, and
     * onCreateHolder reads it.
     */
    protected int iItemViewResId;

    public DiscussionResultAdapter(Context iContext, List<DiscussionResultEntity> iDatas, int iItemViewResId) {
        super(iContext, iDatas, iItemViewResId);
        this.iItemViewResId = iItemViewResId;
    }

    @Override
    public DiscussionResultViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        View contentView = LayoutInflater.from(iContext).inflate(iItemViewResId, parent, false);
        // Counts holder creation as a tap, so an image tap within two seconds of it is ignored.
        oldTime = System.currentTimeMillis();
        return new DiscussionResultViewHolder(contentView);
    }

    @Override
    public void onBindHolder(DiscussionResultViewHolder viewHolder, final int position) {
        final DiscussionResultEntity answerPicEntity = getItem(position);
        viewHolder.teamNameBtn.setText(answerPicEntity.getGroupName());
        // Cleared first because holders are recycled. A row with an empty answer, or with a type
        // that matches no branch, must not keep the previous row's action.
        viewHolder.teamNameBtn.setOnClickListener(null);
        // 答案是 '' answer
        if (StringUtil.isEmpty(answerPicEntity.getAnswer())) {
            viewHolder.teamNameBtn.setTextColor(iContext.getResources().getColor(R.color.discuss_pic_bg));
        } else {
            // unescapeJava turns escapes such as backslash-quote back into plain quotes before
            // Gson parses. Malformed JSON makes Gson throw JsonSyntaxException during binding.
            final DiscussionResultEntity.AnswerEntity answerEntity = new Gson().fromJson(StringEscapeUtils.unescapeJava(answerPicEntity.getAnswer()), DiscussionResultEntity.AnswerEntity.class);
            viewHolder.teamNameBtn.setTextColor(iContext.getResources().getColor(R.color.et_common_color));
            // Compared case-sensitively with fixed strings; any other type leaves the button
            // without a listener.
            if (answerPicEntity.getType().equals("TXT")) {
                viewHolder.teamNameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent = new Intent(iContext, TxtDiscussionResultActivity.class);
                        intent.putExtra("teamName", answerPicEntity.getGroupName());//小组名称
                        // Only the first text entry is sent to the text screen.
                        intent.putExtra("discussionContent", answerEntity.getTxt().get(0).toString());//小组讨论内容
                        intent.putExtra("type", answerPicEntity.getType());//类型，区分图文或者文字
                        StartActivityUtil.startActivity(iContext, intent);
                    }
                });
            } else if (answerPicEntity.getType().equals("IMG")) {//如果是图片
                viewHolder.teamNameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // 如果点击太快，则不执行
                        if (System.currentTimeMillis() - oldTime >= 2 * 1000) {// 2秒
                            oldTime = System.currentTimeMillis();
                            List<String> listPhotos = new ArrayList<>();
                            // The image identifier is turned into a LAN URL here. The MIX branch
                            // instead passes the raw identifier as imagePath.
                            listPhotos.add(LibSystemInfo.getLanDownloadUrl(iContext, answerEntity.getImg().get(0).toString()));
                            // Opens the viewer at index 0 of a one-picture list.
                            PhotosDTO dto = new PhotosDTO(0, listPhotos);
                            Intent intent = new Intent();
                            intent.setClass(iContext, ShowBigImageActivity.class);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.putExtra("photoDTO", dto);
                            StartActivityUtil.startActivity(iContext, intent);
                        }
                    }
                });
            } else if (answerPicEntity.getType().equals("MIX")) {
                viewHolder.teamNameBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(iContext, TxtDiscussionResultActivity.class);
                        intent.putExtra("teamName", answerPicEntity.getGroupName());//小组名称
                        intent.putExtra("discussionContent", answerEntity.getTxt().get(0).toString());//小组讨论内容
                        intent.putExtra("imagePath", answerEntity.getImg().get(0).toString());//小组讨论图片
                        intent.putExtra("type", answerPicEntity.getType());//类型，区分图文或者文字
                        StartActivityUtil.startActivity(iContext, intent);
                    }
                });
            }
        }
    }


    /**
     * Time in ms of the last accepted image tap, shared by all rows. Holder creation also resets
     * it.
     */
    private long oldTime;

    @Override
    public int getItemCount() {
        return iDatas.size();
    }

    @Override
    public DiscussionResultEntity getItem(int position) {
        return iDatas.get(position);
    }
}
