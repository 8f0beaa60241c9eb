/*
 * Builds the server requests for group and member operations and returns the RespObj produced by
 * the RemoteDataSource helpers. Each method starts from LibCommonUtil.getBaseParams and adds its
 * own fields. It then records the calling method name through getCurrentMethodName(TAG) and passes
 * a path and a TYPE_ code to post or getByToken. syncConfig is the only request sent through
 * getByToken, with no parameter map.
 */
package com.obvifen.lib.homepage.contacts.model.impl.remote;

import android.content.Context;

import com.obvifen.base.http.RespObj;
import com.obvifen.lib.data.remote.RemoteDataSource;
import com.obvifen.lib.util.LibCommonUtil;

import java.util.Map;

/**
 * 群组-远程数据处理
 */

public class ContactRemoteTask extends RemoteDataSource {
    /**
     * Each request hands one of these codes to the base class. getMembers and getMembersList both
     * pass TYPE_MEMBERS, and TYPE_CONFIG goes with the only getByToken call.
     */
    private final static int TYPE_GROUPS=1;
    private final static int TYPE_INFO=2;
    private final static int TYPE_CREATE=3;
    private final static int TYPE_DEL=4;
    private final static int TYPE_QUIT=5;
    private final static int TYPE_MEMBERS=6;
    private final static int TYPE_MEMBER_ADD=7;
    private final static int TYPE_MEMBER_KICK=8;
    private final static int TYPE_MEMBER_SEARCH=9;
    private final static int TYPE_CONFIG=10;
    private final static int TYPE_GROUP_RENAME=11;
    private final static int TYPE_GROUP_STATUS_SET=12;
    /**
     * Field names used in the parameter maps; teacher and student ids travel as two separate
     * fields.
     */
    private final static String GROUP_NAME="groupName";
    private final static String GROUP_ID="groupId";
    private final static String STU_IDS="studentIds";
    private final static String TEACHER_IDS="teacherIds";
    private final static String KEYWORD="keyword";
    private final static String GROUP_STATUS="status";
    /**
     * The simple class name, passed to getCurrentMethodName on every request.
     */
    private final static String TAG=ContactRemoteTask.class.getSimpleName();
    public ContactRemoteTask(Context context) {
        super(context);
    }

    public RespObj syncConfig(){
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        // Unlike the post calls, this sends no base parameters and no extra fields.
        return getByToken("/user/config/all",method,TYPE_CONFIG,null);
    }

    public RespObj syncGroups(){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        // Every post call in this class passes the same literal 2 and a null final argument.
        return post("/group/list",params,
                2,method,TYPE_GROUPS,null);
    }

    public RespObj getGroupInfo(String groupId){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        // groupId is the only field added to the base parameters; delGroup, quitGroup and both
        // member list calls use the same shape.
        params.put(GROUP_ID,groupId);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/info", params,
                2,method,TYPE_INFO,null);
    }

    /**
     * ids are stored under teacherIds and stuIds under studentIds. Both go through as given, so
     * any joining of several ids is up to the caller.
     */
    public RespObj createGroup(String groupName,String ids,String stuIds){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_NAME,groupName);
        params.put(TEACHER_IDS,ids);
        params.put(STU_IDS,stuIds);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/create", params,
                2,method,TYPE_CREATE,null);
    }

    public RespObj delGroup(String groupId){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/destroy", params,
                2,method,TYPE_DEL,null);
    }

    public RespObj quitGroup(String groupId){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/exit", params,
                2,method,TYPE_QUIT,null);
    }

    public RespObj getMembers(String groupId){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/list", params,
                2,method,TYPE_MEMBERS,null);
    }

    /**
     * Same parameters and TYPE_MEMBERS code as getMembers; only the path differs.
     */
    public RespObj getMembersList(String groupId){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/list2", params,
                2,method,TYPE_MEMBERS,null);
    }

    /**
     * Same three id fields as createGroup, with the group id in place of the name.
     */
    public RespObj addMember(String groupId,String ids,String stuIds){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        params.put(TEACHER_IDS,ids);
        params.put(STU_IDS,stuIds);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/add", params,
                2,method,TYPE_MEMBER_ADD,null);
    }

    /**
     * Same parameters as addMember; only the path and type code differ.
     */
    public RespObj kickMember(String groupId, String ids, String stuIds){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        params.put(TEACHER_IDS,ids);
        params.put(STU_IDS,stuIds);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/remove", params,
                2,method,TYPE_MEMBER_KICK,null);
    }

    /**
     * Only the keyword is added, so the search carries no group id.
     */
    public RespObj searchMember(String keyword){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(KEYWORD,keyword);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/member/search", params,
                2,method,TYPE_MEMBER_SEARCH,null);
    }

    public RespObj setGroupName(String groupId,String groupName){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        params.put(GROUP_NAME,groupName);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/name/set", params,
                2,method,TYPE_GROUP_RENAME,null);
    }

    /**
     * The status string is sent exactly as passed in.
     */
    public RespObj setGroupStatus(String groupId,String status){
        Map<Object,Object> params= LibCommonUtil.getBaseParams();
        params.put(GROUP_ID,groupId);
        params.put(GROUP_STATUS,status);
        String method=LibCommonUtil.getCurrentMethodName(TAG);
        return post("/group/status/set", params,
                2,method,TYPE_GROUP_STATUS_SET,null);
    }
}
