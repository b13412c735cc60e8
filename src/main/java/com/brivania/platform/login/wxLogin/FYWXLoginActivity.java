/*
 * Handles WeChat SDK responses for login, bind, unbind and visitor bind, and shows the results of
 * the presenter calls those responses lead to. onCreate passes the launching intent to the WeChat
 * API's handleIntent, which calls back onResp. onResp reads the shared LoginActionHolder action to
 * decide which presenter call gets the auth code, then clears the action. The presenter reports
 * back through the WxLoginView methods. These notify the registered listeners and holders, store
 * login data through saveLoginInfo, report trace events and close the activity. onNeedConfirm and
 * onAccountRestricted show a FYSwitchAccountTip whose buttons continue or cancel the flow.
 */
package com.brivania.platform.login.wxLogin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYAESUtil;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.utils.FYURLUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginActionHolder;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.callback.LoginCallbackHolder;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.listener.FYPopWindowListenerHolder;
import com.brivania.platform.login2.LoginHelper;
import com.brivania.platform.login2.UserInfoStore;
import com.brivania.platform.manager.RealNameTimeManager;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FYWXLoginActivity extends PlatActivity implements
		WxLoginContract.WxLoginView, IWXAPIEventHandler {

	@Override
	public void onReq(BaseReq req) {

	}

	@Override
	public void onResp(BaseResp resp) {
		// clearNull gives errStr a non-null value, so the trace extra below always has a string
		// for extraMessage.
		int errCode = resp.errCode;
		String errStr = FYStringUtils.clearNull(resp.errStr);
		if (errCode == BaseResp.ErrCode.ERR_OK) {
			Bundle bundle = new Bundle();
			resp.toBundle(bundle);
			// The cast assumes every response this handler gets is a SendAuth response. That
			// matches the SendAuth requests the dialogs send.
			String code = ((SendAuth.Resp) resp).code;
			// Each matched action is cleared right after its presenter call, so a later response
			// with no new action reaches no presenter call. An unmatched action still gets the
			// trace report below. Only the login path URL-encodes the code; checkBind receives it
			// raw.
			if ("wxlogin".equals(LoginActionHolder.getInstance().action)) {
				((WxLoginContract.WxLoginPresenter) presenter).loginByAuthCode(FYURLUtils.urlEncode(code));
				LoginActionHolder.getInstance().action = "";
			} else if ("wxbind".equals(LoginActionHolder.getInstance().action)) {
                ((WxLoginContract.WxLoginPresenter) presenter).checkBind(code, false);
				LoginActionHolder.getInstance().action = "";
			} else if ("wxunbind".equals(LoginActionHolder.getInstance().action)) {
                FYURLUtils.urlEncode(code);
				LoginActionHolder.getInstance().action = "";
				// No unbind takes a WeChat code (the user center unbinds by token), so this ends.
				finish();
			} else if ("wxvistorbind".equals(LoginActionHolder.getInstance().action)) {
				((WxLoginContract.WxLoginPresenter) presenter).checkBind(code, true);
				LoginActionHolder.getInstance().action = "";
			}

			FYLogTraceInfo traceInfo = new FYLogTraceInfo();
			traceInfo.setId("40026");
			traceInfo.setProject("fyp");
			traceInfo.setProjectVersion("3.3.39");
			traceInfo.setDesc("weixin_auth_result");
			traceInfo.setLevel("1");

			Map params = new HashMap();
			params.put("message", "微信授权成功");
			params.put("code", "0");
			traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
			FYLogTrace.getInstance().report(traceInfo);
		} else {
			// User cancel and auth denied show the same toast, and other error codes show none.
			// Every failed response ends in finish below, whichever action was pending.
			if (errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				LoginToast.show("取消授权");
			} else if (errCode == BaseResp.ErrCode.ERR_AUTH_DENIED) {
				LoginToast.show("取消授权");
			}

			FYLogTraceInfo traceInfo = new FYLogTraceInfo();
			traceInfo.setId("40026");
			traceInfo.setProject("fyp");
			traceInfo.setProjectVersion("3.3.39");
			traceInfo.setDesc("weixin_auth_result");
			traceInfo.setLevel("1");

			Map params = new HashMap();
			params.put("code", "0");
			params.put("message", "微信授权结果");
			params.put("extraMessage", errStr);
			// The raw WeChat error code and error string go into the extra, so failures can be
			// told apart even though the top-level "code" is the same.
			params.put("extraCode", errCode);

			traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
			FYLogTrace.getInstance().report(traceInfo);
			if ("wxbind".equals(LoginActionHolder.getInstance().action)) {
			} else if ("wxunbind".equals(LoginActionHolder.getInstance().action)) {
			}
			finish();
		}
	}

	@Override
	public void initView(View rootView) {

	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent replaces the stored intent so that getIntent returns the newest one. This
		// method does not pass that intent to handleIntent.
		setIntent(intent);
	}

	@Override
	public final void onReady() {

	}

	@Override
	public final int getLayoutId() {
		return FYResUtils.getLayoutId("fy_activity_user_center");
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// finish only schedules the close. The handleIntent call below still runs even when no
		// WeChat action is pending.
		if (!"wxlogin".equals(LoginActionHolder.getInstance().action) && !"wxbind".equals(LoginActionHolder.getInstance().action) && !"wxunbind".equals(LoginActionHolder.getInstance().action)
				&&!"wxvistorbind".equals(LoginActionHolder.getInstance().action)) {
			finish();
		}
		FYPlatform.getInstance().getWXApi().handleIntent(getIntent(), this);
	}

	@Override
	public final void onLoginSuccess(FYPLoginUserInfo info) {
		String userStatus = info.getUserStatus();
		// The success toast appears only for user status "0". The finish call that follows
		// schedules the close, and all the notifications after it still run in order: login-type
		// change, pop-window close, LoginHelper, then the trace.
		if ("0".equals(userStatus)) {
			LoginToast.show("登录成功");
		}
		finish();
		//登录成功回调
		if (LoginCallbackHolder.getInstance().callback != null) {
			Bundle bundle = new Bundle();
			bundle.putString("loginType", "wxLoginSucess");
			LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
		}
		if(FYPopWindowListenerHolder.getInstence().getListener()!= null){
			FYPopWindowListenerHolder.getInstence().getListener().closeWindow("success");
		}
		LoginHelper.getInstance().handleLoginResult(info);

		FYLogTraceInfo traceInfo = new FYLogTraceInfo();
		traceInfo.setId("40015");
		traceInfo.setProject("fyp");
		traceInfo.setProjectVersion("3.3.39");
		traceInfo.setDesc("login_result");
		traceInfo.setLevel("1");

		Map params = new HashMap();
		// The ids and certificate flag come from the info passed in, not from the FYPLoginUserInfo
		// singleton.
		params.put("unionId", info.getUnionId());
		params.put("openId", info.getOpenId());
		params.put("IsCertificate", info.getIsCertificate());
		params.put("message", "登录成功");
		params.put("code", "0");
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYLogTrace.getInstance().report(traceInfo);
	}

	@Override
	public final void onLoginFailed(String msg) {
		FYLogTraceInfo traceInfo = new FYLogTraceInfo();
		traceInfo.setId("40015");
		traceInfo.setProject("fyp");
		traceInfo.setProjectVersion("3.3.39");
		traceInfo.setDesc("login_result");
		traceInfo.setLevel("2");

		Map params = new HashMap();
		params.put("code", "1");
		params.put("message", "微信登录失败");
		params.put("extraMessage", msg);
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYLogTrace.getInstance().report(traceInfo);

        finish();
	}

	@Override
	public final void onBindSuccess(String data) {
		// Login info is saved only when a phone-bind listener is present. saveLoginInfo itself
		// sends a status-0 bind callback, so in that case the callback below is not sent.
		if (PhoneBindHandler.getInstance().callback != null) {
			if (!FYStringUtils.isEmpty(data)) {
				saveLoginInfo(data);
			}
			Bundle bundle = new Bundle();
			bundle.putString("bindType", "wxbind");
			bundle.putString("orientation", FYPlatConfig.getInstance().getmOrientation());
			PhoneBindHandler.getInstance().callback.onBind(bundle);
		}

		FYLogTraceInfo traceInfo = new FYLogTraceInfo();
		traceInfo.setId("40016");
		traceInfo.setProject("fyp");
		traceInfo.setProjectVersion("3.3.39");
		traceInfo.setDesc("bind_result");
		traceInfo.setLevel("1");

		Map params = new HashMap();
		// These ids are read from the FYPLoginUserInfo singleton. They reflect the bind response
		// only when saveLoginInfo ran above.
		params.put("unionId", FYPLoginUserInfo.getInstance().getUnionId());
		params.put("openId", FYPLoginUserInfo.getInstance().getOpenId());
		params.put("message", "微信绑定成功");
		params.put("code", "0");
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYLogTrace.getInstance().report(traceInfo);

		FYPBindCallbackInfo info = new FYPBindCallbackInfo();
		info.setStatus(0);
		// There are three cases. With no phone-bind callback, status 0 is sent here. With a
		// callback and non-empty data, saveLoginInfo already sent it, so it is skipped. With a
		// callback but empty data, saveLoginInfo was not called, so it is sent here.
		if (FYPListenerHolder.getInstence().getListener() != null
				&& (PhoneBindHandler.getInstance().callback == null || FYStringUtils.isEmpty(data))) {
			FYPListenerHolder.getInstence().getListener().fypBindCallback(info);
		}
		finish();
	}

	@Override
	public final void onRebindSuccess(String data) {
		// Without a BindEventHolder listener, nothing is saved and no callback is sent; only the
		// trace and finish run. saveLoginInfo is called even for empty data, and in that case it
		// only sends the status-0 bind callback.
		if (BindEventHolder.getInstance().listener != null) {
			saveLoginInfo(data);
			// This sets the in-memory trial flag to "0" after saveLoginInfo has set it from the
			// response's is_trial.
			FYPLoginUserInfo.getInstance().setIsTrial("0");
			Bundle bundle = new Bundle();
			bundle.putString("bindType", "vistorwxbind");
			BindEventHolder.getInstance().listener.onResult(bundle);
		}

		FYLogTraceInfo traceInfo = new FYLogTraceInfo();
		traceInfo.setId("40016");
		traceInfo.setProject("fyp");
		traceInfo.setProjectVersion("3.3.39");
		traceInfo.setDesc("bind_result");
		traceInfo.setLevel("1");

		Map params = new HashMap();
		params.put("unionId", FYPLoginUserInfo.getInstance().getUnionId());
		params.put("openId", FYPLoginUserInfo.getInstance().getOpenId());
		params.put("message", "微信绑定成功");
		params.put("code", "0");
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYLogTrace.getInstance().report(traceInfo);

		finish();
	}

	@Override
	public final void onBindFailed(String msg) {

		FYLogTraceInfo traceInfo = new FYLogTraceInfo();
		traceInfo.setId("40016");
		traceInfo.setProject("fyp");
		traceInfo.setProjectVersion("3.3.39");
		traceInfo.setDesc("bind_result");
		traceInfo.setLevel("2");

		Map params = new HashMap();
		params.put("code", "1");
		params.put("message", "微信绑定失败");
		params.put("extraMessage", msg);
		traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(params)));
		FYLogTrace.getInstance().report(traceInfo);

        finish();
	}

	@Override
	public final void onUserLogoutBind() {
		if (PhoneBindHandler.getInstance().callback != null) {
			Bundle bundle = new Bundle();
			bundle.putString("bindType", "userLogout");
			PhoneBindHandler.getInstance().callback.onBind(bundle);
		}
		finish();
	}

	@Override
	public final void onUserLogoutVisitor() {
		if (BindEventHolder.getInstance().listener != null) {
			Bundle bundle = new Bundle();
			bundle.putString("bindType", "userLogout");
			BindEventHolder.getInstance().listener.onResult(bundle);
		}
		finish();
	}

	@Override
	public final void onNeedConfirm(JSONObject data) {
		final String bound = data.optString("bound");
		String confirmTips = data.optString("confirm");
		final String wxCode = data.optString("code");

		// Only bound "1" shows the confirm dialog. Any other value does nothing and leaves this
		// activity open.
		if ("1".equals(bound)) {
			final String isTrilogin = data.optString("isTrilogin");
			Bundle bundle = new Bundle();
			bundle.putString("title", "");
			bundle.putString("content", confirmTips);
			FYSwitchAccountTip tip = new FYSwitchAccountTip();
			tip.setArguments(bundle);
			tip.listener = new FYSwitchAccountTip.SwitchAccountListener() {
				@Override
                public final void onConfirm() {
					// Only an isTrilogin of exactly "0" takes the plain bind path. Any other
					// value, including a missing field read as empty, takes the rebind path.
					if ("0".equals(isTrilogin)) {
						((WxLoginContract.WxLoginPresenter) presenter).bindWechat(wxCode);
					} else {
						((WxLoginContract.WxLoginPresenter) presenter).rebindWechat(wxCode);
					}
				}

				@Override
				public final void onCancel() {
					// Cancelling closes the activity and reports this status to the game listener,
					// if one is registered.
					finish();
					FYPBindCallbackInfo info = new FYPBindCallbackInfo();
					info.setStatus(310501);
					if (FYPListenerHolder.getInstence().getListener() != null) {
						FYPListenerHolder.getInstence().getListener().fypBindCallback(info);
					}
				}
			};

			// show throws IllegalStateException when the fragment manager has already saved its
			// state. Such a failure is swallowed, so the dialog simply does not appear.
			try {
				if (!tip.isAdded()) {
					tip.show(getSupportFragmentManager(), "");
				}
			} catch (final IllegalStateException e) {
				// Do nothing
			}
		}
	}

	@Override
	public final IPresenter createPresenter() {
		return new WxLoginPresenter();
	}

	private static void saveLoginInfo(String data) {
		// Login info is stored only when the JSON parses and both open_id and token are non-empty.
		// Otherwise nothing is saved, but the bind callback at the end still goes out.
		if (!FYStringUtils.isEmpty(data)) {
			JSONObject object = null;
			try {
				object = new JSONObject(data);
				String openId = object.optString("open_id");
				String token = object.optString("token");

				if (!FYStringUtils.isEmpty(openId) && !FYStringUtils.isEmpty(token)) {
					// optInt returns 0 for a missing or non-numeric is_certificate. For example, a
					// response without that field yields "0" and stops the realname timer, while 2
					// would leave the timer running.
					String isCertificate = String.valueOf(object.optInt("is_certificate"));
					if ("0".equals(isCertificate) || "1".equals(isCertificate)) {
						RealNameTimeManager.getInstance().stopTimer();
					}
					String birthdayEncrypted = object.optString("birthday_encrypted");
					if (!FYStringUtils.isEmpty(birthdayEncrypted)) {
						FYAESUtil.aesCBCEDecrypt(birthdayEncrypted, FYPlatConfig.getInstance().getmAppKey());
					}

					FYPLoginUserInfo loginInfo = FYPLoginUserInfo.getInstance();
					loginInfo.setUnionId(object.optString("union_id"));
					loginInfo.setOpenId(object.optString("open_id"));
					loginInfo.setIsTrial(String.valueOf(object.optInt("is_trial")));
					loginInfo.setUsername(object.optString("username"));
					// The certificate flag stored here comes from certification_status, a
					// different key from the is_certificate used for the timer check above.
					loginInfo.setIsCertificate(String.valueOf(object.optInt("certification_status")));
					loginInfo.setBirthdayEncrypted(object.optString("birthday_encrypted"));
					loginInfo.setToken(object.optString("token"));
					UserInfoStore.getInstance().save(loginInfo);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		// This status-0 bind callback is sent every time this method runs, even for empty data or
		// unparseable JSON. onBindSuccess depends on that to avoid sending a second one.
		FYPBindCallbackInfo info = new FYPBindCallbackInfo();
		info.setStatus(0);
		if (FYPListenerHolder.getInstence().getListener() != null) {
			FYPListenerHolder.getInstence().getListener().fypBindCallback(info);
		}
	}

	/**
	 * 退出登录通知
	 *
	 * @param isVisitor true 游客，false 正式用户
	 */
	@Override
	public final void onAccountRestricted(final boolean isVisitor) {
		// The button title and colour keys are read by FYSwitchAccountTip. This dialog only lets
		// the user log out or dismiss it.
		Bundle bundle = new Bundle();
		bundle.putString("title", "");
		bundle.putString("content", "您已发起账号注销请求， 无法执行此操作。");
		bundle.putString("isShowBtn", "0");
		bundle.putString("btntitle", "退出登录");
		bundle.putString("mZoomSureColor", "#FF5D76");
		FYSwitchAccountTip tip = new FYSwitchAccountTip();
		tip.setArguments(bundle);
		tip.listener = new FYSwitchAccountTip.SwitchAccountListener() {
			@Override
            public final void onConfirm() {
				// Confirm logs out along the path matching the account type: visitors go through
				// BindEventHolder and formal users through PhoneBindHandler. Both finish this
				// activity.
				if (isVisitor) {
					onUserLogoutVisitor();
				} else {
					onUserLogoutBind();
				}
			}

			// Cancel does nothing, so the activity stays open after the dialog is dismissed.
			@Override
			public final void onCancel() {

			}
		};

		try {
			if (!tip.isAdded()) {
				tip.show(getSupportFragmentManager(), "");
			}
		} catch (final IllegalStateException e) {
			// Do nothing
		}
	}
}
