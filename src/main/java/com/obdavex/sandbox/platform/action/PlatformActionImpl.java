/*
 * Implements the sandbox platform actions a game calls: init, login, logout, account switch, user
 * center, pay and real-name checks. doInit must run first. It registers the game listener in
 * FYSPListenerHolder, which logout later reads, and it creates the request queue that
 * requestServer fills. Init fetches user config through ServerApi, copies its fields into the
 * FYSPInitServerConfig singleton, and answers a non-null listener on every branch. When the
 * network call fails, a signed /user/config request is queued instead, and requestCallback stores
 * its result later without calling the listener. The UI actions show dialog fragments on the top
 * activity or open pages, depending on the login state in FYSPLoginUserInfo.
 */
package com.obdavex.sandbox.platform.action;

import android.content.Intent;
import android.os.Bundle;

import com.obdavex.sandbox.platform.activity.FYSPUserCenterActivity;
import com.obdavex.sandbox.platform.api.IFYSPAction;
import com.obdavex.sandbox.platform.account.AutoLoginManager;
import com.obdavex.sandbox.platform.account.UserDataStore;
import com.obdavex.sandbox.platform.bean.FYSPInitCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitInfo;
import com.obdavex.sandbox.platform.bean.FYSPInitServerConfig;
import com.obdavex.sandbox.platform.bean.FYSPLoginUserInfo;
import com.obdavex.sandbox.platform.bean.FYSPLogoutCallbackInfo;
import com.obdavex.sandbox.platform.bean.FYSPPayInfo;
import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.bean.FYSPUsercenterData;
import com.obdavex.sandbox.platform.net.ServerApi;
import com.obdavex.sandbox.platform.task.TaskQueueManager;
import com.obdavex.sandbox.platform.listener.FYSPListenerHolder;
import com.obdavex.sandbox.platform.listener.FYSPPlatformListener;
import com.obdavex.sandbox.platform.page.FYSPAutoLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPLoginDialog;
import com.obdavex.sandbox.platform.page.FYSPPayDialog;
import com.obdavex.sandbox.platform.ui.SandboxPages;
import com.brivania.core.base.FYAPP;
import com.brivania.core.queue.FYRequestQueueTask;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDeviceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYMD5Utils;
import com.brivania.core.utils.FYSignUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.core.volley.FYVolley;
import com.brivania.platform.queue.RequestQueue;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PlatformActionImpl implements IFYSPAction {
    /**
     * Created by each doInit call and null until then; requestServer returns without queuing
     * anything while it is null.
     */
    private RequestQueue requestQueue;
    /**
     * Handles results of queued requests. It stores the same six config fields as doInit and
     * traces the raw result, but reports nothing to the game listener; a failed or non-zero result
     * is dropped without a trace.
     */
    private RequestQueue.QueueListener requestCallback = new RequestQueue.QueueListener() {
        @Override
        public final void onResult(boolean isOk, String result) {
            if (isOk) {
                JSONObject json = FYJSONUtils.jsonToJSONObject(result);
                if (json != null) {
                    // Status is compared as a string with an empty default, so a missing status
                    // fails the check here. doInit reads it with optInt instead, where a missing
                    // status becomes 0 and passes.
                    String status = json.optString("status", "");
                    JSONObject data = json.optJSONObject("data");
                    if ("0".equals(status) && data != null) {
                        // optInt gives 0 for absent or non-numeric fields, so a missing trial_time
                        // is stored as "0"; only the interval and bind-debug fields carry explicit
                        // defaults, 60 and 0.
                        String trialTime = String.valueOf(data.optInt("trial_time"));
                        JSONArray gameSection = data.optJSONArray("game_section");
                        String enableRegister = String.valueOf(data.optInt("enable_regist"));
                        String appIssued = String.valueOf(data.optInt("app_issued"));
                        String onlineReportInterval = String.valueOf(data.optInt("online_report_interval", 60));
                        String enableBindDebug = String.valueOf(data.optInt("enable_bind_debug", 0));
                        FYSPInitServerConfig.getInstance().setTrialTime(trialTime);
                        FYSPInitServerConfig.getInstance().setGameSection(gameSection);
                        FYSPInitServerConfig.getInstance().setEnableRegister(enableRegister);
                        FYSPInitServerConfig.getInstance().setAppIssued(appIssued);
                        FYSPInitServerConfig.getInstance().setOnlineReportInterval(onlineReportInterval);
                        FYSPInitServerConfig.getInstance().setEnableBindDebug(enableBindDebug);
                        FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                        traceInfo.setId("13004");
                        traceInfo.setProject("sandbox");
                        traceInfo.setProjectVersion("3.3.29");
                        traceInfo.setDesc("init_result");
                        // Unlike doInit, the extra here is a plain string: 0, a comma, then the
                        // raw response body.
                        traceInfo.setExtra("0," + result);
                        traceInfo.setLevel("1");
                        FYLogTrace.getInstance().report(traceInfo);
                    }
                }
            }
        }
    };

    @Override
    public final void doInit(final FYSPInitInfo initInfo, final FYSPPlatformListener listener) {
        final FYSPInitCallbackInfo callbackInfo = new FYSPInitCallbackInfo();
        // Every doInit replaces the queue and starts it, whether or not a listener was passed; its
        // results go to the shared requestCallback.
        requestQueue = new RequestQueue("FYSPIntiRequestServer", requestCallback);
        requestQueue.start();
        // The listener is registered before the null check, so a null listener is stored too, and
        // logout then does nothing.
        FYSPListenerHolder.getInstence().setListener(listener);
        // Without a listener, no config request is made at all.
        if (listener != null) {
            ServerApi.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
                @Override
                public final void onResponse(boolean isOk, String response, Map headers) {
                    if (isOk) {
                        JSONObject json = FYJSONUtils.jsonToJSONObject(response);
                        if (json != null) {
                            // optInt turns a missing or non-numeric status into 0, so such a
                            // response takes the success path.
                            if ("0".equals(String.valueOf(json.optInt("status")))) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null) {
                                    // With data {"trial_time":30} and nothing else, the stored
                                    // values are trial time "30", interval "60", bind debug "0",
                                    // register and issued "0", and a null game section.
                                    String trialTime = String.valueOf(data.optInt("trial_time"));
                                    JSONArray gameSection = data.optJSONArray("game_section");
                                    String enableRegister = String.valueOf(data.optInt("enable_regist"));
                                    String appIssued = String.valueOf(data.optInt("app_issued"));
                                    String onlineReportInterval = String.valueOf(data.optInt("online_report_interval", 60));
                                    String enableBindDebug = String.valueOf(data.optInt("enable_bind_debug", 0));
                                    // initCallback fires once the whole config is stored, so
                                    // the game reads it inside the callback.
                                    FYSPInitServerConfig.getInstance().setEnableBindDebug(enableBindDebug);
                                    FYSPInitServerConfig.getInstance().setTrialTime(trialTime);
                                    FYSPInitServerConfig.getInstance().setGameSection(gameSection);
                                    FYSPInitServerConfig.getInstance().setEnableRegister(enableRegister);
                                    FYSPInitServerConfig.getInstance().setAppIssued(appIssued);
                                    FYSPInitServerConfig.getInstance().setOnlineReportInterval(onlineReportInterval);
                                    callbackInfo.setStatus(0);
                                    listener.initCallback(callbackInfo);
                                    // The success trace wraps message, code 0 and the raw response
                                    // in a JSON object before reporting it.
                                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                                    traceInfo.setId("13004");
                                    traceInfo.setProject("sandbox");
                                    traceInfo.setProjectVersion("3.3.29");
                                    traceInfo.setDesc("init_result");
                                    HashMap extra = new HashMap();
                                    extra.put("message", "初始化配置");
                                    extra.put("code", "0");
                                    extra.put("extraMessage", response);
                                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                                    traceInfo.setLevel("1");
                                    FYLogTrace.getInstance().report(traceInfo);
                                    return;
                                }
                                // A zero status without a data object still ends init, but the
                                // stored config keeps whatever values it held before, and no trace
                                // is sent.
                                callbackInfo.setStatus(0);
                                listener.initCallback(callbackInfo);
                                return;
                            }
                            // A non-zero status is traced with code 1 and the response, and the
                            // listener then receives status 0, as on the other branches.
                            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                            traceInfo.setId("13004");
                            traceInfo.setProject("sandbox");
                            traceInfo.setProjectVersion("3.3.29");
                            traceInfo.setDesc("init_result");
                            HashMap extra = new HashMap();
                            extra.put("message", "初始化配置失败");
                            extra.put("code", "1");
                            extra.put("extraMessage", response);
                            traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                            traceInfo.setLevel("1");
                            FYLogTrace.getInstance().report(traceInfo);
                            callbackInfo.setStatus(0);
                            listener.initCallback(callbackInfo);
                            return;
                        }
                        // A body that is not JSON ends init with no trace and no queued request.
                        callbackInfo.setStatus(0);
                        listener.initCallback(callbackInfo);
                        return;
                    }
                    // A failed request is traced with code 1 and a fixed message in place of the
                    // response.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("13004");
                    traceInfo.setProject("sandbox");
                    traceInfo.setProjectVersion("3.3.29");
                    traceInfo.setDesc("init_result");
                    HashMap extra = new HashMap();
                    extra.put("message", "初始化配置失败");
                    extra.put("code", "1");
                    extra.put("extraMessage", "没有网络");
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    traceInfo.setLevel("1");
                    FYLogTrace.getInstance().report(traceInfo);
                    // Only this branch queues /user/config; its result reaches requestCallback,
                    // which fills the config later.
                    requestServer("/user/config");
                    callbackInfo.setStatus(0);
                    listener.initCallback(callbackInfo);
                }
            });
        }
    }

    @Override
    public final void login() {
        // A stored auto-login user gets the auto-login dialog. Each dialog is created fresh, so
        // isAdded is false and show is always attempted.
        if (AutoLoginManager.getInstance().isExistAutoLoginUser()) {
            try {
                FYSPAutoLoginDialog autoLoginDialog = new FYSPAutoLoginDialog();
                if (!autoLoginDialog.isAdded()) {
                    autoLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    return;
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        // Any exception from building or showing the login dialog is swallowed, so login can end
        // with nothing on screen.
        try {
            FYSPLoginDialog loginDialog = new FYSPLoginDialog();
            if (!loginDialog.isAdded()) {
                loginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void logout() {
        // Everything is skipped when no listener is registered, so the stored session survives a
        // logout made before doInit.
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginUserInfo.getInstence().clearUserInfo();
            // The stored user data is overwritten with an empty string rather than removed.
            UserDataStore.getInstance().storage.setString("FY_SANDBOX_PLATFORM_USER_DATA", "");
            TaskQueueManager taskQueueManager = TaskQueueManager.getInstance();
            // The timer is stopped and its field cleared, and pending tasks are removed, before
            // the game hears of the logout.
            if (taskQueueManager.timer != null) {
                taskQueueManager.timer.stop();
                taskQueueManager.timer = null;
            }
            if (taskQueueManager.taskQueue != null) {
                taskQueueManager.taskQueue.removeAllTask();
            }
            FYSPLogoutCallbackInfo logoutCallbackInfo = new FYSPLogoutCallbackInfo();
            logoutCallbackInfo.setStatus(0);
            FYSPListenerHolder.getInstence().getListener().logoutCallback(logoutCallbackInfo);
        }
    }

    @Override
    public final void switchAccount() {
        // userCenter and realName fall back to this page when no user is logged in.
        SandboxPages.openSwitchAccount();
    }

    @Override
    public final void userCenter(FYSPUsercenterData usercenterData) {
        // The usercenterData argument does not change what is shown; a logged-in user gets the
        // user center activity, started from the top activity.
        if (FYSPLoginUserInfo.getInstence().isLogin()) {
            FYAPP.getInstance().getTopActivity().startActivity(new Intent(FYAPP.getInstance().getTopActivity(), FYSPUserCenterActivity.class));
        } else {
            switchAccount();
        }
    }

    @Override
    public final void pay(FYSPPayInfo payInfo) {
        // payInfo must be non-null. Its five fields are copied into the dialog arguments as
        // strings, so null fields reach the dialog as null.
        String payAmount = payInfo.getPayAmount();
        String productName = payInfo.getProductName();
        String productId = payInfo.getProductId();
        String orderId = payInfo.getOrderId();
        String notifyUrl = payInfo.getNotifyUrl();
        FYSPPayDialog payDialog = new FYSPPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", payAmount);
        bundle.putString("productName", productName);
        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        bundle.putString("notifyUrl", notifyUrl);
        payDialog.setArguments(bundle);
        // Show failures are swallowed, so pay can end without showing anything.
        try {
            if (!payDialog.isAdded()) {
                payDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e) {
        }
    }

    @Override
    public final void realName() {
        if (!FYSPLoginUserInfo.getInstence().isLogin()) {
            switchAccount();
        } else {
            SandboxPages.openRealName();
        }
    }

    @Override
    public final boolean isRealName() {
        // Only the exact value "-1" means not verified; null, "0" or any other value returns true.
        return !"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate());
    }

    // Stores a signed request for the given action in the persistent queue so it is retried later.
    private void requestServer(String action) {
        // Returns quietly when doInit has not created a queue yet or the action is empty.
        if (requestQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }
        String deviceUUID = FYDeviceInfo.getDeviceUUID();
        // UUIDs longer than 32 characters are replaced by their MD5, so a 36-character hyphenated
        // UUID is hashed while a 32-character one is sent as is.
        String deviceId = deviceUUID.length() > 32 ? FYMD5Utils.md5(deviceUUID) : deviceUUID;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        params.put("device_id", deviceId);
        params.put("os", "1");
        params.put("sdk_version", "3.3.29");
        params.put("sign_type", "md5");
        // A fresh random task id on each call means repeated failures queue separate tasks rather
        // than replacing one.
        String taskId = FYStringUtils.getRandomUUID();
        String url = ServerConfig.getInstance().getHost() + action;
        // The sign is computed over the five parameters above with the app key and added last, so
        // it never covers itself, the URL or the task id.
        params.put("sign", FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey()));
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);
        RequestQueue queue = requestQueue;
        // The id comes from getRandomUUID and the URL from host plus action, so these checks stop
        // the task only when one of those comes back empty.
        if (FYStringUtils.isEmpty(task.getTaskId())) {
            FYLog.i("taskId empty");
        } else if (FYStringUtils.isEmpty(task.getUrl())) {
            FYLog.i("url empty");
        } else {
            // The in-memory list, task map, stored key list and stored parameters are updated
            // together under the queue lock. This keeps start() from seeing a task that is
            // only half registered.
            synchronized (queue) {
                String taskKey = queue.buildKey(task.getTaskId());
                queue.taskKeys.add(taskKey);
                queue.tasks.put(taskKey, task);
                String storageKey = queue.buildKey(task.getTaskId());
                queue.storage.setListItem(queue.buildKey("REQUEST_QUEUE_LIST"), storageKey);
                Map taskParams = task.getMap();
                // Parameters are stored encrypted only when the queue has a non-empty encrypt key.
                if (FYStringUtils.isEmpty(queue.encryptKey)) {
                    queue.storage.setMap(storageKey, taskParams);
                } else {
                    queue.storage.setEncryptMap(storageKey, taskParams, queue.encryptKey);
                }
            }
        }
        // start runs even when the task was rejected above.
        requestQueue.start();
    }

}
