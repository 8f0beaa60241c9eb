/*
 * Builds the tablet contacts screen from two child fragments, a group sidebar and a
 * ContactsFragment member list, both set as views of one ContactsPresenterImpl. setValue binds the
 * presenter to the activity and then adds both children, so the public methods check for null
 * before passing pick, pick-mode, add-member and search requests on to the presenter or a child.
 * Back presses go to the sidebar first, and onDestroy releases the presenter.
 */
package com.melsarel.green.one.homepage.contacts;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.contacts.presenter.ContactsPresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;
import com.melsarel.green.one.util.GroupUtil;

import java.util.List;

public class ContactsPadFragment extends BaseFragment {
    private static final String TAG = ContactsPadFragment.class.getSimpleName();
    private ContactsFragment contactsFragment;
    private ContactsPresenterImpl contactsPresenter;
    private ContactsSidebarFragment contactsSidebarFragment;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_viewpager_container, container, false);
    }

    @Override
    public void setView(View rootView) {

    }

    @Override
    public void setValue() {
        // The hosting activity must be a BaseActivity, or the cast throws.
        contactsPresenter = ContactsPresenterImpl.bind((BaseActivity) getActivity());
        showSlideAndDetailFragment();
    }

    @Override
    public void setListener() {
    }

    @Override
    public void init() {
    }

    public void showSlideAndDetailFragment() {
        //显示左边侧滑的Fragment
        contactsSidebarFragment = new ContactsSidebarFragment();
        // The presenter gets its view before the fragment is added, so it can deliver data once
        // the child starts.
        contactsPresenter.setGroupView(contactsSidebarFragment);

        // The host callback is only copied when it is set before this runs; children built without
        // it have no callback.
        if (iActionCallback != null) {
            contactsSidebarFragment.setActionListener(iActionCallback);
        }
        setFragment(R.id.view_sidebar_container, contactsSidebarFragment);

        //显示右边详情的Fragment
        contactsFragment = new ContactsFragment();
        contactsPresenter.setMembersView(contactsFragment);

        if (iActionCallback != null) {
            contactsFragment.setActionListener(iActionCallback);
        }
        setFragment(R.id.view_detail_container, contactsFragment);
    }

    public void setFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever fragment held the container before; commit only schedules the
        // change and throws if the state is already saved.
        transaction.replace(container, fragment);
        transaction.commit();
    }

    public void pick(Member member, boolean picked) {
        if (contactsFragment != null) {
            // Does nothing until the children exist.
            contactsFragment.pick(member, picked);
        }
    }

    public void onAnalogFabBtnClick(Group addGroup) {
        if (contactsPresenter != null) {
            contactsPresenter.onAnalogFabBtnClick(addGroup);
        }
    }

    /**
     * 添加成员或新建组
     */
    public void addMemberOrCreateGroup(Group addGroup, List<Member> members) {
        // A group that RealmMan.isValid accepts gets the members added; otherwise the members
        // become a new group.
        if (contactsPresenter != null) {
            if (RealmMan.isValid(addGroup)) {
                GroupUtil.addMembers(getActivity(), contactsPresenter, addGroup.getId(), members);
            } else {
                GroupUtil.createGroup(getActivity(), contactsPresenter, members);
            }
        }
    }

    /**
     * 切换挑选Mode
     *
     * @param isPicked
     */
    public void switchPickMode(boolean isPicked) {
        // The presenter is switched before the member list, so both agree on the mode.
        if (contactsPresenter != null) {
            contactsPresenter.switchPickMode(isPicked);
        }
        if (contactsFragment != null) {
            contactsFragment.switchPickMode(isPicked);
        }
    }

    public void closeSearchMode() {
        if (contactsSidebarFragment != null) {
            contactsSidebarFragment.closeSearchMode();
        }
    }

    @Override
    public boolean onBackPressed() {
        // The sidebar can consume the back press first, for example to leave its own state.
        if (contactsSidebarFragment != null && contactsSidebarFragment.onBackPressed()) {
            return true;
        }
        return super.onBackPressed();
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        // The presenter is released before the fragment itself is destroyed.
        if (contactsPresenter != null) {
            contactsPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
