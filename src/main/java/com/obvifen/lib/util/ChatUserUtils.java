/*
 * Looks up chat members, users and groups by their IM id or record id, and fills avatar views and
 * chat titles from them. Each lookup first asks the GroupUtil singleton's in-memory cache and,
 * when that gives nothing valid or throws, queries Realm and hands the result back to the cache,
 * so later calls can be served from memory. The avatar methods first check ImageCache for a ready
 * bitmap, otherwise build up to four tile bitmaps, loading remote ones through ImageHelper and
 * using a default drawable for members without a URL, and pass them to
 * CircularImageView.setImageBitmaps. The name and title methods build on the same lookups and fall
 * back to the raw id when no name is found.
 */
package com.obvifen.lib.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.content.res.ResourcesCompat;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.load.Transformation;
import com.obvifen.base.image.ImageHelper;
import com.obvifen.base.image.MultiLoadTarget;
import com.obvifen.base.log.LogMan;
import com.obvifen.im.util.IMUtil;
import com.obvifen.lib.R;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.model.Group;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.user.login.model.User;
import com.obvifen.lib.view.circularImageView.CircularImageView;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ChatUserUtils {
    private static final String TAG = ChatUserUtils.class.getSimpleName();
    /**
     * Default avatar background drawables, indexed by a member's avatarColor; getDefaultAvatar
     * clamps that index into the nine slots, 0 to 8.
     */
    public static final int[] COLORS = {
        R.drawable.shape_color_0,
        R.drawable.shape_color_1,
        R.drawable.shape_color_2,
        R.drawable.shape_color_3,
        R.drawable.shape_color_4,
        R.drawable.shape_color_5,
        R.drawable.shape_color_6,
        R.drawable.shape_color_7,
        R.drawable.shape_color_8};

    /**
     * Stroke drawables laid out in the same nine slots as COLORS.
     */
    public static final int[] STROKE_COLORS = {
        R.drawable.shape_color_stroke_0,
        R.drawable.shape_color_stroke_1,
        R.drawable.shape_color_stroke_2,
        R.drawable.shape_color_stroke_3,
        R.drawable.shape_color_stroke_4,
        R.drawable.shape_color_stroke_5,
        R.drawable.shape_color_stroke_6,
        R.drawable.shape_color_stroke_7,
        R.drawable.shape_color_stroke_8};

    /**
     * Cache-first lookup by easeId. As a static synchronized method it shares one class-wide lock
     * with every other synchronized method here, so two lookups never run at the same time.
     */
    public static synchronized Member getMemberByEaseId(String easeId) {
        Member member = null;

        try {
            member = GroupUtil.getInstance().getMemberByEaseId(easeId);
            LogMan.d(TAG, "getMemberByEaseId  GroupUtil....");
            if (!RealmMan.isValid(member)) {
                LogMan.d(TAG, "getMemberByEaseId  RealmMan....");
                member = getMemberByEaseIdFromDB(easeId);

                // The Realm result is passed to the cache as it is, even when it is null.
                GroupUtil.getInstance().addMemberByEaseId(easeId, member);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.d(TAG, "getMemberByEaseId  Exception RealmMan....");
            member = getMemberByEaseIdFromDB(easeId);

            GroupUtil.getInstance().addMemberByEaseId(easeId, member);
        }
        LogMan.d(TAG, "member " + (member == null ? "null" : "not null"));
        return member;
    }

    /**
     * Finds the first Member whose easeId ends with the given value, inside a transaction on the
     * Realm from RealmMan, and returns null when none matches. The result is a live Realm object,
     * tied to that Realm's thread.
     */
    public static synchronized Member getMemberByEaseIdFromDB(String easeId) {
        Member member;
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        member = realm
            .where(Member.class)
            .endsWith("easeId", easeId)
            .findFirst();


        realm.commitTransaction();

        return member;
    }

    /**
     * Same cache-then-Realm pattern as getMemberByEaseId, keyed by the member's id instead of its
     * easeId.
     */
    public static synchronized Member getMemberById(String id) {
        Member member;

        try {
            member = GroupUtil.getInstance().getMemberById(id);

            LogMan.d(TAG, "getMemberById  GroupUtil....");
            if (!RealmMan.isValid(member)) {
                LogMan.d(TAG, "getMemberById  RealmMan....");
                member = getMemberByIdFromDB(id);

                GroupUtil.getInstance().addMemberById(id, member);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.d(TAG, "getMemberById  Exception RealmMan....");
            member = getMemberByIdFromDB(id);


            GroupUtil.getInstance().addMemberById(id, member);
        }
        LogMan.d(TAG, "member " + (member == null ? "null" : "not null"));
        return member;
    }

    /**
     * Matches the first Member whose id ends with the given value; returns null when none matches.
     */
    public static synchronized Member getMemberByIdFromDB(String id) {
        Member member;
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        member = realm
            .where(Member.class)
            .endsWith("id", id)
            .findFirst();

        realm.commitTransaction();

        return member;
    }

    /**
     * Same cache-then-Realm pattern for User records keyed by easeId; a null result from Realm is
     * also passed to the cache.
     */
    public static synchronized User getUser(String easeId) {
        User user;
        try {
            user = GroupUtil.getInstance().getUserByEaseId(easeId);
            LogMan.d(TAG, "getUser  GroupUtil....");
            if (!RealmMan.isValid(user)) {
                LogMan.d(TAG, "getUser  Realm....");
                user = getUserFromDB(easeId);
                GroupUtil.getInstance().addUserByEaseId(easeId, user);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.d(TAG, "getUser  Exception Realm....");
            user = getUserFromDB(easeId);
            GroupUtil.getInstance().addUserByEaseId(easeId, user);
        }
        return user;
    }

    /**
     * Suffix match on the User's easeId; returns null when none matches.
     */
    public static synchronized User getUserFromDB(String easeId) {
        User user;

        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();

        user = RealmMan.getRealm().where(User.class)
            .endsWith("easeId", easeId)
            .findFirst();

        realm.commitTransaction();
        return user;
    }

    /**
     * Copies avatar URL, real name and sex from the User onto the stored Member whose easeId
     * equals the user's exactly, in one write transaction; nothing changes when no Member matches.
     * The match here is exact, unlike the suffix match of the lookups above.
     */
    public static void updateMemberAvatar(User user) {
        Realm realm = RealmMan.getRealm();
        realm.beginTransaction();
        Member memberRealm = realm.where(Member.class)
            .equalTo("easeId", user.getEaseId()).findFirst();
        if (memberRealm != null) {
            memberRealm.setAvatarUrl(user.getAvatarUrl());
            memberRealm.setUsername(user.getRealName());
            memberRealm.setSex(user.getSex());
        }
        realm.commitTransaction();
    }

    /**
     * A null member leaves the view unchanged.
     */
    public static void setAvatar(Context context, ImageView civAvatar, Member member) {
        if (member != null) {
            setAvatar(context, civAvatar, member.getAvatarUrl(), member.getAvatarColor());
        }
    }

    public static void setAvatar(Context context, ImageView civAvatar, String avatarUrl, int avatarColor) {
        // With no URL the view shows a colour drawable from COLORS. Otherwise the stored URL is
        // turned into a server URL and loaded with a circle crop, with COLORS[0] passed as both of
        // show's drawable arguments.
        if (TextUtils.isEmpty(avatarUrl)) {
            //设置默认头像颜色头像
            civAvatar.setImageResource(getDefaultAvatar(avatarColor));
        } else {
            avatarUrl = LibSystemInfo.getServerFileUrl(context, avatarUrl);
            int mDefaultAvatar = COLORS[0];
            ImageHelper.init().with(context)
                .load(avatarUrl)
                .show(civAvatar, mDefaultAvatar, mDefaultAvatar, true,
                    new Transformation[]{new CropCircleTransformation(context)});
        }
    }

    /**
     * Prefers the real name and falls back to the login username when it is empty; user must not
     * be null.
     */
    public static String getNickName(User user) {
        String nickName = user.getRealName();
        if (TextUtils.isEmpty(nickName)) {
            nickName = user.getUsername();
        }
        return nickName;
    }

    /**
     * A null member gives an empty string; a member without a username falls back to its user
     * type.
     */
    public static String getNickName(Member member) {
        String nickName = "";
        if (member == null) {
            nickName = "";
        } else {
            nickName = member.getUsername();
            if (TextUtils.isEmpty(nickName)) {
                nickName = member.getUserType();
            }
        }
        return nickName;
    }

    /**
     * Returns the given default unless the member is valid and has a username or, failing that, a
     * user code.
     */
    public static String getMemberNickName(Member member, String nickName) {
        if (RealmMan.isValid(member)) {
            if (!TextUtils.isEmpty(member.getUsername())) {
                nickName = member.getUsername();
            } else if (!TextUtils.isEmpty(member.getUserCode())) {
                nickName = member.getUserCode();
            }
        }
        return nickName;
    }


    /**
     * Gives an empty string when no member matches the easeId.
     */
    public static String getNickNameByEaseId(String easeId) {
        Member member = getMemberByEaseId(easeId);
        return getNickName(member);
    }

    /**
     * 获取默认头像颜色
     * 保证默认头像不会超出长度
     *
     * @param avatarColor
     * @return
     */
    public static int getDefaultAvatar(int avatarColor) {
        // Clamps the colour index: -3 gives COLORS[0], 12 gives COLORS[8] and 4 gives COLORS[4].
        int length = COLORS.length;
        int mDefaultAvatar = 0;
        int max = length - 1;
        if (avatarColor < 0) {
            mDefaultAvatar = 0;
        } else if (avatarColor > max) {
            mDefaultAvatar = max;
        } else {
            mDefaultAvatar = avatarColor;
        }
        return COLORS[mDefaultAvatar];
    }

    /**
     * A cached bitmap for the chat id wins; otherwise the matching member is drawn as a single
     * tile.
     */
    public static void setChatMemberAvatar(Context context, CircularImageView civAvatar, String toChatUsername) {
        final List<Member> members = new ArrayList<>();
        if (!TextUtils.isEmpty(toChatUsername)) {
            Bitmap bitmap = ImageCache.getInstance().get(toChatUsername);
            if (bitmap != null && !bitmap.isRecycled()) {
                civAvatar.setImageBitmap(bitmap);
                return;
            }
        }
        Member member = ChatUserUtils.getMemberByEaseId(toChatUsername);
        if (member == null) {
            // When no member matches, the avatar of the logged-in user, looked up by the easeId
            // kept in shared preferences, is drawn instead.
            User user = getUser(LibSharedPreferenceUtil.getEaseId(context));
            setSingleAvatar(context, civAvatar, user);
        } else {
            members.add(member);
            setChatAvatar(context, civAvatar, members, member.getEaseId());
        }
    }


    /**
     * The cache is checked by easeId, but the member's id is what is passed on as the chat key to
     * setChatAvatar.
     */
    public static void setSingleAvatar(Context context, CircularImageView civAvatar, Member member) {
        // 设置默认头像
        if (!TextUtils.isEmpty(member.getEaseId())) {
            Bitmap bitmap = ImageCache.getInstance().get(member.getEaseId());
            if (bitmap != null && !bitmap.isRecycled()) {
                civAvatar.setImageBitmap(bitmap);
                return;
            }
        }
        final List<Member> members = new ArrayList<>();
        members.add(member);
        setChatAvatar(context, civAvatar, members, member.getId());
    }


    /**
     * Copies the user into an unsaved Member that holds only the fields the avatar code reads,
     * then reuses the Member overload. The copy's easeId is never set, so that overload skips its
     * cache check.
     */
    public static void setSingleAvatar(Context context, CircularImageView civAvatar, User user) {
        // 设置默认头像
        if (!TextUtils.isEmpty(user.getEaseId())) {
            Bitmap bitmap = ImageCache.getInstance().get(user.getEaseId());
            if (bitmap != null && !bitmap.isRecycled()) {
                civAvatar.setImageBitmap(bitmap);
                return;
            }
        }
        Member member = new Member();
        member.setId(user.getId());
        member.setAvatarUrl(user.getAvatarUrl());
        member.setAvatarColor(user.getAvatarColor());
        member.setUsername(user.getRealName());
        member.setUserType(user.getUserType());
        setSingleAvatar(context, civAvatar, member);
    }

    private static void setChatAvatar(final Context context, final CircularImageView civAvatar, final List<Member> members, final String mChatTo) {
        if (RealmMan.isValid(members)) {
            try {
                final List<Bitmap> avatarBitmaps = new ArrayList<>();
                final List<String> desps = new ArrayList<>();
                // Caps the tiles at four, so six members draw only the first four. An empty list
                // still gets size 1, so members.get(0) throws an IndexOutOfBoundsException; the
                // catch below swallows it and the view keeps its old image.
                int size = members.size();
                if (size < 1) {
                    size = 1;
                } else if (size > 4) {
                    size = 4;
                }

                final List<String> urls = new ArrayList<>();
                for (int i = 0; i < size; i++) {
                    String avatarUrl = members.get(i).getAvatarUrl();
                    String memberName = getNickName(members.get(i));
                    // 只保留名字的最后两个字
                    if (!TextUtils.isEmpty(memberName) && memberName.length() > 2) {
                        // For example, a five-character name becomes substring(3, 5), which is its
                        // last two characters.
                        memberName = memberName.substring(memberName.length() - 2, memberName.length());
                    }

                    // Members without a URL add a default bitmap and a label at once, while
                    // members with a URL only add their URL. Their bitmaps are appended later,
                    // after all default ones, and they get no entry in desps.
                    if (TextUtils.isEmpty(avatarUrl)) {
                        //设置本地默认头像
                        int resID = R.drawable.default_avatar;

                        Bitmap defaultBitmap = com.obvifen.base.commons.BitmapUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), resID,
                            null));
                        avatarBitmaps.add(defaultBitmap);
                        desps.add(memberName);
                    } else {
                        avatarUrl = LibSystemInfo.getServerFileUrl(context, avatarUrl);
                        urls.add(avatarUrl);
                    }
                }

                // With no URLs the view is drawn at once from the defaults; otherwise drawing
                // waits for the multi-load callback.
                if (urls.size() <= 0) {
                    civAvatar.setImageBitmaps(avatarBitmaps, desps, mChatTo);
                } else {
                    ImageHelper.init().load(context, urls, new MultiLoadTarget() {
                        @Override
                        public void onResReady(HashMap<String, Bitmap> bitmaps) {
                            // Walks urls in list order so the remote tiles keep member order. A
                            // URL missing from the result map becomes the default drawable, and
                            // two members sharing a URL get the same bitmap twice.
                            int len = urls.size();
                            for (int k = 0; k < len; k++) {
                                Bitmap avatarBitmap = bitmaps.get(urls.get(k));
                                if (avatarBitmap == null) {
                                    avatarBitmap = com.obvifen.base.commons.BitmapUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), R.drawable.default_avatar, null));
                                }
                                avatarBitmaps.add(avatarBitmap);
                            }
                            civAvatar.setImageBitmaps(avatarBitmaps, desps, mChatTo);
                        }

                        @Override
                        public void onError(int ind) {
                            LogMan.writeToSdCard(TAG, "onError, index -> " + ind);
                        }
                    });
                }
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Draws one fixed class-group drawable with no label, keyed by the chat id.
     */
    private static void setClassChatAvatar(final Context context, final CircularImageView civAvatar,
                                           final String className, final String mChatTo) {

        final List<Bitmap> avatarBitmaps = new ArrayList<>();
        final List<String> desps = new ArrayList<>();

        //设置本地默认头像
        int resID = R.drawable.iv_group_class_head;
        Bitmap defaultBitmap = com.obvifen.base.commons.BitmapUtils.drawableToBitmap(ResourcesCompat.getDrawable(context.getResources(), resID,
            null));
        avatarBitmaps.add(defaultBitmap);

        civAvatar.setImageBitmaps(avatarBitmaps, desps, mChatTo);
    }

    /**
     * 获取聊天对象名称
     *
     * @return
     */
    public static String getToChatUserName(String mChatTo) {

        // Falls back to the chat id itself when no valid member is found or its username is empty.
        String toChatUserName = "";
        Member member = ChatUserUtils.getMemberByEaseId(mChatTo);
        if (member != null && member.isValid()) {
            toChatUserName = member.getUsername();
        }
        if (TextUtils.isEmpty(toChatUserName)) {
            toChatUserName = mChatTo;
        }
        return toChatUserName;
    }

    /**
     * Same cache-then-Realm pattern for groups, keyed by easeId.
     */
    public static synchronized Group getGroup(String mChatTo) {
        Group group;
        try {
            group = GroupUtil.getInstance().getGroupByEaseId(mChatTo);
            LogMan.d(TAG, "getGroup  GroupUtil....");
            if (!RealmMan.isValid(group)) {
                LogMan.d(TAG, "getGroup  RealmMan....");
                group = getGroupByEaseIdFromDB(mChatTo);

                GroupUtil.getInstance().addGroupByEaseId(mChatTo, group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.d(TAG, "getGroup  Exception RealmMan....");
            group = getGroupByEaseIdFromDB(mChatTo);

            GroupUtil.getInstance().addGroupByEaseId(mChatTo, group);
        }
        LogMan.d(TAG, "getGroup  group ===" + (group == null ? "null" : "not null"));
        return group;
    }

    /**
     * Suffix match on the Group's easeId; returns null when none matches.
     */
    public static synchronized Group getGroupByEaseIdFromDB(String easeId) {
        Group group;
        Realm ream = RealmMan.getRealm();
        ream.beginTransaction();
        group = RealmMan.getRealm().where(Group.class)
            .endsWith("easeId", easeId)
            .findFirst();

        ream.commitTransaction();

        return group;
    }

    /**
     * Same cache-then-Realm pattern for groups, keyed by the group id.
     */
    public static synchronized Group getGroupByGroupId(String groupId) {
        Group group;
        try {
            group = GroupUtil.getInstance().getGroupByGroupId(groupId);
            LogMan.d(TAG, "getGroupByGroupId  GroupUtil....");
            if (!RealmMan.isValid(group)) {
                LogMan.d(TAG, "getGroupByGroupId  RealmMan....");
                group = getGroupByGroupIdFromDB(groupId);

                GroupUtil.getInstance().addGroupById(groupId, group);
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogMan.d(TAG, "getGroupByGroupId  Exception RealmMan....");
            group = getGroupByGroupIdFromDB(groupId);


            GroupUtil.getInstance().addGroupById(groupId, group);
        }
        LogMan.d(TAG, "getGroupByGroupId  group ===" + (group == null ? "null" : "not null"));
        return group;
    }

    /**
     * Suffix match on the Group's id; returns null when none matches.
     */
    public static synchronized Group getGroupByGroupIdFromDB(String groupId) {
        Group group;
        Realm ream = RealmMan.getRealm();
        ream.beginTransaction();
        group = RealmMan.getRealm().where(Group.class)
            .endsWith("id", groupId)
            .findFirst();

        ream.commitTransaction();

        return group;
    }

    /**
     * deleteFromRealm needs an open write transaction, so the delete runs after beginTransaction.
     * The lookup runs before it.
     */
    public static void deleteGroupByEaseId(String easeId) {
        Realm realm = RealmMan.getRealm();
        // When the cache misses, this lookup begins and commits its own Realm transaction. Run
        // inside the transaction below, it would call beginTransaction again while a transaction
        // is open on the same instance, which Realm rejects.
        Group group = getGroup(easeId);

        realm.beginTransaction();
        if (RealmMan.isValid(group)) {
            group.deleteFromRealm();
        }
        realm.commitTransaction();
    }

    /**
     * A cached bitmap is set as the view's background after its tiles are cleared. Otherwise CLASS
     * groups get the fixed class drawable and other groups get member tiles; an unknown group
     * leaves the view untouched.
     */
    public static void setChatGroupAvatar(Context context, CircularImageView civAvatar, String mChatTo) {
        Bitmap bitmap = ImageCache.getInstance().get(mChatTo);
        if (bitmap != null && !bitmap.isRecycled()) {
            civAvatar.cleanBmps();
            Drawable drawable = new BitmapDrawable(bitmap);
            civAvatar.setBackground(drawable);
        } else {
            Group group = getGroup(mChatTo);
            if (group != null) {
                // The group type must not be null, since equals is called on it.
                if (group.getType().equals("CLASS")) {
                    setClassChatAvatar(context, civAvatar, group.getGroupName(), mChatTo);
                } else {
                    List<Member> members = group.getMembers();
                    setChatAvatar(context, civAvatar, members, mChatTo);
                }
            }
        }

    }

    /**
     * Gives an empty string when no group matches.
     */
    public static String getToChatGroupName(String mChatTo) {
        String groupName = "";
        Group group = ChatUserUtils.getGroup(mChatTo);
        if (group != null) {
            groupName = group.getGroupName();
        }
        return groupName;
    }

    public static String getChatGroupName(String mChatTo) {
        Group group = ChatUserUtils.getGroup(mChatTo);
        return getChatGroupName(group);
    }

    /**
     * CLASS groups use their stored name. Other groups join the nicknames of at most six members
     * with commas, then cut the trailing comma: members A, B and C give "A,B,C".
     */
    public static String getChatGroupName(Group group) {
        String groupName = "";
        if (group == null) {
            groupName = "";
        } else {
            if (group.getType().equals("CLASS")) {
                groupName = group.getGroupName();
            } else {
                StringBuilder stringBuilder = new StringBuilder();

                List<Member> memberList = group.getMembers();
                int maxSize = 6;
                if (memberList.size() <= maxSize) {
                    maxSize = memberList.size();
                }
                for (int i = 0; i < maxSize; i++) {
                    stringBuilder.append(ChatUserUtils.getNickName(memberList.get(i))).append(",");
                }
                if (stringBuilder.length() > 0) {
                    groupName = stringBuilder.toString().substring(0, stringBuilder.toString().length() - 1);
                }
            }
        }

        return groupName;
    }

    /**
     * Custom chats take their title from IMUtil. Otherwise a chatType of 1 resolves a single
     * user's name and any other value resolves a group name; an empty result falls back to the
     * chat id.
     */
    public static String getCurChatToTitle(int chatType, String mCurChatTo) {
        String mCutToName = "";
        if (IMUtil.isCustomChat(mCurChatTo)) {
            mCutToName = IMUtil.getCustomChatTitle(mCurChatTo);
        } else {
            // 1 为单聊
            if (chatType == 1) {
                mCutToName = getToChatUserName(mCurChatTo);
            } else {
                mCutToName = getToChatGroupName(mCurChatTo);
            }

        }
        if (TextUtils.isEmpty(mCutToName)) {
            mCutToName = mCurChatTo;
        }
        return mCutToName;

    }

}
