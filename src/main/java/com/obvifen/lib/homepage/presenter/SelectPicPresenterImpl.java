/*
 * Loads the device's local pictures off the main thread with RxJava and passes them to the view's
 * list on the main thread, or an error message to showTips. One path fetches the full list on
 * every call; the other pages through a list cached in the datas field, returning up to PIC_LIMIT
 * entries before or after a given position. The cached list is filled on first use of the paged
 * path and reused while ListUtil.checkNull does not flag it, so later device changes are not
 * picked up there.
 */
package com.obvifen.lib.homepage.presenter;

import android.app.Activity;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.homepage.ISelectPicContract;
import com.obvifen.lib.homepage.message.model.LocalPicEntity;
import com.obvifen.lib.util.LibCommonUtil;
import com.obvifen.lib.util.RxJavaUtil;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

public class SelectPicPresenterImpl implements ISelectPicContract.Presenter {
    private final static String TAG = SelectPicPresenterImpl.class.getSimpleName();
    private ISelectPicContract.view mView;
    private static final int PIC_LIMIT = 20;
    private List<LocalPicEntity> datas;

    public SelectPicPresenterImpl(ISelectPicContract.view view) {
        mView = view;
        mView.setPresenter(this);
        mActivity = mView.getMainContext();
    }

    private Activity mActivity;

    @Override
    public void getLocalImages() {

        // create source
        Observable.OnSubscribe<List<LocalPicEntity>> source = new Observable.OnSubscribe<List<LocalPicEntity>>() {
            @Override
            public void call(Subscriber<? super List<LocalPicEntity>> subscriber) {
                // This local list shadows the datas field, so a full load does not refresh the
                // cache used by getImageDirection.
                List<LocalPicEntity> datas = LibCommonUtil.getLocalImages(mActivity);
                subscriber.onNext(datas);
            }
        };

        Observable<List<LocalPicEntity>> observable = Observable.create(source);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LocalPicEntity>>() {
                    @Override
                    public void call(List<LocalPicEntity> localPicEntities) {
                        mView.refreshList(localPicEntities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mView.showTips(RxJavaUtil.getErrorMsg(e));
                    }
                });
    }

    @Override
    public void getLocalImagesDirection(final int position, final int direction) {

        Observable.OnSubscribe<List<LocalPicEntity>> source = new Observable.OnSubscribe<List<LocalPicEntity>>() {
            @Override
            public void call(Subscriber<? super List<LocalPicEntity>> subscriber) {
                // getImageDirection runs here on the io scheduler, including the first-time fetch
                // of the cache.
                subscriber.onNext(getImageDirection(position, direction));
            }
        };

        Observable<List<LocalPicEntity>> observable = Observable.create(source);

        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<List<LocalPicEntity>>() {
                    @Override
                    public void call(List<LocalPicEntity> localPicEntities) {
                        mView.refreshList(localPicEntities);
                    }
                }, new Action1<Throwable>() {
                    @Override
                    public void call(Throwable e) {
                        mView.showTips(RxJavaUtil.getErrorMsg(e));
                    }
                });
    }

    /**
     * Returns subList views of the cached list rather than copies, so the results share entries
     * with datas; a direction other than 0 or 1 yields an empty list.
     */
    private List<LocalPicEntity> getImageDirection(int position, int direction) {

        if (ListUtil.checkNull(datas)) {
            datas = LibCommonUtil.getLocalImages(mActivity);
        }

        LogMan.d(TAG, "datas.size === " + datas.size());

        List<LocalPicEntity> lists = new ArrayList<LocalPicEntity>();

        // 0：取 position 之前的图片，1：取 position 之后的图片
        switch (direction) {

            // The backward page ends just before position: for position 30, 30 - 20 > 0 so pos is
            // 11 and entries 11 to 29 are returned; for position 15 pos stays 0 and entries 0 to
            // 14 are returned.
            case 0:
                int pos = 0;
                if ((position - PIC_LIMIT) > 0) {
                    pos = position - PIC_LIMIT + 1;
                }
                LogMan.d(TAG, "POS === " + pos + "    position === " + position);
                lists = datas.subList(pos, position);
                break;
            case 1:
                // The forward page starts at position and is clamped to the list end: with 50
                // entries, position 40 gives pos2 60, clamped to 50, so entries 40 to 49.
                int pos2 = position + PIC_LIMIT;
                if (pos2 > datas.size()) {
                    pos2 = datas.size();
                }
                LogMan.d(TAG, "POS === " + pos2 + "    position === " + position);
                lists = datas.subList(position, pos2);
                break;
        }

        LogMan.d(TAG, "lists.size() === " + lists.size());
        LogMan.d(TAG, "datas.size() === " + datas.size());

        return lists;
    }

    @Override
    public void onDestroy() {

    }
}
