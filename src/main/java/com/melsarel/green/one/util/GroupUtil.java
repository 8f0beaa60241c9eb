/*
 * Turns a picked list of members into the comma-separated teacher and non-teacher id strings that
 * the contacts and message presenters take, then passes them to create-group, add-member or
 * kick-member calls. Each public method first rejects an empty selection with a toast and returns.
 * getIds does the split for all of them; only group creation also adds the current user.
 */
package com.melsarel.green.one.util;

import android.content.Context;
import android.util.Pair;

import com.obvifen.base.commons.ListUtil;
import com.obvifen.lib.data.local.RealmMan;
import com.obvifen.lib.homepage.contacts.IContactsContract;
import com.obvifen.lib.homepage.contacts.model.Member;
import com.obvifen.lib.homepage.message.IMessageContract;
import com.obvifen.lib.util.LibSharedPreferenceUtil;
import com.obvifen.lib.view.CustomToast;
import com.melsarel.green.one.R;

import java.util.List;

public class GroupUtil {
    public static void createGroup(Context ctx,IContactsContract.Presenter presenter,List<Member> datas){

        if (ListUtil.checkNull(datas)){
            CustomToast.show(ctx,R.string.tips_group_create_empty,0);
            return;
        }

        Pair<String,String> pair = getIds(ctx,datas,true);
        // The first argument is passed as an empty string; the creator's own id reaches the
        // presenter through addMyself in getIds.
        presenter.createGroup("",pair.first,pair.second);

    }

    public static void addMembers(Context ctx,IContactsContract.Presenter presenter,String groupId,List<Member> datas){

        if (ListUtil.checkNull(datas)) {
            CustomToast.show(ctx, R.string.str_pick_members, 0);
            return;
        }
        Pair<String,String> pair = getIds(ctx,datas,false);
        presenter.addMember(groupId,pair.first,pair.second);


    }

    public static void kickMembers(Context ctx,IContactsContract.Presenter presenter,String groupId,List<Member> datas){
        if (ListUtil.checkNull(datas)) {
            CustomToast.show(ctx, R.string.str_pick_members, 0);
            return;
        }

        Pair<String,String> pair = getIds(ctx,datas,false);
        presenter.kickMember(groupId,pair.first,pair.second);
    }

    /**
     * Same flow as the contacts overload, but the ids go to the message presenter's kickMembers.
     */
    public static void kickMembers(Context ctx, IMessageContract.Presenter presenter, String groupId,List<Member> datas){
        if (ListUtil.checkNull(datas)) {
            CustomToast.show(ctx, R.string.str_pick_members, 0);
            return;
        }

        Pair<String,String> pair = getIds(ctx,datas,false);
        presenter.kickMembers(groupId,pair.first,pair.second);
    }

    /**
     * Members that fail RealmMan.isValid are skipped. A user type of exactly TEACHER goes to the
     * first list, and any other type goes to the second. Each id is followed by a comma and the
     * last comma is cut off, so teacher T1 with students S1 and S2 gives ("T1", "S1,S2"). A kind
     * with no valid member gives an empty string.
     */
    private static Pair<String,String> getIds(Context ctx,List<Member> datas,boolean addMyself){
        StringBuilder teachers = new StringBuilder();
        StringBuilder students = new StringBuilder();
        Member m;
        for (Member data : datas) {
            m = data;
            if (RealmMan.isValid(m)){
                if (m.getUserType().equals("TEACHER")) {
                    teachers.append(m.getId()).append(",");
                }else{
                    students.append(m.getId()).append(",");
                }
            }
        }

        // 加上自已
        if (addMyself){
            // The current user's type and id come from shared preferences and are sorted by the
            // same TEACHER rule.
            if (LibSharedPreferenceUtil.getUserType(ctx).equals("TEACHER")) {
                teachers.append(LibSharedPreferenceUtil.getUserId(ctx)).append(",");
            }else{
                students.append(LibSharedPreferenceUtil.getUserId(ctx)).append(",");
            }
        }


        String teaIds = "";
        String stuIds = "";
        // The length check avoids substring(0, -1) on an empty builder.
        if (teachers.length() > 0){
            teaIds = teachers.substring(0,teachers.length() - 1);
        }

        if (students.length() > 0){
            stuIds = students.substring(0,students.length() - 1);
        }

        return new Pair<>(teaIds,stuIds);

    }
}
