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
    private RequestQueue requestQueue;
    /**
     * Receives results of /user/config requests replayed from the persistent queue. It only stores
     * config and reports a trace on status "0" with a "data" object. Failures and other statuses
     * are ignored, and the game gets no callback from here.
     */
    private RequestQueue.QueueListener requestCallback = new RequestQueue.QueueListener() {
        @Override
        public final void onResult(boolean z, String str) {
            if (z) {
                JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
                if (jsonToJSONObject != null) {
                    String optString = jsonToJSONObject.optString("status", "");
                    jsonToJSONObject.optString("message", "");
                    JSONObject optJSONObject = jsonToJSONObject.optJSONObject("data");
                    if ("0".equals(optString) && optJSONObject != null) {
                        String valueOf = String.valueOf(optJSONObject.optInt("trial_time"));
                        JSONArray optJSONArray = optJSONObject.optJSONArray("game_section");
                        String valueOf2 = String.valueOf(optJSONObject.optInt("enable_regist"));
                        String valueOf3 = String.valueOf(optJSONObject.optInt("app_issued"));
                        // A missing report interval defaults to 60 and a missing bind-debug flag
                        // defaults to 0. The other missing ints become "0".
                        String valueOf4 = String.valueOf(optJSONObject.optInt("online_report_interval", 60));
                        String valueOf5 = String.valueOf(optJSONObject.optInt("enable_bind_debug", 0));
                        FYSPInitServerConfig.getInstance().setTrialTime(valueOf);
                        FYSPInitServerConfig.getInstance().setGameSection(optJSONArray);
                        FYSPInitServerConfig.getInstance().setEnableRegister(valueOf2);
                        FYSPInitServerConfig.getInstance().setAppIssued(valueOf3);
                        FYSPInitServerConfig.getInstance().setOnlineReportInterval(valueOf4);
                        FYSPInitServerConfig.getInstance().setEnableBindDebug(valueOf5);
                        FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                        fYLogTraceInfo.setId("13004");
                        fYLogTraceInfo.setProject("sandbox");
                        fYLogTraceInfo.setProjectVersion("3.3.29");
                        fYLogTraceInfo.setDesc("init_result");
                        fYLogTraceInfo.setExtra("0," + str);
                        fYLogTraceInfo.setLevel("1");
                        FYLogTrace.getInstance().report(fYLogTraceInfo);
                    }
                }
            }
        }
    };

    /**
     * The init callback always reports status 0, whether the config request succeeds, fails or has
     * no network. The game is never blocked by config. A null listener skips the config request
     * entirely, but the queue is still created and drained.
     */
    @Override
    public final void doInit(final FYSPInitInfo fYSPInitInfo, final FYSPPlatformListener fYSPPlatformListener) {
        final FYSPInitCallbackInfo fYSPInitCallbackInfo = new FYSPInitCallbackInfo();
        // The queue must exist before the response arrives, because the no-network branch enqueues
        // into it.
        requestQueue = new RequestQueue("FYSPIntiRequestServer", requestCallback);
        requestQueue.start();
        FYSPListenerHolder.getInstence().setListener(fYSPPlatformListener);
        if (fYSPPlatformListener != null) {
            ServerApi.getInstance().userConfig(new FYVolley.FYVolleyResponse() {
                @Override
                public final void onResponse(boolean z, String str, Map map) {
                    if (z) {
                        JSONObject jsonToJSONObject = FYJSONUtils.jsonToJSONObject(str);
                        if (jsonToJSONObject != null) {
                            jsonToJSONObject.optString("message");
                            if ("0".equals(String.valueOf(jsonToJSONObject.optInt("status")))) {
                                JSONObject optJSONObject = jsonToJSONObject.optJSONObject("data");
                                if (optJSONObject != null) {
                                    String valueOf = String.valueOf(optJSONObject.optInt("trial_time"));
                                    JSONArray optJSONArray = optJSONObject.optJSONArray("game_section");
                                    String valueOf2 = String.valueOf(optJSONObject.optInt("enable_regist"));
                                    String valueOf3 = String.valueOf(optJSONObject.optInt("app_issued"));
                                    String valueOf4 = String.valueOf(optJSONObject.optInt("online_report_interval", 60));
                                    String valueOf5 = String.valueOf(optJSONObject.optInt("enable_bind_debug", 0));
                                    // initCallback fires once the whole config is stored, so
                                    // the game reads it inside the callback.
                                    FYSPInitServerConfig.getInstance().setEnableBindDebug(valueOf5);
                                    FYSPInitServerConfig.getInstance().setTrialTime(valueOf);
                                    FYSPInitServerConfig.getInstance().setGameSection(optJSONArray);
                                    FYSPInitServerConfig.getInstance().setEnableRegister(valueOf2);
                                    FYSPInitServerConfig.getInstance().setAppIssued(valueOf3);
                                    FYSPInitServerConfig.getInstance().setOnlineReportInterval(valueOf4);
                                    fYSPInitCallbackInfo.setStatus(0);
                                    fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                                    FYLogTraceInfo fYLogTraceInfo = new FYLogTraceInfo();
                                    fYLogTraceInfo.setId("13004");
                                    fYLogTraceInfo.setProject("sandbox");
                                    fYLogTraceInfo.setProjectVersion("3.3.29");
                                    fYLogTraceInfo.setDesc("init_result");
                                    HashMap hashMap = new HashMap();
                                    hashMap.put("message", "初始化配置");
                                    hashMap.put("code", "0");
                                    hashMap.put("extraMessage", str);
                                    fYLogTraceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap)));
                                    fYLogTraceInfo.setLevel("1");
                                    FYLogTrace.getInstance().report(fYLogTraceInfo);
                                    return;
                                }
                                fYSPInitCallbackInfo.setStatus(0);
                                fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                                return;
                            }
                            FYLogTraceInfo fYLogTraceInfo2 = new FYLogTraceInfo();
                            fYLogTraceInfo2.setId("13004");
                            fYLogTraceInfo2.setProject("sandbox");
                            fYLogTraceInfo2.setProjectVersion("3.3.29");
                            fYLogTraceInfo2.setDesc("init_result");
                            HashMap hashMap2 = new HashMap();
                            hashMap2.put("message", "初始化配置失败");
                            hashMap2.put("code", "1");
                            hashMap2.put("extraMessage", str);
                            fYLogTraceInfo2.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap2)));
                            fYLogTraceInfo2.setLevel("1");
                            FYLogTrace.getInstance().report(fYLogTraceInfo2);
                            fYSPInitCallbackInfo.setStatus(0);
                            fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                            return;
                        }
                        fYSPInitCallbackInfo.setStatus(0);
                        fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                        return;
                    }
                    // No network: the request is stored in the persistent queue for a later
                    // attempt. Its result is handled by requestCallback, not by this listener.
                    FYLogTraceInfo fYLogTraceInfo3 = new FYLogTraceInfo();
                    fYLogTraceInfo3.setId("13004");
                    fYLogTraceInfo3.setProject("sandbox");
                    fYLogTraceInfo3.setProjectVersion("3.3.29");
                    fYLogTraceInfo3.setDesc("init_result");
                    HashMap hashMap3 = new HashMap();
                    hashMap3.put("message", "初始化配置失败");
                    hashMap3.put("code", "1");
                    hashMap3.put("extraMessage", "没有网络");
                    fYLogTraceInfo3.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(hashMap3)));
                    fYLogTraceInfo3.setLevel("1");
                    FYLogTrace.getInstance().report(fYLogTraceInfo3);
                    PlatformActionImpl.this.requestServer("/user/config");
                    fYSPInitCallbackInfo.setStatus(0);
                    fYSPPlatformListener.initCallback(fYSPInitCallbackInfo);
                }
            });
        }
    }

    /**
     * A saved auto-login user gets the auto-login dialog; everyone else gets the full login
     * dialog. A freshly built dialog is never already added. Any exception while showing it, such
     * as a missing top activity, is swallowed, so nothing appears.
     */
    @Override
    public final void login() {
        if (AutoLoginManager.getInstance().isExistAutoLoginUser()) {
            try {
                FYSPAutoLoginDialog fYSPAutoLoginDialog = new FYSPAutoLoginDialog();
                if (!fYSPAutoLoginDialog.isAdded()) {
                    fYSPAutoLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    return;
                }
                return;
            } catch (Exception e) {
                return;
            }
        }
        try {
            FYSPLoginDialog fYSPLoginDialog = new FYSPLoginDialog();
            if (!fYSPLoginDialog.isAdded()) {
                fYSPLoginDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
            }
        } catch (Exception e2) {
        }
    }

    /**
     * Does nothing until doInit has registered a listener. Otherwise it clears the in-memory user,
     * blanks the stored user data (set to "" rather than removed), stops the timer and empties
     * pending tasks before reporting status 0.
     */
    @Override
    public final void logout() {
        if (FYSPListenerHolder.getInstence().getListener() != null) {
            FYSPLoginUserInfo.getInstence().clearUserInfo();
            UserDataStore.getInstance().storage.setString("FY_SANDBOX_PLATFORM_USER_DATA", "");
            TaskQueueManager taskQueueManager = TaskQueueManager.getInstance();
            if (taskQueueManager.timer != null) {
                taskQueueManager.timer.stop();
                taskQueueManager.timer = null;
            }
            if (taskQueueManager.taskQueue != null) {
                taskQueueManager.taskQueue.removeAllTask();
            }
            FYSPLogoutCallbackInfo fYSPLogoutCallbackInfo = new FYSPLogoutCallbackInfo();
            fYSPLogoutCallbackInfo.setStatus(0);
            FYSPListenerHolder.getInstence().getListener().logoutCallback(fYSPLogoutCallbackInfo);
        }
    }

    @Override
    public final void switchAccount() {
        SandboxPages.openSwitchAccount();
    }

    /**
     * Needs a top activity to launch from. Users who are not logged in are sent to account
     * switching instead.
     */
    @Override
    public final void userCenter(FYSPUsercenterData fYSPUsercenterData) {
        if (FYSPLoginUserInfo.getInstence().isLogin()) {
            FYAPP.getInstance().getTopActivity().startActivity(new Intent(FYAPP.getInstance().getTopActivity(), FYSPUserCenterActivity.class));
        } else {
            switchAccount();
        }
    }

    /**
     * Values go to the dialog unchecked under the keys it reads: amount, productName, productId,
     * orderId and notifyUrl.
     */
    @Override
    public final void pay(FYSPPayInfo fYSPPayInfo) {
        String payAmount = fYSPPayInfo.getPayAmount();
        String productName = fYSPPayInfo.getProductName();
        String productId = fYSPPayInfo.getProductId();
        String orderId = fYSPPayInfo.getOrderId();
        String notifyUrl = fYSPPayInfo.getNotifyUrl();
        FYSPPayDialog fYSPPayDialog = new FYSPPayDialog();
        Bundle bundle = new Bundle();
        bundle.putString("amount", payAmount);
        bundle.putString("productName", productName);
        bundle.putString("productId", productId);
        bundle.putString("orderId", orderId);
        bundle.putString("notifyUrl", notifyUrl);
        fYSPPayDialog.setArguments(bundle);
        try {
            if (!fYSPPayDialog.isAdded()) {
                fYSPPayDialog.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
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

    /**
     * Only the exact value "-1" counts as not certified. Null or any other value returns true.
     */
    @Override
    public final boolean isRealName() {
        return !"-1".equals(FYSPLoginUserInfo.getInstence().getIsCertificate());
    }

    // Stores a signed request for the given action in the persistent queue so it is retried later.
    private void requestServer(String action) {
        if (requestQueue == null) {
            FYLog.d("queue is null");
            return;
        }
        if (FYStringUtils.isEmpty(action)) {
            FYLog.d("action is null");
            return;
        }
        String deviceUUID = FYDeviceInfo.getDeviceUUID();
        // A device UUID longer than 32 characters is replaced by its MD5. For example, a
        // 36-character dashed UUID is hashed, while a 32-character one is sent unchanged.
        String deviceId = deviceUUID.length() > 32 ? FYMD5Utils.md5(deviceUUID) : deviceUUID;
        Map<String, String> params = new HashMap<>();
        params.put("app_id", FYSPPlatConfig.getInstance().getAppId());
        params.put("device_id", deviceId);
        params.put("os", "1");
        params.put("sdk_version", "3.3.29");
        params.put("sign_type", "md5");
        // The random task id keys the request both in memory and in storage, so repeated calls for
        // the same action queue separate entries.
        String taskId = FYStringUtils.getRandomUUID();
        String url = ServerConfig.getInstance().getHost() + action;
        // The signature covers only the entries put so far. A parameter added after this line
        // would be sent unsigned.
        params.put("sign", FYSignUtils.sign(params, FYSPPlatConfig.getInstance().getAppKey()));
        FYRequestQueueTask task = new FYRequestQueueTask(taskId, url, params);
        RequestQueue queue = requestQueue;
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
                // With an empty encrypt key the parameters are stored in plain form; otherwise
                // they are stored encrypted with that key.
                if (FYStringUtils.isEmpty(queue.encryptKey)) {
                    queue.storage.setMap(storageKey, taskParams);
                } else {
                    queue.storage.setEncryptMap(storageKey, taskParams, queue.encryptKey);
                }
            }
        }
        // Runs even when the task was rejected for an empty id or url, so other pending entries
        // are still attempted.
        requestQueue.start();
    }

}
