/*
 * Asks the user to confirm accepting an answer, then tells the server which comment was accepted.
 * showAcceptDialog is the public entry point, and its confirm button calls the private
 * acceptAnswer. acceptAnswer checks the network and shows a loading dialog. It then posts the
 * stored user id and the comment id to ACCEPT_ANSWER and reports back through the caller's
 * AcceptAnswerCompleteed callback only when the server returns ret 0.
 */
package com.melsarel.answer.questions.control;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerDiscussActivity;
import com.melsarel.answer.questions.config.Constants;
import com.melsarel.green.one.entity.BaseResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;
import com.melsarel.green.one.lib.view.CustomDialog;

public class AnswerAcceptControl {

    /**
     * Reached only from the confirm button. When offline it returns right after a toast, so the
     * callback never runs and the caller gets no failure signal.
     */
    private void acceptAnswer(final Context context, long commentId, final AnswerDiscussActivity.AcceptAnswerCompleteed acceptAnswerCompleteed){
        if(!NetWorkUtil.isNetworkAvailable(context)){
           ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
            return;
        }

        // Declared final so the anonymous handler can dismiss it, which both onSuccess and
        // onFailure do. A touch outside cancels the dialog but not the request already sent.
        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.setCanceledOnTouchOutside(true);
        mLoadingDialog.show(context.getString(R.string.str_common_loading));

        RequestParams params = new RequestParams();
        params.put("user_id", AnswerSharePrefrenceUtils.getUserId(context));
        params.put("comment_id", commentId);
        AnswerAsyncHttpUtils.post(Constants.ACCEPT_ANSWER, params, BaseResponseEntity.class, new HttpResponseHandler<BaseResponseEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, BaseResponseEntity obj) {
                mLoadingDialog.dismiss();
                // ret 0 means the answer was accepted, and only then does the caller's callback
                // run. Any other ret shows the server's message and leaves the caller's state
                // unchanged, because no callback is made.
                if(obj.getRet() == 0){
                    acceptAnswerCompleteed.acceptAnswerSuccessed();
                }else{
                    ToastUtil.ToastLengthLong(context, obj.getMsg().toString());
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
                // On a transport failure the user sees a generic load-failed toast and no callback
                // is made.
                mLoadingDialog.dismiss();
                ToastUtil.ToastLengthLong(context, context.getString(R.string.str_common_loading_failed));
            }
        });
    }

    /**
     * Parameters are final so the confirm listener can pass them on to acceptAnswer. Nothing is
     * sent until the user presses confirm.
     */
    public void showAcceptDialog(final Context context, final long commentId, final AnswerDiscussActivity.AcceptAnswerCompleteed acceptAnswerCompleteed){
        CustomDialog.Builder builder = new CustomDialog.Builder(context);
        builder.setTitleVisibility(View.GONE);
        builder.setMessage(context.getString(R.string.is_really_accept_the_answer));
        // The cancel listener is empty, so choosing cancel sends no request and makes no callback.
        builder.setNegativeButton(R.string.str_cancel,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
        builder.setPositiveButton(R.string.str_confirm,
                new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        acceptAnswer(context, commentId, acceptAnswerCompleteed);
                    }
                });
        builder.create().show();
    }
}
