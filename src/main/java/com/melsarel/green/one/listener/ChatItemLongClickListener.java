/*
 * Shows a popup menu when a chat message row is long-pressed and runs the chosen action on that
 * row's message: add an image to favourite emoji, save an image to the system gallery, forward,
 * copy text, delete or recall. The favourite-emoji path finds or makes a png copy of the image,
 * uploads it through the application, and gets the result back on the Handler. The Handler hides
 * the loading dialog and then either updates the adapter's emoji listener and local store or shows
 * a failure toast. Delete and recall use the row position read in onLongClick, so onLongClick must
 * run before any menu action.
 */
package com.melsarel.green.one.listener;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.ClipboardManager;
import android.view.View;

import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.IMChatActivity;
import com.melsarel.green.one.activity.TransferStationActivity;
import com.melsarel.green.one.adapter.ChatAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.custom.inteface.IFileUploadCallBack;
import com.melsarel.green.one.custom.view.ChatPopWindow;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.MsgReturnEntity;
import com.melsarel.green.one.entity.db.FavEmojiPathModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomToast;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ImageUtils;
import com.obvifen.base.commons.FileUtil;

import java.io.File;

/**
 * 聊天详情条目长按事件
 */
public class ChatItemLongClickListener implements View.OnLongClickListener {

    private static final String TAG = "ChatItemLongClickListener";
    /**
     * Message codes that the upload callbacks post to mHandler.
     */
    private static final int FAV_EMOJI_UPLOAD_SUCCESS = 1;
    private static final int FAV_EMOJI_UPLOAD_FAIL = 2;
    private Context mContext;
    private EMMessage mEMMessage;
    private ChatAdapter mChatAdapter;
    private ClipboardManager clipboard;
    /**
     * Set only when the context is an IMChatActivity. Otherwise it stays null and is still passed
     * to ChatPopWindow and to the status-bar height lookup.
     */
    private Activity chatActivity;
    private EMConversation mConversation;
    private CustomToast mCustomToast;
    /**
     * Row index taken from the view tag on each long press; delMsg and returnMsg use it to update
     * the adapter.
     */
    private int mPosition;
    /**
     * Only used as the group id in the recall entity built by returnMsg.
     */
    private int mGroupId;
    
    private LoadingDialog mLoadingDialog;
    
    /**
     * Built on the thread that creates the listener. The upload callbacks post here, so the dialog
     * and adapter are touched from that thread.
     */
    private Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// The dialog is dismissed first for every message code, success or failure.
			mLoadingDialog.dismiss();
			switch (msg.what) {
			case FAV_EMOJI_UPLOAD_SUCCESS:
				FavEmojiPathModel model = (FavEmojiPathModel) msg.obj;
                // The favourite is saved locally only when the adapter has an emoji listener;
                // without one, the uploaded model is dropped.
                if (mChatAdapter.mUpdateEmojiStateListener != null) {
                	mChatAdapter.mUpdateEmojiStateListener.updateFavoriteEmoji(model.getLoaclUrl());
                	IMDaoControl.getInstance().saveFavEmoji2Local(model);
				}
				break;
			case FAV_EMOJI_UPLOAD_FAIL:
				mCustomToast.showShort(mContext.getString(R.string.str_add_fav_emoji_fail_tip));
				break;

			default:
				break;
			}
		}
    	
    };

    public ChatItemLongClickListener(Context context, ChatAdapter chatAdapter, EMConversation emConversation,
                                     EMMessage emMessage, int groupId) {
        clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        if (context instanceof IMChatActivity) {
            chatActivity = (Activity) context;
        }
        this.mConversation = emConversation;
        this.mChatAdapter = chatAdapter;
        this.mEMMessage = emMessage;
        this.mContext = context;
        this.mGroupId = groupId;
        mCustomToast = new CustomToast();
        mLoadingDialog = new LoadingDialog(context);

    }
    
    /**
     * 添加至表情界面
     */
	private void add2Emoji() {
    	// Nothing happens, not even the dialog, unless the body is an image and the network check
    	// passes.
    	if(mEMMessage.getBody() instanceof ImageMessageBody && BaseApplication.getInstance().checkNetWork()){
    		mLoadingDialog.show(mContext.getString(R.string.str_syn_fav_emoji_tip));
    		String collectPath;
    		if (mEMMessage.direct == EMMessage.Direct.RECEIVE) {
    			ImageMessageBody imgBody = (ImageMessageBody) mEMMessage.getBody();
    			collectPath = imgBody.getLocalUrl();
    			// A received non-png image tries the full-size cached file first, then the
    			// thumbnail. Each copy appends ".png", so "abc" becomes "abc.png".
    			if (!imgBody.getLocalUrl().endsWith("png")) {
    				String fullImgPath = ImageUtils.getInstance().getImagePath(imgBody.getRemoteUrl());
    				collectPath = collectFileRename(fullImgPath); 
    				if (StringUtil.isEmpty(collectPath)) {
    					String thumbImgPath = ImageUtils.getInstance().getThumbnailImagePath(imgBody.getRemoteUrl());
    					collectPath = collectFileRename(thumbImgPath);
    				}
    			}
    		}else {
    			// Sent messages go through getImgPath, which may also make a png copy of the file.
    			collectPath = getImgPath(mEMMessage);
    		}
    		
			// If no usable path was found, or the file is gone, the dialog is closed and nothing
			// is uploaded.
			File favEmojiFile = new File(collectPath);
			if(favEmojiFile.exists()){
				uploadFile(favEmojiFile);
			} else {
				mLoadingDialog.dismiss();
			}
    	}
    }
    
    /**
     * Sent images use their local file and received ones use the thumbnail path. A path not ending
     * in png, jpeg or jpg is copied on disk to a file with ".png" appended, and the new path is returned.
     */
    private String getImgPath(EMMessage mEmessage) {
		 ImageMessageBody imgBody = (ImageMessageBody) mEmessage.getBody();
		 String filePath;
		 if (mEmessage.direct == EMMessage.Direct.RECEIVE) {
			 // Received images use the thumbnail cache path derived from the thumbnail URL, not
			 // the full-size image.
			 filePath = ImageUtils.getInstance().getThumbnailImagePath(imgBody.getThumbnailUrl());
		 }else{
			 filePath = imgBody.getLocalUrl();
		 }
		 //给发送端添加收藏需要给图片名称添加.png后缀名
		 if (!filePath.endsWith("png") && !filePath.endsWith("jpeg") && !filePath.endsWith("jpg")) {
			 File favEmojiFile = new File(filePath);
			 filePath += ".png";
			 FileUtil.copyfile(favEmojiFile, new File(filePath), true);

		}
		return filePath;
	}
    
    private void uploadFile(File favEmojiFile) {
    	// Both callbacks only post to mHandler; the dialog, adapter and store work happens in
    	// handleMessage.
    	BaseApplication.getInstance().uploadFileToServer(favEmojiFile, new IFileUploadCallBack() {
			
			@Override
			public void onSuccess(FavEmojiPathModel emojiPathModel) {
				LLog.i(TAG, "收藏表情成功同步到服务端");
				Message msg = mHandler.obtainMessage(FAV_EMOJI_UPLOAD_SUCCESS);
				msg.obj = emojiPathModel;
				mHandler.sendMessage(msg);
			}
			
			@Override
			public void onFail(String response) {
				LLog.i(TAG, "收藏表情同步到服务端失败--" + response);
				mHandler.sendEmptyMessage(FAV_EMOJI_UPLOAD_FAIL);
			}
		});
    }

    @Override
    public boolean onLongClick(View v) {
        // The row view's tag must hold an Integer position, or this cast throws before the menu
        // opens.
        mPosition = (Integer) v.getTag();
        int[] location = new int[2];
        v.getLocationInWindow(location);
        int titleBarHeight = mContext.getResources().getDimensionPixelSize(R.dimen.title_bar_height);
        // Positive when the row's top sits above the bottom of the title bar. For example, status
        // bar 50, title bar 96 and row top 100 give 46, so the menu drops below the row. A lower
        // row gives zero or less, and the menu shows above it.
        final int dealtaHeight = AppUtil.getStatusBarHeight(chatActivity) + titleBarHeight - location[1];

        final ChatPopWindow chatPop = new ChatPopWindow(chatActivity, R.layout.chat_pop_window, mEMMessage);
        chatPop.setOnPopWindowItemClickListener(new CustomPopupWindow.PopWindowItemClickListener() {
            @Override
            public void itemClicker(View v) {
                switch (v.getId()) {
                    case R.id.tv_add_to_emoji:
                        add2Emoji();
                        break;
                    case R.id.tv_collect_emoji:
                        collectImg2System();// 保存图片到本地
                        break;
                    case R.id.tv_transpond:
                        transpondMsg();// 消息转发
                        break;
                    case R.id.rl_copy_msg:
                        copyMsg();// 复制
                        break;
                    case R.id.tv_delete_msg:
                        delMsg();// 删除
                        break;
                    case R.id.tv_backout_msg:
                        returnMsg();// 消息撤回
                        break;
                }
                // The popup closes after any item click, including ids the switch does not handle.
                chatPop.dismiss();
            }
        });
        if( dealtaHeight <= 0){
        	chatPop.showAtTop(v);
        }else {
        	 // Dropped down but shifted up by 120 pixels from the row's bottom edge.
        	 chatPop.showAsDropDown(v, 0, -120);
		}
        return true;
    }

    protected void transpondMsg() {
        Intent intent = new Intent(mContext, TransferStationActivity.class);
        try {
            // Only group and person cards get a cardType extra. Other types, or a missing type
            // whose exception is swallowed, forward the message without it.
            String type = mEMMessage.getStringAttribute("type");
            mEMMessage.getStringAttribute("content");
            if ("recommend_group".equals(type)) {
                intent.putExtra("cardType", "recommend_group");
            } else if ("recommend_person".equals(type)) {
                intent.putExtra("cardType", "recommend_person");
            }
        } catch (Exception e) {

        }
        // The full message is passed as the transpondMsg extra in every case.
        intent.putExtra("transpondMsg", mEMMessage);

        mContext.startActivity(intent);
    }

    /**
     * 复制文本消息的内容
     */
    private void copyMsg() {
        // The body is cast to a text body, so calling this for any other body type throws.
        clipboard.setText(((TextMessageBody) mEMMessage.getBody()).getMessage());
    }

    /**
     * 列表删除消息
     */
    private void delMsg() {
        // Removed from the conversation by message id first, then from the adapter by the position
        // saved in onLongClick.
        mConversation.removeMessage(mEMMessage.getMsgId());
        mChatAdapter.delMsg(mPosition);
    }

    /**
     * 消息撤回
     */
    private void returnMsg() {
        // Builds a text message of type messageReturnTip whose JSON content holds the sender,
        // message id, target and group id. It is added to the local conversation in place of the
        // original.
        EMMessage message = EMMessage.createSendMessage(EMMessage.Type.TXT);
        message.setAttribute("type", "messageReturnTip");
        MsgReturnEntity msgReturnEntity = new MsgReturnEntity();
        msgReturnEntity.setHuanxinId(mEMMessage.getFrom());
        msgReturnEntity.setMessageId(mEMMessage.getMsgId());
        msgReturnEntity.setGroupHxId(mEMMessage.getTo());
        msgReturnEntity.setGroupId(mGroupId);
        message.setAttribute("content", JsonUtils.parseObj2Json(msgReturnEntity));
        message.setChatType(mEMMessage.getChatType());
        TextMessageBody txtBody = new TextMessageBody(mContext.getString(R.string.str_msg_return_by_self));
        message.addBody(txtBody);
        // The receipt is the original message's target, so the tip belongs to the same chat.
        message.setReceipt(mEMMessage.getTo());
        mConversation.addMessage(message);
        mConversation.removeMessage(mEMMessage.getMsgId());
        mChatAdapter.returnMsg(mPosition);
    }

    /**
     * 收藏图片到系统
     */
    private void collectImg2System() {
        try {
            // Non-image messages skip the gallery insert entirely.
            if (mEMMessage.getType() == EMMessage.Type.IMAGE) {
                ImageMessageBody imgBody = (ImageMessageBody) mEMMessage.getBody();
                String collectPath = imgBody.getLocalUrl();
                // A png local file is inserted as it is. Any other file goes through the same
                // full-size-then-thumbnail copy as add2Emoji, and a failure toast ends the method
                // if neither copy exists.
                if (!imgBody.getLocalUrl().endsWith("png")) {
                    String fullImgPath = ImageUtils.getInstance().getImagePath(imgBody.getRemoteUrl());
                    collectPath = collectFileRename(fullImgPath); 
                    if (StringUtil.isEmpty(collectPath)) {
                        String thumbImgPath = ImageUtils.getInstance().getThumbnailImagePath(imgBody.getRemoteUrl());
                        collectPath = collectFileRename(thumbImgPath);
                    }
                    if (StringUtil.isEmpty(collectPath)) {
                        mCustomToast.showLong("收藏失败");
                        return;
                    }
                }
                ContentValues  values = new ContentValues();
                // The gallery row only records the file's path; no further copy is made here.
                values.put(MediaStore.Images.ImageColumns.DATA, collectPath);
                // The MIME type is always image/png, matching the ".png" suffix the copy adds.
                values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/png");
                mContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // Unless no image file is found, the success toast is shown whenever no exception
            // occurs, whatever the message type.
            mCustomToast.showLong("已收藏");
        } catch (Exception e) {
            mCustomToast.showLong("收藏失败");
        }
    }

    /**
     * 收藏重命名图片文件
     * @param imgPath
     * @return
     */
	private String collectFileRename(String imgPath) {
		// Returns an empty path when the file is absent or cannot be copied. Otherwise the file is
		// copied to a path with ".png" appended and the new path is returned.
		String newImgFilePath = "";
		File oldImgFile = new File(imgPath);
		if (oldImgFile.exists() && FileUtil.copyfile(oldImgFile, new File(imgPath + ".png"), true)) {
			newImgFilePath = imgPath + ".png";
		}
		return newImgFilePath;
	}
}
