/*
 * Acts as the single entry point of the platform layer: a lazily created singleton that forwards
 * each PlatformAction call to an FYAction instance and adds trace reports through FYLogTrace
 * around some of those calls. doInit must run first. It rejects a null argument, creates the
 * WeChat and QQ SDK handles that getWXApi and getmTencent later hand out, and then passes control
 * to the delegate. onStop and onStart toggle flags held by two manager singletons.
 */
package com.brivania.platform;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.platform.action.PlatformAction;
import com.brivania.platform.bean.FYPInitInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.listener.FYPlatformListener;
import com.brivania.platform.manager.FYAction;
import com.brivania.platform.manager.LoginPauseManager;
import com.brivania.platform.manager.RealNameTimeManager;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class FYPlatform implements PlatformAction {

    /**
     * Used as the project version in every trace record built here and in PlatformActions, and
     * returned by version().
     */
    public static final String FYPlatformVersion = "3.3.39";
    public static final String INTERNAL_VERSION = "10124";

    /**
     * Receives every delegated call. It is set once in the constructor and never replaced, so all
     * PlatformAction behaviour beyond tracing lives in FYAction.
     */
    private PlatformAction mAction;
    private static FYPlatform instance;
    /**
     * These two SDK handles are built on first need by doInit or by their getter, whichever runs
     * first, and are then reused. Both read the app id from FYPlatConfig and use the current top
     * activity as context.
     */
    private IWXAPI mWxapi;
    private Tencent mTencent;

    private FYPlatform() {
        mAction = new FYAction();
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards. The constructor
     * is private, so this is the only way to obtain it.
     */
    public static FYPlatform getInstance() {
        if (null == instance)
            instance = new FYPlatform();
        return instance;
    }

    public void initActivityOnCreate() {
    }

    @Override
    public void doInit(FYPInitInfo initInfo, FYPlatformListener listener) {
        // A null initInfo stops initialization before any SDK handle is created or the delegate is
        // called. The failure goes out as a trace with level "2" and an extra JSON object holding
        // message, errorMessage and code entries.
        if (null == initInfo) {
            FYLog.d("initInfo不能为空");
            FYLogTraceInfo info = new FYLogTraceInfo();
            info.setId("40001");
            info.setProject("fyp");
            info.setProjectVersion(FYPlatform.FYPlatformVersion);
            info.setDesc("init");
            info.setLevel("2");
            Map<String, String> map = new HashMap<String, String>();
            map.put("message", "初始化失败");
            map.put("errorMessage", "initInfo不能为空");
            map.put("code", "1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYLogTrace.getInstance().report(info);
            return;
        }
        // Same failure path for a null listener, differing only in errorMessage. initInfo is
        // checked first, so when both are null only the initInfo failure is reported.
        if (null == listener) {
            FYLogTraceInfo info = new FYLogTraceInfo();
            info.setId("40001");
            info.setProject("fyp");
            info.setProjectVersion(FYPlatform.FYPlatformVersion);
            info.setDesc("init");
            info.setLevel("2");
            Map<String, String> map = new HashMap<String, String>();
            map.put("message", "初始化失败");
            map.put("errorMessage", "listener不能为空");
            map.put("code", "1");
            info.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(map)));
            FYLogTrace.getInstance().report(info);
            FYLog.d("listener不能为空");
            return;
        }
        // The handles are only created when absent, so a repeated doInit keeps the ones built
        // earlier, even if the configured app ids have changed since.
        if (mWxapi == null) {
            mWxapi = WXAPIFactory.createWXAPI(FYAPP.getInstance().getTopActivity(), FYPlatConfig.getInstance().getmWeixinAppId(), false);
        }
        if (mTencent == null) {
            mTencent = Tencent.createInstance(FYPlatConfig.getInstance().getmQQAppId(), FYAPP.getInstance().getTopActivity());
        }
        mAction.doInit(initInfo, listener);

        // This success trace is sent once the delegate returns, whatever the delegate did with the
        // request. It has level "1" and no extra.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40001");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("init");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);

    }

    @Override
    public void login() {
        mAction.login();
    }

    @Override
    public void switchAccount() {
        mAction.switchAccount();
        // switchAccount and showUserCenter report a trace after delegating, each with its own id
        // and desc. login, logout and pay send none from this class.
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40006");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("switch");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);
    }

    @Override
    public void logout() {
        mAction.logout();
    }

    @Override
    public void showUserCenter() {
        mAction.showUserCenter();
        FYLogTraceInfo info = new FYLogTraceInfo();
        info.setId("40005");
        info.setProject("fyp");
        info.setProjectVersion(FYPlatform.FYPlatformVersion);
        info.setDesc("usercenter");
        info.setLevel("1");
        FYLogTrace.getInstance().report(info);
    }

    @Override
    public void pay() {
        mAction.pay();
    }

    @Override
    public void realName() {
        mAction.realName();
    }

    @Override
    public boolean isRealName() {
        return mAction.isRealName();
    }

    public String version() {
        return FYPlatformVersion;
    }


    @Override
    public void doInitApplication(String shanyanAppId) {
        mAction.doInitApplication(shanyanAppId);
    }



    @Override
    public void bindAccount() {
        mAction.bindAccount();

    }

    @Override
    public boolean isBindAccount() {
        return mAction.isBindAccount();
    }

    public IWXAPI getWXApi() {
        // Builds the same handle doInit would, so callers such as PlatformActions.loginWeChat
        // still get one when doInit has not run.
        if (mWxapi == null) {
            mWxapi = WXAPIFactory.createWXAPI(FYAPP.getInstance().getTopActivity(), FYPlatConfig.getInstance().getmWeixinAppId(), false);
        }
        return mWxapi;
    }

    public Tencent getmTencent() {
        if (mTencent == null) {
            mTencent = Tencent.createInstance(FYPlatConfig.getInstance().getmQQAppId(), FYAPP.getInstance().getTopActivity());
        }
        return mTencent;
    }

    public void onStop() {
        // onStop sets both flags to true and onStart sets both back to false, so the two flags
        // always move together. Nothing in this class reads them.
        RealNameTimeManager.getInstance().isTimeUp = true;
        LoginPauseManager.getInstance().isPaused = true;
    }

    public void onStart() {
        LoginPauseManager.getInstance().isPaused = false;
        RealNameTimeManager.getInstance().isTimeUp = false;
    }
}
