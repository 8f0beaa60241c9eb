/*
 * Keeps the team-name button of a discussion-result row, found once by id in the constructor and
 * exposed as the public teamNameBtn field.
 */
package com.obvifen.wisdom.classroom.adapter.holder;

import android.support.v7.widget.AppCompatButton;
import android.view.View;

import com.obvifen.lib.view.recycler.BaseViewHolder;
import com.obvifen.wisdom.classroom.R;

public class DiscussionResultViewHolder extends BaseViewHolder {

    public AppCompatButton teamNameBtn;

    public DiscussionResultViewHolder(View itemView) {
        super(itemView);

        teamNameBtn = (AppCompatButton) itemView.findViewById(R.id.discuss_result_team_name);
    }
}
