/*
 * Sends image-search ids to the server and returns the matching answers through a callback. After
 * a network check it shows a loading dialog and posts the ids to SEARCH_ANSWER. It then passes
 * getResult to the success callback on ret 0 and calls the failure callback on any other ret or on
 * a transport failure.
 */
package com.melsarel.answer.questions.control;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.SearchNetWorkActivity;
import com.melsarel.answer.questions.config.Constants;
import com.melsarel.answer.questions.entity.SearchResultReponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;

public class QuestionNetWorkAnswerControl {
    /**
     * ids is sent as a single string value under image_search_ids, in whatever format the caller
     * builds. When offline the method returns after a toast, and neither callback runs.
     */
    public void getSearchAnswers(final Context context, String ids  ,final SearchNetWorkActivity.GetNetWorkAnswerCompleted callBack){

        if(!NetWorkUtil.isNetworkAvailable(context)){
            ToastUtil.ToastLengthLong(context,  context.getString(R.string.str_network_disable));
            return;
        }

        // Shown every time, with no cancel settings changed. It is dismissed before the callback
        // on both the success and the failure path.
        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        mLoadingDialog.show( context.getString(R.string.str_searching_answer));

        RequestParams params = new RequestParams();
        params.put("image_search_ids",ids);
        AnswerAsyncHttpUtils.post(Constants.SEARCH_ANSWER, params, SearchResultReponseEntity.class, new HttpResponseHandler<SearchResultReponseEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, SearchResultReponseEntity obj) {
                mLoadingDialog.dismiss();
                // A non-zero ret is reported the same way as a transport failure, and the server
                // message is not shown to the user.
                if(obj.getRet() == 0){
                    if(callBack != null){
                        callBack.getNetWorkAnswerSuccessed(obj.getResult());
                    }
                }else{
                    if(callBack != null){
                        callBack.getNetWorkAnswerFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
                mLoadingDialog.dismiss();
                if(callBack != null){
                    callBack.getNetWorkAnswerFailed();
                }
            }
        });
    }
}
