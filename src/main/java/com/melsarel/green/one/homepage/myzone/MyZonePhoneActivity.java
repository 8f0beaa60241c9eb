/*
 * Hosts a profile fragment on phones, choosing it by the "userType" extra of the intent that
 * started the activity. setValue copies the userId, chat_to and avatar_url extras into a new
 * Bundle. It passes that bundle to the chosen fragment through setBundle before the transaction,
 * so the fragment can read them in its own setValue.
 */
package com.melsarel.green.one.homepage.myzone;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

/**
 * @describe：个人中心
 */

public class MyZonePhoneActivity extends BaseActivity {

    private BaseFragment fragment;

    @Override
    public void loadLayout() {
        setContentView(R.layout.activity_my_zone_phone);
    }

    @Override
    public void setView() {

    }

    @Override
    public void setValue() {
        Bundle bundle = new Bundle();
        String userType = getIntent().getStringExtra("userType");
        bundle.putString("userId", getIntent().getStringExtra("userId"));
        bundle.putString("chat_to", getIntent().getStringExtra("chat_to"));
        bundle.putString("avatar_url", getIntent().getStringExtra("avatar_url"));

        // This is an exact, case-sensitive match: only "STUDENT" selects MyZonePhoneFragment, and
        // every other value gets MyZoneTeacherPhoneFragment.
        if (userType.equals("STUDENT")) {
            fragment = new MyZonePhoneFragment();
        } else {
            fragment = new MyZoneTeacherPhoneFragment();
        }

        fragment.setBundle(bundle);
        setFragment(R.id.fragment, fragment);
    }

    @Override
    public void setListener() {

    }

    public void setFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Adds when the container is empty and replaces when it is occupied, so the container
        // holds at most one fragment this code placed there.
        if (fm.findFragmentById(container) != null) {
            transaction.replace(container, fragment);
        } else {
            transaction.add(container, fragment);
        }
        transaction.commit();
    }
}
