/*
 * Static helpers that group fragment add, replace, show, hide and remove operations into single
 * FragmentManager transactions, plus a check for whether an activity is still alive. The map-based
 * methods take container view ids as keys and fragments as values. Each call commits one
 * transaction, so all changes in a batch take effect together. pickFragment caches fragments in a
 * SparseArray, so repeated lookups with the same key return the same instance.
 */
package com.melsarel.green.one.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;

import com.obvifen.lib.AppCoreSprite;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ActivityUtil {
    /**
     * Returns the cached fragment for key, or stores and returns defFragment when nothing is
     * cached. If both are null it returns null and stores nothing. SparseArray.append is fastest
     * when keys arrive in increasing order and otherwise works like put.
     */
    public static <T extends BaseFragment> T pickFragment(int key, SparseArray<T> map, T defFragment) {
        T f = map.get(key);
        if (f == null && defFragment != null) {
            f = defFragment;
            map.append(key, f);
        }
        return f;
    }

    /**
     * Puts each entry whose key and fragment are both non-null into its container view id, all in
     * one transaction. The transaction is committed with commit, so it must run before the host
     * saves its instance state. When stateLoss is true, fragments are added on top of whatever the
     * container already holds instead of replacing it. A null or empty map returns before any
     * transaction is started.
     */
    public static void replaceFragments(@NonNull FragmentManager fm,@NonNull HashMap<Integer,BaseFragment> fragments,boolean stateLoss){
        if (fragments == null || fragments.size() < 1){
            return;
        }

        FragmentTransaction trans = fm.beginTransaction();
        Iterator<Map.Entry<Integer,BaseFragment>> iterator = fragments.entrySet().iterator();
        while (iterator.hasNext()){
            Map.Entry<Integer,BaseFragment> entry = iterator.next();
            Object keyObj = entry.getKey();
            Object v = entry.getValue();
            if (keyObj != null && v != null){
                if (stateLoss){
                    trans.add((int)keyObj,(BaseFragment)v);
                }else{
                    trans.replace((int)keyObj,(BaseFragment)v);
                }
            }
        }
        trans.commit();
    }

    /**
     * Defaults to replacing the container contents.
     */
    public static void replaceFragments(@NonNull FragmentManager fm,@NonNull HashMap<Integer,BaseFragment> fragments){
        replaceFragments(fm,fragments,false);
    }

    /**
     * Looks up the fragment that currently sits in container id; if there is none, the overload
     * does nothing.
     */
    public static void removeFragment( @NonNull FragmentManager fm,int id) {
        removeFragment(fm,fm.findFragmentById(id));
    }

    /**
     * 删除FRAGMENT
     * @param fm FragmentManager
     * @param fragment Fragment
     */
    public static void removeFragment( @NonNull FragmentManager fm,Fragment fragment) {
        // A null fragment is ignored, so a findFragmentById result can be passed straight in.
        if (fragment != null) {
            FragmentTransaction transction = fm.beginTransaction();
            transction.remove(fragment);
            transction.commit();
        }
    }

    /**
     * Fragments that are not yet attached are added to their container ids, and already attached
     * ones are shown, all in one committed transaction. A fragment hidden earlier by hideFragments
     * therefore becomes visible again without being recreated.
     */
    public static void showFragments(@NonNull FragmentManager fm, @NonNull HashMap<Integer,BaseFragment> fragments) {
        if (fragments == null || fragments.size() < 1){
            return;
        }
        FragmentTransaction trans = fm.beginTransaction();
        Iterator<Map.Entry<Integer,BaseFragment>> it = fragments.entrySet().iterator();
        while (it.hasNext()){
            Map.Entry<Integer,BaseFragment> entry = it.next();
            Object keyObj = entry.getKey();
            Object value = entry.getValue();
            if (keyObj != null && value != null){
                if (!((BaseFragment)value).isAdded()){
                    trans.add((int)keyObj,(BaseFragment)value);
                }else{
                    trans.show((BaseFragment)value);
                }
            }
        }
        trans.commit();
    }

    /**
     * 隐藏所有的 fragment.
     *
     * @param fragmentManager manager of fragments.
     * @param fragmentSparseArray all the fragments needed to hide.
     */
    public static void hideFragments(@NonNull FragmentManager fragmentManager,
                                     @NonNull SparseArray<BaseFragment> fragmentSparseArray) {
        // Only fragments that are already added get hidden. Unlike the other methods here,
        // commitAllowingStateLoss lets this run even after the host has saved its state.
        FragmentTransaction trans = fragmentManager.beginTransaction();
        for (int fragmentIndex = 0; fragmentIndex < fragmentSparseArray.size(); fragmentIndex++) {
            BaseFragment fragment = fragmentSparseArray.get(fragmentSparseArray.keyAt(fragmentIndex));
            if (fragment.isAdded()) {
                trans.hide(fragment);
            }
        }
        trans.commitAllowingStateLoss();
    }
    /**
     * 判断activity是否还是存活状态
     * @param activity BaseActivity
     * @return boolean
     */
    public static boolean isActivityAlive( BaseActivity activity) {
        if (activity != null) {
            // Alive means AppCoreSprite still returns an activity under this class's simple name
            // and this instance is not finishing. The lookup goes by class name, so another live
            // instance of the same class also passes the first test.
            if (AppCoreSprite.getActivity(activity.getClass(). getSimpleName()) != null && !activity.isFinishing()) {
                return true;
            }
        }
        return false;
    }
}
