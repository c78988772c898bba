/*
 * Declares the Retrofit calls the SDK makes to its backend: fetching the API list, automatic,
 * account, quick and channel login, real-name submission, SMS codes, device activation reporting,
 * orders, package info, init and role upload. Each call is a POST whose arguments become
 * form-encoded fields. Each result is an RxJava Observable of BaseHttpResult, typed with the
 * expected payload. The url_name header tags each call with one of three names: api_list_url,
 * sdk_user_url or issue_game_url. Relative paths resolve against the Retrofit base URL, while
 * fetchApiList gives an absolute URL that Retrofit uses as it stands.
 */
package com.torsatro.qcfx.sdk.api;

import com.torsatro.qcfx.sdk.data.entity.CertificationEntity;
import com.torsatro.qcfx.sdk.data.entity.ChannelLoginEntity;
import com.torsatro.qcfx.sdk.data.entity.InitEntity;
import com.torsatro.qcfx.sdk.data.entity.LoginEntity;
import com.torsatro.qcfx.sdk.data.entity.QcUpdateEntity;
import com.torsatro.qcfx.sdk.data.entity.UploadChannelRealNameEntity;
import com.torsatro.qcfx.sdk.net.BaseHttpResult;

import io.reactivex.Observable;

import java.util.List;
import java.util.Map;

import retrofit2.http.Field;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Under FormUrlEncoded, a null Field argument is left out of the body rather than sent empty, so
 * quickLogin can carry just phone and phone_code or just platform_user_id. The FieldMap methods
 * uploadChannelRealName, createOrder and uploadRole post exactly the entries of the caller's map,
 * and Retrofit throws on a null map, a null key or a null value. fetchApiList is the only method
 * without FormUrlEncoded, and it sends no fields.
 */
public interface SdkApi {

    /**
     * 拉取后端接口
     */
    @Headers({"url_name:api_list_url"})
    @POST("https://api-list.example")
    Observable<BaseHttpResult<List<String>>> fetchApiList();

    /**
     * 取消掉平台session激活
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v1/issue/platformSdkCancel")
    @FormUrlEncoded
    Observable<BaseHttpResult<String>> cancelPlatformSession(@Field("token") String platformSdkToken);

    /**
     * 自动登录
     */
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/autoLogin")
    @FormUrlEncoded
    Observable<BaseHttpResult<LoginEntity>> autoLogin(@Field("token") String token, @Field("user_id") String user_id);


    /**
     * 普通账号登录
     *
     * @param account  普通账号登录方式的账号
     * @param password 普通账号登录方式密码
     */
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sdkAccountLogin")
    @FormUrlEncoded
    Observable<BaseHttpResult<LoginEntity>> accountLogin(@Field("account") String account, @Field("password") String password);

    /**
     * 快捷账号登登录
     *
     * @param phone              验证码登录方式的手机号码
     * @param phone_code         验证码登录的方式验证码
     * @param platform_user_id   渠道接管登录方式，渠道账号唯一标识
     */
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sdkQuickLogin")
    @FormUrlEncoded
    Observable<BaseHttpResult<LoginEntity>> quickLogin(@Field("phone") String phone, @Field("phone_code") String phone_code, @Field("platform_user_id") String platform_user_id);


    /**
     * 实名开户
     */
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/userRealName")
    @FormUrlEncoded
    Observable<BaseHttpResult<CertificationEntity>> submitRealName(@Field("token") String token, @Field("user_id") String user_id, @Field("real_name") String real_name, @Field("identify") String identify);

    /**
     * 渠道实名上传
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v1/issue/userUploadRealName")
    @FormUrlEncoded
    Observable<BaseHttpResult<UploadChannelRealNameEntity>> uploadChannelRealName(@FieldMap Map<String, String> params);

    /**
     * 渠道登录
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v1/issue/platformSdkLogin")
    @FormUrlEncoded
    Observable<BaseHttpResult<ChannelLoginEntity>> platformLogin(@Field("platform_data") String platform_data);

    /**
     * 发送验证码
     */
    @Headers({"url_name:sdk_user_url"})
    @POST("v1/sdk/sendSms")
    @FormUrlEncoded
    Observable<BaseHttpResult<Object>> sendSms(@Field("phone") String phone, @Field("type") String type);

    /**
     * 激活上报
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v3/issue/dataReport")
    @FormUrlEncoded
    Observable<BaseHttpResult<Object>> reportDeviceData(@Field("imei") String imei, @Field("oaid") String oaid, @Field("anid") String anid);

    /**
     * 创建订单
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v2/issue/createOrder")
    @FormUrlEncoded
    Observable<BaseHttpResult<Object>> createOrder(@FieldMap Map<String, String> params);

    /**
     * 更新
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v3/issue/getPackageInfo")
    @FormUrlEncoded
    Observable<BaseHttpResult<QcUpdateEntity>> getPackageInfo(@Field("field") String field);



    /**
     * sdk初始化
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v3/issue/init")
    @FormUrlEncoded
    Observable<BaseHttpResult<InitEntity>> init(@Field("app_id") String app_id, @Field("repackage_sign") String repackage_sign, @Field("repackage_code") String repackage_code);

    /**
     * 上报角色信息
     */
    @Headers({"url_name:issue_game_url"})
    @POST("v1/issue/uploadRole")
    @FormUrlEncoded
    Observable<BaseHttpResult<Object>> uploadRole(@FieldMap Map<String, String> params);

}
