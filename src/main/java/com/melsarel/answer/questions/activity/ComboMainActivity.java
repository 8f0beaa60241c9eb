/*
 * Shows the user's remaining answer counts at three levels, a free-point count and a list of
 * combos loaded from the server. onCreate binds the views, attaches an adapter over dataList and
 * requests the counts. Only that first count request chains into the combo-list request, and only
 * when the counts come back with ret 0 or 307. Tapping a row opens ComboObjectActivity for a
 * result, and a RESULT_OK return re-fetches the counts alone. One state panel, rlyNoNetState, is
 * switched by the network callbacks between no-network, no-data and hidden.
 */
package com.melsarel.answer.questions.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.adapter.ComboListAdapter;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.entity.ComboAvailPointResponseEntity;
import com.melsarel.answer.questions.entity.ComboModel;
import com.melsarel.answer.questions.entity.ComboResponseEntity;
import com.melsarel.answer.questions.utils.AnswerAsyncHttpUtils;
import com.melsarel.answer.questions.utils.NetWorkUtil;
import com.melsarel.green.one.lib.util.StartActivityUtil;
import com.lanveno.weike.util.http.HttpResponseHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐Activity
 *
 */
public class ComboMainActivity extends BaseCompatActivity {

    private TextView tvXXCount;
    private TextView tvCZCount;
    private TextView tvGZCount;
    private TextView tvFreePoint;
    /**
     * Shared by the adapter and the combo-list callback, which appends to it; the list request
     * runs at most once per activity instance, so rows are not duplicated.
     */
    private List<ComboModel> dataList = new ArrayList<ComboModel>();
    private ListView lvCombo;
    private ComboListAdapter mComboAdapter;

    private ImageView ivAnswer;

    private TextView tvDataStateIcon;
    private TextView tvDataStateMsg;
    /**
     * Container of the state panel whose icon and message text views are rewritten by each
     * show*StateView method.
     */
    private View rlyNoNetState;

    /**
     * Tags the ComboObjectActivity launch so onActivityResult can tell its result apart.
     */
    private static final int REQUEST_CODE = 1;

    private WidgetOnClcikListener listener;

    /**
     * Reads the tapped ComboModel back from the adapter by position and passes its price type and
     * amount as extras to the next screen.
     */
    private AdapterView.OnItemClickListener mOnItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            ComboListAdapter adapter = (ComboListAdapter) parent.getAdapter();
            ComboModel mEntity = (ComboModel) adapter.getItem(position);

            Intent intent = new Intent(ComboMainActivity.this, ComboObjectActivity.class);

            intent.putExtra("price_type", mEntity.getPriceType());
            intent.putExtra("amount", mEntity.getAmount());

            startActivityForResult(intent, REQUEST_CODE);

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_combo_main);

        // Order matters: setValue and setListener use the views that setView looks up, so calling
        // them first would hit null fields.
        setView();
        setValue();
        setListener();

    }

    private void setView() {
        initToolbar();

        tvXXCount = (TextView) findViewById(R.id.tv_xx_count);
        tvCZCount = (TextView) findViewById(R.id.tv_cz_count);
        tvGZCount = (TextView) findViewById(R.id.tv_gz_count);
        ivAnswer = (ImageView) findViewById(R.id.iv_answer);
        lvCombo = (ListView) findViewById(R.id.lv_combo);
        rlyNoNetState = findViewById(R.id.rly_data_state_ref);
        tvDataStateIcon = (TextView) findViewById(R.id.tv_data_state_icon);
        tvDataStateMsg = (TextView) findViewById(R.id.tv_data_state_msg);
        tvFreePoint = (TextView) findViewById(R.id.tv_free_point);

        // Sets the panel's starting state before any request; a later request repeats this check.
        if (NetWorkUtil.checkNetWork(this)) {
            rlyNoNetState.setVisibility(View.GONE);
        } else {
            showNoNetStateView();
        }
    }

    private void setValue() {
        setTopTitle(R.string.str_my_service);

        mComboAdapter = new ComboListAdapter(this, dataList);
        lvCombo.setAdapter(mComboAdapter);

        // Placeholder of 0 until the count request succeeds; a failed or rejected request leaves
        // it in place.
        tvFreePoint.setText(getResources().getString(R.string.str_combo_free_point, 0));

        // 获取特权信息
        getAvailPointFromServer(true);
    }

    private void setListener() {
        listener = new WidgetOnClcikListener();
        ivAnswer.setOnClickListener(listener);
        lvCombo.setOnItemClickListener(mOnItemClickListener);
        // The toolbar's second action button uses the same listener, which tells it apart by
        // getActBtn2ResId().
        setActBtn2(null, getString(R.string.str_combo_detail), listener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.d("onActivityResult", "" + resultCode);
        // Only a RESULT_OK from the REQUEST_CODE launch refreshes. It passes false, so the counts
        // reload but the combo list is not fetched and appended again.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("onActivityResult", "" + requestCode);
            switch (requestCode) {
            case REQUEST_CODE:
                getAvailPointFromServer(false);
                break;
            default:
                break;
            }
        }
    }

    /**
     * 获得可用提问次数
     */
    private void getAvailPointFromServer(final boolean flag) {
        // When offline, no request is sent and the no-network panel is shown instead.
        if (NetWorkUtil.checkNetWork(this)) {
            rlyNoNetState.setVisibility(View.GONE);
            String url = com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/availPoint";
            AnswerAsyncHttpUtils.get(url, null, ComboAvailPointResponseEntity.class, new HttpResponseHandler<ComboAvailPointResponseEntity>() {
                @Override
                public void onFailure(int httpCode, String resultMsg) {
                    // On failure the network is checked again to choose the panel: offline shows
                    // no-network, an empty list shows no-data, otherwise the panel is hidden and
                    // the current rows stay.
                    if (!NetWorkUtil.checkNetWork(ComboMainActivity.this)) {
                        showNoNetStateView();
                    } else {
                        if (dataList.size() == 0) {
                            showNoDataStateView();
                        } else {
                            rlyNoNetState.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onSuccess(int httpCode, final ComboAvailPointResponseEntity obj) {
                    // Both ret 0 and 307 fill the counts; any other ret value is ignored silently,
                    // so the previous numbers and panel stay unchanged.
                    if (obj.getRet() == 0 || obj.getRet() == 307) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The three count views and the formatted free-point text are
                                // updated inside runOnUiThread, since views are touched only on
                                // the UI thread.
                                tvXXCount.setText(String.valueOf(obj.getContent().getPrimary_answer_remain()));
                                tvCZCount.setText(String.valueOf(obj.getContent().getMiddle_answer_remain()));
                                tvGZCount.setText(String.valueOf(obj.getContent().getHigh_answer_remain()));
                                tvFreePoint.setText(getResources().getString(R.string.str_combo_free_point, obj.getContent().getSet_answer_remain()));
                                // flag is true only for the call from setValue. The combo list is
                                // therefore requested once, after the first successful count load,
                                // and a post-purchase refresh skips it.
                                if (flag)
                                    getChargeInfoFromServer();
                            }
                        });

                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            showNoNetStateView();
        }
    }

    /**
     * 获得套餐信息
     */
    private void getChargeInfoFromServer() {
        // Same network gate as the count request: offline means no request and the no-network
        // panel.
        if (NetWorkUtil.checkNetWork(this)) {
            rlyNoNetState.setVisibility(View.GONE);
            String url = com.melsarel.answer.questions.config.Constants.SERVER_IP + "/market/aft/priceTypeList";
            AnswerAsyncHttpUtils.get(url, null, ComboResponseEntity.class, new HttpResponseHandler<ComboResponseEntity>() {
                @Override
                public void onFailure(int httpCode, String resultMsg) {
                    // Same panel choice as the count request's failure path, based on the network
                    // state and whether dataList already holds rows.
                    if (!NetWorkUtil.checkNetWork(ComboMainActivity.this)) {
                        showNoNetStateView();
                    } else {
                        if (dataList.size() == 0) {
                            showNoDataStateView();
                        } else {
                            rlyNoNetState.setVisibility(View.GONE);
                        }
                    }
                }

                @Override
                public void onSuccess(int httpCode, ComboResponseEntity obj) {
                    if (obj.getRet() == 0) {
                        // Appends instead of replacing; this is correct only because the request
                        // runs at most once per instance.
                        dataList.addAll(obj.getContent());
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The adapter is refreshed first. The panel is then chosen as
                                // after a failure, so a successful but empty reply shows the
                                // no-data state.
                                mComboAdapter.refreshData(dataList);
                                if (!NetWorkUtil.checkNetWork(ComboMainActivity.this)) {
                                    showNoNetStateView();
                                } else {
                                    if (dataList.size() == 0) {
                                        showNoDataStateView();
                                    } else {
                                        rlyNoNetState.setVisibility(View.GONE);
                                    }
                                }
                            }
                        });

                    }
                }

                @Override
                public void onStart() {
                }

                @Override
                public void onFinish() {
                }
            });
        } else {
            showNoNetStateView();
        }
    }

    /**
     * 显示正在加载数据页面
     */
    private void showDataLoadingStateView() {
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        tvDataStateMsg.setVisibility(View.GONE);
        tvDataStateIcon.setText(getString(R.string.str_data_loading_state_title));
    }

    /**
     * 显示网络异常页面
     */
    private void showNoNetStateView() {
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        tvDataStateMsg.setVisibility(View.VISIBLE);
        tvDataStateIcon.setText(getString(R.string.str_no_net_state_title));
        // Clears any message left from an earlier state, so only the title shows.
        tvDataStateMsg.setText("");
    }

    /**
     * 显示没有数据页面
     */
    private void showNoDataStateView() {

        // Of the panel states, only this one also hides the list.
        lvCombo.setVisibility(View.GONE);
        rlyNoNetState.setVisibility(View.VISIBLE);
        tvDataStateIcon.setVisibility(View.VISIBLE);
        tvDataStateMsg.setVisibility(View.VISIBLE);
        tvDataStateIcon.setText(getString(R.string.str_combo_no));
        tvDataStateMsg.setText("");
    }

    private class WidgetOnClcikListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The toolbar action opens the combo detail screen; the other ids compared here have
            // empty branches.
            if (v.getId() == getActBtn2ResId()) {

                StartActivityUtil.startActivity(ComboMainActivity.this, ComboDetailActivity.class);

            } else if (v.getId() == R.id.btn_answer_history) {
            } else if (v.getId() == R.id.rl_camera) {
            }
        }
    }

    @Override
    protected void onBack() {
        // Back navigation only closes this screen and returns no result.
        finish();
    }

}
