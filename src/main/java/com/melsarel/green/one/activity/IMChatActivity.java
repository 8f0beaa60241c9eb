/*
 * An Android chat screen for one conversation, either one-to-one or group, built on the chat SDK's
 * conversation and message types. setValue reads a MessageEntity and optional payloads from the
 * launching intent, opens the SDK conversation and creates the ChatAdapter. It then loads history
 * on a background task whose completion calls checkChatEnable, and that call may auto-send one
 * queued payload: a card, homework help, an appointment or a forwarded message. Outgoing messages
 * pass through sendMessage, which appends them to the conversation and posts a refresh to
 * mHandler. Incoming SDK events reach onEvent, are sorted by their "type" attribute and handed to
 * mHandler on the main looper. Voice recording is shared between the PressToSpeakListen callbacks,
 * ChatVoiceRecorder and a 60-second RecordCountDown.
 */
package com.melsarel.green.one.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Selection;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.chat.FileMessageBody;
import com.easemob.chat.ImageMessageBody;
import com.easemob.chat.TextMessageBody;
import com.easemob.chat.VoiceMessageBody;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.answer.questions.activity.TakeCameraActivity;
import com.melsarel.answer.questions.utils.CommonUtils;
import com.melsarel.green.one.MainActivity;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.ChatAdapter;
import com.melsarel.green.one.adapter.ExpressionPagerAdapter;
import com.melsarel.green.one.adapter.OnlineEmojiAdapter;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.ChatVoiceRecorder;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.control.UserCenterControl;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.common.manager.EmojiManager;
import com.melsarel.green.one.custom.dialog.ConflictDialog;
import com.melsarel.green.one.custom.inteface.IChatControl;
import com.melsarel.green.one.custom.inteface.IUpdateEmojiStateListener;
import com.melsarel.green.one.custom.view.BaseTextWatcher;
import com.melsarel.green.one.custom.view.ChatLimitPopWindow;
import com.melsarel.green.one.custom.view.EmojiTabManagerView;
import com.melsarel.green.one.custom.view.HomeworkHelpView;
import com.melsarel.green.one.custom.view.circleindicator.CirclePageIndicator;
import com.melsarel.green.one.entity.AppointmentModel;
import com.melsarel.green.one.entity.BaseMessageTipEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.EmojiPackageEntity;
import com.melsarel.green.one.entity.GetGroupDetailInfosResponseEntity;
import com.melsarel.green.one.entity.GroupCardReceiveEntity;
import com.melsarel.green.one.entity.GroupStatusEntity;
import com.melsarel.green.one.entity.HandleGroupResponseEntity;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.entity.MsgReturnEntity;
import com.melsarel.green.one.entity.UserCardEntity;
import com.melsarel.green.one.entity.UserCardReceiveEntity;
import com.melsarel.green.one.entity.UserDeletedEntity;
import com.melsarel.green.one.entity.WeikeModel;
import com.melsarel.green.one.entity.db.FriendsModel;
import com.melsarel.green.one.entity.db.GroupMembersModel;
import com.melsarel.green.one.entity.db.GroupsModel;
import com.melsarel.green.one.entity.db.OnlineEmojiDetailModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.emojieditview.EmojiconEditText;
import com.melsarel.green.one.lib.global.CommonGlobal;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.BitmapUtils;
import com.melsarel.green.one.lib.util.FileUtil;
import com.melsarel.green.one.lib.util.LLog;
import com.melsarel.green.one.lib.util.NetWorkUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.util.thread.async.AsyncTaskEmulate;
import com.melsarel.green.one.lib.xlistview.XListView;
import com.melsarel.green.one.listener.ChatKeyListener;
import com.melsarel.green.one.listener.EmojiTabItemClickListener;
import com.melsarel.green.one.listener.PressToSpeakListen;
import com.melsarel.green.one.plugin.im.HXSDKHelper;
import com.melsarel.green.one.plugin.im.VoicePlayClickListener;
import com.melsarel.green.one.utils.AppUtil;
import com.melsarel.green.one.utils.ContactSharePreferenceUtils;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Besides the screen itself, the activity acts as the SDK event listener, the IChatControl that
 * listeners call to send content, the list touch handler, the conflict-dialog confirm callback,
 * the pull-refresh listener for both the XListView and ChatAdapter, and the emoji-state listener
 * for EmojiManager.
 */
public class IMChatActivity extends BaseFragmentActivity implements EMEventListener,
		IChatControl, View.OnTouchListener, ConflictDialog.ConflictConfirm, XListView.IXListViewListener, ChatAdapter.XListViewPullRefreshListener, IUpdateEmojiStateListener {

	/**
	 * Action handled by mReceiver: adds the "size" extra to the member count shown in the title.
	 */
	public static final String ADD_FRIEND = "com.melsarel.green.one.action.add_friend";
	/**
	 * Action handled by mReceiver: replaces the member count with the "memberCount" extra.
	 */
	public static final String GROUP_DELETE_FRIEND = "com.melsarel.green.one.action.group_delete_friend";
	public static final int CHOOSE_FRIEND = 100;
	private static final String TAG = "IMChatActivity";
	/**
	 * Compared with BaseResponseEntity.getRet(); any other value is treated as a failed request.
	 */
	private static final int REQUEST_SUCCESS = 0;
	private static final int REQUEST_CODE_GROUP_SETTING = 10;// 群聊天详情
	private static final int REQUEST_CODE_P2P_SETTING = 11;// 点点聊天详情
	private static final int GROUP_DESTROY = 5;// 群销毁
	private static final int GROUP_MEMBER_DEL = 6;// 群成员删除
	private static final int TRANSFER_GROUP_MANAGER = 7;// 转让群主
	private static final int FRIEND_DELETE = 8;// 好友刪除
	private static final int GROUP_PULL_ME = 9;// 群拉人
	/**
	 * These handler codes reuse the numbers of REQUEST_CODE_GROUP_SETTING and
	 * REQUEST_CODE_P2P_SETTING, which is harmless because one set only goes to mHandler and the
	 * other only to startActivityForResult.
	 */
	private static final int GROUP_SPEAK_BANISH_STATUS = 10;// 禁言
	private static final int GROUP_SPEAK_UNBANISH_STATUS = 11;// 解禁
	private static final int GET_GROUP_DETAIL_SUCCESSED = 12;// 获取群组详细信息--成功
	private static final int SPEAK_STATUS_REFRESH_UI_AND_SHOW_LAST = 13;// 更新UI列表，并选择最后一条
	private static final int ADD_SPEAK_MESSAGE = 14;// 添加新消息到列表
    /**
     * onEvent posts this code as the literal 15, with the system tip's text body in msg.obj.
     */
    private static final int TRANSFER_GROUP_MANAGER_OTHER = 15;
	private static final int REFRESH_UI_AND_SHOW_LAST = 3;
	private static final int REFRESH_UI = 4;
	
	public static final int MSG_SEND_SUCCESS = 1;
	public static final int MSG_SEND_FAIL = 2;
	/**
	 * Stays null until setValue resolves it from toChat; sendMessage and the history loader both
	 * read it.
	 */
	private EMConversation conversation;

	public EmojiconEditText mEditTextContent;
	private ImageView ivEmoticonsNormal, ivEmoticonsChecked, ivEmojiDefault, ivEmojiFav;
	private RelativeLayout editTextLayout;
	private Button btnMore, btnVoice, btnKeyboard, btnSend, btnTakePhote, btnSendPic, btnSendFile, btnAppointment, btnAssignHomework;
	private Button btnChatMsgCount;//新消息提示按钮
	private View rlRecordingContainer;
	private TextView recordingHint;
	private XListView lvChatContent;
	private LinearLayout emojiIconContainer, moreBtnContainer, moreLayout, pressToSpeak,emojiViewPagerTag;
	private ViewGroup chatBottomLayout;
	private ViewPager mDefaultEmojiViewPager, mFavoriteEmojiViewPager;
	private ChatAdapter mAdapter;
	private ExpressionPagerAdapter<View> favEmojiViewPagerAdapter;// 收藏表情pager适配器
	private ImageView micImage;
	private PowerManager.WakeLock wakeLock;
	private ConflictDialog conflictDialog;
	private ChatRoomBroadcast finishBroadcast;
	/** 表情管理的辅助类 */
	private EmojiManager mEmojiManager;

	/**
	 * Caps a voice recording at COUNT_DOWN_DURATION; when it finishes, the recording is stopped
	 * and sent automatically.
	 */
	private RecordCountDown mRecordCountDown;

	private VoicePlayClickListener mVoicePlayClickListener;
	private ChatVoiceRecorder mVoiceRecorder;
	private Drawable[] micImages;
	private LinearLayout llPressToSpeak;
	private EmojiTabManagerView mEmojiTabManagerView;

	private final int pagesize = 10;
	/**
	 * 60 * 1000 ms = 60 s, the longest a single voice recording can run.
	 */
	private static final long COUNT_DOWN_DURATION = 60 * 1000;
	private static final long COUNT_DOWN_INTERVAL = 1000L;
	/**
	 * Static, so the last camera file survives across instances; it is replaced on every camera
	 * result.
	 */
	private static File currentCameraFile;
	private boolean firstLoad = true;
	/**
	 * One-shot guard: checkChatEnable runs from both onResume and the end of history loading, and
	 * this flag makes sure the queued payload from the intent is sent only once.
	 */
	private boolean needSend = true;// 是否需要发送
	public String playMsgId;
	/**
	 * Unread count read at open time; it drives the "new messages" tip, the scroll check that
	 * hides it, and how many messages a tap on the tip loads.
	 */
	private int realUnreadMsgCount;//真实未读消息条数
	/**
	 * Group member count shown in the title as "title(count)", kept current by the server detail,
	 * broadcasts and GROUP_PULL_ME.
	 */
	private int count;// 群好友数量
	/**
	 * onConflictConfirm returns to MainActivity only while this is true; the group-transfer cases
	 * clear it so confirming only closes the dialog, and the first confirm clears it too.
	 */
	private boolean isExit = true;
	/**
	 * A message passed in as "transpondMsg" that sendTranspondMsg re-sends to this chat.
	 */
	private EMMessage mTranspondMsg;
	private HomeworkHelpView mHomeworkHelpView;
	private ChatLimitPopWindow mChatLimitPopWindow;
	private RelativeLayout tvTop;
	private CirclePageIndicator circlePoints;

	/**
	 * Main-looper handler that carries every UI change triggered by SDK events, HTTP callbacks and
	 * broadcasts; most cases check mAdapter and isFinishing so late messages after teardown do
	 * nothing.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case REFRESH_UI_AND_SHOW_LAST:
				if (mAdapter != null && !isFinishing()) {
					mAdapter.setFormSpeakStatus(false);
					mAdapter.refreshSelectLast();
				}
				break;
			case REFRESH_UI:
				if (mAdapter != null && !isFinishing()) {
					mAdapter.setFormSpeakStatus(false);
					mAdapter.refreshLastUI();
				}
				break;
			case GROUP_DESTROY:// 群销毁
				conflictDialog.show(R.string.str_group_destroy_tip, R.string.str_group_destroy);
				break;
			case GROUP_MEMBER_DEL:// 群成员删除
				conflictDialog.show(R.string.str_group_member_del_tip, R.string.str_group_member_del);
				break;
			case TRANSFER_GROUP_MANAGER:
				// Cleared so that confirming the transfer dialog does not navigate away.
				isExit = false;
				conflictDialog.show(R.string.str_group_transfer_tip, R.string.str_group_manager);
				break;
			case TRANSFER_GROUP_MANAGER_OTHER://被转让群主
                isExit = false;
                conflictDialog.show(IMChatActivity.this.getString(R.string.str_group_transfer_tip), msg.obj.toString());
                break;
			case FRIEND_DELETE:
				conflictDialog.show(R.string.str_friend_del_tip, R.string.str_friend_del);
				break;
			case GROUP_PULL_ME:
				// The system message is shown like a received message, and the count goes up by
				// one for the user who was added.
				EMMessage message = (EMMessage) msg.obj;
				receiveMsg(message);
				count++;
                tvTitleBarLeft.setText(entity.getMsgTitle() + "(" + count + ")");
				break;
			case GROUP_SPEAK_BANISH_STATUS:// 被禁言
				if (!isFinishing()) {
					setSpeakStatus(false);
				}
				break;
			case GROUP_SPEAK_UNBANISH_STATUS:// 被取消禁言
				if (!isFinishing()) {
					setSpeakStatus(true);
				}
				break;
			case GET_GROUP_DETAIL_SUCCESSED:// 获取群详细信息成功
				String content = (String) msg.obj;
				getGroupDetailSuccessed(content);
				break;
			// Unlike the other refreshes, this marks the adapter refresh as coming from a
			// speak-status change.
			case SPEAK_STATUS_REFRESH_UI_AND_SHOW_LAST:// 更新UI--被禁言或者解禁时
				if (mAdapter != null && !isFinishing()) {
					mAdapter.setFormSpeakStatus(true);
					mAdapter.refreshLastUI();
				}
				break;
			case ADD_SPEAK_MESSAGE://最新的消息添加ui显示
				if (mAdapter != null && !isFinishing()) {
					mAdapter.setFormSpeakStatus(false);
					mAdapter.addMessage((EMMessage) msg.obj);
				}
				break;
			// Matches the what value 44 set in onEvent for "messageReturnTip"; the parsed entity
			// supplies the id of the message to remove.
			case 44:// 删除被撤回的消息
				if (mAdapter != null && !isFinishing()) {
					MsgReturnEntity msgReturnEntity = (MsgReturnEntity) msg.obj;
					mAdapter.delMsgById(msgReturnEntity.getMessageId());
				}
				break;
			default:
				break;
			}
		}
	};
	/**
	 * ChatVoiceRecorder posts a level index as msg.what; values 0 to 5 choose a frame from
	 * micImages and larger values are ignored.
	 */
	private Handler micImageHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(android.os.Message msg) {
			if (msg.what < 6) {
				micImage.setBackgroundDrawable(micImages[msg.what]);
			}

		}
	};

	/**
	 * 22 is the default single chat; setValue switches to 23 for group entities, and sendMessage,
	 * loadHistoryMsg and the @-mention check all branch on it.
	 */
	private int chatType = 22;// 聊天类型(默认--单聊)
	/**
	 * Conversation id from the entity; onEvent and receiveMsg compare it with the message's "to"
	 * for group messages and its "from" otherwise.
	 */
	private String toChat;// 聊天ID
	private MessageEntity entity;
	private String active_push;
	private UserCardEntity mUserCard;
	private GroupsModel mGroupCard;

	private HomeworkHelpEntity mHelpInfosEntity;
	private AppointmentModel mAppointmentEntity;
	private WeikeModel mWeikeModel;

	/**
	 * Used as the text body of card messages; setValue replaces it with the intent's "cardType"
	 * extra, which may be absent.
	 */
	private String cardType = "recommend_person"; // 卡片推荐类型（个人／群组）
	/**
	 * True when toChat contains "parent_"; text then goes through a server request instead of the
	 * SDK, and voice, emoji and more controls are hidden.
	 */
	private boolean isWeChatType = false; // 是否是微聊type
	private List<String> tempFavoriteEmojiPaths;

	/**
	 * False while code inserts "@" or a member name itself, so the text watcher does not open the
	 * member picker again.
	 */
	private boolean canShowAt = true; // 是否可以@某人
	/**
	 * Applies only to users with role id 2: stores the forbid flag and shows the limit popup when
	 * it is set.
	 */
	private BroadcastReceiver mChatForbidReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			if (context == null || intent == null)
				return;
			String action = intent.getAction();
			if ("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE".equals(action) 
					&& UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
				// getExtras() is read without a null check, so the broadcast must carry the
				// EXTRA_NAME_CHAT_FORBID extra.
				final boolean isStopTalk = intent.getExtras().getBoolean("EXTRA_NAME_CHAT_FORBID");
				ContactSharePreferenceUtils.setChatForbid(context, isStopTalk);
				showChatForbid(isStopTalk);
			}
		}

	};

	private BroadcastReceiver mReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (action.equals(ADD_FRIEND)) {
				int size = intent.getIntExtra("size", 0);
				// Adds to the running total: with count 5 and size 2 the title becomes "title(7)".
				count = count + size;
                tvTitleBarLeft.setText(entity.getMsgTitle() + "(" + count + ")");
			} else if (action.equals("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT") || action.equals(GROUP_DELETE_FRIEND)) {
				// Absolute value, not a delta; a missing extra sets the count to 0.
				count = intent.getIntExtra("memberCount", 0);
                tvTitleBarLeft.setText(entity.getMsgTitle() + "(" + count + ")");
			} else if (action.equals("com.melsarel.green.one.ACTION_GROUP_SPEAK")) {
				if (mAdapter != null && !isFinishing()) {
					mHandler.sendEmptyMessage(SPEAK_STATUS_REFRESH_UI_AND_SHOW_LAST);
					// Re-reads the group's speak status that another component stored, then
					// applies it to the input bar.
					setSpeakStatus(ContactSharePreferenceUtils.getGroupSpeakStatus(context, entity.getGroupId()));
				}
			}
		}

	};

	/**
	 * requestWindowFeature must come before setContentView and setFeatureInt after it; calling
	 * them in a different order makes the window reject the custom title.
	 */
	@Override
	protected void loadLayout(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
		setContentView(R.layout.chat_main);
		getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
	}

	/**
	 * Saves the entity, the push origin and at most one card, with the person card taking
	 * precedence; homework, appointment and forwarded payloads are not saved.
	 */
	@Override
	protected void onSaveInstance(Bundle bundle) {
		super.onSaveInstance(bundle);
		bundle.putSerializable("msgEntity", entity);
		bundle.putString("active_push", active_push);
		if (mUserCard != null) {
			bundle.putString("cardType", "recommend_person");
			bundle.putSerializable("recommend_person", mUserCard);
		} else if (mGroupCard != null) {
			bundle.putString("cardType", "recommend_group");
			bundle.putSerializable("recommend_group", mGroupCard);
		}

	}

	/**
	 * Rather than restoring fields in place, this starts a new IMChatActivity whose extras hold
	 * the saved values, so setValue rebuilds state through its normal intent path.
	 */
	@Override
	protected void onRestoreInstance(Bundle savedBundle) {
		if (savedBundle != null) {
			Intent intent = new Intent(this, IMChatActivity.class);
			intent.putExtra("msgEntity", savedBundle.getSerializable("msgEntity"));
			intent.putExtra("active_push", savedBundle.getString("active_push"));
			String cardType = savedBundle.getString("cardType");
			if ("recommend_group".equals(cardType)) {
				intent.putExtra("cardType", "recommend_group");
				intent.putExtra("recommend_group", savedBundle.getSerializable("recommend_group"));
			} else if ("recommend_person".equals(cardType)) {
				intent.putExtra("cardType", "recommend_person");
				intent.putExtra("recommend_person", savedBundle.getSerializable("recommend_person"));
			}
			startActivity(intent);
		}
	}

	@Override
	protected void setView() {
		tvTop = (RelativeLayout) findViewById(R.id.top_bar);
		tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.back_normal), null, null, null);
		ivTitleBarMidd.setVisibility(View.GONE);
		tvTitleBarRight.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_setting), null, null, null);
		tvTitleBarRight.setVisibility(View.VISIBLE);
		// 加载具体内容布局
		chatBottomLayout = (ViewGroup) generateFindViewById(R.id.bar_bottom);// 底部栏布局
		// The bottom bar's children only exist after this inflate attaches them to bar_bottom, so
		// every lookup below depends on it.
		LayoutInflater.from(this).inflate(R.layout.im_chat_bottom_layout, chatBottomLayout, true);// 加载到底部栏
		btnMore = (Button) generateFindViewById(R.id.btn_more);// 更多按钮
		btnSend = (Button) generateFindViewById(R.id.btn_send);// 发送按钮
		btnVoice = (Button) generateFindViewById(R.id.btn_set_mode_voice);// 语音按钮
		btnKeyboard = (Button) generateFindViewById(R.id.btn_set_mode_keyboard);// 输入按钮
		btnTakePhote = (Button) generateFindViewById(R.id.btn_take_photo);// 拍摄照片按钮
		btnSendPic = (Button) generateFindViewById(R.id.btn_picture);// 发送图片按钮
		btnAppointment = (Button) generateFindViewById(R.id.btn_appointment);// 约会按钮
		btnSendFile = (Button) generateFindViewById(R.id.btn_file);// 发送文件按钮
		btnAssignHomework = (Button) generateFindViewById(R.id.btn_assign_homework);// 布置作业按钮
		btnChatMsgCount = (Button) generateFindViewById(R.id.btn_chat_msg_num_tip);// 聊天消息条数提示按钮
		lvChatContent = (XListView) generateFindViewById(R.id.list);// 聊天内容列表
		mEditTextContent = (EmojiconEditText) generateFindViewById(R.id.et_edit_message);// 内容填写框
		moreLayout = (LinearLayout) generateFindViewById(R.id.ll_more);// 图片发送等
		moreBtnContainer = (LinearLayout) generateFindViewById(R.id.ll_btn_container);// 图片发送等按钮布局
		emojiIconContainer = (LinearLayout) generateFindViewById(R.id.ll_face_container);// 表情布局
		// Same view id as llPressToSpeak below: both fields refer to one view, used for visibility
		// and for the touch listener respectively.
		pressToSpeak = (LinearLayout) generateFindViewById(R.id.ll_press_to_speak);// 语音布局
		ivEmoticonsNormal = (ImageView) generateFindViewById(R.id.iv_biaoqing_normal);// 正常表情
		ivEmoticonsChecked = (ImageView) generateFindViewById(R.id.iv_biaoqing_checked);// 选中状态的表情
		editTextLayout = (RelativeLayout) generateFindViewById(R.id.rl_edittext_layout);// 编辑框布局
		mDefaultEmojiViewPager = (ViewPager) generateFindViewById(R.id.default_faces_viewpager);// 默认表情列表
		
		// The default emoji pager starts hidden; it is attached to its tab in
		// updateDefaultEmojiUi.
		mDefaultEmojiViewPager.setVisibility(View.GONE);
		

		mFavoriteEmojiViewPager = (ViewPager) generateFindViewById(R.id.favorite_faces_viewpager);// 收藏的表情列表
		mFavoriteEmojiViewPager.setVisibility(View.GONE);

		llPressToSpeak = (LinearLayout) generateFindViewById(R.id.ll_press_to_speak);
		rlRecordingContainer = generateFindViewById(R.id.rl_recording_container);
		recordingHint = (TextView) generateFindViewById(R.id.tv_recording_hint);
		tvSpeakHint = (TextView) generateFindViewById(R.id.tv_speak_hint);
		micImage = (ImageView) generateFindViewById(R.id.iv_mic_image);
		circlePoints = (CirclePageIndicator) generateFindViewById(R.id.circle_indicator);
		mEmojiTabManagerView = (EmojiTabManagerView) generateFindViewById(R.id.emoji_tab_view);
		ivEmojiDefault = (ImageView) generateFindViewById(R.id.iv_emoji_default);
		ivEmojiFav = (ImageView) generateFindViewById(R.id.iv_emoji_favorite);
		emojiViewPagerTag = (LinearLayout) generateFindViewById(R.id.ll_emoji_view_pager_tab);
		
	}

	/**
	 * Steps run in dependency order: receivers and dialogs first, then the intent read that sets
	 * toChat, groupId and chatType, then recorder and emoji setup, then the conversation, and
	 * finally the adapter and history, which need those values.
	 */
	@Override
	protected void setValue() {
		// 注册广播
		registerBroadcast(this);
		Intent intent = getIntent();
		
		conflictDialog = new ConflictDialog(this, this);
		regeditBroadcast();
		registerChatForbid();
		showChatForbid(ContactSharePreferenceUtils.getChatForbid(this));
		mRecordCountDown = new RecordCountDown(COUNT_DOWN_DURATION, COUNT_DOWN_INTERVAL);
		mChatLimitPopWindow = new ChatLimitPopWindow(this, R.layout.pop_chat_limit_lay);
		mChatLimitPopWindow.setFocusable(false);
		lvChatContent.setPullLoadEnable(false);
		lvChatContent.setPullRefreshEnable(true);
		mEmojiManager = EmojiManager.getInstance();
		mEmojiTabManagerView.setCirclePageIndicator(circlePoints);
		// Stays 0 for an intent without an entity, and ChatAdapter is built with that value.
		int groupId = 0;
		if (intent != null) {
            entity = (MessageEntity) intent.getSerializableExtra("msgEntity");
            active_push = intent.getStringExtra("active_push");
            // Overwrites the field's default, so an intent without "cardType" leaves it null.
            cardType = intent.getStringExtra("cardType");
            if (!StringUtil.isEmpty(cardType)) {
				if ("recommend_group".equals(cardType)) {
                    mGroupCard = (GroupsModel) intent.getSerializableExtra("recommend_group");
				} else if ("recommend_person".equals(cardType)) {
                    mUserCard = (UserCardEntity) intent.getSerializableExtra("recommend_person");
				}			
			}
            mHelpInfosEntity = (HomeworkHelpEntity) intent.getSerializableExtra("homeworkHelp");
            mAppointmentEntity = (AppointmentModel) intent.getSerializableExtra("appointment");
            mTranspondMsg = intent.getParcelableExtra("transpondMsg");

			if (entity != null) {
                toChat = entity.getHuanxinId();
				// Example: "parent_123" sets isWeChatType, and sendText later strips the "parent_"
				// prefix to get the id "123".
				isWeChatType = !TextUtils.isEmpty(toChat) && toChat.contains("parent_");
                groupId = entity.getGroupId();
				tvTitleBarLeft.setText(entity.getMsgTitle());
                // Message type 23 marks a group chat; only this branch loads the member count and
                // switches chatType to 23.
                if (entity.getMsgType() == 23) {
					// Only the group's creator gets the middle title icon, which
					// clickTitleBarMiddle uses to invite friends.
					if (entity.getCreateUserId() == UserCenterControl.getInstance().getUserCenterEntity().getUserId()) {
						ivTitleBarMidd.setVisibility(View.VISIBLE);
						ivTitleBarMidd.setImageDrawable(getResources().getDrawable(R.drawable.bg_select_friend));
					} else {
						ivTitleBarMidd.setVisibility(View.GONE);
					}

					chatType = 23;
					// 删除@数量
					CommonGlobal.onceAtMe.remove(toChat);

					//群聊，获取人数
					getGroupDetailInfosFromServer();

					MobclickAgent.onEvent(IMChatActivity.this, "lwtx_zxk_0000019"); // 群聊天界面点击次数
					// Teachers (role id 1) see the assign-homework entry in group chats; in
					// private chats it is shown only when the peer is a student.
					if (isUserIdTeacher()) {
						generateFindViewById(R.id.ll_assign_homework).setVisibility(View.VISIBLE);
					}
				} else {				
                    MobclickAgent.onEvent(IMChatActivity.this, "lwtx_zxk_0000018"); // 私聊天界面点击次数
					if (isUserIdTeacher() && isUserRoleIsStudent(toChat)) {
						generateFindViewById(R.id.ll_assign_homework).setVisibility(View.VISIBLE);
					}
				}
                refreshChatBg(entity.getMsgType());
				// Runs for private chats too, using whatever group id the entity holds.
				getSpeakStatus(entity.getGroupId());
			}
		}

		// Screen-dim wake lock held while recording; startRecording acquires it, and stopRecoding,
		// discardRecording, onPause and RecordCountDown.onFinish release it.
		wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "IMChat");

		mVoicePlayClickListener = new VoicePlayClickListener(this);
		// The recorder reports microphone levels through micImageHandler to animate micImage.
		mVoiceRecorder = new ChatVoiceRecorder(micImageHandler);

		initEmojis();
		initMicDrawable();

		// Parent chats are text only: everything but the input box and send button is hidden, and
		// the input box is stretched to full width with no right margin.
		if (isWeChatType) {
			btnVoice.setVisibility(View.GONE);
			btnMore.setVisibility(View.GONE);
			btnKeyboard.setVisibility(View.GONE);
			ivEmoticonsNormal.setVisibility(View.GONE);
			ivEmoticonsChecked.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp.rightMargin = 0;
			mEditTextContent.setLayoutParams(lp);
		}

		// 获取当前会话，本地数据库取回
		if (!StringUtil.isEmpty(toChat)) {
			try {
				conversation = EMChatManager.getInstance().getConversation(toChat);
			} catch (Exception e) {
				e.printStackTrace();
				AppUtil.exitSoft(IMChatActivity.this);
			}
			if (conversation != null) {
				realUnreadMsgCount = conversation.getUnreadMsgCount();
			}
			// The tip appears only for 10 to 50 unread messages inclusive: 30 shows "30", while 9
			// or 51 hide it.
			if (realUnreadMsgCount >= 10 && realUnreadMsgCount <= 50) {//若未读消息数量在10到50条之间
				btnChatMsgCount.setVisibility(View.VISIBLE);
				btnChatMsgCount.setText(String.format(getString(R.string.str_new_msg_num_tip), realUnreadMsgCount));
				btnChatMsgCount.setOnClickListener(new WidgetClickListener());
			}else{
				btnChatMsgCount.setVisibility(View.GONE);
			}
		}

		// 装载聊天内容
		mAdapter = new ChatAdapter(this, toChat, groupId, chatType);
		lvChatContent.setAdapter(mAdapter);

		// 载入聊天历史信息
		loadHistoryMsg();
		mEmojiTabManagerView.init();
	}

	/**
	 * 当前用户是否为老师
	 */
	private boolean isUserIdTeacher() {
		return UserCenterControl.getInstance() != null && UserCenterControl.getInstance().getUserCenterEntity() != null
				&& UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 1;
	}
	
	/**
	 * 聊天对象是否为学生
	 * @param toChat
	 */
	private boolean isUserRoleIsStudent(String toChat) {
		return IMDaoControl.getInstance() != null && IMDaoControl.getInstance().getFriendInfosByHxId(toChat) != null
				&& IMDaoControl.getInstance().getFriendInfosByHxId(toChat).getRoleId() == 2;
	}

	/**
	 * Students (role 2) whose chat is forbidden get the limit popup after one second and no queued
	 * payload is sent; every other case sends the queued payload once, guarded by needSend.
	 */
	private void checkChatEnable() {
		if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
	        boolean isStopTalk = BaseApplication.getInstance().isChatForbid();
	        if (isStopTalk) {
				mHandler.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						// The delayed popup checks isFinishing again, since the activity may have
						// closed during the one-second wait.
						if (mChatLimitPopWindow != null && !isFinishing()) {
							mChatLimitPopWindow.showAsDropDown(tvTop, 0, 0);
						}
					}
				}, 1000);
			} else {
				if (needSend) {
					needSend = false;
					delaySendMsgs();
				}
			}
		} else {
			if (needSend) {
				needSend = false;
				delaySendMsgs();
			}
		}
	}

	/**
	 * Starts loading default, locally saved favourite and online emoji; results come back through
	 * the IUpdateEmojiStateListener methods this activity implements.
	 */
	private void initEmojis() {
		mEmojiManager.loadDefaultEmoctionsViewPager(this);
		mEmojiManager.loadFavEmoji(this); //本地收藏表情
		mEmojiManager.loadOnlineEmoji(); // 在线表情
	}
	
	/**
	 * In the background, tops up the in-memory history to a page of 10 from the local database. On
	 * the main thread it then refreshes the adapter and runs checkChatEnable.
	 */
	private void loadHistoryMsg() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<String>() {
			@Override
			public String call(AsyncTaskEmulate.IProgressListener progressListener) {
				if (conversation != null) {
					List<EMMessage> msgs = conversation.getAllMessages();
					int msgCount = (msgs !=null) ? msgs.size() : 0;
					// Loads only when the database holds more than is cached and fewer than 10 are
					// cached; for example, 3 cached of 40 stored loads 10 messages older than the
					// first cached id, while 0 cached passes a null id.
					if (msgCount < conversation.getAllMsgCount() && msgCount < 10) {
						String msgId = null;
						if (msgs != null && msgs.size() > 0) {
							msgId = msgs.get(0).getMsgId();
						}
						// Single chats and group chats use different SDK loaders.
						if (chatType == 22) {
							conversation.loadMoreMsgFromDB(msgId, 10);// 加载10条消息
						} else {
							conversation.loadMoreGroupMsgFromDB(msgId, 10);// 加载10条消息
						}
					}
				}

				return null;
			}
		}, new AsyncTaskEmulate.PostCall<String>() {
			@Override
			public void handle(String result) {
				mAdapter.refreshSelectInit();// 刷新数据
				checkChatEnable();
			}
		}, null);
	}

	/**
	 *
	 * 方法作用：获取群详细信息
	 */
	private void getGroupDetailInfosFromServer() {
		RequestParams params = new RequestParams();
		params.put("groupId", String.valueOf(entity.getGroupId()));
		ServerRequest.getInstance().getGroupDetailInfos(params, new AsyncHttpResponseControl() {

			@Override
			public void onSuccess(BaseResponseEntity baseEntity, String content) {
				if (baseEntity.getRet() == REQUEST_SUCCESS) {
					Message msg = mHandler.obtainMessage();
					msg.what = GET_GROUP_DETAIL_SUCCESSED;
					msg.obj = content;
					mHandler.sendMessage(msg);
				}
			}

			@Override
			public void onFailure(String error) {
				LLog.i(TAG, "获取群组详细信息失败--" + error);
			}
		});
	}

	/**
	 * Parses the group detail off the main thread, copies the background uri from the local group
	 * row onto the server copy, and publishes it to UserCenterControl. Back on the main thread it
	 * updates the title count and saves the group locally.
	 */
	private void getGroupDetailSuccessed(final String content) {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<GroupsModel>() {
			@Override
			public GroupsModel call(AsyncTaskEmulate.IProgressListener progressListener) {
				LLog.i(TAG, "成功获取群组的详细信息--" + content);
				GetGroupDetailInfosResponseEntity respnseEntity = (GetGroupDetailInfosResponseEntity) JsonUtils.parseJson2Obj(content,
						GetGroupDetailInfosResponseEntity.class);
				GroupsModel groupInfos = respnseEntity.getContent();
				count = respnseEntity.getContent().getMemberCount();
				// Without this copy, saving the server version through saveGroup2Local would drop
				// the chat background the user chose on this device.
				groupInfos.setLocalChatBgUri(IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getGroupId()).getLocalChatBgUri());
				UserCenterControl.getInstance().setGroupsModel(groupInfos);
				return groupInfos;
			}
		}, new AsyncTaskEmulate.PostCall<GroupsModel>() {
			@Override
			public void handle(GroupsModel result) {
				tvTitleBarLeft.setText(entity.getMsgTitle() + "(" + count + ")");
				IMDaoControl.getInstance().saveGroup2Local(result);
			}
		}, null);
	}

	/**
	 * Resolves every entry of the micImages array resource into a Drawable, so micImageHandler can
	 * index them by level.
	 */
	private void initMicDrawable() {

		TypedArray ar = getResources().obtainTypedArray(R.array.micImages);
		int len = ar.length();
		micImages = new Drawable[len];
		for (int i = 0; i < len; i++) {
			micImages[i] = getResources().getDrawable(ar.getResourceId(i, 0));
		}
	}

	/**
	 * One WidgetClickListener serves every button and dispatches on the view id; the adapter, list
	 * and emoji manager are also wired back to this activity.
	 */
	@Override
	protected void setListener() {
		WidgetClickListener widgetClickListener = new WidgetClickListener();
		btnMore.setOnClickListener(widgetClickListener);
		btnSend.setOnClickListener(widgetClickListener);
		btnVoice.setOnClickListener(widgetClickListener);
		btnKeyboard.setOnClickListener(widgetClickListener);
		ivEmoticonsNormal.setOnClickListener(widgetClickListener);
		ivEmoticonsChecked.setOnClickListener(widgetClickListener);
		btnTakePhote.setOnClickListener(widgetClickListener);
		btnSendPic.setOnClickListener(widgetClickListener);
		btnAppointment.setOnClickListener(widgetClickListener);
		btnSendFile.setOnClickListener(widgetClickListener);
		btnAssignHomework.setOnClickListener(widgetClickListener);
		lvChatContent.setOnTouchListener(this);
		lvChatContent.setOnScrollListener(new WidgetScoreListener());
		mEditTextContent.setOnClickListener(widgetClickListener);
		mEditTextContent.setOnFocusChangeListener(new WidgetFocusChangeListener());
		mEditTextContent.addTextChangedListener(new WidgetTextWatcher());
		mEditTextContent.setOnKeyListener(new ChatKeyListener(mEditTextContent));
		// Press-to-speak gestures are handled by PressToSpeakListen, which receives the player,
		// the recorder and this activity.
		llPressToSpeak.setOnTouchListener(new PressToSpeakListen(mVoicePlayClickListener, mVoiceRecorder, this));
		mAdapter.setOnXListViewPullRefreshListener(this);
		mAdapter.setOnUpdateFavoriteEmojiListener(this);
		lvChatContent.setXListViewListener(this);
		mEmojiTabManagerView.setOnEmojiTabClickListener(new EmojiTabItemClickListener());
		mEmojiManager.setOnUpdateEmojiStateListener(this);// 设置Emoji相关监听
	}

	/**
	 * 
	 * 方法作用：刷新聊天背景
	 */
	private void refreshChatBg(int chatType) {
        refreshChatBg(chatType, null);
	}

	/**
	 * 
	 * 方法作用： 刷新聊天背景
	 * 
	 * @param chatType
	 * @param receivUri
	 */
	private void refreshChatBg(int chatType, String receivUri) {

		String uri = null;
		switch (chatType) {
		case 22:
			if (!TextUtils.isEmpty(receivUri)) {
				IMDaoControl.getInstance().updateFriendByHxId("localChatBgUri", receivUri, entity.getHuanxinId());
			}
			// An empty Huanxin id falls back to the key "parent_" + userId, which is the form
			// parent chats use.
			FriendsModel friendModel = IMDaoControl.getInstance().getFriendInfosByHxId(TextUtils.isEmpty(entity.getHuanxinId()) ? ("parent_" + entity.getUserId()) : entity.getHuanxinId());
			if (friendModel != null) {
				if (TextUtils.isEmpty(friendModel.getLocalChatBgUri())) {
					uri = "0";
				} else {
					uri = friendModel.getLocalChatBgUri();
				}
			}
			break;
		case 23:
			if (!TextUtils.isEmpty(receivUri)) {
				IMDaoControl.getInstance().updateGroupInfo("localChatBgUri", receivUri, entity.getGroupId());
			}
			GroupsModel groupModel = IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getGroupId());
			if (groupModel != null) {
				// Groups prefer the local row's value, then the entity's value, and otherwise "0";
				// no local row leaves uri null.
				if (TextUtils.isEmpty(groupModel.getLocalChatBgUri())) {
					if (TextUtils.isEmpty(entity.getLocalChatBgUri())) {
						uri = "0";
					} else {
						uri = entity.getLocalChatBgUri();
					}
				} else {
					uri = groupModel.getLocalChatBgUri();
				}
			}
			break;
		default:
			break;
		}

		// A stored value is either a resource id as text or a file path. For example, "0" or null
		// uses bg_chat, a numeric string is used as a resource id, and a path fails
		// Integer.valueOf and is loaded with Drawable.createFromPath.
		if (TextUtils.isEmpty(uri)) {
			getWindow().setBackgroundDrawableResource(R.drawable.bg_chat);// 设置初始化背景
		} else {
			// 如果是数字
			try {
				int resourceId = Integer.valueOf(uri);
				if (resourceId == 0) {
					getWindow().setBackgroundDrawableResource(R.drawable.bg_chat);// 设置初始化背景
				} else {
					getWindow().setBackgroundDrawableResource(resourceId);
				}
			} catch (NumberFormatException e) {
				Drawable drawable = Drawable.createFromPath(uri);
				getWindow().setBackgroundDrawable(drawable);
			}
		}
	}

	/**
	 * 显示文字输入框
	 */
	private void setEditTextView() {

		if (!isWeChatType) {
			moreLayout.setVisibility(View.GONE);
			ivEmoticonsNormal.setVisibility(View.VISIBLE);
			ivEmoticonsChecked.setVisibility(View.INVISIBLE);
			moreBtnContainer.setVisibility(View.GONE);
			emojiIconContainer.setVisibility(View.GONE);
		}
	}

	/**
	 * 显示表情画布
	 */
	private void showEmoticons() {

		moreLayout.setVisibility(View.VISIBLE);
		ivEmoticonsNormal.setVisibility(View.INVISIBLE);
		ivEmoticonsChecked.setVisibility(View.VISIBLE);
		moreBtnContainer.setVisibility(View.GONE);
		emojiIconContainer.setVisibility(View.VISIBLE);

		hideKeyboard();
	}

	/**
	 * 隐藏表情画布
	 */
	private void hideEmoticons() {

		ivEmoticonsNormal.setVisibility(View.VISIBLE);
		ivEmoticonsChecked.setVisibility(View.INVISIBLE);
		moreBtnContainer.setVisibility(View.VISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);
	}

	/**
	 * 点击更多按钮
	 */
	private void clickMore() {

		if (moreLayout.getVisibility() == View.GONE) {
			hideKeyboard();
			moreLayout.setVisibility(View.VISIBLE);
			moreBtnContainer.setVisibility(View.VISIBLE);
			emojiIconContainer.setVisibility(View.GONE);
		} else {
			if (emojiIconContainer.getVisibility() == View.VISIBLE) {
				emojiIconContainer.setVisibility(View.GONE);
				ivEmoticonsNormal.setVisibility(View.VISIBLE);
				ivEmoticonsChecked.setVisibility(View.INVISIBLE);
			}
			moreLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 启动拍照
	 */
	private void takeCamera() {

		// Records where the camera was opened from before launching it; the result returns under
		// request code 18 in onActivityResult.
		CommonUtils.setStartCameraActivityFrom(this, 4);

		Intent intent = new Intent(this, TakeCameraActivity.class);
		intent.putExtra("from", "IMChatActivity");
		startActivityForResult(intent, 18);
	}

	/**
	 * 隐藏软键盘
	 */
	private void hideKeyboard() {
		BaseApplication.getInstance().hideKeyboard(this);
	}

	/**
	 * 开始录音
	 */
	public void startRecording() {
		try {
			wakeLock.acquire();
			rlRecordingContainer.setVisibility(View.VISIBLE);
			recordingHint.setText(getString(R.string.str_move_up_to_cancel));
			recordingHint.setBackgroundColor(Color.TRANSPARENT);
			mVoiceRecorder.startRecording();
			mRecordCountDown.start();
		} catch (Exception e) {
			e.printStackTrace();
			if (wakeLock.isHeld())
				wakeLock.release();
			if (mVoiceRecorder != null)
				mVoiceRecorder.discardRecording();
			mRecordCountDown.cancel();
			rlRecordingContainer.setVisibility(View.INVISIBLE);
			mCustomToast.showShort(R.string.str_recoding_fail);
		}
	}

	/**
	 * 停止录音
	 */
	public int stopRecoding() {
		rlRecordingContainer.setVisibility(View.INVISIBLE);
		if (wakeLock.isHeld())
			wakeLock.release();
		mRecordCountDown.cancel();
		return mVoiceRecorder.stopRecoding();
	}

	/**
	 * 放弃录音
	 */
	public void discardRecording() {
		if (wakeLock.isHeld())
			wakeLock.release();
		mRecordCountDown.cancel();

		if (mVoiceRecorder.isRecording()) {
			mVoiceRecorder.discardRecording();
			rlRecordingContainer.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 显示松开手取消发送语言的提示
	 */
	public void showReleaseToCancelHint() {
		recordingHint.setText(getString(R.string.str_release_to_cancel));
		recordingHint.setBackgroundResource(R.drawable.bg_recording_text_hint);
	}

	/**
	 * 显示移动到拖动取消语音提示
	 */
	public void showMoveUpToCancelHint() {
		recordingHint.setText(getString(R.string.str_move_up_to_cancel));
		recordingHint.setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * Unregisters before registering so that repeated resumes never leave this listener registered
	 * twice; it is skipped when the application supplies no events.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("IMChatActivity");
		MobclickAgent.onResume(this);
		EMChatManager.getInstance().unregisterEventListener(this);
		EMNotifierEvent.Event[] event = BaseApplication.getInstance().getEvent();
		if (event != null && event.length > 0) {
			EMChatManager.getInstance().registerEventListener(this, event);
		}
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "onresume IMCHAT", true);
		checkChatEnable();
	}

	/**
	 * Only for group chats: a positive "newCreaterId" extra records the new creator, hides the
	 * invite icon and rebroadcasts the change with the group id; entity must be non-null here.
	 */
	private void checkState(Intent intent) {
		if (intent != null && entity.getMsgType() == 23) {
			int newCreaterId = intent.getIntExtra("newCreaterId", 0);
			int groupId = intent.getIntExtra("groupId", 0);
			if (newCreaterId > 0) {
				entity.setCreateUserId(newCreaterId);
				ivTitleBarMidd.setVisibility(View.GONE);
				Intent updateMageger = new Intent("com.melsarel.green.one.ACTION_UPDATE_GROUP_MANAGER");
				updateMageger.putExtra("newCreaterId", newCreaterId);
				updateMageger.putExtra("groupId", groupId);
				sendBroadcast(updateMageger);
			}
		}
	}

	/**
	 * Handles the camera returning through a new intent the same way as request code 18: the image
	 * is rotated 90 degrees, saved, compressed and sent. Any other new intent refreshes the
	 * creator state and the background.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		if (intent.hasExtra("IMAGE_PATH")) {
			String imgPath = intent.getStringExtra("IMAGE_PATH");
			Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
			bitmap = ImageUtils.getInstance().rotaingImageView(90, bitmap);
			ImageUtils.getInstance().saveBmp(imgPath, bitmap);
			currentCameraFile = new File(imgPath);
			currentCameraFile = ImageUtils.getInstance().compressImage(currentCameraFile);
			sendPicture(currentCameraFile.getAbsolutePath());
		} else {
			checkState(intent);
			refreshChatBg(entity.getMsgType());
		}
	}

	private TextView tvSpeakHint;

	/**
	 * Registered on the application context, so it must also be unregistered through
	 * getApplicationContext(), as onDestroy does.
	 */
	private synchronized void regeditBroadcast() {

		finishBroadcast = new ChatRoomBroadcast();
		IntentFilter intentFilter = new IntentFilter("com.melsarel.green.one.ACTION_FINISH_IMCHATACTIVITY");
		intentFilter.addAction("com.melsarel.green.one.ACTION_OPEN_HOMEWORK_HELP_INOFS");
		intentFilter.addAction("com.melsarel.green.one.ACTION_START_AT_SOMEBODY");
		intentFilter.addAction("com.melsarel.green.one.ACTION_SELECTED_CHAT_BG");
		intentFilter.addAction("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME");
		intentFilter.addAction("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE");
		intentFilter.addAction("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE");
        intentFilter.addAction("com.melsarel.green.one.ACTION_UNFRIEND_ICON_CHANGE");
		getApplicationContext().registerReceiver(finishBroadcast, intentFilter);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Stops the shared voice playback when leaving the screen.
		if (VoicePlayClickListener.isPlaying)
		    VoicePlayClickListener.currentPlayListener.stopPlayVoice();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (finishBroadcast != null) {
			getApplicationContext().unregisterReceiver(finishBroadcast);
		}
		// These two were registered on the activity context in setValue, unlike finishBroadcast.
		unregisterReceiver(mChatForbidReceiver);
		unregisterReceiver(mReceiver);
		EMChatManager.getInstance().unregisterEventListener(this);
		if (mHomeworkHelpView != null) {
			mHomeworkHelpView.clearWebViewCache();
		}

	}

	/**
	 * Back first closes an open panel and only exits through finishAndBackMain when none is open;
	 * either way it returns true, so the default back handling does not run.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isSuper = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (moreLayout.getVisibility() == View.VISIBLE || ivEmoticonsChecked.getVisibility() == View.VISIBLE) {
				showNormalView();
			} else {
				finishAndBackMain();
			}
		} else {
			isSuper = super.onKeyDown(keyCode, event);
		}
		return isSuper;
	}

	/**
	 * Most cases return immediately; only the file result (20) and code 21 fall through to
	 * refreshLastUI, and a file path rejected by getFilePathByUri returns early as well.
	 */
	@Override
	protected void onActivityResult(final int requestCode,final int returnCode, final Intent data) {
		super.onActivityResult(requestCode, returnCode, data);
		String filePath = null;
		Uri fileUri = null;
		switch (requestCode) {
		case REQUEST_CODE_GROUP_SETTING:// 群聊点击详情返回
			// The group settings screen signals a rename with result code 1, not RESULT_OK.
			if (returnCode == 1 && data != null) {
				String newGroupName = data.getStringExtra("new_group_name");
				if (!TextUtils.isEmpty(newGroupName)) {
					tvTitleBarLeft.setText(newGroupName);
				}
			}
			return;
		case REQUEST_CODE_P2P_SETTING:// 点点聊天点击详情返回
			if (returnCode == RESULT_OK && data != null) {
                MessageEntity newEntity = (MessageEntity) data.getSerializableExtra("msgEntity");
				if (newEntity != null) {
                    entity = newEntity;
				}
			}
			return;
		case 18:// 照相返回
			if (returnCode == RESULT_OK) {
                String imgPath = data.getStringExtra("IMAGE_PATH");
                Bitmap bitmap = BitmapFactory.decodeFile(imgPath);
                bitmap = ImageUtils.getInstance().rotaingImageView(90, bitmap);
                ImageUtils.getInstance().saveBmp(imgPath, bitmap);
                currentCameraFile = new File(imgPath);
                currentCameraFile = ImageUtils.getInstance().compressImage(currentCameraFile);
                sendPicture(currentCameraFile.getAbsolutePath());
			}
			return;
		case 19:// 从本地选择图片返回
			if (data != null) {
				fileUri = data.getData();
				if (fileUri != null) {
					sendPicByUri(fileUri);
				}
			}
			return;
		case 20:// 从本地选择文件返回
            if (data != null) {
                fileUri = data.getData();
                if (fileUri != null) {
					filePath = getFilePathByUri(fileUri);
					if (!StringUtil.isEmpty(filePath)) {
						sendFileByUri(filePath);
					} else {
						return;
					}
                }
            }
			break;
		case 21:
			break;
		case 24:
            // data is read without a null check in this case.
            final boolean isFavEmojiChange = data.getBooleanExtra("isFavEmojiChange", false);
            if (isFavEmojiChange) {
				updateFavEmojiUi();
            }
			return;
		case 25:// @群成员返回
			// The member picker reports a selection with result code 26.
			if (returnCode == 26) {
				GroupMembersModel member = (GroupMembersModel) data.getSerializableExtra("groupMember");
				if (member != null) {
					canShowAt = false;
					// The group nickname is preferred, falling back to the member's nickname.
					String atSomeBody = new StringBuilder(!StringUtil.isEmpty(member.getGroupNickname()) ? member.getGroupNickname() : member.getNickname()).toString();
					handleAtSomeBody(atSomeBody);
				}
			}
			return;
		case 27:
			if (returnCode == RESULT_OK && data != null ) {
				// The intent returned by the map screen is launched again as-is under code 28,
				// whose result carries the finished appointment.
				startActivityForResult(data, 28);
			}
			return;
		case 28:
			if (returnCode == RESULT_OK && data != null ) {
                mAppointmentEntity = (AppointmentModel) data.getSerializableExtra("appointment_entity");
				sendAppointment();
			}
			return;
		default:
			return;
		}
		mAdapter.refreshLastUI();
	}

	/**
	 * Structured messages use a fixed text body plus "type" and JSON "content" attributes; onEvent
	 * and sendTranspondMsg read them back through the same attributes.
	 */
	private void sendAppointment() {
		EMMessage message = EMMessage.createTxtSendMessage("appointment", toChat);
		message.setAttribute("type", "appointment");
		message.setAttribute("content", JsonUtils.parseObj2Json(mAppointmentEntity));
		sendMessage(message);
	}
	
	private void sendWeike() {
		EMMessage message = EMMessage.createTxtSendMessage("weike", toChat);
		message.setAttribute("type", "weike");
		message.setAttribute("content", JsonUtils.parseObj2Json(mWeikeModel));
		sendMessage(message);
	}

	/**
	 * 处理@对象(群成员)
	 * @param atSomeBody
	 */
	private void handleAtSomeBody(String atSomeBody) {
		mEditTextContent.getText().insert(mEditTextContent.getSelectionEnd(), atSomeBody);
		CharSequence emojiPath = getAtMemberSpan(atSomeBody, this);
		insertAtSomeBody(mEditTextContent, emojiPath);
	}

	private SpannableStringBuilder getAtMemberSpan(String atSomeBody, Context context) {
		SpannableStringBuilder sb = new SpannableStringBuilder();
		String fullAtSomeBody = "@" + atSomeBody;
		try {
			sb.append(fullAtSomeBody);
			ImageSpan imgSpan = new ImageSpan(context, BitmapUtils.string2Bitmap(fullAtSomeBody, mEditTextContent.getPaint(), context));
			sb.setSpan(imgSpan, 0, fullAtSomeBody.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		sb.append(" ");
		return sb;
	}

	private void insertAtSomeBody(EmojiconEditText editTextContent, CharSequence emojiPath) {
		editTextContent.getText().delete(editTextContent.getSelectionEnd() - emojiPath.length() + 1, editTextContent.getSelectionEnd());
		int iCursorStart = Selection.getSelectionStart(editTextContent.getText());
		int iCursorEnd = Selection.getSelectionEnd(editTextContent.getText());

		if (iCursorStart != iCursorEnd) {
			editTextContent.getText().replace(iCursorStart, iCursorEnd, "");
		}
		int iCursor = Selection.getSelectionEnd(editTextContent.getText());
		editTextContent.getText().insert(iCursor, emojiPath);
		// Re-enables the picker only once the inserted "@" is replaced, so the watcher does not
		// react to it.
		canShowAt = true;
	}

	/**
	 * Rebuilds the favourite emoji views, reattaches the adapter and jumps back to page 0 so the
	 * pager does not point past the rebuilt page count.
	 */
	private void updateFavEmojiUi() {
		mEmojiManager.updateEmojiViews(this, mEmojiManager.getFavEmojiPaths());
		mFavoriteEmojiViewPager.setAdapter(favEmojiViewPagerAdapter);
		mFavoriteEmojiViewPager.setVisibility(View.VISIBLE);
		if (favEmojiViewPagerAdapter != null) {
			favEmojiViewPagerAdapter.notifyDataSetChanged();
		}

		//刷新后，跳转到首页
		mFavoriteEmojiViewPager.setCurrentItem(0);  
	}

	/**
	 * Collapses every panel, resets the emoji icon and hides the keyboard; it is used by back,
	 * list touch, voice mode and speak bans.
	 */
	private void showNormalView() {
		hideKeyboard();
		moreLayout.setVisibility(View.GONE);
		ivEmoticonsNormal.setVisibility(View.VISIBLE);
		ivEmoticonsChecked.setVisibility(View.INVISIBLE);
		emojiIconContainer.setVisibility(View.GONE);
		moreBtnContainer.setVisibility(View.GONE);
	}

	/**
	 * 显示语音图标按钮
	 */
	public void setVoiceMode() {

		showNormalView();
		editTextLayout.setVisibility(View.GONE);
		moreBtnContainer.setVisibility(View.VISIBLE);
		btnVoice.setVisibility(View.GONE);
		btnKeyboard.setVisibility(View.VISIBLE);
		btnSend.setVisibility(View.GONE);
		btnMore.setVisibility(View.VISIBLE);
		pressToSpeak.setVisibility(View.VISIBLE);
	}

	/**
	 * 显示键盘图标
	 */
	public void setModeKeyboard() {
		editTextLayout.setVisibility(View.VISIBLE);
		btnVoice.setVisibility(View.VISIBLE);
		btnKeyboard.setVisibility(View.GONE);
		pressToSpeak.setVisibility(View.GONE);
		moreLayout.setVisibility(View.GONE);
		mEditTextContent.requestFocus();
		if (TextUtils.isEmpty(mEditTextContent.getText())) {
			btnMore.setVisibility(View.VISIBLE);
			btnSend.setVisibility(View.GONE);
		} else {
			btnMore.setVisibility(View.GONE);
			btnSend.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 消息广播接收者
	 */
	@Override
	public void onEvent(EMNotifierEvent event) {
		EMMessage message = (EMMessage) event.getData();
		Log.v(TAG, "huangxin onenvent  receive message=====" + (event.getData() != null ? event.getData().toString() : ""));
		FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "huangxin onenvent  receive message=====" + (event.getData() != null ? event.getData().toString() : ""), true);
		String username;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
		} else {
			username = message.getFrom();
		}
		try {
			String type = message.getStringAttribute("type");
			String content = message.getStringAttribute("content");
			// Messages for this chat: special types trigger dialogs, refreshes or recall deletion,
			// and then the content is parsed as a tip so ban and unban statuses are picked up.
			if (username.equals(String.valueOf(toChat))) {
				if ("groupDestroied".equals(type) && !isFinishing()) {
					mHandler.sendEmptyMessage(GROUP_DESTROY);// 通知界面提示群销毁
				} else if ("recommend_person".equals(type) || "recommend_group".equals(type) 
						|| "homeworkHelp".equals(type) || "tip".equals(type)
						|| "appointment".equals(type)|| "weike".equals(type)) {
					mHandler.sendEmptyMessage(REFRESH_UI_AND_SHOW_LAST);// 刷新界面
				} else if ("messageReturnTip".equals(type) && !isFinishing()) {// 删除消息
					MsgReturnEntity entity = (MsgReturnEntity) JsonUtils.parseJson2Obj(content, MsgReturnEntity.class);
					Message msg = mHandler.obtainMessage();
					msg.obj = entity;
					msg.what = 44;
					mHandler.sendMessage(msg);
				} else if ("groupDelMember".equals(type) && !isFinishing()) {// 群成员删除
					mHandler.sendEmptyMessage(GROUP_MEMBER_DEL);
				}else if (("wechatParentMessage".equals(type) || "userHXID".equals(type)) && !isFinishing()) {
					// Thrown on purpose so the catch block shows these messages as ordinary
					// received messages.
					throw new EaseMobException();
				}

				// 禁言通知
				BaseMessageTipEntity baseEntity = (BaseMessageTipEntity) JsonUtils.parseJson2Obj(content, BaseMessageTipEntity.class);
				String status = baseEntity.getStatus();
				receiveSpeakStatus(status, message);
				
			} else if (username.equals("system")) {
				if (type.equals("tip")) {
					HandleGroupResponseEntity transferGroupEntity = (HandleGroupResponseEntity) JsonUtils.parseJson2Obj(content, HandleGroupResponseEntity.class);
					// A tip about this group is a creator transfer, except a rename, which is
					// ignored here. A tip about another group is shown as
					// TRANSFER_GROUP_MANAGER_OTHER with its text.
					if (transferGroupEntity != null && toChat.equals(transferGroupEntity.getImGroup().getHuanxinId())) {
						if (transferGroupEntity.getStatus().equals("resetGroupName")) {
							return;
						}
						mHandler.sendEmptyMessage(TRANSFER_GROUP_MANAGER);// 群转让
					}else{
					    String TextBody = ((TextMessageBody) message.getBody()).getMessage();
					    Message msg = mHandler.obtainMessage();
					    msg.what = 15;
					    msg.obj = TextBody;
					    mHandler.sendMessage(msg);
					}
				} else if ("friendDeleted".equals(type) && !isFinishing()) {// 被好友删除
					UserDeletedEntity entity = (UserDeletedEntity) JsonUtils.parseJson2Obj(content, UserDeletedEntity.class);
					if (entity != null && entity.getUserDetail().getHuanxinId().equals(toChat)) {
						mHandler.sendEmptyMessage(FRIEND_DELETE);
					}
				} else if ("groupDestroied".equals(type) && !isFinishing()) {// 群组删除
					mHandler.sendEmptyMessage(GROUP_DESTROY);
				}

				BaseMessageTipEntity baseEntity = (BaseMessageTipEntity) JsonUtils.parseJson2Obj(content, BaseMessageTipEntity.class);
				String status = baseEntity.getStatus();
				// Being added to this group shows the message and bumps the member count through
				// GROUP_PULL_ME.
				if ("groupPulledMe".equals(status) && !isFinishing()) {
					Message msg = mHandler.obtainMessage();
					msg.obj = message;
					msg.what = GROUP_PULL_ME;
					mHandler.sendMessage(msg);

				}
			}
		} catch (Exception e) {
			receiveMsg(message);
		}
	}

	/**
	 * 接收到禁言相关信息
	 * @param status
	 * @param message
	 */
	private void receiveSpeakStatus(String status, EMMessage message) {
		// 禁言了
		if ("banishSpeak".equals(status) && !isFinishing()) {
			Message msg = mHandler.obtainMessage();
			msg.obj = message;
			msg.what = GROUP_SPEAK_BANISH_STATUS;
			mHandler.sendMessage(msg);
		}

		// 取消禁言
		if ("unbanishSpeak".equals(status) && !isFinishing()) {
			Message msg = mHandler.obtainMessage();
			msg.obj = message;
			msg.what = GROUP_SPEAK_UNBANISH_STATUS;
			mHandler.sendMessage(msg);
		}
	}

	/**
	 * 方法作用：接收聊天信息
	 * 
	 * @param message
	 */
	private void receiveMsg(EMMessage message) {
		String username;
		if (message.getChatType() == EMMessage.ChatType.GroupChat) {
			username = message.getTo();
		} else {
			username = message.getFrom();
		}

		if (username.equals(String.valueOf(toChat))) {
			Message msg = mHandler.obtainMessage(ADD_SPEAK_MESSAGE);
			msg.obj = message;
			mHandler.sendMessage(msg);
		} else {
			// 如果消息不是和当前聊天ID的消息
			HXSDKHelper.getInstance().getNotifier().onNewMsg(message);
		}
	}


	public ListView getListView() {
		return lvChatContent;
	}

	/**
	 * Parent chats send through a server request after a network check. The message is added to
	 * the local conversation only on success, so a failed send shows a toast and leaves no bubble.
	 */
	@Override
	public void sendText(final String eContent) {
		if (isWeChatType) {// 发送给家长
			if (!NetWorkUtil.isNetworkAvailable(this)) {
				mCustomToast.showShort(R.string.str_network_disable);
				return;
			}

			RequestParams params = new RequestParams();
			String parentUserId = toChat.substring("parent_".length(), toChat.length());
			params.put("parentUserId", parentUserId);
			params.put("content", eContent);
			ServerRequest.getInstance().sendMessageToParent(params, new AsyncHttpResponseControl() {

				@Override
				public void onSuccess(BaseResponseEntity baseEntity, String content) {
					EMMessage message = EMMessage.createTxtSendMessage(eContent, toChat);
					if (chatType == 23) {
						message.setChatType(EMMessage.ChatType.GroupChat);
					}

					conversation.addMessage(message);

					mHandler.sendEmptyMessage(REFRESH_UI_AND_SHOW_LAST);

				}

				@Override
				public void onFailure(String error) {
					mCustomToast.showShort(R.string.str_send_chat_txt_faild);
				}
			});
		} else {
			EMMessage message = EMMessage.createTxtSendMessage(eContent, toChat);
			sendMessage(message);
		}

	}

	@Override
	public void sendVoice(String filePath, int length) {
		final EMMessage message = EMMessage.createVoiceSendMessage(filePath, length, toChat);
		sendMessage(message);
	}

	/**
	 * 发送消息
	 * @param message
	 */
	protected void sendMessage(EMMessage message){
		if (NetWorkUtil.checkNetWork(this) && message != null) {
			// 如果是群聊，设置chattype,默认是单聊
			if (chatType == 23) {
				message.setChatType(EMMessage.ChatType.GroupChat);
			}
			// set icon attribute in message
			if (!TextUtils.isEmpty(UserCenterControl.getInstance().getUserCenterEntity().getFigureUrl())) {
				message.setAttribute("friend_icon", UserCenterControl.getInstance().getUserCenterEntity().getFigureUrl());
			}
			conversation.addMessage(message); // add message to conversation
				mHandler.sendEmptyMessage(REFRESH_UI_AND_SHOW_LAST);
		}
	}

	/**
	 * When the path is missing, it tries path + ".png" and otherwise puts "th" in front of the
	 * file name; for example, "/a/b/img.jpg" becomes "/a/b/thimg.jpg".
	 */
	@Override
	public void sendPicture(String imagePath) {

		if (!new File(imagePath).exists()) {
			String originalImg = imagePath + ".png";
			if (!new File(originalImg).exists()) {
				String prefixName = imagePath.substring(0, imagePath.lastIndexOf("/"));
				String suffixName = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
				imagePath = prefixName + "/th" + suffixName;
			} else {
				imagePath = originalImg;
			}
		}

		final EMMessage message = EMMessage.createImageSendMessage(imagePath, true, toChat);
		sendMessage(message);
	}

	/**
	 * 发送图片
	 * 
	 * @param picUri
	 */
	public void sendPicByUri(Uri picUri) {
		Cursor cursor = getContentResolver().query(picUri, null, null, null, null);
		if (cursor != null) {
			String picturePath = null;
			int columnIndex = cursor.getColumnIndex("_data");
			if (cursor.moveToFirst() && columnIndex >= 0) {
				picturePath = cursor.getString(columnIndex); // 获取照片路径
			}
			cursor.close();
			if (StringUtil.isEmpty(picturePath)) {
				mCustomToast.showShort(R.string.str_not_found_pic);
				return;
			} else {
				sendPicture(picturePath);
				return;
			}
		} else {
			File file = new File(picUri.getPath());
			if (!file.exists()) {
				mCustomToast.showShort(R.string.str_not_found_pic);
				return;
			} else {
				sendPicture(file.getAbsolutePath());
				return;
			}
		}

	}

	/**
	 * 发送文件
	 * 
	 * @param filePath
	 */
	public void sendFileByUri(String filePath) {
		EMMessage message = EMMessage.createFileSendMessage(filePath, toChat);
		sendMessage(message);
	}

	/**
	 * Content uris resolve through "_data", file uris use their path, and other schemes give null.
	 * The result is null with a toast when the file is missing or larger than 10 MiB.
	 */
	private String getFilePathByUri(Uri fileUri) {
		String filePath = null;
		if ("content".equalsIgnoreCase(fileUri.getScheme())) {
			String[] projection = { "_data" };
			Cursor cursor = null;

			try {
				cursor = getContentResolver().query(fileUri, projection, null, null, null);
				int column_index = cursor.getColumnIndexOrThrow("_data");
				if (cursor.moveToFirst()) {
					filePath = cursor.getString(column_index);
				}
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		} else if ("file".equalsIgnoreCase(fileUri.getScheme())) {
			filePath = fileUri.getPath();
		}

		// 判断文件是否存在
		File file = filePath != null ? new File(filePath) : null;
		if (file != null && file.exists()) {
			// 1024 * 1024 * 10 = 10,485,760 bytes; a file of exactly that size passes, and one
			// byte more is rejected.
			if (file.length() > 1024 * 1024 * 10) {//文件大小若超过10M,不发送
				mCustomToast.showShort(R.string.str_file_not_greater_than_10m);
				filePath = null;
			}
		} else {
			mCustomToast.showShort(R.string.str_file_not_exist);
			filePath = null;
		}
		return filePath;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();

		// Screens opened from a push notification have no chat list behind them, so MainActivity
		// is started before finishing.
		if ("active_push".equals(active_push)) {
			Intent intent = new Intent(this, MainActivity.class);
			startActivity(intent);
		}
		finish();

	}

	/**
	 * 点击标题左侧按钮返回
	 */
	@Override
	protected void clickTitleBarLeft() {
		finishAndBackMain();
	}
	
	/**
	 * 返回主页(更新作业)
	 */
	private void finishAndBackMain(){
		Intent intent = new Intent();
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

		if (StudentSpeedyAnswer.fromHelpFlag == 1 && mHelpInfosEntity != null && mTranspondMsg == null) {
			intent.setClass(IMChatActivity.this, StudentSpeedyAnswer.class);
			intent.putExtra("webviewUrl", mHelpInfosEntity.getHomeworkUrl());
			intent.putExtra("reload", false);
			StudentSpeedyAnswer.fromHelpFlag = 0;
		} else {
			intent.setClass(IMChatActivity.this, MainActivity.class);
		}
		
		// When the keyboard may be showing, it is hidden first and navigation waits 500 ms.
		if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
			hideKeyboard();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startActivity(intent);
					finish();
				}
			}, 500);
		} else {
			startActivity(intent);
			finish();
		}		
	}

	/**
	 * 点击标题栏中间按钮
	 */
	@Override
	protected void clickTitleBarMiddle() {
		if (!TextUtils.isEmpty(getHuanxinId())) {
			Intent intent = new Intent(this, ChooseFriendsActivity.class);
			intent.putExtra("groupId", entity.getUserId());
			intent.putExtra("hxGroupId", getHuanxinId());
			intent.putExtra("chooseType", "inviteJoinGroup");
			startActivity(intent);
		} else {
			ToastUtil.ToastLengthLong(this, getString(R.string.str_data_exception));
		}
	}

	/**
	 * 方法作用：从本地获取群组的环信ID
	 */
	private String getHuanxinId() {
		String huanxinId = "";
		if (entity != null && entity.getUserId() > 0 && IMDaoControl.getInstance() != null) {
			if (IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getUserId()) != null) {
				huanxinId = IMDaoControl.getInstance().getGroupInfosByGroupId(entity.getUserId()).getHuanxinId();
			} 
		}
		return huanxinId;
	}

	/**
	 * 跳转到群详情或点点点详情中
	 */
	@Override
	protected void clickTitleBarRight() {
		clickRightEvent();
	}

	/**
	 * 打开聊天详情
	 */
	public void clickRightEvent() {
		if (entity.getMsgType() == 23) {
			Intent intent = new Intent(this, MucChatSettingActivity.class);
			intent.putExtra("msgEntity", entity);
			startActivityForResult(intent, REQUEST_CODE_GROUP_SETTING);
		} else {
			Intent intent = new Intent(this, P2PChatSettingActivity.class);
			intent.putExtra("msgEntity", entity);
			startActivityForResult(intent, REQUEST_CODE_P2P_SETTING);
		}
	}

	/**
	 * Returns false so the list still scrolls and handles taps after the panels and keyboard are
	 * closed.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {

		case MotionEvent.ACTION_UP:
			if (moreLayout.getVisibility() == View.VISIBLE || ivEmoticonsChecked.getVisibility() == View.VISIBLE) {
				showNormalView();
			}
			hideKeyboard();
			break;
		default:
			break;
		}
		return false;
	}

	/**
	 * 延迟发送预先设置好的消息
	 */
	private void delaySendMsgs() {
		AsyncTaskEmulate.startAsyncTask(new AsyncTaskEmulate.PrepareCall<Void>() {
			@Override
			public Void call() {
				return null;
			}
		}, new AsyncTaskEmulate.BackgroundCall<String>() {
			@Override
			public String call(AsyncTaskEmulate.IProgressListener progressListener) {

				FileUtil.FileLogUtil.writeLogtoSdcard(TAG, "send message", true);
				if (mUserCard == null && mGroupCard == null) {
					if (mHelpInfosEntity != null) {
						sendHomeworkHelpInfos();
					} else if(mAppointmentEntity != null){
						sendAppointment();
					} else if (mTranspondMsg != null) {
						sendTranspondMsg();
					}
				} else {
					sendCard();
				}

				return null;
			}
		}, new AsyncTaskEmulate.PostCall<String>() {
			@Override
			public void handle(String result) {

			}
		}, null);
	}

	/**
	 * 发送转发消息
	 */
	private void sendTranspondMsg() {
		int msgType = MessageFactory.getInstance().getMsgTypeByDirect(mTranspondMsg);
		try {
			String content = (String) mTranspondMsg.getStringAttribute("content");
			if (33 == msgType || 38 == msgType) {
				UserCardReceiveEntity userCardReceive = (UserCardReceiveEntity) JsonUtils.parseJson2Obj(content, UserCardReceiveEntity.class);
				mUserCard = userCardReceive.getUserDetail();
				sendCard();
			} else if (37 == msgType || 39 == msgType) {
				GroupCardReceiveEntity groupCardReceive = (GroupCardReceiveEntity) JsonUtils.parseJson2Obj(content, GroupCardReceiveEntity.class);
				mGroupCard = groupCardReceive.getImGroup();
				sendCard();
			} else if (45 == msgType || 46 == msgType) {
				mHelpInfosEntity = (HomeworkHelpEntity) JsonUtils.parseJson2Obj(content, HomeworkHelpEntity.class);
				sendHomeworkHelpInfos();
			} else if (48 == msgType || 47 == msgType) {
				mAppointmentEntity = (AppointmentModel) JsonUtils.parseJson2Obj(content, AppointmentModel.class);
				sendAppointment();
			} else if (50 == msgType || 49 == msgType) {
				mWeikeModel = (WeikeModel) JsonUtils.parseJson2Obj(content, WeikeModel.class);
				sendWeike();
			}
		} catch (EaseMobException e) {
			if (40 == msgType || 30 == msgType) {
				ImageMessageBody imgBody = (ImageMessageBody) mTranspondMsg.getBody();
				sendPicture(imgBody.getLocalUrl());
			} else if (31 == msgType || 41 == msgType) {
				FileMessageBody fileBody = (FileMessageBody) mTranspondMsg.getBody();
				sendFileByUri(fileBody.getLocalUrl());
			} else if (32 == msgType || 42 == msgType) {
				VoiceMessageBody voiceBody = (VoiceMessageBody) mTranspondMsg.getBody();
				sendVoice(voiceBody.getLocalUrl(), voiceBody.getLength());
			} else if (29 == msgType || 43 == msgType) {
				TextMessageBody textBody = (TextMessageBody) mTranspondMsg.getBody();
				sendText(textBody.getMessage());
			}
		}
	}

	/**
	 * 发送名片
	 */
	public void sendCard() {
		EMMessage message = EMMessage.createTxtSendMessage(cardType, toChat);
		if (mUserCard != null) {
			message.setAttribute("type", "recommend_person");
			UserCardReceiveEntity userCardReceive = new UserCardReceiveEntity();
			userCardReceive.setUserDetail(mUserCard);
			message.setAttribute("content", JsonUtils.parseObj2Json(userCardReceive));
		} else if (mGroupCard != null) {
			message.setAttribute("type", "recommend_group");
			GroupCardReceiveEntity groupCardReceive = new GroupCardReceiveEntity();
			groupCardReceive.setImGroup(mGroupCard);
			message.setAttribute("content", JsonUtils.parseObj2Json(groupCardReceive));
		}

		sendMessage(message);
	}


	/**
	 * 确认提示后返回主界面
	 */
	@Override
	public void onConflictConfirm() {
		if (isExit) {
			isExit = false;
			Intent intent = new Intent(this, MainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
	}

	/**
	 * Releases the wake lock, stops playback and discards a recording in progress, so nothing
	 * keeps running in the background; recorder errors are ignored.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("IMChatActivity");
		MobclickAgent.onPause(this);
		if (wakeLock.isHeld())
			wakeLock.release();
		if (VoicePlayClickListener.isPlaying && VoicePlayClickListener.currentPlayListener != null) {
                        VoicePlayClickListener.currentPlayListener.stopPlayVoice();
		}

		try {
			if (mVoiceRecorder.isRecording()) {
				mVoiceRecorder.discardRecording();
				rlRecordingContainer.setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Adds the path to the manager's favourite list before rebuilding, so the new emoji appears in
	 * the pager.
	 */
	@Override
	public void updateFavoriteEmoji(String emojiPath) {
		mEmojiManager.getFavEmojiPaths().add(emojiPath);
		updateFavEmojiUi();
	}

	/**
	 * After one second, the adapter loads older messages and the refresh header closes.
	 */
	@Override
	public void onRefresh() {
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				mAdapter.onPullRefresh(0);
				lvChatContent.stopRefresh();
			}
		}, 1000);
	}

	@Override
	public void onLoadMore() {
	}

	/**
	 * 方法作用：启用或禁用下拉刷新功能
	 */
	@Override
	public void enableRefresh(boolean isEnable) {
		lvChatContent.setPullRefreshEnable(isEnable);
	}

	/**
	 * 方法作用： 初始化收藏表情视图
	 */
	@Override
	public void initFavEmojiUi() {
		// 表情viewpager
		favEmojiViewPagerAdapter = new ExpressionPagerAdapter<View>(mEmojiManager.getFavEmojiViews());
		mFavoriteEmojiViewPager.setVisibility(View.VISIBLE);
		mFavoriteEmojiViewPager.setAdapter(favEmojiViewPagerAdapter);
		ivEmojiFav.setTag(mFavoriteEmojiViewPager);
		circlePoints.setViewPager(mFavoriteEmojiViewPager);
	}

	@Override
	public void updateDefaultEmojiUi() {
		// 表情viewpager
		ExpressionPagerAdapter<View> defaultEmojiAdapter = new ExpressionPagerAdapter<View>(mEmojiManager.getDefaultEmojiViews());
		mDefaultEmojiViewPager.setAdapter(defaultEmojiAdapter);
		ivEmojiDefault.setTag(mDefaultEmojiViewPager);
	}
	
	@Override
	public void updateOnlineEmojiUi(List<OnlineEmojiDetailModel> packages) {
        if (packages != null && packages.size() > 0) {
			for (OnlineEmojiDetailModel onlineEmoji : packages) {
				if (!onlineEmoji.isDownLoaded()){
					OnlineEmojiAdapter adapter = new OnlineEmojiAdapter(onlineEmoji, this);
					createOnlineEmojiViewAndTabView(onlineEmoji.getPackageIconUrl(), adapter);
				}
			}
		}
	}
	
	@Override
	public void showEmojiPackage(EmojiPackageEntity packageEntity, String packageIconUrl) {
		View childView = emojiViewPagerTag.findViewWithTag(packageIconUrl);

		ExpressionPagerAdapter<View> onlineEmojiAdapter = new ExpressionPagerAdapter<View>(mEmojiManager.getOnlineEmojiViews(this, packageEntity));
		if (childView != null && childView instanceof ViewPager ) {
			ViewPager onlineEmojiViewPager = (ViewPager) childView;
			onlineEmojiViewPager.removeAllViews();
			onlineEmojiViewPager.setAdapter(onlineEmojiAdapter);
			mEmojiTabManagerView.refresh(onlineEmojiViewPager);
		} else {
			createOnlineEmojiViewAndTabView(packageIconUrl, onlineEmojiAdapter);
		}
	}
	
	/**
	 * Each online package gets a tab icon and a pager; the tab's tag points to its pager, matching
	 * the default and favourite tabs.
	 */
	private void createOnlineEmojiViewAndTabView(String packageIconUrl, PagerAdapter onlineEmojiAdapter) {
		ImageView tabView = mEmojiManager.createEmojiTabView(this, packageIconUrl, ivEmojiDefault);
		mEmojiTabManagerView.addChildView(tabView);
		ViewPager onlineEmojiView = mEmojiManager.createOnlineEmojiView(this, packageIconUrl, onlineEmojiAdapter);
		emojiViewPagerTag.addView(onlineEmojiView);
		tabView.setTag(onlineEmojiView);
	}

	@Override
	public void updateFavoriteEmoji() {
		updateFavEmojiUi();
	}

	/**
	 * 发送攻略信息
	 */
	@Override
	public void sendHomeworkHelpInfos() {
		final EMMessage message = EMMessage.createTxtSendMessage("homeworkHelp", toChat);
		message.setAttribute("type", "homeworkHelp");
		message.setAttribute("content", JsonUtils.parseObj2Json(mHelpInfosEntity));
		sendMessage(message);

		RequestParams params = new RequestParams();
		params.put("homeworkId", String.valueOf(mHelpInfosEntity.getHomeworkId()));
		params.put("practiceId", String.valueOf(mHelpInfosEntity.getPracticeId()));
		params.put("topicId", String.valueOf(mHelpInfosEntity.getTopicId()));
		ServerRequest.getInstance().postHomeworkHelpSended(params, null);
	}

	/**
	 * 方法作用：提示当前聊天是否被老师禁止
	 * @param isStopTalk
	 */
	private void showChatForbid(final boolean isStopTalk) {
		if (isStopTalk) {
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (mChatLimitPopWindow != null) {
						mChatLimitPopWindow.showAsDropDown(tvTop, 0, 0);
					}
				}
			}, 1000);
		}
	}

	/**
	 * 方法作用：接收从其他Activty传过来的Intent数据
	 */
	private class ChatRoomBroadcast extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if ("com.melsarel.green.one.ACTION_FINISH_IMCHATACTIVITY".equals(action)) {
				if (!isFinishing())
					finish();
			} else if ("com.melsarel.green.one.ACTION_OPEN_HOMEWORK_HELP_INOFS".equals(action)) {
				if (!isFinishing()) {
					HomeworkHelpEntity helpInfos = (HomeworkHelpEntity) intent.getSerializableExtra("homeworkHelp");
					if (!StringUtil.isEmpty(helpInfos.getHomeworkUrl())) {
						mHomeworkHelpView = new HomeworkHelpView(IMChatActivity.this);
						mHomeworkHelpView.showAsDropDown(tvTitleBarLeft, helpInfos);
					}
				}
			} else if ("com.melsarel.green.one.ACTION_START_AT_SOMEBODY".equals(action)) {
				// The picker is suppressed before "@" is inserted, then handleAtSomeBody replaces
				// it with the member span.
				canShowAt = false;
				mEditTextContent.getText().insert(mEditTextContent.getSelectionEnd(), "@");
				handleAtSomeBody(intent.getStringExtra("atSomeBody"));
			} else if ("com.melsarel.green.one.ACTION_SELECTED_CHAT_BG".equals(action)) {
				mCustomToast.showShort("设置聊天背景成功！");
				// The value follows refreshChatBg's format and is saved for this chat before being
				// applied.
				String uri = intent.getExtras().getString("msgDefault");
				refreshChatBg(entity.getMsgType(), uri);
			} else if ("com.melsarel.green.one.ACTION_REFRESH_GROUP_NAME".equals(action)) {
				GroupsModel group = (GroupsModel) intent.getSerializableExtra("group");
				entity.setMsgTitle(group.getGroupName());
				tvTitleBarLeft.setText(group.getGroupName());
			} else if ("com.melsarel.green.one.ACTION_NETWORK_STATE_CHANGE".equals(action)) {
				boolean isConnected = intent.getBooleanExtra("network_state", true);
				if (isConnected) {
					// After reconnecting, the ban status is requested again in case it changed
					// while offline.
					getSpeakStatus(entity.getGroupId());
				}
			} else if ("com.melsarel.green.one.ACTION_FRIEND_ICON_CHANGE".equals(action) || 
                    "com.melsarel.green.one.ACTION_UNFRIEND_ICON_CHANGE".equals(action)) {
                mAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * 动态注册服务
	 */
	private synchronized void registerBroadcast(Context context) {
		IntentFilter filter = new IntentFilter();
		filter.addAction(ADD_FRIEND);
		filter.addAction(GROUP_DELETE_FRIEND);
		filter.addAction("com.melsarel.green.one.ACTION_GROUP_SPEAK");
		filter.addAction("com.melsarel.green.one.ACTION_UPDATE_GROUP_MEMBER_COUNT");
		context.registerReceiver(mReceiver, filter);
	}

	/**
	 * 注册
	 */
	private synchronized void registerChatForbid() {
		registerReceiver(mChatForbidReceiver, new IntentFilter("com.melsarel.green.one.ACTION_CHAT_FORBID_MESSAGE"));
	}

	/**
	 * 发送获取禁言状态请求
	 * @param groupId
	 */
    private void getSpeakStatus(int groupId) {
    	RequestParams params = new RequestParams();
    	params.put("groupId", ""+groupId);
		ServerRequest.getInstance().getSpeakStatus(params,
				new AsyncHttpResponseControl() {

					@Override
					public void onSuccess(BaseResponseEntity baseEntity,
							String content) {
						if (baseEntity.getRet() == REQUEST_SUCCESS) {
							GroupStatusEntity groupStatusEntity = (GroupStatusEntity) JsonUtils
									.parseJson2Obj(content,
											GroupStatusEntity.class);
							if (groupStatusEntity.getContent() == 1) {
								setSpeakStatus(false);
							} else {
								setSpeakStatus(true);
							}
						}
					}

					@Override
					public void onFailure(String error) {

					}
				});
	}
    
    /**
     * 设置禁言状态 true 可以讲话；反之 不能讲话
     * @param value
     */
    private void setSpeakStatus(boolean value) {
    	ContactSharePreferenceUtils.setGroupSpeakStatus(this, entity.getGroupId(), value);
    	if (UserCenterControl.getInstance().getUserCenterEntity().getRoleId() == 2) {
			mEditTextContent.setEnabled(true);
			if (!value) {
				setModeKeyboard();
				mEditTextContent.setText(getString(R.string.str_group_speak_unable));
				mEditTextContent.setGravity(Gravity.CENTER);
				mEditTextContent.setTextColor(getResources().getColor(R.color.color_999999));
				mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_normal);
				btnSend.setBackgroundResource(R.drawable.btn_gray_unfousable);
				showNormalView();
			} else {
				mEditTextContent.setText("");
				mEditTextContent.setGravity(Gravity.LEFT);
				mEditTextContent.setTextColor(Color.BLACK);
				btnSend.setBackgroundResource(R.drawable.send_msg);
			}
			
			btnVoice.setEnabled(value);
			ivEmoticonsNormal.setEnabled(value);
			btnMore.setEnabled(value);
			mEditTextContent.setEnabled(value);
			btnSend.setEnabled(value);
		}
    }

	/**
	 * 监听 文字输入框
	 */
    private class WidgetTextWatcher extends BaseTextWatcher {

		/**
		 * Toggles send and more by content. It then checks only the newly inserted characters:
		 * typing "@" in a group while canShowAt is true hides the keyboard and opens the member
		 * picker 500 ms later with request code 25.
		 */
		@Override
		public void onTextChang(String s, int start, int before, int count) {
			if (!isWeChatType) {
				if (!TextUtils.isEmpty(s)) {
					btnMore.setVisibility(View.GONE);
					btnSend.setVisibility(View.VISIBLE);
				} else {
					btnMore.setVisibility(View.VISIBLE);
					btnSend.setVisibility(View.GONE);
				}
				// 检查是否有@action
				String newInputStr = s.substring(start, start + count);
				if (chatType == 23 && newInputStr.contains("@") && canShowAt) {
					hideKeyboard();
					mHandler.postDelayed(new Runnable() {

						@Override
						public void run() {
							Intent intent = new Intent(IMChatActivity.this, AtGroupMemberActivity.class);
							intent.putExtra("groupId", entity.getGroupId());
							startActivityForResult(intent, 25);
							overridePendingTransition(R.anim.pop_window_up, 0);
						}
					}, 500);
				}
			}
		}
	}

	/**
	 * 监听 列表滚动
	 */
    private class WidgetScoreListener implements AbsListView.OnScrollListener {
		
		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {

		}
		
		/**
		 * Hides the tip once the first unread message reaches the top; with 60 items and 20 unread
		 * that happens at position 40.
		 */
		@Override
		public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			if (btnChatMsgCount.getVisibility() == View.VISIBLE && firstVisibleItem == totalItemCount - realUnreadMsgCount) {
				btnChatMsgCount.setVisibility(View.GONE);
			}
		}
	}

    /**
     * 监听 焦点
     */
    private class WidgetFocusChangeListener implements View.OnFocusChangeListener {

		@Override
		public void onFocusChange(View v, boolean hasFocus) {
            if (hasFocus) {
                mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_active);
            } else {
                mEditTextContent.setBackgroundResource(R.drawable.input_bar_bg_normal);
            }
		}
	}

	/**
	 * 倒计时
	 */
    private class RecordCountDown extends CountDownTimer { 
		
		public RecordCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}
		
		@Override
		public void onFinish() {
            rlRecordingContainer.setVisibility(View.INVISIBLE);
            tvSpeakHint.setText(R.string.str_pushtotalk);
            if (wakeLock.isHeld())
                wakeLock.release();
            try {
            	int length = mVoiceRecorder.stopRecoding();
				llPressToSpeak.clearFocus();
            	if (length > 0) {
            		sendVoice(mVoiceRecorder.getVoiceFilePath(), length);
            	} else if(length == -1011){
            		mCustomToast.showShort(R.string.str_recording_without_permission);
            	}
            } catch (Exception e) {
            	e.printStackTrace();
            	mCustomToast.showShort(R.string.str_voice_send_failure);
            }
			
		}
		
		@Override
		public void onTick(long millisUntilFinished) {
			long l = millisUntilFinished / 1000;
			if (millisUntilFinished / 1000 <= 0) {
				
			}
		}
	}

	/**
	 * 监听 点击事件
	 */
    private class WidgetClickListener implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.et_edit_message:
				setEditTextView();// 点击输入框，全部的预备按钮隐藏
				break;
			case R.id.btn_chat_msg_num_tip:
				btnChatMsgCount.setVisibility(View.GONE);
				// Loads as many older messages as were unread, so the first unread one becomes
				// reachable.
				mAdapter.onPullRefresh(realUnreadMsgCount);
				break;
			case R.id.btn_set_mode_voice:// 设置成语音模式
				setVoiceMode();
				break;
			case R.id.btn_set_mode_keyboard:// 设置成键盘模式
				setModeKeyboard();
				break;
			case R.id.iv_biaoqing_normal: // 表情
				showEmoticons();
				break;
			case R.id.iv_biaoqing_checked: // 表情选中
				hideEmoticons();
				break;
			case R.id.btn_more:// 点击＋加载其他按钮
				clickMore();
				break;
			case R.id.btn_send:// 发送消息
				String content = mEditTextContent.getText().toString();
				// Emoji in the text are converted by EmojiManager before sending, and the box is
				// cleared afterwards.
				content = mEmojiManager.convert(content);
				sendText(content);
				mEditTextContent.setText("");
				break;
			case R.id.btn_picture:// 发送图片
				ImageUtils.getInstance().getPicByLocal(IMChatActivity.this);
				break;
			case R.id.btn_take_photo:// 照相发送图片
				takeCamera();
				break;
			case R.id.btn_appointment:// 约会发送
				Intent intent = new Intent(IMChatActivity.this, AppointmentMapActivity.class);
				intent.putExtra("msg_type", entity.getMsgType());
				if (entity.getMsgType() == 23) {
					intent.putExtra("group_id", entity.getGroupId());
				} else {
					intent.putExtra("user_huanxinid", toChat);
				}
				startActivityForResult(intent, 27);
				break;
			case R.id.btn_file:// 发送文件
				BaseApplication.getInstance().sendFileByLocal(IMChatActivity.this);
				break;
			case R.id.btn_assign_homework:// 作业布置
				Intent homeworkIntent = new Intent(IMChatActivity.this, AssignHomeworkActivity.class);
				switch (chatType) {
				// Single chat: a one-member list built from the entity and the local user details,
				// with the name taken from full name, then note name, then nickname.
				case 22:
					List<GroupMembersModel> member  = new ArrayList<GroupMembersModel>();
					GroupMembersModel memberModel = new GroupMembersModel();
					memberModel.setUserId(entity.getUserId());
					memberModel.setGroupNickname(entity.getMsgTitle());
					UserDetailInfosModel detail = IMDaoControl.getInstance().getUserDetailInfosByUid(entity.getUserId());
					int groupId = detail.getGroupId();
					memberModel.setGroupId(groupId);
					String name = detail.getFullname();
					if (TextUtils.isEmpty(name)) {
						name = detail.getNoteName();
						if (TextUtils.isEmpty(name)) {
							name = detail.getNickname();
						}
					}
					memberModel.setFullname(name);
					member.add(memberModel);
					homeworkIntent.putExtra("checkedMember", (ArrayList<GroupMembersModel>)member);
					break;
				// Group chat: a one-group list with the entity's group id and title.
				case 23:
					List<GroupsModel> group  = new ArrayList<GroupsModel>();
					GroupsModel groupModel = new GroupsModel();
					groupModel.setGroupId(entity.getGroupId());
					groupModel.setGroupName(entity.getMsgTitle());
					group.add(groupModel);
					homeworkIntent.putExtra("checkedGroup", (ArrayList<GroupsModel>)group);
					break;
				default:
					break;
				}
				
				StartActivityUtil.startActivity(IMChatActivity.this,
						homeworkIntent);
				break;
			default:
				break;
			}

		}

	}
}
