/*
 * Shows one history question: the user's name and avatar, grade and subject, post time, the
 * question image, and two tabs holding a network-answer fragment and a teacher-answers fragment.
 * With FROM_SELF set, the question is taken from the shared AnswerHistoryUtil and shown at once on
 * the network tab. Otherwise it is fetched by POST_ID through AnswerHistoryControl, and
 * mGgetDeatilSuccessed stores it, fills the header and opens the teacher tab. While resumed, a
 * TeacherReplyReceiver listener re-fetches the post a reply belongs to, updating either this
 * screen or only the shared history.
 */
package com.melsarel.answer.questions.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.melsarel.answer.questions.R;
import com.melsarel.answer.questions.base.BaseCompatActivity;
import com.melsarel.answer.questions.control.AnswerHistoryControl;
import com.melsarel.answer.questions.entity.AllComment;
import com.melsarel.answer.questions.entity.Comment;
import com.melsarel.answer.questions.entity.SearchHistoryResultEntity;
import com.melsarel.answer.questions.entity.TeacherReplyEntity;
import com.melsarel.answer.questions.fragment.NetWorkAnswerFragment;
import com.melsarel.answer.questions.fragment.TeacherAnswersFragment;
import com.melsarel.answer.questions.receiver.TeacherReplyReceiver;
import com.melsarel.answer.questions.utils.AnswerHistoryUtil;
import com.melsarel.answer.questions.utils.AnswerImageLoaderHelper;
import com.melsarel.answer.questions.utils.AnswerSharePrefrenceUtils;
import com.melsarel.answer.questions.utils.DateUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 答题历史详情Activity
 */
public class AnswerHistoryDetailActivity extends BaseCompatActivity {
    /**
     * Intent key for the id of the post to load when FROM_SELF is not set; a missing extra reads
     * as 0.
     */
    public static final String POST_ID = "post_id";

    /**
     * Intent key; true means the question is already held in AnswerHistoryUtil and no request is
     * made.
     */
    public static final String FROM_SELF = "from_answer_self";
    private ImageView iconUser;
    private TextView tvUserName;
    private TextView tvGrade;
    private TextView tvTime;
    private ImageView imgAnswer;
    private RadioGroup rgAnswers;
    private RadioButton rbAnswer, rbTeacherAnswer;
    private FrameLayout frame;
    private SearchHistoryResultEntity mEntity;
    /**
     * Holds the FROM_SELF flag. It picks the data source and the first tab, and decides whether
     * leaving opens AnswerHistoryActivity.
     */
    private boolean type;
    private NetWorkAnswerFragment netWorkAnswerFragment;
    private TeacherAnswersFragment teacherAnswersFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.answer_history_detail);
        // After recreation the fragment manager restores the fragments itself, so they are looked
        // up by the same tags used when adding them. Without this the fields would be null and a
        // second copy would be added on top.
        if (savedInstanceState != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            netWorkAnswerFragment = (NetWorkAnswerFragment) fragmentManager.findFragmentByTag("net_answer");
            teacherAnswersFragment = (TeacherAnswersFragment) fragmentManager.findFragmentByTag("teacher_answers");
        }
        setView();
        setVlaue();
        setListener();
    }

    private void setView() {
        initToolbar();
        setTransparentStatusBar();
        iconUser = (ImageView) findViewById(R.id.iv_user_icon);
        tvUserName = (TextView) findViewById(R.id.tv_user_name);
        tvGrade = (TextView) findViewById(R.id.tv_grade);
        tvTime = (TextView) findViewById(R.id.tv_time);
        imgAnswer = (ImageView) findViewById(R.id.img_answer);
        rgAnswers = (RadioGroup) findViewById(R.id.rg_answers);
        rbAnswer = (RadioButton) findViewById(R.id.rb_answer);
        rbTeacherAnswer = (RadioButton) findViewById(R.id.rb_teacher_answer);
        frame = (FrameLayout) findViewById(R.id.frame);
        rbAnswer.setSelected(true);
        rbTeacherAnswer.setSelected(false);
    }

    private void setVlaue() {
        setLeftBtn(R.drawable.ic_back_arrow, new WidgetOnClickListener());
        setTopTitle(R.string.str_answer_details);
        // The display name falls back from full name to nickname to user name, taking the first
        // non-empty one.
        String name = AnswerSharePrefrenceUtils.getFullName(this);
        if (TextUtils.isEmpty(name)) {
            name = AnswerSharePrefrenceUtils.getNickName(this);
        }
        if (TextUtils.isEmpty(name)) {
            name = AnswerSharePrefrenceUtils.getUserName(this);
        }
        tvUserName.setText(name);
        // Both tab buttons get half the screen width, so 720 px gives 360 each.
        DisplayMetrics dm = getResources().getDisplayMetrics();
        ViewGroup.LayoutParams lp1 = rbAnswer.getLayoutParams();
        lp1.width = dm.widthPixels / 2;
        Log.d("LayoutParams", "rbAnswer:" + lp1.width);
        rbAnswer.setLayoutParams(lp1);

        ViewGroup.LayoutParams lp2 = rbTeacherAnswer.getLayoutParams();
        lp2.width = dm.widthPixels / 2;
        Log.d("LayoutParams", "rbTeacherAnswer:" + lp2.width);
        rbTeacherAnswer.setLayoutParams(lp2);
        type = getIntent().getBooleanExtra(FROM_SELF, false);
        if (type) {
            AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
            mEntity = answerHistoryUtil.getmSearchHistoryResultEntity();
            setData();
        } else {
            // The result arrives in mGgetDeatilSuccessed; until then mEntity stays null and the
            // header stays empty.
            long post_id = getIntent().getLongExtra(POST_ID, 0);
            AnswerHistoryControl dAnswerHistoryControl = new AnswerHistoryControl();
            dAnswerHistoryControl.getDetailByPostId(this, post_id, mGgetDeatilSuccessed, true);
        }
    }

    private void setData() {
        if (mEntity != null) {
            tvGrade.setText(mEntity.getGrade() + "  " + mEntity.getSubject());
            // The post timestamp is in seconds. Multiplying by 1000L gives milliseconds in long
            // arithmetic, so 1500000000 becomes 1500000000000.
            String time = DateUtil.formatDate4HomeworkHead(mEntity.getPost_timestamp() * 1000L,
                    "");
            tvTime.setText(time);
            if (!TextUtils.isEmpty(mEntity.getImage_url())) {
                AnswerImageLoaderHelper.with(this).load(mEntity.getImage_url(), imgAnswer, R.drawable.img_no_photo, null);
            }
            if (!TextUtils.isEmpty(AnswerSharePrefrenceUtils.getIconUrl(this))) {
                AnswerImageLoaderHelper.with(this).load(AnswerSharePrefrenceUtils.getIconUrl(this), iconUser, R.drawable.img_head_default, null);
            }
            // When opened by post id, the teacher tab is checked. In FROM_SELF mode, setData runs
            // from onCreate before setListener attaches the checked-change listener, so the
            // network fragment has to be shown explicitly.
            if (!type) {
                rgAnswers.check(R.id.rb_teacher_answer);
            } else {
                rgAnswers.check(R.id.rb_answer);
                showNetFragment();
            }
        }else{
            // With no entity there is nothing to show, so the screen closes.
            finish();
        }

    }

    private void setListener() {
        imgAnswer.setOnClickListener(new WidgetOnClickListener());
        rgAnswers.setOnCheckedChangeListener(new WidgetOnCheckedChangeListener());
    }

    /**
     * Shared by the question image and the toolbar back button set in setVlaue. The image opens
     * ImageDetailActivity with its URL; any other view behaves like onBack.
     */
    public class WidgetOnClickListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_answer) {
                if (mEntity == null) {
                    return;
                }
                Intent intent = new Intent();
                intent.putExtra("image_url", mEntity.getImage_url());
                intent.setClass(AnswerHistoryDetailActivity.this, ImageDetailActivity.class);
                startActivity(intent);
            } else {
                if (!type) {
                    startAnswerHistoryActivity();
                }
                finish();
            }
        }
    }

    public class WidgetOnCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            if (checkedId == R.id.rb_answer) {
                showNetFragment();
            } else if (checkedId == R.id.rb_teacher_answer) {
                showTeacherFragment();
            }

        }

    }

    /**
     * Hides every fragment created so far; it runs before one is shown so that only the chosen tab
     * is visible.
     */
    protected void hideFragment(FragmentTransaction fragmentTransaction) {
        if (netWorkAnswerFragment != null) {
            fragmentTransaction.hide(netWorkAnswerFragment);
        }
        if (teacherAnswersFragment != null) {
            fragmentTransaction.hide(teacherAnswersFragment);
        }

    }

    /**
     * 答题详情回调
     */
    GetDetailCompleted mGgetDeatilSuccessed = new GetDetailCompleted() {

        @Override
        public void getDeatilSuccessed(SearchHistoryResultEntity entity) {
            if (entity != null) {
                mEntity = entity;
                AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
                answerHistoryUtil.setmSearchHistoryResultEntity(mEntity);
                rgAnswers.check(R.id.rb_teacher_answer);
                if (mEntity != null) {
                    setData();
                    showTeacherFragment();
                    if (teacherAnswersFragment != null) {
                        if (mEntity != null && mEntity.getAll_comments() != null && mEntity.getAll_comments().size() > 0) {
                            teacherAnswersFragment.setData(mEntity);
                        }
                    }
                }
            }
        }

        @Override
        public void getDetailFailed() {
            if (mEntity != null) {
                AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
                answerHistoryUtil.setmSearchHistoryResultEntity(mEntity);
                rgAnswers.check(R.id.rb_teacher_answer);
                if (teacherAnswersFragment != null) {
                    if (mEntity != null && mEntity.getAll_comments() != null && mEntity.getAll_comments().size() > 0) {
                        teacherAnswersFragment.setData(mEntity);
                    }
                }
            } else {
                startAnswerHistoryActivity();
                finish();
            }
        }
    };
    /**
     * 收到老师答疑且不是当前页面的post_id的时候回调
     */
    GetDetailCompleted mGetDeatilDifferentIdSuccessed = new GetDetailCompleted() {

        @Override
        public void getDeatilSuccessed(SearchHistoryResultEntity entity) {
            if (entity != null) {
                AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
                answerHistoryUtil.updataSearchHistoryResultEntity(entity);

            }

        }

        @Override
        public void getDetailFailed() {

        }

    };

    public static interface GetDetailCompleted {

        public void getDeatilSuccessed(SearchHistoryResultEntity entity);

        public void getDetailFailed();
    }

    /**
     * 收到老师答疑后的回调
     */
    TeacherReplyReceiver.TeacherReplyListener listener = new TeacherReplyReceiver.TeacherReplyListener() {
        @Override
        public void teacherReplyReveicedListener(Context context, Intent intent) {
            TeacherReplyEntity teacherReplyEntity = (TeacherReplyEntity) intent.getSerializableExtra("receiver_teacher_reply_entity");
            if (mEntity != null && teacherReplyEntity.getPost_id() == (mEntity.getPost_id())) {
                AnswerHistoryControl answerHistoryControl = new AnswerHistoryControl();
                answerHistoryControl.getDetailByPostId(context, teacherReplyEntity.getPost_id(), mGgetDeatilSuccessed, false);

            } else {
                //回复的不是当前页面的post_id
                AnswerHistoryControl answerHistoryControl = new AnswerHistoryControl();
                answerHistoryControl.getDetailByPostId(context, teacherReplyEntity.getPost_id(), mGetDeatilDifferentIdSuccessed, false);
            }
        }
    };

    /**
     * The reply listener is added here and removed in onPause, so replies are handled only while
     * this screen is in front.
     */
    @Override
    protected void onResume() {
        super.onResume();
        TeacherReplyReceiver.removeListener(listener);
        TeacherReplyReceiver.addListener(listener);
        AnswerHistoryUtil answerHistoryUtil = AnswerHistoryUtil.getInstance();
        // The shared entity is reloaded only in FROM_SELF mode or after a fetch has succeeded, so
        // a pending first fetch is not overwritten with whatever the store holds.
        if (type || mEntity != null) {
            mEntity = answerHistoryUtil.getmSearchHistoryResultEntity();
        }
        if (mEntity != null) {
            // Fragments that already exist receive the current image search id and, when there are
            // any, the comment groups.
            if (netWorkAnswerFragment != null) {
                netWorkAnswerFragment.setImageSearchId(mEntity.getImage_search_id());
            }
            if (teacherAnswersFragment != null) {
                if (mEntity != null && mEntity.getAll_comments() != null && mEntity.getAll_comments().size() > 0) {
                    teacherAnswersFragment.setData(mEntity);
                }
            }
        }
    }

    /**
     * 把老师的回复合并到当前答题的评论列表
     */
    private void initData(TeacherReplyEntity teacherReply, Comment mComment, List<AllComment> allComments) {
        // Adds the reply comment to every group whose name equals the teacher's name, skipping a
        // group that already contains it by equals. With groups A and B and a reply from B, the
        // comment is appended to B only; with no matching name, nothing is added. An empty or null
        // list instead gets one new unnamed group holding just this comment. mEntity must be
        // non-null, because the result is stored there.
        if (allComments != null) {
            if (allComments.size() > 0) {
                for (int i = 0; i < allComments.size(); i++) {
                    if (allComments.get(i).getName().equals(teacherReply.getName())) {
                        if (!allComments.get(i).getComments().contains(mComment)) {
                            allComments.get(i).getComments().add(mComment);
                        }
                    }
                }
            } else {
                List<Comment> mAllComments = new ArrayList<Comment>();
                mAllComments.add(mComment);
                AllComment allComment = new AllComment();
                allComment.setComments(mAllComments);
                allComments.add(allComment);
            }
        } else {
            allComments = new ArrayList<AllComment>();
            List<Comment> mAllComments = new ArrayList<Comment>();
            mAllComments.add(mComment);
            AllComment allComment = new AllComment();
            allComment.setComments(mAllComments);
            allComments.add(allComment);
        }
        mEntity.setAll_comments(allComments);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        TeacherReplyReceiver.removeListener(listener);
    }

    @Override
    public void onPause() {
        super.onPause();
        TeacherReplyReceiver.removeListener(listener);
    }

    /**
     * 显示网络答疑
     */
    private void showNetFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        rbAnswer.setSelected(true);
        rbTeacherAnswer.setSelected(false);
        // Creating the network fragment reads the image search id from mEntity, so mEntity must be
        // set before the first call.
        if (netWorkAnswerFragment == null) {
            netWorkAnswerFragment = new NetWorkAnswerFragment();
            netWorkAnswerFragment.setImageSearchId(mEntity.getImage_search_id());
            ft.add(R.id.frame, netWorkAnswerFragment, "net_answer");
        } else {
            ft.show(netWorkAnswerFragment);
        }
        ft.commit();
    }

    /**
     * 显示老师答疑
     */
    private void showTeacherFragment() {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        final FragmentTransaction ft = fragmentManager.beginTransaction();
        hideFragment(ft);
        rbAnswer.setSelected(false);
        rbTeacherAnswer.setSelected(true);
        if (teacherAnswersFragment == null) {
            teacherAnswersFragment = new TeacherAnswersFragment();
            ft.add(R.id.frame, teacherAnswersFragment, "teacher_answers");
        } else {
            ft.show(teacherAnswersFragment);
        }
        // commitAllowingStateLoss lets this run even after the activity state has been saved, as
        // can happen when a fetch callback arrives late; the change may then be lost on
        // recreation. showNetFragment uses plain commit instead.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onBack() {
        // A question opened by post id leads back to the history list's teacher tab; one opened in
        // FROM_SELF mode just closes.
        if (!type) {
            startAnswerHistoryActivity();
        }
        finish();
    }

    private void startAnswerHistoryActivity() {
        Intent mIntent = new Intent();
        // The extra name matches the one AnswerHistoryActivity reads, so that screen opens on its
        // teacher tab.
        mIntent.putExtra("showTeacherFragment", true);
        mIntent.setClass(this, AnswerHistoryActivity.class);
        startActivity(mIntent);
    }
}
