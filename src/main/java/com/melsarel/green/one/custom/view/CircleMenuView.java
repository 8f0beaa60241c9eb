/*
 * Builds a floating circular menu: a center button that, through FloatingActionMenu, holds two
 * sub-action buttons, one opening AddFriendActivity and one opening CreateGroupActivity. The
 * constructor loads the open and close animations first, then builds the menu and wires the
 * listeners. The menu state listener plays those animations on the center icon. open and close
 * forward to the sub-button builder and then to the center button.
 */
package com.melsarel.green.one.custom.view;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.melsarel.green.one.R;
import com.melsarel.green.one.activity.AddFriendActivity;
import com.melsarel.green.one.activity.CreateGroupActivity;
import com.melsarel.green.one.lib.circularactionmenu.FloatingActionButton;
import com.melsarel.green.one.lib.circularactionmenu.FloatingActionMenu;
import com.melsarel.green.one.lib.circularactionmenu.SubActionButton;
import com.melsarel.green.one.lib.util.StartActivityUtil;

public class CircleMenuView {

    private Context mContext;
    private FloatingActionMenu rightLowerMenu;
    private FloatingActionButton rightCircleButton;
    private SubActionButton.Builder subCircleIconBulider;
    private ImageView centerIcon;

    private Animation openAnima;
    private Animation closeAnima;

    public CircleMenuView(Context context) {
        this.mContext = context;
        loadAnimation();
        createCircleMenu();
    }

    /**
     * Loaded once and reused for every open and close; both must exist before the menu can change
     * state.
     */
    private void loadAnimation() {
        openAnima = AnimationUtils.loadAnimation(mContext, R.anim.circle_menu_open);
        closeAnima = AnimationUtils.loadAnimation(mContext, R.anim.circle_menu_close);
    }

    private void createCircleMenu() {
        centerIcon = new ImageView(mContext);
        centerIcon.setImageDrawable(mContext.getResources().getDrawable(R.drawable.circle_menu_center));
        rightCircleButton = new FloatingActionButton.Builder(mContext).setContentView(centerIcon).build();

        subCircleIconBulider = new SubActionButton.Builder(mContext);

        // Each sub icon's view id is set to its drawable resource id, which the click switch below
        // tests, so the ids here and the case labels must stay the same values.
        ImageView rlIcon1 = new ImageView(mContext);
        rlIcon1.setId(R.drawable.button_sub_action_add_friend_lib);
        ImageView rlIcon2 = new ImageView(mContext);
        rlIcon2.setId(R.drawable.button_sub_action_friends_lib);

        rlIcon1.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_sub_action_add_friend_lib));
        rlIcon2.setImageDrawable(mContext.getResources().getDrawable(R.drawable.button_sub_action_friends_lib));

        // One builder is reused: setContentView followed by build yields a separate sub-action
        // button for each icon, added in order.
        rightLowerMenu = new FloatingActionMenu.Builder(mContext)
                .addSubActionView(subCircleIconBulider.setContentView(rlIcon1).build())
                .addSubActionView(subCircleIconBulider.setContentView(rlIcon2).build()).attachTo(rightCircleButton)
                .build();

        rightLowerMenu.setTrackMode(0);

        initListener();
    }

    private void initListener() {
        rightLowerMenu.setStateChangeListener(new FloatingActionMenu.MenuStateChangeListener() {
            @Override
            public void onMenuOpened(FloatingActionMenu menuAction) {
                centerIcon.startAnimation(openAnima);
            }

            @Override
            public void onMenuClosed(FloatingActionMenu menuAction) {
                centerIcon.startAnimation(closeAnima);
            }
        });

        rightLowerMenu.setOnItemClickListerner(new FloatingActionMenu.OnItemClickListener() {
            @Override
            public void onItemClickListener(View view) {
                // Dispatches on the id assigned in createCircleMenu; any other id is ignored.
                switch (view.getId()) {
                case R.drawable.button_sub_action_add_friend_lib:

                    StartActivityUtil.startActivity(mContext, AddFriendActivity.class);
                    break;
                case R.drawable.button_sub_action_friends_lib:
                    StartActivityUtil.startActivity(mContext, CreateGroupActivity.class);
                    break;
                default:
                    break;
                }
            }
        });
    }

    /**
     * Closes through the builder first, then the center button; open follows the same order.
     */
    public void close() {
        subCircleIconBulider.close();
        rightCircleButton.close();
    }

    public void open() {
        subCircleIconBulider.open();
        rightCircleButton.open();
    }
}
