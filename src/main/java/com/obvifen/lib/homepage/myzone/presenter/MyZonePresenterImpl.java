/*
 * Drives the my-zone screens. bind creates the presenter, and setBaseView or setDetailView
 * attaches a view and hands it this presenter; this must happen before init or any call that
 * updates the info view. init shows the stored own user and re-renders it on each Realm change,
 * then asks the server for a fresh copy and saves it. An avatar change compresses the picked image
 * and then runs the model's upload observable. Step history and contact lookups push their results
 * to the same info view. onDestroy unsubscribes every Rx request gathered in one
 * CompositeSubscription and removes the Realm listener.
 */
package com.obvifen.lib.homepage.myzone.presenter;

import android.support.annotation.NonNull;
import android.support.v4.util.Pair;
import android.text.TextUtils;

import com.obvifen.base.commons.DeviceUtil;
import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.commons.LubanImageUtil;
import com.obvifen.base.http.okHttpUtils.interfaces.ProgressListener;
import com.obvifen.lib.R;
import com.obvifen.lib.data.DataTransactionListener;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.myzone.IMyZoneContract;
import com.obvifen.lib.homepage.myzone.model.impl.MyZoneImpl;
import com.obvifen.lib.homepage.myzone.model.interfaces.IMyZone;
import com.obvifen.lib.homepage.podemeter.model.OneDayStep;
import com.obvifen.lib.homepage.podemeter.model.impl.StepHistoryRemoteTask;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.user.login.model.impl.LoginImpl;
import com.obvifen.lib.user.login.model.interfaces.ILogin;
import com.obvifen.lib.util.ChatUserUtils;
import com.obvifen.lib.util.ImageCache;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.util.RxJavaUtil;
import com.obvifen.lib.view.activity.BaseActivity;

import io.realm.RealmChangeListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Subscriber;
import rx.subscriptions.CompositeSubscription;

public class MyZonePresenterImpl implements IMyZoneContract.Presenter {
    private static final String TAG = MyZonePresenterImpl.class.getSimpleName();

    /**
     * Collects every subscription this presenter starts, so onDestroy can cancel them all at once.
     */
    private CompositeSubscription mRxSubsMgr;
    private BaseActivity mActivity;
    /**
     * Chooses between the longer tablet list and the shorter phone list of profile rows.
     */
    private boolean mIsTablet;

    private IMyZone mMyZoneModel;
    private ILogin mLoginModel;
    private StepHistoryRemoteTask remoteTask;
    private IMyZoneContract.BaseInfoView mInfoView;
    private IMyZoneContract.DetailView mDetailView;

    /**
     * Realm-managed own user. It carries the change listener that removeDBListener clears.
     */
    private User mUser;

    /**
     * The constructor is private, so bind is the only way to get an instance. Each presenter
     * creates its models once, and they share the activity as context.
     */
    private MyZonePresenterImpl(@NonNull BaseActivity activity) {
        mActivity = activity;
        mIsTablet = DeviceUtil.isTablet(mActivity);
        mRxSubsMgr = new CompositeSubscription();

        mMyZoneModel = new MyZoneImpl(mActivity);
        mLoginModel = new LoginImpl(mActivity);
        remoteTask = new StepHistoryRemoteTask(mActivity);
    }

    public static MyZonePresenterImpl bind(@NonNull BaseActivity activity) {
        return new MyZonePresenterImpl(activity);
    }

    /**
     * Returns this so the view setters can be chained after bind.
     */
    public MyZonePresenterImpl setBaseView(@NonNull IMyZoneContract.BaseInfoView infoView) {
        mInfoView = infoView;
        mInfoView.setPresenter(this);
        return this;
    }

    public MyZonePresenterImpl setDetailView(@NonNull IMyZoneContract.DetailView detailView) {
        mDetailView = detailView;
        mDetailView.setPresenter(this);
        return this;
    }

    @Override
    public void init() {
        // On the first call mUser is null, so the else branch runs. A later call with a
        // still-valid object re-renders directly without adding a second listener.
        if (RealmMan.isValid(mUser)) {
            mInfoView.updateInfo(mUser,
                    mIsTablet ? getInfoData(mUser) : getPhoneInfoData(mUser));

        } else {
            // getMyInfo answers with an async Realm query. The data therefore reaches the view
            // through the listener when it loads, and again on every change, not here.
            mUser = mMyZoneModel.getMyInfo();
            mUser.addChangeListener(new RealmChangeListener<User>() {
                @Override
                public void onChange(User user) {
                    if (user.isValid()) {
                        // Drops all cached images before re-rendering, so an avatar changed in the
                        // record is not drawn from the cache.
                        ImageCache.getInstance().clear();
                        mInfoView.updateInfo(user,
                                mIsTablet ? getInfoData(user) : getPhoneInfoData(user));
                    }
                }
            });
        }

        // Runs on both branches, so each init also refreshes the user from the server.
        updateBaseInfo();
    }

    private void updateBaseInfo() {
        // The server copy is fetched by the username stored in preferences, and on success it is
        // saved through the login model. onError is empty, so a failed refresh leaves the local
        // data on screen.
        String username = LibSharedPreferenceUtil.getUsername(mActivity);
        mRxSubsMgr.add(RxJavaUtil.run(mLoginModel.updateUser(username),
                new Subscriber<User>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                    }

                    @Override
                    public void onNext(User user) {
                        mLoginModel.saveUser(user, new RealmMan.OnUpdateCallback() {
                            @Override
                            public void onError(Throwable error) {
                                super.onError(error);
                            }
                        });
                    }
                }));
    }

    @Override
    public void updateHeadImage(String img, final ProgressListener progressListener) {
        // This dialog is closed by the compression error handler or by uploadHeadImage's
        // callbacks.
        mActivity.showLoadingDialog();

        // Compression starts from the given path. Each compressed file it emits starts an upload
        // with the same progress listener.
        mRxSubsMgr.add(RxJavaUtil.run(LubanImageUtil.compressImageAsync(mActivity, new File(img)),
                new Subscriber<File>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {
                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(mActivity.getString(R.string.tips_modify_avatar_failed));
                    }

                    @Override
                    public void onNext(File file) {
                        uploadHeadImage(file, progressListener);
                    }
                }));

    }

    @Override
    public void getStepHistory(long lastTime, String stuUserId) {
        // Each emitted list goes to refreshHistoryList; any error is reported to the view as
        // loadMoreFail.
        mRxSubsMgr.add(RxJavaUtil.run(remoteTask.postStepHistory(lastTime, stuUserId),
                new Subscriber<List<OneDayStep>>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        mInfoView.loadMoreFail();
                    }

                    @Override
                    public void onNext(List<OneDayStep> oneDaySteps) {
                        mInfoView.refreshHistoryList(oneDaySteps);
                    }
                }));
    }

    @Override
    public void getUserInfoById(String userId) {
        mActivity.showLoadingDialog();
        // On success the listener gets a map whose content key holds the parsed User.
        mMyZoneModel.getInfoById(userId, new DataTransactionListener() {
            @Override
            public void onSuccess(Object data) {
                mActivity.dismissLoadingDialog();
                Map<String, Object> map = (Map<String, Object>) data;
                User user = (User) map.get("content");

                // Refreshes the stored contact avatar and evicts that user's cached image by ease
                // id before showing the profile.
                ChatUserUtils.updateMemberAvatar(user);
                ImageCache.getInstance().remove(user.getEaseId());

                // Always uses the phone row layout, whatever mIsTablet holds.
                mInfoView.updateInfo(user, getPhoneInfoData(user));
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                mActivity.dismissLoadingDialog();
                mActivity.showTips(msg);
            }
        });
    }

    private void uploadHeadImage(File file, ProgressListener progressListener) {
        // The stage markers emitted by updateAvatar are ignored. The dialog closes and a tip shows
        // only on completion or on error, and on error the tip is the error's message.
        mRxSubsMgr.add(RxJavaUtil.run(mMyZoneModel.updateAvatar(file.getPath(), progressListener),
                new Subscriber<Object>() {
                    @Override
                    public void onCompleted() {
                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(mActivity.getString(R.string.tips_modify_avatar_success));
                    }

                    @Override
                    public void onError(Throwable e) {
                        mActivity.dismissLoadingDialog();
                        mActivity.showTips(e.getMessage());
                    }

                    @Override
                    public void onNext(Object o) {

                    }
                }));
    }

    /**
     * Builds the tablet rows as title and value pairs, taking titles by index from a string array.
     * A userType of exactly STUDENT gets the student rows, and any other value gets the teacher
     * rows. A student with no classes yields 5 pairs (titles 0 to 3 and 6), and with classes
     * yields 7 pairs taken from the first class only. A teacher always yields 8 pairs.
     */
    private List<Pair> getInfoData(User user) {
        List<Pair> datas = new ArrayList<>();

        List<UserClass> classes = user.getClassList();
        if (user.getUserType().equals("STUDENT")) {// 学生
            String[] titles = mActivity.getResources().getStringArray(R.array.arr_my_zone_info_stu);

            datas.add(new Pair(titles[0], user.getRealName()));
            datas.add(new Pair(titles[1], transSex(user.getSex())));
            // City and district are joined with no separator.
            datas.add(new Pair(titles[2], user.getCityName() + user.getDistrictName()));
            datas.add(new Pair(titles[3], user.getSchoolName()));

            if (classes != null && classes.size() > 0) {
                UserClass userClass = classes.get(0);
                datas.add(new Pair(titles[4], userClass.getGradeName()));
                datas.add(new Pair(titles[5], userClass.getClassOriName()));
            }

            datas.add(new Pair(titles[6], user.getUserCode()));

        } else {// 老师
            String[] titles = mActivity.getResources().getStringArray(R.array.arr_my_zone_info_tea);

            datas.add(new Pair(titles[0], user.getRealName()));
            datas.add(new Pair(titles[1], transSex(user.getSex())));
            datas.add(new Pair(titles[2], user.getCityName() + user.getDistrictName()));
            datas.add(new Pair(titles[3], user.getSchoolName()));
            datas.add(new Pair(titles[4], getSubjects(user.getSubjects())));

            // Index 0 holds the distinct grade names and index 1 every class name.
            String[] teachInfo = getTeachGradeNames(classes);
            datas.add(new Pair(titles[5], teachInfo[0]));
            datas.add(new Pair(titles[6], teachInfo[1]));
            datas.add(new Pair(titles[7], user.getUserCode()));
        }

        return datas;
    }

    /**
     * Phone rows leave out name, sex and user code. A student yields 2 pairs, or 4 when a first
     * class exists. A teacher yields 4 pairs, showing grades but not class names, with subjects
     * last.
     */
    private List<Pair> getPhoneInfoData(User user) {
        List<Pair> datas = new ArrayList<>();

        List<UserClass> classes = user.getClassList();
        if (user.getUserType().equals("STUDENT")) {// 学生
            String[] titles = mActivity.getResources().getStringArray(
                    R.array.arr_my_zone_info_stu_ph);

            datas.add(new Pair(titles[0], user.getCityName() + user.getDistrictName()));
            datas.add(new Pair(titles[1], user.getSchoolName()));

            if (classes != null && classes.size() > 0) {
                UserClass userClass = classes.get(0);
                datas.add(new Pair(titles[2], userClass.getGradeName()));
                datas.add(new Pair(titles[3], userClass.getClassOriName()));
            }

        } else {// 老师
            String[] titles = mActivity.getResources().getStringArray(
                    R.array.arr_my_zone_info_tea_ph);

            datas.add(new Pair(titles[0], user.getCityName() + user.getDistrictName()));
            datas.add(new Pair(titles[1], user.getSchoolName()));

            String[] teachInfo = getTeachGradeNames(classes);
            datas.add(new Pair(titles[2], teachInfo[0]));
            datas.add(new Pair(titles[3], getSubjects(user.getSubjects())));
        }

        return datas;
    }

    /**
     * Joins distinct subject names in first-seen order with the comma resource; the map serves
     * only as a seen set. The last character is cut off to drop the trailing separator: for
     * example, Math, Physics, Math with a comma of "," gives Math,Physics. When ListUtil.checkNull
     * reports the list, the result stays empty.
     */
    private String getSubjects(List<Subject> subjects) {
        String result = "";
        if (!ListUtil.checkNull(subjects)) {
            Map<String, String> subjectMap = new HashMap<>();
            StringBuilder names = new StringBuilder();
            String comma = mActivity.getString(R.string.str_div_comma);
            for (Subject subject : subjects) {
                if (!subjectMap.containsKey(subject.getName())) {
                    names.append(subject.getName()).append(comma);
                    subjectMap.put(subject.getName(), comma);
                }
            }

            result = names.substring(0, names.length() - 1);
        }

        return result;
    }

    /**
     * Returns two strings: the distinct grade names in first-seen order, and all class names
     * including repeats. Each is joined by the comma resource with one trailing character removed.
     * For classes (G1, A), (G1, B), (G2, C) and a comma of ",", it gives G1,G2 and A,B,C. A null
     * or empty list gives two empty strings.
     */
    private String[] getTeachGradeNames(List<UserClass> classes) {
        Map<String, String> gradeMap = new HashMap<>();
        String[] teachInfo = new String[2];

        StringBuilder gradeNames = new StringBuilder();
        StringBuilder classNames = new StringBuilder();
        String comma = mActivity.getString(R.string.str_div_comma);

        if (classes != null) {
            for (UserClass userClass : classes) {
                if (!gradeMap.containsKey(userClass.getGradeName())) {
                    gradeNames.append(userClass.getGradeName()).append(comma);
                    // Only the keys are read; the stored class name is never used.
                    gradeMap.put(userClass.getGradeName(), userClass.getClassOriName());
                }

                classNames.append(userClass.getClassName()).append(comma);
            }
        }

        if (TextUtils.isEmpty(gradeNames.toString())) {
            teachInfo[0] = "";
        } else {
            teachInfo[0] = gradeNames.substring(0, gradeNames.length() - 1);
        }

        if (TextUtils.isEmpty(classNames.toString())) {
            teachInfo[1] = "";
        } else {
            teachInfo[1] = classNames.substring(0, classNames.length() - 1);
        }

        return teachInfo;
    }

    /**
     * Maps empty or null to empty text, M to the male label, and any other value to the female
     * label.
     */
    private String transSex(String sex) {
        return TextUtils.isEmpty(sex) ? ""
                : sex.equals("M") ? mActivity.getString(R.string.str_sex_male)
                : mActivity.getString(R.string.str_sex_female);
    }

    @Override
    public void onDestroy() {
        // Cancels every pending request and then removes the Realm listener, so neither path calls
        // the views afterwards.
        mRxSubsMgr.unsubscribe();

        removeDBListener();
    }

    private void removeDBListener() {
        if (mUser != null) {
            mUser.removeChangeListeners();
        }
    }

    /**
     * This overload forwards straight to the model with the caller's listener, without a loading
     * dialog or a view update.
     */
    public void getUserInfoById(String userId, DataTransactionListener dataTransactionListener) {
        mMyZoneModel.getInfoById(userId, dataTransactionListener);
    }

}
