/*
 * Screen for posting and deleting comments on another user's danmaku board, built on the hooks of
 * DanmakuCommentActivity. The static opener passes a user id and a background URL as extras.
 * setView builds the views, setValue loads the background, and setListener routes clicks, list
 * items, popup buttons and text changes back to this activity. Typed text, or a template tapped in
 * the slide-up panel, goes through addComment, and the server reply updates the danmaku layer and
 * the comment list. Deleting takes two steps: onDeleteComment stores the target and shows a
 * confirmation popup, and itemClicker reads those stored fields when delete is pressed.
 */
package com.melsarel.green.one.activity;

import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.ServerRequest;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.custom.view.CustomPopupWindow;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.CommentAddedResponseEntity;
import com.melsarel.green.one.lib.thinkandroid.util.http.RequestParams;
import com.melsarel.green.one.lib.util.ScreenUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.plugin.danmaku.widget.DanmakuBgView;
import com.melsarel.green.one.plugin.danmaku.widget.SlideBottomPanel;
import com.melsarel.green.one.utils.ImageUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 好友互动评论界面
 */
public class FriendDanmakuCommentActivity extends DanmakuCommentActivity implements TextWatcher, CustomPopupWindow.PopWindowItemClickListener {

    public static final String EXTRA_NAME_USER_ID = "EXTRA_NAME_USER_ID";//用户ID
    public static final String EXTRA_NAME_COMMENT_BG_URL = "EXTRA_NAME_COMMENT_BG_URL";  //弹幕背景
    /**
     * Subtracted from the screen width to size the popup, and also passed as the second argument
     * of updateDanmuku after a comment is added.
     */
    private static final int OFFSET = 40;

    private ImageButton mDanmukaModleCloseIB;
    private ImageView mDanmukaMoreIV;
    private ListView mDanmakuSendModleLV;
    private BaseAdapter mAdapter;
    private DanmakuBgView mDanmakuPhotoWall;
    private Button mSendBtn;
    private EditText mInputET;
    /**
     * Character cap enforced by the LengthFilter on the input box, so pasted or typed text stops
     * at 30 characters.
     */
    private static final int MAX_INPUT_SIZE = 30;
    private SlideBottomPanel sbv;
    private CustomPopupWindow mPopupWindow;
    /**
     * commentId and position are written by onDeleteComment and read later by itemClicker, so they
     * always describe the comment whose popup was opened most recently.
     */
    private int commentId;
    private int position;

    /**
     * Empty or null arguments are not put into the intent, so the reading side gets null for them
     * rather than an empty string.
     */
    public static void openFriendDanmakuCommentActivity(Context mContext, String comUserId, String commtentBgUrl) {
        Intent intent = new Intent(mContext, FriendDanmakuCommentActivity.class);
        if (!TextUtils.isEmpty(comUserId)) {
            intent.putExtra(EXTRA_NAME_USER_ID, comUserId);
        }
        if (!TextUtils.isEmpty(commtentBgUrl)) {
            intent.putExtra(EXTRA_NAME_COMMENT_BG_URL, commtentBgUrl);
        }
        mContext.startActivity(intent);
    }

    @Override
    protected String getGreenUserId() {
        Intent intent = getIntent();
        // Null when the activity was started without a user id; addComment sends this value
        // unchanged as the userId parameter.
        return intent != null ? intent.getStringExtra(EXTRA_NAME_USER_ID) : null;
    }

    @Override
    protected void setView() {
        super.setView();
        // The slide panel, template list and arrow live inside sbv, so they are looked up from it;
        // the other views are looked up from the whole activity.
        setUserStyleShow(false);
        sbv = (SlideBottomPanel) findViewById(R.id.sbv);
        mAdapter = new MessageAdapter(this);
        mDanmakuSendModleLV = (ListView) sbv.findViewById(R.id.lv_danmuku_model);
        // The tag lets onItemClick tell this template list apart from any other list whose clicks
        // reach the same listener.
        mDanmakuSendModleLV.setTag("module");
        mDanmakuSendModleLV.setAdapter(mAdapter);
        mDanmukaMoreIV = (ImageView) sbv.findViewById(R.id.iv_show_model);
        mDanmukaModleCloseIB = (ImageButton) findViewById(R.id.btn_danmuku_module_close);
        mSendBtn = (Button) findViewById(R.id.btn_send_message);
        mSendBtn.setEnabled(false);
        mInputET = (EditText) findViewById(R.id.et_content_input);
        //设置输入框最大输入长度
        mInputET.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_INPUT_SIZE)});
        //popwindow
        mPopupWindow = new CustomPopupWindow(this, R.layout.custom_simple_dialog_layout, ScreenUtil.getScreenWidth(this) - OFFSET, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) mPopupWindow.getContentView().findViewById(R.id.bt_del)).setTextColor(getResources().getColor(R.color.red_fd2b02));
        ((TextView) mPopupWindow.getContentView().findViewById(R.id.bt_cancel)).setTextColor(getResources().getColor(R.color.grey));

        // setValue loads the background into this view, so it must be assigned here before
        // setValue runs.
        mDanmakuPhotoWall = (DanmakuBgView) findViewById(R.id.iv_user_photo_wall);
    }

    @Override
    protected void setValue() {
        super.setValue();
        String commentBgUrl = getIntent().getStringExtra(EXTRA_NAME_COMMENT_BG_URL);
        // An absent extra reaches updatCommentPhoto as null and takes the default-drawable branch.
        updatCommentPhoto(commentBgUrl);

    }

    protected void updatCommentPhoto(String commentBgUrl) {
        if (!TextUtils.isEmpty(commentBgUrl)) {
            BaseApplication.getInstance().loadPhotoWall(commentBgUrl, mDanmakuPhotoWall);
        } else {
            mDanmakuPhotoWall.setImageResource(R.drawable.user_photo_wall);
        }
    }

    @Override
    protected void setCommentEmptyView() {
        ((TextView) findViewById(R.id.tv_praise_tip)).setText(getResources().getString(R.string.str_comment_to_empty));
        ((ImageView) findViewById(R.id.iv_praise_tip)).setImageResource(R.drawable.i_empty_concent_normal);
    }

    @Override
    protected void setListener() {
        super.setListener();
        // Every view registered here is assigned in setView, so setView must have run first or
        // these calls would dereference null.
        mDanmukaMoreIV.setOnClickListener(this);
        mDanmukaModleCloseIB.setOnClickListener(this);
        mDanmakuSendModleLV.setOnItemClickListener(this);
        mSendBtn.setOnClickListener(this);
        mPopupWindow.setOnPopWindowItemClickListener(this);
        mInputET.addTextChangedListener(this);

    }

    @Override
    protected void onStop() {
        // Danmaku resources are released while the screen is hidden and rebuilt in onRestart when
        // it comes back, keeping the two calls paired.
        releaseDanmaku();
        super.onStop();
    }

    @Override
    protected void onRestart() {
        prepareDanmaku();
        super.onRestart();
    }

    @Override
    public void onClick(View v) {
        // The base class sees every click first; the cases below only add behaviour for this
        // screen's own buttons.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_danmuku_module_close:
                closeKeyBoard(v);
                if (sbv.isPanelShowing()) {
                    sbv.hidePanel();
                }
                break;
            case R.id.iv_show_model:
                closeKeyBoard(v);
                if (!sbv.isPanelShowing()) {
                    sbv.displayPanel();
                }
                break;
            case R.id.btn_send_message:
                MobclickAgent.onEvent(this,"lwtx_zxk_0000028");
                String content = mInputET.getText().toString().trim();
                // Whitespace-only input trims to empty, so a toast is shown and the method returns
                // with the keyboard and panel left as they are.
                if (TextUtils.isEmpty(content)) {
                    mCustomToast.showShort(getString(R.string.str_comment_content_no_null));
                    return;
                }
                closeKeyBoard(v);
                if (sbv.isPanelShowing()) {
                    sbv.hidePanel();
                }
                // The box is cleared before the request is sent, so the typed text is not restored
                // if the request fails.
                mInputET.setText("");
                addComment(content);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        super.onItemClick(parent, view, position, id);
        // Only clicks from the list tagged "module" are treated as template picks; clicks from
        // other lists go only to the base handler.
        if (!TextUtils.isEmpty((String) parent.getTag()) && parent.getTag().equals("module")) {
            MobclickAgent.onEvent(this,"lwtx_zxk_0000028");
            int tempPosition = position;
            // With a header view, list position 0 is the header, so the first template sits at
            // position 1; for example, a click at 1 becomes index 0.
            if (mDanmakuSendModleLV.getHeaderViewsCount() > 0) {
                tempPosition = position - 1;
            }
            // Clicks that map outside the adapter's range, such as the header itself, send
            // nothing.
            if (tempPosition < 0 || tempPosition > mAdapter.getCount() - 1) {
                return;
            }
            if (sbv.isPanelShowing()) {
                sbv.hidePanel();
            }
            String message = (String) mAdapter.getItem(position);
            addComment(message);
        }
    }

    @Override
    public void itemClicker(View widgetView) {
        switch (widgetView.getId()) {
            // Uses the position and id captured by the last onDeleteComment; the popup stays open
            // until the server replies, and deleteComment closes it.
            case R.id.bt_del:  //确定
                MobclickAgent.onEvent(this,"lwtx_zxk_0000029");
                deleteComment(position, commentId);
                break;
            case R.id.bt_cancel:
                dismissPopWin();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDeleteComment(View v, int mCommentPosition, int mCommentId) {
        commentId = mCommentId;
        position = mCommentPosition;
        // Shows the confirmation popup anchored to the tapped view; no request is made until the
        // user presses delete in it.
        mPopupWindow.showAtBottom(v, 0, 20);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Removes the span just inserted, the range from start to start+count; for example, "ab"
        // plus a two-char emoji at start 2 becomes "ab". setText fires this listener again with
        // the cleaned text, and that second call sets the send button state.
        if (ImageUtils.getInstance().containsEmoji(s.toString())) {
            mInputET.setText(s.toString().substring(0, start) + s.toString().substring(start + count));
        }
        // The send button is enabled only while the text holds a non-whitespace character,
        // matching the emptiness check in onClick.
        if (s.toString().trim().length() > 0) {
            mSendBtn.setEnabled(true);
        } else {
            mSendBtn.setEnabled(false);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    /**
     * 删除评论
     */
    private void deleteComment(final int mPosition, final int mCommentId) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show(R.string.str_loading_tip);
        }

        RequestParams requestParams = new RequestParams();
        // The id is sent as a string form parameter.
        requestParams.put("commentId", String.valueOf(mCommentId));

        ServerRequest.getInstance().postCommentDel(requestParams, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                dismissPopWin();
                // A ret of 0 counts as success; only then is the row removed from the list and the
                // matching danmaku dropped. Any other value leaves both in place.
                if (baseEntity.getRet() == 0) {
                    notifyResult(false, mPosition, null);
                    mCustomToast.showShort(getString(R.string.str_del_comment_success_tip));
                    //更新弹幕资源
                    removeDanmaku(mCommentId);
                } else {
                    mCustomToast.showShort(getString(R.string.str_del_comment_faild_tip));
                }
            }

            @Override
            public void onFailure(String error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                dismissPopWin();
                mCustomToast.showShort(getString(R.string.str_del_comment_faild_tip));
            }
        });
    }

    /**
     * 添加评论
     */
    private void addComment(final String commentStr) {
        if (mLoadingDialog != null) {
            mLoadingDialog.show(R.string.str_loading_tip);
        }

        RequestParams requestParams = new RequestParams();
        requestParams.put("userId", getGreenUserId());
        requestParams.put("content", commentStr);

        ServerRequest.getInstance().postCommentAdd(requestParams, new AsyncHttpResponseControl() {
            @Override
            public void onSuccess(BaseResponseEntity baseEntity, String content) {
                // The popup and loading dialog are closed in both outcomes, so neither is left
                // open after a reply.
                dismissPopWin();
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }

                // The raw response body is parsed again into the richer entity; a null result is
                // treated as a failed request.
                CommentAddedResponseEntity responseEntity = (CommentAddedResponseEntity) JsonUtils.parseJson2Object(content, CommentAddedResponseEntity.class);
                if (null != responseEntity) {
                    // With no comments yet, updateDanmuku runs with the flags (true, false) and
                    // addDanmaku is skipped. Otherwise the new comment is first added to the
                    // danmaku layer under the server's id, then updateDanmuku runs with the flags
                    // (false, true).
                    if (getCommentCount() == 0) {
                        updateDanmuku(1, OFFSET, true, false);
                    } else {
                        addDanmaku(responseEntity.getContent().getId(), commentStr);
                        updateDanmuku(1, OFFSET, false, true);
                    }

                    // Passes position 0 and the server's comment object so the list can show the
                    // new entry.
                    notifyResult(true, 0, responseEntity.getContent());
                    mCustomToast.showShort(getString(R.string.str_add_comment_success));
                } else {
                    mCustomToast.showShort(getString(R.string.str_request_fail));
                }
            }

            @Override
            public void onFailure(String error) {
                if (mLoadingDialog != null) {
                    mLoadingDialog.dismiss();
                }
                dismissPopWin();
                mCustomToast.showShort(getString(R.string.str_request_fail));
            }
        });
    }

    private void dismissPopWin() {
        // Checked first so that both reply paths can call this whether or not the popup is open.
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    /**
     * Static nested class, so it holds only the Context it is given and not the enclosing
     * activity.
     */
    private static class MessageAdapter extends BaseAdapter {
        private Context mContext;
        private List<String> mMessages;

        public MessageAdapter(Context mContext) {
            this.mContext = mContext;
            // Templates come from a string resource array and are copied into a mutable list once,
            // at construction.
            String[] array = mContext.getResources().getStringArray(R.array.danmakuDefaultTests);
            mMessages = new ArrayList<>(Arrays.asList(array));
        }

        @Override
        public int getCount() {
            return mMessages != null ? mMessages.size() : 0;
        }

        @Override
        public String getItem(int position) {
            return mMessages != null ? mMessages.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row and its cached TextView when one is passed in, and inflates a
            // new row only when none is.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(R.layout.common_simple_list_item, null);
                holder.templetTV = (TextView) convertView.findViewById(R.id.tv_message);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            String message = mMessages.get(position);
            holder.templetTV.setText(message);

            return convertView;
        }

        public static class ViewHolder {

            public TextView templetTV;
        }
    }
}
