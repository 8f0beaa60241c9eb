/*
 * Lets the user choose where to send a homework-help entity received under the "homeworkHelp"
 * extra: a friend chooser, a group list, or a chat picked from a list of recent conversations.
 * When the screen starts, it reads that extra and submits a task to a thread pool that scans every
 * chat conversation. Each conversation holding a message whose "type" attribute is "homeworkHelp"
 * can add its latest-chat entry to the shared list. A handler message then builds or refreshes the
 * adapter on the activity's thread. Every way of leaving the screen forwards the same entity, and
 * page start and end are reported to analytics.
 */
package com.melsarel.green.one.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMConversation;
import com.easemob.chat.EMMessage;
import com.easemob.exceptions.EaseMobException;
import com.melsarel.green.one.R;
import com.melsarel.green.one.adapter.LastTalkOrHelpAdapter;
import com.melsarel.green.one.base.BaseFragmentActivity;
import com.melsarel.green.one.common.factory.MessageFactory;
import com.melsarel.green.one.entity.HomeworkHelpEntity;
import com.melsarel.green.one.entity.MessageEntity;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.utils.IMThreadPoolUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class SendHomeworkHelpInfosActivity extends BaseFragmentActivity implements View.OnClickListener,AdapterView.OnItemClickListener {

    private static final String TAG = "SendHomeworkHelpInfosActivity";
    /**
     * Handler code the scan posts only when it found at least one entry.
     */
    private static final int LOAD_DATA_SUCCESS = 1;
    private ListView lvLastHelp;
    private TextView tvSend2Group;
    private TextView tvSend2Friend;
    private TextView tvSplitTip;

    /**
     * Shared list: the pool task fills it and the adapter reads it. It is created in setValue
     * before the scan is submitted, so the task never sees null.
     */
    private List<MessageEntity> lastHelpList;
    private LastTalkOrHelpAdapter mAdapter;
    /**
     * May be null when the intent lacks the extra; it is forwarded unchanged either way.
     */
    private HomeworkHelpEntity mHelpInfosEntity;

    /**
     * Created with the activity's looper, so handleMessage runs where views may be touched.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOAD_DATA_SUCCESS:
                    // The first load creates the adapter over the shared list. Later loads only
                    // notify, because the adapter already holds the same list reference, so
                    // msg.obj is not read.
                    if (mAdapter == null) {
                        mAdapter = new LastTalkOrHelpAdapter(SendHomeworkHelpInfosActivity.this, lastHelpList);
                        lvLastHelp.setAdapter(mAdapter);
                    } else {
                        mAdapter.notifyDataSetChanged();
                    }
                    break;
            }
        };
    };

    @Override
    protected void loadLayout(Bundle savedInstanceState) {
        // A custom title must be requested before setContentView, and its layout is set after it.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);
        setContentView(R.layout.send_infos_main);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.title_bar_main);
    }

    @Override
    protected void setView() {
        tvSplitTip = (TextView) generateFindViewById(R.id.tv_split);
        tvSend2Friend = (TextView) generateFindViewById(R.id.tv_send_infos_to_friend);
        tvSend2Group = (TextView) generateFindViewById(R.id.tv_send_infos_to_group);
        lvLastHelp = (ListView) generateFindViewById(R.id.lv_content);
        tvSplitTip.setText(getString(R.string.str_last_help));
    }

    @Override
    protected void setValue() {
        // Must exist before getLaskHelperInfos runs, since the background task adds to it
        // directly.
        lastHelpList = new ArrayList<MessageEntity>();
        tvTitleBarLeft.setText(getString(R.string.str_send_to));
        tvTitleBarLeft.setCompoundDrawablesWithIntrinsicBounds(getResources().getDrawable(R.drawable.bg_back), null, null, null);
        Intent intent = getIntent();
        if (intent != null) {
            mHelpInfosEntity = (HomeworkHelpEntity) intent.getSerializableExtra("homeworkHelp");
        }
        getLaskHelperInfos();
    }

    /**
     * Scans the local conversations on a pool thread, so a large chat history does not block the
     * UI.
     */
    private void getLaskHelperInfos() {

        IMThreadPoolUtil.getInstance().submit(new Runnable() {

            @Override
            public void run() {
                Hashtable<String, EMConversation> conversations = EMChatManager.getInstance().getAllConversations();

                if (null != conversations && conversations.size() > 0) {
                    // The break leaves only the inner loop, so each conversation adds at most one
                    // entry. That entry is the conversation's latest chat from MessageFactory, not
                    // the matched message. Example: with three conversations, two of which contain
                    // a homework-help message, the list gets up to two entries.
                    for (EMConversation conversation : conversations.values()) {
                        List<EMMessage> messages = conversation.getAllMessages();
                        for (EMMessage emMessage : messages) {
                            try {
                                // If reading the attribute throws EaseMobException, the error is
                                // printed and scanning moves on to the next message.
                                String type = emMessage.getStringAttribute("type");
                                if ("homeworkHelp".equals(type)) {
                                    MessageEntity entity = MessageFactory.getInstance().loadLasterChat(conversation);
                                    // Entries that are null or have empty content are dropped, but
                                    // the conversation still stops scanning.
                                    if (entity != null &&!StringUtil.isEmpty(entity.getMsgContent())) {
                                        lastHelpList.add(entity);
                                    }
                                    break;
                                }
                            } catch (EaseMobException e) {
                                e.printStackTrace();
                            }

                        }
                    }
                }
                // When nothing is found, no message is posted and the list view stays without an
                // adapter.
                if (lastHelpList.size() > 0) {
                    Message msg = mHandler.obtainMessage();
                    msg.obj = lastHelpList;
                    msg.what = LOAD_DATA_SUCCESS;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    @Override
    protected void setListener() {
        tvSend2Friend.setOnClickListener(this);
        tvSend2Group.setOnClickListener(this);
        lvLastHelp.setOnItemClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        switch (v.getId()) {
            case R.id.tv_send_infos_to_friend:
                intent = new Intent(this, ChooseFriendsActivity.class);
                break;
            case R.id.tv_send_infos_to_group:
                intent = new Intent(this, GroupListActivity.class);
                break;
            default:
                break;
        }
        // Both the friend and group targets receive the same help entity under the "homeworkHelp"
        // key.
        intent.putExtra("homeworkHelp", mHelpInfosEntity);
        startActivity(intent);
    }

    @Override
    protected void clickTitleBarLeft() {
        finish();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Items are only clickable once the handler has set the adapter, so mAdapter is set here.
        MessageEntity msgEntity = (MessageEntity) mAdapter.getItem(position);
        // Opens the chosen conversation directly, passing both the chat entry and the help entity.
        Intent intent = new Intent(this, IMChatActivity.class);
        intent.putExtra("msgEntity", msgEntity);
        intent.putExtra("homeworkHelp", mHelpInfosEntity);
        startActivity(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The page-end and pause calls pair with the start and resume calls in onResume.
        MobclickAgent.onPageEnd(TAG);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(TAG);
        MobclickAgent.onResume(this);
    }
}
