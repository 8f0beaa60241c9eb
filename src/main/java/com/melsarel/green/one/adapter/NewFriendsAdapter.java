/*
 * Backs a list of incoming and suggested friend entries, drawing each row's action button from the
 * entry's numeric status and sending add or accept requests when that button is pressed. A click
 * stores the pressed row in currentContact and starts a network call while a loading dialog is
 * shown. The callbacks do no UI work themselves; they post a message code to mHandler, which
 * dismisses the dialog and then acts. On success the handler sets currentContact's status to 2,
 * persists it through IMDaoControl and refreshes the list, so currentContact must not change
 * between the click and the reply.
 */
package com.melsarel.green.one.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.SendAddFriendValidateActivity;
import com.melsarel.green.one.base.BaseApplication;
import com.melsarel.green.one.common.control.AsyncHttpResponseControl;
import com.melsarel.green.one.common.control.IMDaoControl;
import com.melsarel.green.one.common.manager.VerifyMsgManager;
import com.melsarel.green.one.entity.AddFriendResponseEntity;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.green.one.entity.ValidateResponseEntity;
import com.melsarel.green.one.entity.db.NewFriendsModel;
import com.melsarel.green.one.entity.db.UserDetailInfosModel;
import com.melsarel.green.one.lib.dialog.LoadingDialog;
import com.melsarel.green.one.lib.util.StringUtil;
import com.melsarel.green.one.lib.util.httputil.JsonUtils;
import com.melsarel.green.one.lib.view.CustomToast;

import java.util.List;

public class NewFriendsAdapter extends IMBaseAdapter implements View.OnClickListener {
    /**
     * Message what codes posted by the request callbacks and read in mHandler; the static and
     * instance ones share one switch, so their values (-1, 0, 1, 2, 3, 4) must stay distinct.
     */
    private static final int ADD_FRIEND_NEED_VALIDATE = 2;

    private static final int AlREADY_ADD_FRIEND = 3;
    private Context mContext;
    private List<NewFriendsModel> dataSource;
    /**
     * Issues the add and accept friend requests; each call takes a callback that reports the
     * server result.
     */
    private VerifyMsgManager mVerifyMsgHandler;
    private CustomToast mCustomToast;

    private final int REQUEST_ADD_FRIEND_SUCCESS = 0;

    private final int ACCEPT_ADD_FRIEND_SUCCESS = 4;

    private final int REQUEST_FAIL = -1;

    private final int ADD_FRIEND_SUCCESSED = 1;
    private LoadingDialog mLoadingDialog;
    /**
     * Row whose button was last pressed, set in onClick and read later by mHandler and
     * updateState2UI when the reply arrives.
     */
    private NewFriendsModel currentContact;
    /**
     * Created once and reused; every field it carries is overwritten from currentContact before
     * each validation screen is opened.
     */
    private UserDetailInfosModel userInfos;

    public NewFriendsAdapter(Context pContenxt, List<NewFriendsModel> pData) {
        super(pContenxt, pData);
        this.mContext = pContenxt;
        dataSource = pData;
        mLoadingDialog = new LoadingDialog(pContenxt);
        mVerifyMsgHandler = new VerifyMsgManager();
        mCustomToast = new CustomToast();
    }

    /**
     * Caches a row's child views and stores itself as the row's tag so a recycled row can skip the
     * findViewById lookups.
     */
    public class ViewHolder {
        private Button btIcon;
        private ImageView ivIcon;
        private TextView tvTitle;
        private TextView tvSortLetter;

        public ViewHolder(View pView) {
            tvSortLetter = (TextView) pView.findViewById(R.id.tv_catalog);
            // The catalog letter header is always hidden in this list, whatever the layout
            // defaults to.
            tvSortLetter.setVisibility(View.GONE);
            tvTitle = (TextView) pView
                    .findViewById(R.id.tv_address_book_title);
            btIcon = (Button) pView.findViewById(R.id.bt_state);
            ivIcon = (ImageView) pView.findViewById(R.id.iv_address_book_icon);
            pView.setTag(this);
        }
    }

    @Override
    public View getView(int position, View pConvertView, ViewGroup pParent) {
        // Reuses pConvertView when the list passes one, otherwise inflates a new row whose
        // constructor-built holder tags itself on the view.
        NewFriendsModel entity = (NewFriendsModel) getItem(position);
        ViewHolder viewHolder;
        if (pConvertView == null) {
            pConvertView = View.inflate(mContext, R.layout.contact_item, null);
            viewHolder = new ViewHolder(pConvertView);
        } else {
            viewHolder = (ViewHolder) pConvertView.getTag();
        }

        // Status 1 shows a green Add button and 4 a green Agree button, both clickable; 2 (added)
        // and 3 (waiting for validation) show grey text with no background. Other values leave the
        // button as it was.
        switch (entity.getStatus()) {
            case 1:
                viewHolder.btIcon
                        .setBackgroundResource(R.drawable.bg_btn_green);
                viewHolder.btIcon.setText(R.string.str_add);
                viewHolder.btIcon.setTextColor(mContext.getResources()
                        .getColor(R.color.white));
                viewHolder.btIcon.setTag(entity);
                viewHolder.btIcon.setOnClickListener(this);
                break;
            case 2:
                viewHolder.btIcon.setText(R.string.str_have_added);
                viewHolder.btIcon.setFocusable(false);
                viewHolder.btIcon.setTextColor(mContext.getResources()
                        .getColor(R.color.grey));
                viewHolder.btIcon.setBackgroundDrawable(null);
                break;
            case 3:
                viewHolder.btIcon.setText(R.string.str_waiting_validate);
                viewHolder.btIcon.setFocusable(false);
                viewHolder.btIcon.setTextColor(mContext.getResources()
                        .getColor(R.color.grey));
                viewHolder.btIcon.setBackgroundDrawable(null);
                break;
                case 4:
                    viewHolder.btIcon
                            .setBackgroundResource(R.drawable.bg_btn_green);
                    viewHolder.btIcon.setText(R.string.str_agree_tip);
                    viewHolder.btIcon.setTextColor(mContext.getResources()
                            .getColor(R.color.white));
                    viewHolder.btIcon.setTag(entity);
                    viewHolder.btIcon.setOnClickListener(this);
                    break;
            default:
                break;
        }
        // Avatar loading is handed to the application object, which fills ivIcon from the entry's
        // figure URL.
        BaseApplication.getInstance().loadImage4User(
                entity.getFigureUrl(), viewHolder.ivIcon);
        // Set for every status, so a recycled button whose listener remains from an earlier row
        // still carries this row's entry and onClick ignores it for statuses 2 and 3.
        viewHolder.btIcon.setTag(entity);
        // Shows name when it is not empty, otherwise falls back to the nickname.
        viewHolder.tvTitle.setText(StringUtil.isEmpty(entity.getName()) ? entity.getNickName() : entity.getName());
        return pConvertView;
    }

    @Override
    public void onClick(View pV) {
        // The tag was set in getView, so this is the entry drawn on the pressed row; it is kept
        // for use when the reply arrives.
        currentContact = (NewFriendsModel) pV.getTag();
        switch (pV.getId()) {
            case R.id.bt_state:
                // Only status 1 (send a request) and status 4 (accept one) lead to a network call.
                switch (currentContact.getStatus()) {
                    case 1:
                        startRequestAddFriend(currentContact
                                .getUserId());
                        break;
                    case 4:
                        acceptAddFriend(currentContact
                                .getUserId());
                        break;
                    default:
                        break;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Accepting maps ret 0 to success and ret -1 to already added; both end with the row marked as
     * added, while any other ret or a transport failure only shows a failure toast.
     */
    private void acceptAddFriend(int uid) {
        mLoadingDialog.show(R.string.str_loading_tip);
        mVerifyMsgHandler.acceptAddFriend(String.valueOf(uid),
                new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity pUniversalEntity,
                            String pContent) {
                        if (pUniversalEntity.getRet() == 0) {
                            mHandler.sendEmptyMessage(ACCEPT_ADD_FRIEND_SUCCESS);
                        } else if (pUniversalEntity.getRet() == -1) {
                            mHandler.sendEmptyMessage(AlREADY_ADD_FRIEND);
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(String pContent) {
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }
                });
    }

    /**
     * A ret of 0 is parsed again from the raw content; validate 0 means the friend was added at
     * once, validate 1 means the other side must confirm first, and any other value or a non-zero
     * ret counts as a failure.
     */
    private void startRequestAddFriend(int userId) {
        mLoadingDialog.show(mContext.getString(R.string.str_add_friend_loading));
        mVerifyMsgHandler.startRequestAddFriend(String.valueOf(userId),
                new AsyncHttpResponseControl() {

                    @Override
                    public void onSuccess(BaseResponseEntity pUniversalEntity,
                            String pContent) {
                        if (pUniversalEntity.getRet() == 0) {
                            ValidateResponseEntity resp = (ValidateResponseEntity) JsonUtils
                                    .parseJson2Obj(pContent,
                                            ValidateResponseEntity.class);
                            if (resp.getContent().getValidate() == 0) {
                                // The same JSON is parsed a second time as AddFriendResponseEntity
                                // so the added user's details can reach the handler through
                                // msg.obj.
                                AddFriendResponseEntity addFriendResponseEntity = (AddFriendResponseEntity) JsonUtils
                                        .parseJson2Obj(pContent,
                                                AddFriendResponseEntity.class);
                                Message msg = mHandler.obtainMessage();
                                msg.obj = addFriendResponseEntity;
                                msg.what = ADD_FRIEND_SUCCESSED;
                                mHandler.sendMessage(msg);
                            } else if (resp.getContent().getValidate() == 1) {
                                mHandler.sendEmptyMessage(ADD_FRIEND_NEED_VALIDATE);
                            } else {
                                mHandler.sendEmptyMessage(REQUEST_FAIL);
                            }
                        } else {
                            mHandler.sendEmptyMessage(REQUEST_FAIL);
                        }
                    }

                    @Override
                    public void onFailure(String pContent) {
                        mHandler.sendEmptyMessage(REQUEST_FAIL);
                    }
                });
    }

    /**
     * Created without an explicit Looper, so it binds to the Looper of the thread that constructs
     * the adapter, and messages from the callbacks are handled on that thread.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, including unknown codes, so the dialog opened by
            // either request always closes.
            mLoadingDialog.dismiss();
            switch (msg.what) {
                case REQUEST_FAIL:
                    mCustomToast.showShort(R.string.str_request_fail);
                    break;
                case ADD_FRIEND_SUCCESSED:
                    AddFriendResponseEntity entity = (AddFriendResponseEntity) msg.obj;
                    // Saves the new friend's details locally before the row is marked as added.
                    IMDaoControl.getInstance().saveFriend2Local(
                            entity.getContent().getUserDetail());
                    updateState2UI(2);
                    break;
                case ADD_FRIEND_NEED_VALIDATE:
                    if (userInfos == null) {
                        userInfos = new UserDetailInfosModel();
                    }
                    // Opens the validation screen for currentContact; the row's status is not
                    // changed here, so it still shows Add.
                    userInfos.setHuanxinId(currentContact.getHuanxinId());
                    userInfos.setNickname(currentContact.getNickName());
                    userInfos.setFigureUrl(currentContact.getFigureUrl());
                    userInfos.setUserId(currentContact.getUserId());
                    userInfos.setSignature(currentContact.getSignature());
                    // An empty note name falls back to the nickname copied one line earlier; for
                    // example a contact with nickname "Lee" and no note name is sent with note
                    // name "Lee".
                    userInfos.setNoteName(StringUtil.isEmpty(currentContact.getNoteName())?userInfos.getNickname():currentContact.getNoteName());
                    Intent intent = new Intent(mContext,
                            SendAddFriendValidateActivity.class);
                    intent.putExtra("msgEntity", userInfos);
                    mContext.startActivity(intent);
                    break;
                // A successful accept and an already-added reply both mark the row as added, e.g.
                // a status 4 row whose accept returns ret -1 now shows the grey added text.
                case ACCEPT_ADD_FRIEND_SUCCESS:
                case AlREADY_ADD_FRIEND:
                    updateState2UI(2);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Looks the contact up with indexOf, so currentContact must still be in dataSource; the new
     * status is stored on the list entry, written through IMDaoControl, and the list is redrawn.
     */
    public void updateState2UI(int state) {
        if (currentContact != null) {
            int index = dataSource.indexOf(currentContact);
            dataSource.get(index).setStatus(state);
            IMDaoControl.getInstance().updateNewFriendStatus(currentContact);
            notifyDataSetChanged();
        }
    }
}
