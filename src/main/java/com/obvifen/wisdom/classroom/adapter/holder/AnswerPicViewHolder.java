/*
 * Holds the answer-picture row's AppCompatImageView, found once by id from the item view in the
 * constructor and exposed through the public imgPic field.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.support.v7.widget.AppCompatImageView;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

public class AnswerPicViewHolder extends BaseViewHolder {

    public AppCompatImageView imgPic;

    public AnswerPicViewHolder(View itemView) {
        super(itemView);
        imgPic = (AppCompatImageView) itemView.findViewById(R.id.img_pic);
    }

}
