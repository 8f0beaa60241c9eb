/*
 * Handles a tap on a card message in a chat. It reads the message's "type" and "content" string
 * attributes and opens the matching screen. Group and user cards are parsed from the JSON content
 * by the two private helpers, and the user helper also looks the user up in the local IM store,
 * saving a new record when none exists. Homework-help cards go out as a broadcast, while
 * appointment and weike cards start their detail activities with only an id. If getStringAttribute
 * throws EaseMobException, it is caught and printed, and the tap does nothing.
 */
package com.melsarel.green.one.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.activity.AppointmentDetailActivity;
import com.melsarel.green.one.activity.BaseUserCenterActivity;
import com.melsarel.green.one.activity.GroupDetailsActivity;
import com.melsarel.green.one.activity.WeikeDetailActivity;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.GroupCardReceiveEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.UserCardReceiveEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;

/**
 * Each instance holds one message, so every chat row needs its own listener built with that row's
 * message.
 */
public class ChatItemClickListener implements View.OnClickListener {

    private Context mContext;
    private EMMessage mEMMessage;

    public ChatItemClickListener(Context context, EMMessage emMsg) {
        this.mContext = context;
        this.mEMMessage = emMsg;
    }

    @Override
    public void onClick(View v) {
        try {
            // Both attributes are read before any branch runs. If either read throws, control
            // jumps straight to the catch.
            String content = mEMMessage.getStringAttribute("content");
            String type = mEMMessage.getStringAttribute("type");
            // A type that matches none of the five branches falls through with no action.
            if ("recommend_group".equals(type)) {
                GroupsModel groupsModel = handleGroupCard(content);

                Intent intent = new Intent(mContext, GroupDetailsActivity.class);
                intent.putExtra("msgEntity", groupsModel);
                mContext.startActivity(intent);
            } else if ("recommend_person".equals(type)) {
                UserDetailInfosModel userDetailInfosModel = handleUserCard(content);
                // Looked up by Huanxin id, and only used below to choose between the friend and
                // stranger user-center views.
                FriendsModel friendsModel = IMDaoControl.getInstance()
                        .getFriendInfosByHxId(userDetailInfosModel.getHuanxinId());
                // 0: own user center, 1: friend, 2: stranger
                if (UserCenterControl.getInstance().getUserCenterEntity().getHuanxinId().equals(userDetailInfosModel.getHuanxinId())) {
                    BaseUserCenterActivity.startUserCenterByType(mContext, 0);
                } else if (friendsModel != null) {
                    BaseUserCenterActivity.startUserCenterByType(mContext, 1, friendsModel);
                }else{
                	BaseUserCenterActivity.startUserCenterByType(mContext, 2, userDetailInfosModel);
                }

            } else if ("homeworkHelp".equals(type)){ //作业帮卡片
                HomeworkHelpEntity homeworkHelpInfos = (HomeworkHelpEntity) JsonUtils.parseJson2Obj(content, HomeworkHelpEntity.class);
                // The homework card is delivered by broadcast, so the receiver registered for this
                // action handles it, with the parsed entity as the "homeworkHelp" extra.
                Intent intent = new Intent("com.melsarel.green.one.ACTION_OPEN_HOMEWORK_HELP_INOFS");
                intent.putExtra("homeworkHelp", homeworkHelpInfos);
                mContext.sendBroadcast(intent);
            }else if ("appointment".equals(type)){ //约会卡片点击事件
                AppointmentModel appointmentInfos = (AppointmentModel) JsonUtils.parseJson2Obj(content, AppointmentModel.class);
                Intent intent = new Intent(mContext,AppointmentDetailActivity.class);
                // Only the dating id from the parsed card is passed on.
                intent.putExtra("dating_id", appointmentInfos.getDatingId());
                mContext.startActivity(intent);
            }else if ("weike".equals(type)){ //微课卡片点击事件
            	WeikeModel weikeInfo = (WeikeModel) JsonUtils.parseJson2Obj(content, WeikeModel.class);
                Intent intent = new Intent(mContext, WeikeDetailActivity.class);
                intent.putExtra("weike_id", weikeInfo.getId());
                mContext.startActivity(intent);
            }
        } catch (EaseMobException e) {
            e.printStackTrace();
        }
    }

    private GroupsModel handleGroupCard(String content) {
        // Only the model returned by getImGroup is kept; the rest of the parsed card is dropped.
        GroupCardReceiveEntity groupCardReceiveEntity = (GroupCardReceiveEntity) JsonUtils.parseJson2Obj(content, GroupCardReceiveEntity.class);
        return groupCardReceiveEntity.getImGroup();

    }

    
    private UserDetailInfosModel handleUserCard(String content) {
    	UserCardReceiveEntity userCardReceiveEntity = (UserCardReceiveEntity) JsonUtils.parseJson2Obj(content, UserCardReceiveEntity.class);
    	UserCardEntity userCardEntity = userCardReceiveEntity.getUserDetail();
		// The local store is checked first by user id, so a user already stored keeps the stored
		// fields, and the card's fields are only used to build a new record.
		UserDetailInfosModel userDetailInfosModel = IMDaoControl.getInstance().getUserDetailInfosByUid(userCardEntity.getUserId());
		//历史记录里面没有找到用户信息，就新建一个并且保存在库里面
		if (userDetailInfosModel == null) {
			userDetailInfosModel = new UserDetailInfosModel();
			
			userDetailInfosModel.setFigureUrl(userCardEntity.getFigureUrl());
			userDetailInfosModel.setHuanxinId(userCardEntity.getHuanxinId());
			userDetailInfosModel.setNickname(userCardEntity.getNickName());
			// Falls back to the nickname when the card has no note name. For example, nickname
			// "abc" with a null note name gives note name "abc".
			userDetailInfosModel.setNoteName(userCardEntity.getNoteName() == null ? userCardEntity.getNickName() : userCardEntity.getNoteName());
			userDetailInfosModel.setSignature(userCardEntity.getSignature());
			userDetailInfosModel.setUserCode(userCardEntity.getUserCode());
			userDetailInfosModel.setUserId(userCardEntity.getUserId());
			userDetailInfosModel.setGender(userCardEntity.getGender());
			userDetailInfosModel.setImBackgroundUrl(userCardEntity.getImBackgroundUrl());
			// Saving here means a later tap on a card for the same user finds the record in the
			// local store.
			IMDaoControl.getInstance().saveUserDetail(userDetailInfosModel);
		}
		return userDetailInfosModel;
	}
    

}
