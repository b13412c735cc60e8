/*
 * Drives WeChat sign-in and account binding for the login view. Each public method builds a
 * request, and its anonymous callback parses the JSON reply, then reports the outcome to the view,
 * to a toast and, on bind failures, to the global bind listener. loginByAuthCode fills the shared
 * FYPLoginUserInfo singleton on success, and the bind methods send the token held in that same
 * singleton. checkBind is the entry point for binding: with status 0 and bound 0 it calls
 * rebindWechat or bindWechat with the same code, picked by isTrilogin, and with bound 1 it hands a
 * confirm payload to the view instead.
 */
package com.brivania.platform.login.wxLogin;

import com.brivania.core.networkservice.FYNetErrorResponse;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.base.BasePresenter;
import com.brivania.platform.net.ApiRequestHelper;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.manager.LoginUrlProvider;
import com.brivania.platform.manager.account.AccountApi;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public final class WxLoginPresenter extends BasePresenter<WxLoginContract.WxLoginView> implements WxLoginContract.WxLoginPresenter {
	
	@Override
	public final void loginByAuthCode(String code){
    	// The spinner shown here is hidden at the top of the callback, before any branch, so every
    	// reply path removes it, success or failure.
    	view.showLoading("");
		AccountApi.init();
		FYVolley.FYVolleyResponse callBack = new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean success, String response, Map returnHeaders) {
				// Built from the reply headers before any check, so each early-failure branch can
				// toast its data value.
				FYNetErrorResponse netErrorResponse = new FYNetErrorResponse(returnHeaders,false);
				//隐藏对话框
				view.hideLoading();
				// Three early exits follow: transport failure, empty body and unparseable JSON.
				// Only the unparseable case passes the raw response to onLoginFailed; the other
				// two pass an empty string.
				if(!success){
					LoginToast.show(netErrorResponse.getDataValue());
					//微信登录失败
					view.onLoginFailed("");
					return;
				}
				FYLog.d(response);
				if(FYStringUtils.isEmpty(response)){
					LoginToast.show(netErrorResponse.getDataValue());
					//微信登录失败
					view.onLoginFailed("");
					return;
				}
				JSONObject replyJson = FYJSONUtils.jsonToJSONObject(response);
				if(replyJson == null){
					LoginToast.show(netErrorResponse.getDataValue());
					//微信登录失败
					view.onLoginFailed(response);
					return;
				}
				JSONObject data = replyJson.optJSONObject("data");
				// A missing or non-numeric status reads as -1, a failure, and so does status 0
				// without data.
				String status = String.valueOf(replyJson.optInt("status", -1));
				String message = replyJson.optString("message");
				// For example, {"status":0,"data":{...}} takes this branch, while {"status":0}
				// without data goes to the else branch. That branch toasts the message field, or
				// an empty string if the field is absent.
				if("0".equals(status) && data != null){
					//登录成功
					FYPLoginUserInfo loginUserInfo = FYPLoginUserInfo.getInstance();
					loginUserInfo.setUnionId(data.optString("union_id"));//union_id
					loginUserInfo.setIsTrial(String.valueOf(data.optInt("is_trial")));//是否试玩用户
					loginUserInfo.setOpenId(data.optString("open_id"));//open_id
					loginUserInfo.setToken(data.optString("token"));//token
					loginUserInfo.setUsername(data.optString("username"));//username
					loginUserInfo.setBirthdayEncrypted(data.optString("birthday_encrypted"));//birthday_encrypted
					loginUserInfo.setIsCertificate(String.valueOf(data.optInt("certification_status")));//认证状态
					loginUserInfo.setUserType(String.valueOf(data.optInt("user_type")));//用户类型
					// This is the status inside data, not the top-level reply status checked
					// above.
					loginUserInfo.setUserStatus(String.valueOf(data.optInt("status")));//用户状态
					loginUserInfo.setMderegisterAt(data.optString("deregister_at_str"));
					view.onLoginSuccess(loginUserInfo);
				}else{
					LoginToast.show(message);
					//微信登录失败
					view.onLoginFailed(response);
				}
			}
		};
		ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
		String url = LoginUrlProvider.getInstance().getLoginUrl() + "/wechat/login";
		Map params = requestHelper.getCommonParams();
		params.put("authorization_code", code);
		// The signature is computed before "sign" is put, so it covers the common params plus
		// authorization_code but not the sign entry itself.
		params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
		requestHelper.volley.setHttpMethod(1);
		requestHelper.volley.request(url, params, callBack);
    }
	@Override
    public final void bindWechat(String wechatCode ){
    	// The token is read when the call is made, not when the reply arrives.
    	String token = FYPLoginUserInfo.getInstance().getToken();
		AccountApi.init();
		FYVolley.FYVolleyResponse callBack = new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean success, String response, Map returnHeaders) {
				FYNetErrorResponse netErrorResponse = new FYNetErrorResponse(returnHeaders,false);
				if(!success){
					LoginToast.show(netErrorResponse.getDataValue());
					//绑定微信失败
					view.onBindFailed("");
					return;
				}
				FYLog.d(response);
				if(FYStringUtils.isEmpty(response)){
					LoginToast.show(netErrorResponse.getDataValue());
					//绑定微信失败
					view.onBindFailed("");
					return;
				}
				JSONObject replyJson = FYJSONUtils.jsonToJSONObject(response);
				if(replyJson == null){
					LoginToast.show(netErrorResponse.getDataValue());
					// 绑定微信失败
					view.onBindFailed("");
					return;
				}
				JSONObject data = replyJson.optJSONObject("data");
				String status = String.valueOf(replyJson.optInt("status", -1));
				String message = replyJson.optString("message");
				// Unlike login, status 0 counts as success even when data is absent. The data
				// object is serialized and passed through clearNull before it reaches the view.
				if("0".equals(status)){
					//绑定成功
					LoginToast.show("绑定成功");
					String jsonData = FYJSONUtils.jsonObjectToJSON(data);
					jsonData = FYStringUtils.clearNull(jsonData);
					view.onBindSuccess(jsonData);
				}else if("3110617".equals(status)){
					LoginToast.show(message);
					//绑定失败
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
					view.onAlreadyBound();
				}else if("3110604".equals(status)){
					LoginToast.show(message);
					//绑定失败
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
					view.onAlreadyBound();
				}else{
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
					LoginToast.show(message);
					view.onBindFailed(message);
				}
			}
		};
		AccountApi.bindWechat(wechatCode, token, callBack);
    }
	@Override
    public final void rebindWechat(String wechatCode ){
    	String token = FYPLoginUserInfo.getInstance().getToken();
		AccountApi.init();
		FYVolley.FYVolleyResponse callBack = new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean success, String response, Map returnHeaders) {
				FYNetErrorResponse netErrorResponse = new FYNetErrorResponse(returnHeaders,false);
				if(!success){
					LoginToast.show(netErrorResponse.getDataValue());
					//绑定微信失败
					view.onBindFailed("");
					return;
				}
				FYLog.d(response);
				if(FYStringUtils.isEmpty(response)){
					LoginToast.show(netErrorResponse.getDataValue());
					//绑定微信失败
					view.onBindFailed("");
					return;
				}
				JSONObject replyJson = FYJSONUtils.jsonToJSONObject(response);
				if(replyJson == null){
					LoginToast.show(netErrorResponse.getDataValue());
					// 绑定微信失败
					view.onBindFailed("");
					return;
				}
				JSONObject data = replyJson.optJSONObject("data");
				String status = String.valueOf(replyJson.optInt("status", -1));
				String message = replyJson.optString("message");
				if("0".equals(status)){
					//绑定成功
					LoginToast.show("绑定成功");
					String jsonData = FYJSONUtils.jsonObjectToJSON(data);
					jsonData = FYStringUtils.clearNull(jsonData);
					view.onRebindSuccess(jsonData);
				}else if("3110617".equals(status)){
					LoginToast.show(message);
					//绑定失败
					view.onRebindAlreadyBound();
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}else if("3110604".equals(status)){
					LoginToast.show(message);
					view.onRebindAlreadyBound();
					//绑定失败
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}else{
					// The fallback notifies the view twice, bind failure first and then login
					// failure, each with an empty string. It then reports 310501 to the listener.
					view.onBindFailed("");
					LoginToast.show(message);
					//微信登录失败
					view.onLoginFailed("");
					//绑定失败
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}
			}
		};
		AccountApi.bindWechat(wechatCode, token, callBack);
    }
	@Override
    public final void checkBind(final String wechatCode,final boolean isTrilogin ){
    	String token = FYPLoginUserInfo.getInstance().getToken();
		AccountApi.init();
		FYVolley.FYVolleyResponse callBack = new FYVolley.FYVolleyResponse() {
			@Override
			public void onResponse(boolean success, String response, Map returnHeaders) {
				FYNetErrorResponse netErrorResponse = new FYNetErrorResponse(returnHeaders,false);
				//绑定检查失败
				if(!success){
					LoginToast.show(netErrorResponse.getDataValue());
					view.onBindFailed("");
					return;
				}

				FYLog.d(response);
				if(FYStringUtils.isEmpty(response)){
					//绑定检查失败
					LoginToast.show(netErrorResponse.getDataValue());
					view.onBindFailed("");
					return;
				}
				JSONObject replyJson = FYJSONUtils.jsonToJSONObject(response);
				if(replyJson == null){
					//绑定检查失败
					LoginToast.show(netErrorResponse.getDataValue());
					view.onBindFailed("");
					return;
				}
				JSONObject data = replyJson.optJSONObject("data");
				String status = String.valueOf(replyJson.optInt("status", -1));
				String message = replyJson.optString("message");
				if("0".equals(status)){
					// Any bound value other than 0 or 1 starts no follow-up, but the trace below
					// is still reported. A reply without data reads as bound 0.
					String bound = String.valueOf(data == null ? 0 : data.optInt("bound"));
					if("0".equals(bound)){
						//如果0,进行绑定
						if(isTrilogin){
							// Starts a second request to the bind endpoint with the same
							// authorization code, and that request's own callback reports the
							// final result. The trace below is sent without waiting for it.
							rebindWechat(wechatCode);
						}else{
							bindWechat(wechatCode);
						}
					}else if("1".equals(bound)){
						//如果1,交给界面确认
						String confirm = data.optString("confirm");
						try {
							JSONObject confirmJson = new JSONObject();
							confirmJson.put("confirm",confirm);
							confirmJson.put("bound",bound);
							confirmJson.put("code",wechatCode);
							if(isTrilogin){
								confirmJson.put("isTrilogin","1");
							}else{
								confirmJson.put("isTrilogin","0");
							}
							view.onNeedConfirm(confirmJson);
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					//bindCheck 上报绑定检查结果
					FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
					fyLogTraceInfo.setId("40030");
					fyLogTraceInfo.setProject("fyp");
					fyLogTraceInfo.setProjectVersion("3.3.39");
					fyLogTraceInfo.setDesc("bind_check");
					fyLogTraceInfo.setLevel("1");
					Map<String, String> map = new HashMap<String, String>();
					map.put("code","0");
					map.put("message","绑定检查");
					// The extra message is "weixin," followed by "0" on this path or "1" on the
					// fallback path, with the raw response appended directly after it; the code
					// field is "0" on both paths.
					map.put("extraMessage","weixin,"+"0"+response);
					fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
					FYLogTrace.getInstance().report(fyLogTraceInfo);
				}else if("3110617".equals(status)){
					LoginToast.show(message);
					//绑定检查失败
					view.onRebindAlreadyBound();
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}else if("3110604".equals(status)){
					LoginToast.show(message);
					//绑定检查失败
					view.onRebindAlreadyBound();
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}else if("3101408".equals(status)){
					view.onAccountRestricted(isTrilogin);

				}else{
					// The fallback toasts the message, calls onBindFailed, reports a trace with
					// marker "1", and then sends 310501 to the listener.
					LoginToast.show(message);
					//绑定检查失败
					view.onBindFailed("");
					FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
					fyLogTraceInfo.setId("40030");
					fyLogTraceInfo.setProject("fyp");
					fyLogTraceInfo.setProjectVersion("3.3.39");
					fyLogTraceInfo.setDesc("bind_check");
					fyLogTraceInfo.setLevel("1");
					Map<String, String> map = new HashMap<String, String>();
					map.put("code","0");
					map.put("message","绑定检查");
					map.put("extraMessage","weixin,"+"1"+response);
					fyLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
					FYLogTrace.getInstance().report(fyLogTraceInfo);
					//绑定失败
					FYPBindCallbackInfo bindCallbackInfo = new FYPBindCallbackInfo();
					bindCallbackInfo.setStatus(310501);
					if(FYPListenerHolder.getInstence().getListener() != null)
					{
						FYPListenerHolder.getInstence().getListener().fypBindCallback(bindCallbackInfo);
					}
				}
			}
		};
		ApiRequestHelper requestHelper = ApiRequestHelper.getInstance();
		String url = LoginUrlProvider.getInstance().getLoginUrl() + "/wechat/checkBind";
		Map params = requestHelper.getCommonParams();
		params.put("authorization_code", wechatCode);
		params.put("token", token);
		// As in login, the signature is computed before "sign" is added, and here it also covers
		// the token.
		params.put("sign", FYSignUtils.sign(params, FYPlatConfig.getInstance().getmAppKey()));
		requestHelper.volley.setHttpMethod(1);
		requestHelper.volley.request(url, params, callBack);
    }
}
