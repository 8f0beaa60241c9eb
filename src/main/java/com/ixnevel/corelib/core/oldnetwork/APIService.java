/*
 * Declares Retrofit endpoints, each returning an RxJava Observable. Most yield the response body
 * as a String, while getHome, getSystemInfo, requestBaseInfo and updateUserinfoAPI2New are typed
 * as BaseEntity wrappers. Parameters travel three ways: QueryMap maps become the query string,
 * FormUrlEncoded Field and FieldMap values become a form body, and the Multipart avatar upload
 * sends a file part. Authenticated POSTs pass the access-token as a query parameter. Which
 * converter turns a body into String or BaseEntity depends on the Retrofit instance that creates
 * the service.
 */
package com.ixnevel.corelib.core.oldnetwork;

import com.ixnevel.corelib.entity.BaseEntity;
import com.ixnevel.corelib.entity.baseinfo.SystemInfoEntity;
import com.ixnevel.corelib.entity.data.DubbingVideoListData;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

/**
 * Every path starts with a slash, so Retrofit resolves it against the host of the base URL and
 * drops any path the base URL has. Some paths are shared: videoIndexList and getHome both call
 * /videodub/video/index and differ only in result type. loginAPI2 and updateUserinfoAPI2New both
 * POST /user/account/login, and updateUserinfoAPI2 sends a GET to it. Keep these pairs aligned
 * when a server path changes.
 */
public interface APIService {

    /* ----------------------------------------手机注册登录相关接口--------------------------------------------------------*/
    @GET("/user/info/checkbindmobile")
    Observable<String> compareIsBind_PhoneAPI2(@QueryMap Map<String, String> filedMap);

    /**
     * 手机注册-获取验证码
     */
    @POST("/Verifycode")
    Observable<String> getVerificationCode(@QueryMap Map<String, String> filedMap);

    /**
     * 手机注册-验证验证码
     */
    @GET("/Getpass/00")
    Observable<String> compareVerificationCode(@QueryMap Map<String, String> filedMap);

    /**
     * 手机注册-提交注册
     */
    @FormUrlEncoded
    @POST("/user/account/register")
    Observable<String> registerAPI2(@Field("mobile") String mobile,
                                    @Field("password") String password,
                                    @Field("verifycode") String verifycode,
                                    @Field("role") String role);

    /**
     * 登录
     */
    @FormUrlEncoded
    @POST("/user/account/login")
    Observable<String> loginAPI2(@Field("username") String username,
                                 @Field("password") String password,
                                 @Field("rememberMe") String rememberMe);


    /**
     * 资料页-自己修改资料
     */
    @GET("/student/info/setname")
    Observable<String> modifyNameAPI2(@QueryMap Map<String, String> filedMap);

    /**
     * 修改手机号
     */
    @GET("/student/info/changephone")
    Observable<String> bangdingMobileAPI2(@QueryMap Map<String, String> filedMap);


    /**
     * 修改班级
     */
    @GET("/student/info/changeclass")
    Observable<String> modifyclassAPI2(@QueryMap Map<String, String> filedMap);


    /**
     * 用户基本信息
     */
    @GET("/user/account/login")
    Observable<String> updateUserinfoAPI2(@QueryMap Map<String, String> filedMap);

    /**
     * 用户基本信息
     */
    @FormUrlEncoded
    @POST("/user/account/login")
    Observable<BaseEntity<String>> updateUserinfoAPI2New(@FieldMap Map<String, String> filedMap);

    /**
     * 资料页-修改头像
     */
    @Multipart
    @POST("/user/info/avatar")
    Observable<String> updatePhotoAPI2(@Query("access-token") String token,
                                       @Part MultipartBody.Part body);


    /**
     * 资料页-修改密码
     */
    @FormUrlEncoded
    @POST("/user/info/updatePass")
    Observable<String> modifypasswordByoldAPI2(@Query("access-token") String token,
                                               @Field("oldpassword") String oldpassword,
                                               @Field("password") String password,
                                               @Field("repassword") String repassword
    );

    /**
     * 资料页-重置密码
     */
    @FormUrlEncoded
    @POST("/user/info/resetpassword")
    Observable<String> resetFindPasswordAPI2(@Field("mobile") String mobile,
                                             @Field("verifycode") String verifycode,
                                             @Field("password") String password,
                                             @Field("repassword") String repassword);


    /**
     * 兑换码冲值
     */
    @FormUrlEncoded
    @POST("/user/redeemCode/execute")
    Observable<String> useRedeemCodeAPI2(@Query("access-token") String token,
                                         @Field("code") String code,
                                         @Field("use") String use);


    /**
     * 意见反馈
     */
    @POST("/Feedback")
    Observable<String> feedback(@QueryMap Map<String, String> filedMap);


    /**
     * 检查版本更新
     */
    @GET("/system/version/latest")
    Observable<String> updateAppAPI2(@QueryMap Map<String, String> filedMap);


    //获取CloudStorage数据接口
    @GET("/videodub/upload/getcloudstoragelist")
    Observable<String> getCloudStorageList(@QueryMap Map<String, String> filedMap);


    //获取CloudStorageToken数据接口
    @GET("/videodub/upload/getcloudstoragetoken")
    Observable<String> getCloudStorageToken(@QueryMap Map<String, String> filedMap);

    /**
     * 配音详情 保存用户配音内容
     */
    @FormUrlEncoded
    @POST("/videodub/dubbing/save")
    Observable<String> getDubbingSave(@Query("access-token") String token,
                                      @FieldMap Map<String, String> filedMap);


    //获取视频配音列表
    @GET("/videodub/video/index")
    Observable<String> videoIndexList(@QueryMap Map<String, String> filedMap);

    //获取配音视频详情
    @GET("/videodub/video/content")
    Observable<String> videoContentInfo(@QueryMap Map<String, String> filedMap);

    //获取视频搜索列表
    @GET("/videodub/video/get-query")
    Observable<String> videoGetQuery(@QueryMap Map<String, String> filedMap);


    //获取配音列表api
    @GET("/videodub/dubbing/content")
    Observable<String> videoDubbingContent(@QueryMap Map<String, String> filedMap);

    //获取配音列表页面列表API
    @GET("/videodub/dubrecord/index")
    Observable<String> videoDubrecordIndex(@QueryMap Map<String, String> filedMap);

    //获取配音列表页面列表API
    @GET("/videodub/dubrecord/content")
    Observable<String> videoDubrecordContent(@QueryMap Map<String, String> filedMap);

    //视频推荐
    @GET("/videodub/video/related")
    Observable<String> videoRelated(@QueryMap Map<String, String> filedMap);

    //配音作业今日推荐
    @GET("/videodub/video/today-recomm")
    Observable<String> todayRecomm(@QueryMap Map<String, String> filedMap);

    /**
     * 新接口
     */
    //获取视频配音列表 new
    @GET("/videodub/video/index")
    Observable<BaseEntity<DubbingVideoListData>> getHome(@QueryMap Map<String, String> filedMap);

    // 获取设置项
    @GET("/system/appbase/baseinfo")
    Observable<BaseEntity<SystemInfoEntity>> getSystemInfo(@QueryMap Map<String, String> filedMap);

    /**
     * 基础库，所有基础信息都从该接口获取
     */
    @GET("/business/app/baseInfo")
    Observable<BaseEntity<List<SystemInfoEntity>>> requestBaseInfo(@QueryMap Map<String, String> filedMap);

}
