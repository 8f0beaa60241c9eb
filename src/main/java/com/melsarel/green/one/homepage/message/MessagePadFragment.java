/*
 * Tablet message page that places a conversation list sidebar and a MessageFragment detail pane
 * side by side, both driven by one MessagePresenterImpl. setValue creates the presenter and shows
 * both panes with an empty bundle, which on a tablet leaves the detail on its placeholder. chatTo
 * builds a bundle naming the conversation, its type and the chat page, then shows both panes again
 * so the detail opens that chat. The presenter is released in onDestroy.
 */
package com.melsarel.green.one.homepage.message;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.obvifen.base.commons.ScreenUtil;
import com.obvifen.base.log.LogMan;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.Presenter.MessagePresenterImpl;
import com.obvifen.lib.view.activity.BaseActivity;
import com.obvifen.lib.view.fragment.BaseFragment;
import com.melsarel.green.one.R;

/**
 * 消息页(Pad)
 */
public class MessagePadFragment extends BaseFragment {
    private static final String TAG = MessagePadFragment.class.getSimpleName();

    private LinearLayout llyRootView;
    /**
     * Created in setValue; every method that shows panes or opens a chat needs it set.
     */
    private MessagePresenterImpl msgPresenter;

    private MessageFragment messageFragment;
    private MessageSidebarFragment messageSidebarFragment;

    @Override
    public View loadLayout(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_viewpager_container, container, false);
    }

    @Override
    public void setView(View rootView) {
        llyRootView = (LinearLayout) rootView.findViewById(R.id.lly_root_view);
    }

    @Override
    public void setValue() {
        msgPresenter = new MessagePresenterImpl((BaseActivity) getActivity());
        showSlideAndDetailFragment(new Bundle());

    }

    @Override
    public void setListener() {
        // Closes the detail pane's keyboard on a touch anywhere in the root layout; returning
        // false leaves the touch unconsumed.
        llyRootView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                if(messageFragment != null){
                    ScreenUtil.closeKeyboard(getActivity(),messageFragment.getView());
                    return false;
                }

                return false;
            }
        });
    }

    @Override
    public void init() {

    }

    /**
     * Does nothing before setValue has created the presenter. The same two fragment instances are
     * reused on each call and put back into their containers by replace.
     */
    public void showSlideAndDetailFragment(Bundle bundle) {
        if(null == msgPresenter) return;
        if(null == messageSidebarFragment){
            messageSidebarFragment = new MessageSidebarFragment();
        }
        messageSidebarFragment.setActionListener(iActionCallback);
        msgPresenter.setChatListView(messageSidebarFragment);
        // The sidebar is initialised here, before its transaction is committed.
        messageSidebarFragment.init();

        setFragment(R.id.view_sidebar_container, messageSidebarFragment);

        if(null == messageFragment){
            messageFragment = new MessageFragment();
        }

        // The bundle reaches MessageFragment.init, where module_id picks the page; an empty bundle
        // gives the placeholder on a tablet.
        messageFragment.setBundle(bundle);
        messageFragment.setActionListener(iActionCallback);
        msgPresenter.setChatView(messageFragment);
        setFragment(R.id.view_detail_container, messageFragment);
    }

    public void setFragment(int container, BaseFragment fragment) {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // replace removes whatever the container held; commit() throws if the activity has already
        // saved its state.
        transaction.replace(container, fragment);
        transaction.commit();
    }



    /**
     * 跳往聊天页面
     *
     * @param group 若为群，则根据群的信息，进入相应的聊天页面
     * @param member 若为单聊，则进入单聊页面
     */
    public void chatTo(Group group, Member member) {
        Bundle bundle = new Bundle();
        // A valid group takes precedence over the member; when neither is valid the bundle stays
        // empty and the detail pane falls back to its default page.
        if(RealmMan.isValid(group)) {
            msgPresenter.setChatToGroup(group);
            bundle.putString("chat_to", group.getEaseId());
            bundle.putInt("chatType", 2);
            bundle.putInt("module_id",MessageFragment.INDEX_SHOW_CHAT_FRAGMENT);
            LogMan.writeToSdCard(getLogTag(),"module_id"+MessageFragment.INDEX_SHOW_CHAT_FRAGMENT,true);
        } else if (RealmMan.isValid(member)) {
            msgPresenter.setChatToMember(member);
            bundle.putString("chat_to", member.getEaseId());
            bundle.putInt("chatType", 1);
            bundle.putInt("module_id",MessageFragment.INDEX_SHOW_CHAT_FRAGMENT);
        } else {
            LogMan.writeToSdCard(getLogTag(),"group or memeber is not valid!!");
        }

        showSlideAndDetailFragment(bundle);
    }

    /**
     * 显示群设置界面
     */
    public void showGroupSetView(){
        if(messageFragment != null){
            // Ignored until setValue has created the detail pane.
            messageFragment.showGroupSetView();
        }
    }

    @Override
    public String getLogTag() {
        return TAG;
    }

    @Override
    public void onDestroy() {
        Log.d(MessagePadFragment.class.getSimpleName(),"->onDestroy");
        // Released before super.onDestroy; it stays null when setValue never ran.
        if (msgPresenter != null){
            msgPresenter.onDestroy();
        }
        super.onDestroy();
    }
}
