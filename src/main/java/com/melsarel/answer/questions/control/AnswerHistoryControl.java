/*
 * Fetches paged history lists, the detail of a single post and an answer count from the server,
 * passing each result to a callback interface declared by the calling screen. Every method except
 * getAnswerNum first checks the network, and when offline it shows a toast and returns without any
 * callback. Those methods can show a loading dialog, post their parameters, and route ret 0 to the
 * success callback. A non-zero ret or a transport failure goes to the failure callback, and the
 * dialog is dismissed on both paths. Paging sends the last id already shown, PAGE_SIZE and
 * is_reverse 1, and no state is kept between calls.
 */
package com.melsarel.answer.questions.control;

import android.content.Context;

import com.loopj.android.http.RequestParams;
import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.activity.AnswerHistoryActivity;
import com.melsarel.answer.questions.activity.AnswerHistoryDetailActivity;
import com.melsarel.answer.questions.activity.AnswerQuestionMainActivity;
import com.melsarel.answer.questions.config.Constants;
import com.melsarel.answer.questions.entity.AnswerNumEntity;
import com.melsarel.answer.questions.entity.AnswerSearchImageHistoryResponseEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultDetailEntity;
import com.melsarel.answer.questions.entity.SearchHistoryResultResponseEntity;
import com.melsarel.answer.questions.fragment.NetworkAnswerHistoryFragment;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.component.ToastUtil;
import com.melsarel.answer.questions.utils.dialog.LoadingDialog;
import com.lanveno.weike.util.http.HttpResponseHandler;

public class AnswerHistoryControl {
    /**
     * Loads one page of teacher-answered posts. lastId is the id of the last post the caller
     * already has and works as the page cursor, so with PAGE_SIZE 10 each call asks for up to 10
     * posts relative to that id. Every callback is null-checked, so a null interface is allowed.
     */
    public void getTeacherAnswerHistory(final Context context, final AnswerHistoryActivity.LoadQuestionInterface mLoadQuestionInterface, long lastId, final boolean showDialog){
        if(!NetWorkUtil.isNetworkAvailable(context)){
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
            return;
        }
        // The dialog is always created but shown only when showDialog is true. The dismiss calls
        // below check the same flag, so a dialog that was never shown is never dismissed.
        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        if(showDialog) {
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.show(context.getString(R.string.str_common_loading));
        }
        RequestParams params = new RequestParams();
        params.put("last_post_id",lastId);
        params.put("num_per_page", Constants.PAGE_SIZE);
        // is_reverse is fixed at 1 for both paged history requests in this class.
        params.put("is_reverse", 1);
        AnswerAsyncHttpUtils.post(Constants.SEARCH_HISTORY, params, SearchHistoryResultResponseEntity.class, new HttpResponseHandler<SearchHistoryResultResponseEntity>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, SearchHistoryResultResponseEntity obj) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                // On a non-zero ret this method shows the server message and also calls
                // loadQuestionFailed. getSearchImageHistory, by contrast, only calls its failure
                // callback.
                if(obj.getRet() == 0){
                    if(mLoadQuestionInterface != null){
                        mLoadQuestionInterface.loadQuestionSuccessed(obj.getResult());
                    }
                }else{
                    ToastUtil.ToastLengthLong(context, obj.getMsg().toString());
                    if(mLoadQuestionInterface != null){
                        mLoadQuestionInterface.loadQuestionFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
            }

            // On a transport failure loadQuestionFailed is called with no toast, so any message to
            // the user is up to the caller.
            @Override
            public void onFailure(int httpCode, String resultMsg) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                if(mLoadQuestionInterface != null){
                    mLoadQuestionInterface.loadQuestionFailed();
                }
            }
        });
    }

    /**
     * Same paging flow as getTeacherAnswerHistory, but for image searches. The cursor is sent as
     * last_image_search_id, and the success payload comes from getContent instead of getResult.
     */
    public void getSearchImageHistory(final Context context, final NetworkAnswerHistoryFragment.LoadImageSearchHistory mLoadImageSearchHistory, long lastId, final boolean showDialog){
        if(!NetWorkUtil.isNetworkAvailable(context)){
            ToastUtil.ToastLengthLong(context,  context.getString(R.string.str_network_disable));
            return;
        }

        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        if(showDialog) {
            mLoadingDialog.setCancelable(true);
            mLoadingDialog.show(context.getString(R.string.str_common_loading));
        }
        RequestParams params = new RequestParams();
        params.put("last_image_search_id",lastId);
        params.put("num_per_page", Constants.PAGE_SIZE);
        params.put("is_reverse", 1);

        AnswerAsyncHttpUtils.post(Constants.SEARCH_IMAGE_HISTORY, params,  AnswerSearchImageHistoryResponseEntity.class ,new HttpResponseHandler<AnswerSearchImageHistoryResponseEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, AnswerSearchImageHistoryResponseEntity obj) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                if(obj.getRet() == 0){
                    if(mLoadImageSearchHistory != null){
                        mLoadImageSearchHistory.loadSuccessed(obj.getContent());
                    }
                }else{
                    if(mLoadImageSearchHistory != null){
                        mLoadImageSearchHistory.loadFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
            }


            @Override
            public void onFailure(int httpCode, String resultMsg) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                if(mLoadImageSearchHistory != null){
                    mLoadImageSearchHistory.loadFailed();
                }
            }
        });
    }


    /**
     * Static, so it needs no instance. Fetches the full detail of one post by its id and passes
     * getContent to the success callback.
     */
    public static void getDetailByPostId(final Context context, long postId, final AnswerHistoryDetailActivity.GetDetailCompleted mGetDetailCompleted, final boolean showDialog){
        if(!NetWorkUtil.isNetworkAvailable(context)){
            ToastUtil.ToastLengthLong(context, context.getString(R.string.str_network_disable));
            return;
        }

        final LoadingDialog mLoadingDialog = new LoadingDialog(context);
        // Unlike the list methods, cancelable is set even when showDialog is false and the dialog
        // is never shown.
        mLoadingDialog.setCancelable(true);
        if(showDialog) {
            mLoadingDialog.show(context.getString(R.string.str_common_loading));
        }
        RequestParams params = new RequestParams();
        params.put("post_id", postId);
        AnswerAsyncHttpUtils.post(Constants.GET_DETAIL_BY_POSTID, params, SearchHistoryResultDetailEntity.class, new HttpResponseHandler<SearchHistoryResultDetailEntity>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, SearchHistoryResultDetailEntity obj) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                if(obj.getRet() == 0){
                    if(mGetDetailCompleted != null){
                        mGetDetailCompleted.getDeatilSuccessed(obj.getContent());
                    }
                }else{
                    if(mGetDetailCompleted != null){
                        mGetDetailCompleted.getDetailFailed();
                    }
                }
            }

            @Override
            public void onFinish() {
            }


            @Override
            public void onFailure(int httpCode, String resultMsg) {
                if(showDialog) {
                    mLoadingDialog.dismiss();
                }
                if(mGetDetailCompleted != null){
                    mGetDetailCompleted.getDetailFailed();
                }
            }
        });
    }

    /**
     * Makes no network check, shows no dialog and sends a GET with no parameters. Only a ret 0
     * reply reaches the callback. Error replies and transport failures are dropped silently, so
     * the caller keeps whatever count it already had.
     */
    public static void getAnswerNum(final Context context, final AnswerQuestionMainActivity.GetAnswerCount mGetAnswerCount){
        AnswerAsyncHttpUtils.get(Constants.GET_ANSWER_NUM, null, AnswerNumEntity.class, new HttpResponseHandler<AnswerNumEntity>() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(int httpCode, AnswerNumEntity obj) {
                if(obj.getRet() == 0){
                    if(mGetAnswerCount != null){
                        mGetAnswerCount.getNumCountSuccessed(obj.getContent());
                    }
                }
            }

            @Override
            public void onFailure(int httpCode, String resultMsg) {
            }

            @Override
            public void onFinish() {
            }
        });
    }

}
