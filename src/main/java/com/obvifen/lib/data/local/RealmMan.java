/*
 * Manages Realm storage with one database file per user. getRealm opens an instance named after an
 * explicit tag, else the stored user id, else the default configuration. close releases an
 * instance, and a counter tracks open minus closed instances. The save, append and clean helpers
 * each open a realm, run one write transaction and close it. With a null callback the work runs
 * synchronously on the calling thread; otherwise it runs asynchronously and the realm is closed
 * from the success or error handler. init must run before any of this so the default configuration
 * exists, and every getRealm call must be paired with close.
 */
package com.obvifen.lib.data.local;

import android.content.Context;
import android.text.TextUtils;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.base.commons.LogUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.teach.model.TeachFunc;
import com.obvifen.lib.user.login.model.Subject;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.user.login.model.UserClass;
import com.obvifen.lib.util.LibSharedPreferenceUtil;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmModel;
import io.realm.RealmObject;
import io.realm.internal.IOException;

import java.util.List;

/**
 * 描述: Realm数据库管理类
 */
public class RealmMan {
    /**
     * getConfig appends this to every name, so a user id of 42 gives the file 42_zxk.realm.
     */
    public static final String DB_NAME_SUFFIX = "_zxk.realm";
    /**
     * init passes this name through getConfig, which appends the suffix again, so the default file
     * is named default_zxk.realm_zxk.realm.
     */
    public static final String DB_NAME_DEFAULT = "default" + DB_NAME_SUFFIX;
    public static final int DB_VERSION = 3;

    /**
     * Counts instances handed out by getRealm minus those released through close, and is kept
     * between 0 and 100.
     */
    private static int sOpenRealmCount = 0;
    private static final String TAG = RealmMan.class.getSimpleName();


    /**
     * 初始化realm
     *
     * @param context
     */
    public static void init(Context context) {
        // A failure in Realm.init is only written to the SD card log, and the default
        // configuration is still set afterwards.
        try {
            Realm.init(context);
        } catch (IOException e) {
            LogMan.writeToSdCard(TAG, e.getMessage());
        }
        //初始化默认数据库
        Realm.setDefaultConfiguration(getConfig(DB_NAME_DEFAULT));
    }

    /**
     * 判断realm对象或列表是否有效且已加载
     *
     * @param obj
     * @return
     */
    public static boolean isValid(Object obj) {
        // Null is invalid, and managed objects and lists must be both valid and loaded. Any other
        // non-null object counts as valid.
        boolean isValid = true;
        if (obj == null) {
            isValid = false;
        } else if (obj instanceof RealmObject) {
            if (((RealmObject) obj).isValid() && ((RealmObject) obj).isLoaded()) {

            } else {
                isValid = false;
            }
        } else if (obj instanceof RealmList) {
            if (((RealmList) obj).isValid() && ((RealmList) obj).isLoaded()) {

            } else {
                isValid = false;
            }
        }
        return isValid;
    }

    //追加保存
    public static void append(final RealmObject obj) {
        // Uses plain copyToRealm, not update, and runs synchronously because no callback is
        // passed. An object whose primary key already exists makes the copy fail.
        copyToRealm(obj, false, null);
    }

    public static <T extends RealmObject> void append(final List<T> list) {
        copyToRealm(list, false, null);
    }

    /**
     * Inserts or updates by primary key. With a non-null callback the write runs asynchronously,
     * and the callback fires from Realm's success or error handler.
     */
    public static void save(final RealmObject obj, OnUpdateCallback callback) {
        copyToRealm(obj, true, callback);
    }

    /**
     * The null callback selects the synchronous path in copyToRealm.
     */
    public static <T extends RealmObject> void save(final List<T> list) {
        save(list, null);
    }

    public static <T extends RealmObject> void save(final List<T> list, OnUpdateCallback callback) {
        copyToRealm(list, true, callback);
    }

    public static void save(final RealmObject obj) {
        save(obj, null);
    }

    public static void cleanAllListener() {
        // Skipped when no user id is stored, since getRealm would then open the default realm
        // instead of the user's.
        if (RealmMan.isUserRealmValid()) {
            Realm realm = RealmMan.getRealm();
            realm.removeAllChangeListeners();
            RealmMan.close(realm);
        }
    }

    /**
     * Callback for the asynchronous paths. onSuccess and onError both funnel into onResult by
     * default, so overriding only onResult handles both outcomes. onNext does nothing unless
     * overridden.
     */
    public static class OnUpdateCallback {
        public void onSuccess() {
            onResult();
        }

        public void onError(Throwable error) {
            onResult();
        }

        public void onResult() {

        }

        public void onNext(Object o) {

        }
    }

    //Asyn && command
    public static void clean(OnUpdateCallback callback, final Class<? extends RealmModel>... clazz) {
        // Opened before the branch so both paths share one realm. In the async case it must stay
        // open until a handler runs, which is why close sits inside the handlers.
        final Realm realm = RealmMan.getRealm();
        if (callback == null) {
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    // All listed classes are emptied inside one transaction, so the deletions
                    // commit together. An empty varargs array commits an empty transaction.
                    for (Class<? extends RealmModel> one : clazz) {
                        realm.delete(one);
                    }
                }
            });
            RealmMan.close(realm);
        } else {
            realm.executeTransactionAsync(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    for (Class<? extends RealmModel> one : clazz) {
                        realm.delete(one);
                    }
                }
            }, new Realm.Transaction.OnSuccess() {
                @Override
                public void onSuccess() {
                    callback.onSuccess();
                    RealmMan.close(realm);
                }
            }, new Realm.Transaction.OnError() {
                @Override
                public void onError(Throwable error) {
                    callback.onError(error);
                    RealmMan.close(realm);
                }
            });
        }
    }

    //所有用户数据
    public static void cleanAllDB() {
        // Clears only the five listed user-related classes, and only when a user id is stored;
        // rows of other classes stay.
        if (RealmMan.isUserRealmValid()) {
            final Realm realm = RealmMan.getRealm();
            realm.executeTransaction(new Realm.Transaction() {
                @Override
                public void execute(Realm realm) {
                    realm.delete(Group.class);
                    realm.delete(User.class);
                    realm.delete(UserClass.class);
                    realm.delete(TeachFunc.class);
                    realm.delete(Subject.class);
                }
            });
            RealmMan.close(realm);
        }
    }

    public static void cleanAllDB(OnUpdateCallback callback) {
        // Unlike the no-argument version, this skips the user-id check and calls deleteAll, which
        // empties every class in whichever realm getRealm resolves. The callback must be non-null
        // because both handlers call it directly.
        final Realm realm = RealmMan.getRealm();
        realm.executeTransactionAsync(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                realm.deleteAll();
            }
        }, new Realm.Transaction.OnSuccess() {
            @Override
            public void onSuccess() {
                callback.onSuccess();
                RealmMan.close(realm);
            }
        }, new Realm.Transaction.OnError() {
            @Override
            public void onError(Throwable error) {
                callback.onError(error);
                RealmMan.close(realm);
            }
        });
    }

    private static void copyToRealm(final RealmObject obj, final boolean isUpdate, final OnUpdateCallback callback) {
        // A null object is only logged; no realm is opened, so the open counter is untouched.
        if (obj == null) {
            LogUtil.w(TAG, "Null Object.");
        } else {
            final Realm realm = RealmMan.getRealm();
            if (callback == null) {
                // The finally closes the realm even when the transaction throws, and the exception
                // still reaches the caller.
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            if (isUpdate) {
                                realm.copyToRealmOrUpdate(obj);
                            } else {
                                realm.copyToRealm(obj);
                            }
                        }
                    });
                } finally {
                    RealmMan.close(realm);
                }
            } else {
                // The transaction runs on a background thread, and this realm is closed once Realm
                // reports success or failure.
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (isUpdate) {
                            realm.copyToRealmOrUpdate(obj);
                        } else {
                            realm.copyToRealm(obj);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                        RealmMan.close(realm);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                        RealmMan.close(realm);
                    }
                });
            }
        }
    }

    private static <T extends RealmObject> void copyToRealm(final List<T> list, final boolean isUpdate, final OnUpdateCallback callback) {
        // A rejected list is logged as an error, and nothing is opened or written.
        if (ListUtil.checkNull(list)) {
            LogUtil.e(TAG, "Null Or Empty List.");
        } else {
            final Realm realm = RealmMan.getRealm();
            if (callback == null) {
                try {
                    realm.executeTransaction(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            if (isUpdate) {
                                realm.copyToRealmOrUpdate(list);
                            } else {
                                realm.copyToRealm(list);
                            }
                        }
                    });
                } finally {
                    RealmMan.close(realm);
                }
            } else {
                realm.executeTransactionAsync(new Realm.Transaction() {
                    @Override
                    public void execute(Realm realm) {
                        if (isUpdate) {
                            realm.copyToRealmOrUpdate(list);
                        } else {
                            realm.copyToRealm(list);
                        }
                    }
                }, new Realm.Transaction.OnSuccess() {
                    @Override
                    public void onSuccess() {
                        callback.onSuccess();
                        RealmMan.close(realm);
                    }
                }, new Realm.Transaction.OnError() {
                    @Override
                    public void onError(Throwable error) {
                        callback.onError(error);
                        RealmMan.close(realm);
                    }
                });
            }
        }
    }

    /**
     * 关闭realm实例
     *
     * @return 1.true: 成功关闭；2.false：不需要关闭
     */
    public static boolean close(Realm realm) {
        boolean closed;
        // A null or already closed realm returns false without touching the counter, so closing
        // the same realm twice decrements it once.
        if (realm == null || realm.isClosed()) {
            closed = false;
        } else {
            realm.close();
            closed = true;
            RealmMan.reduceOpenRealmCount();
        }
        return closed;
    }

    /**
     * 获取realm的实例
     * {@link #getRealm(String)}
     *
     * @return
     */
    public static Realm getRealm() {
        // A null tag means the stored user id, or the default realm when none is stored.
        return getRealm(null);
    }

    public static boolean isUserRealmValid() {
        boolean isValid = true;
        // Reads the same preference that getRealm uses, so true means getRealm() will open the
        // user's own file and not the default one.
        if (TextUtils.isEmpty(LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp()))) {
            LogMan.writeToSdCard(TAG, "can not get user realm,ignore. ");
            isValid = false;
        }
        return isValid;
    }

    /**
     * 优先级排序：
     * 1.根据参数TAG
     * 2.根据LibSharedPreferenceUtil中读取的userID值
     * 3.取默认数据库
     *
     * @param TAG
     * @return
     */
    public static Realm getRealm(String TAG) {
        // The count rises before the branch, so the default-instance path is counted too; each
        // caller balances it with close.
        RealmMan.addOpenRealmCount();
        if (TextUtils.isEmpty(TAG)) {
            // The parameter shadows the class constant, hence the explicit RealmMan.TAG in the log
            // call below.
            TAG = LibSharedPreferenceUtil.getUserId(AppCoreSprite.getApp());
            if (TextUtils.isEmpty(TAG)) {
                LogMan.writeToSdCard(RealmMan.TAG, "can not find TAG->userId ,load default realm. ");
                return Realm.getDefaultInstance();
            }
        }
        // A fresh configuration is built on every call; for tag 42 it opens 42_zxk.realm at schema
        // version 3.
        return Realm.getInstance(RealmMan.getConfig(TAG));
    }

    private static RealmConfiguration getConfig(String name) {
        // deleteRealmIfMigrationNeeded makes Realm clear and recreate the file in cases where it
        // would otherwise demand a migration.
        return new RealmConfiguration.Builder()
                //初始化 指定数据库文件名称
                .name(name + DB_NAME_SUFFIX)
                .schemaVersion(DB_VERSION)
                .migration(DBMigration.getInstance())
                .deleteRealmIfMigrationNeeded()
                .build();
    }

    public static void addOpenRealmCount() {
        // Capped at 100 so repeated opens without close cannot grow it without limit.
        if (sOpenRealmCount < 100) {
            sOpenRealmCount++;
        }
    }

    public static void reduceOpenRealmCount() {
        // Floored at zero so extra decrements cannot make the count negative.
        if (sOpenRealmCount > 0) {
            sOpenRealmCount--;
        }
    }
}
