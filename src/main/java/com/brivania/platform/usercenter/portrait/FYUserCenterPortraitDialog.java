/*
 * Runs the account-center screen: it shows the passport number, the phone, WeChat and QQ bindings
 * and the real-name status, and turns taps into bind, rebind, unbind, real-name or logout flows.
 * initView fills every row with placeholder text, and showUserInfo later overwrites the rows from
 * the FYPUserCenterInfo and FYPLoginUserInfo singletons. Network work goes through the
 * PortraitContract.Presenter made by createPresenter, through calls such as checkPhoneBound,
 * bindAccount, unbindWechat, unbindQq and loadUserDetail. The presenter's results come back
 * through the contract methods at the end of the class. Flows this screen does not draw itself are
 * handed to PhoneBindHandler's callback with a "bindType" key in a Bundle. Confirmations are shown
 * with FYSwitchAccountTip dialogs.
 */
package com.brivania.platform.usercenter.portrait;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYJSONUtils;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatFragment;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.app.QqLoginCallback;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYOnclickLoginStatus;
import com.brivania.platform.bean.FYPBindCallbackInfo;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPUserCenterInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.dialog.BindPhoneClickListener;
import com.brivania.platform.dialog.BindPhoneRetryClickListener;
import com.brivania.platform.dialog.DialogNoOpClickListener;
import com.brivania.platform.dialog.DisplayUtils;
import com.brivania.platform.dialog.LoginActionHolder;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.dialog.NoOpClickListener;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login.qqLogin.FYQQLoginActivity;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 描述:用户中心竖屏
 */
public class FYUserCenterPortraitDialog extends PlatFragment implements View.OnClickListener, PortraitContract.View {
    /**
     * Every view below is looked up in initView. The texts set there stay until showUserInfo
     * replaces them.
     */
    private ImageView backImage;
    /**
     * Tapping this row takes one of two routes. If FYPUserCenterInfo has no mobile, it starts a
     * bind; otherwise it offers to change the bound number.
     */
    private LinearLayout bindPhoneLayout;
    private LinearLayout bindQqLayout;
    private LinearLayout bindWeixinLayout;
    private LinearLayout visitorHelperLayout;
    /**
     * initView hides this row for trial users. The bound branch of showUserInfo is the only place
     * that shows it again.
     */
    private RelativeLayout bindIdNameLayout;
    private RelativeLayout popupLayout;
    private RelativeLayout backLayout;
    private RelativeLayout realWeixinLayout;
    private RelativeLayout realQqLayout;
    private RelativeLayout announceLayout;
    private TextView usernameView;
    private ImageView popupCloseButton;
    private TextView switchAccountView;
    private TextView weixinView;
    private TextView qqView;
    private TextView idNameView;
    private TextView phoneView;
    private TextView sdkVersionView;
    private View userHelperView;
    /**
     * Its visibility always follows bindIdNameLayout: both are hidden together in initView and
     * shown together in showUserInfo.
     */
    private View realNameLayout;
    /**
     * Visible for certification status "0" or "-1" and invisible while the status is "1" or "2".
     * Any other status leaves it as it was.
     */
    private ImageView renameArrow;

    @Override
    public int getLayoutId() {
        // Only an orientation value of exactly "0" picks the landscape layout. Any other value,
        // including null, keeps the portrait layout, because "0".equals(null) is false.
        int layoutId = FYResUtils.getLayoutId("fy_portrait_mine_center");
        if ("0".equals(FYPlatConfig.getInstance().getmOrientation())) {
            layoutId = FYResUtils.getLayoutId("fy_land_mine_center");
        }
        return layoutId;
    }

    /**
     * Sets the placeholder state. Trial users start with the real-name rows hidden, and
     * showUserInfo shows them again once an account has a mobile, WeChat or QQ binding.
     */
    @Override
    public void initView(View contentView) {
        // Ids are looked up by resource name at runtime, and getLayoutId can inflate either
        // layout, so both layouts need every name used here. A missing id returns null, and the
        // setOnClickListener calls below would then throw.
        renameArrow = contentView.findViewById(FYResUtils.getId("renamerrow"));
        popupLayout = contentView.findViewById(FYResUtils.getId("fyuser_po_relayout"));
        popupCloseButton = contentView.findViewById(FYResUtils.getId("fyuser_po_close"));
        realWeixinLayout = contentView.findViewById(FYResUtils.getId("bindrealwx"));
        realQqLayout = contentView.findViewById(FYResUtils.getId("bindrealqq"));
        usernameView = contentView.findViewById(FYResUtils.getId("tv_username"));
        switchAccountView = contentView.findViewById(FYResUtils.getId("tv_switch_account"));
        // Every clickable view registers this fragment. onClick then tells the views apart by
        // comparing resource ids.
        switchAccountView.setOnClickListener(this);
        backImage = contentView.findViewById(FYResUtils.getId("iv_back"));
        idNameView = contentView.findViewById(FYResUtils.getId("tv_idname"));
        phoneView = contentView.findViewById(FYResUtils.getId("tv_phone"));

        announceLayout = contentView.findViewById(FYResUtils.getId("annoucebg1"));
        weixinView = contentView.findViewById(FYResUtils.getId("tv_weixin"));
        sdkVersionView = contentView.findViewById(FYResUtils.getId("sdkversion"));
        qqView = contentView.findViewById(FYResUtils.getId("tv_qq"));
        userHelperView = contentView.findViewById(FYResUtils.getId("userhelper"));
        visitorHelperLayout = contentView.findViewById(FYResUtils.getId("vistor_helper"));
        backLayout = contentView.findViewById(FYResUtils.getId("iv_back_relayout"));
        backImage.setOnClickListener(this);
        backLayout.setOnClickListener(this);
        popupLayout.setOnClickListener(this);
        popupCloseButton.setOnClickListener(this);
        bindPhoneLayout = contentView.findViewById(FYResUtils.getId("ll_bindphone"));
        bindPhoneLayout.setOnClickListener(this);
        bindWeixinLayout = contentView.findViewById(FYResUtils.getId("ll_bindweixin"));
        bindWeixinLayout.setOnClickListener(this);
        bindQqLayout = contentView.findViewById(FYResUtils.getId("ll_bindqq"));
        bindQqLayout.setOnClickListener(this);
        realNameLayout = contentView.findViewById(FYResUtils.getId("llrealname"));
        bindIdNameLayout = contentView.findViewById(FYResUtils.getId("ll_bindidname"));
        bindIdNameLayout.setOnClickListener(this);
        // A trial flag of "1" hides both real-name rows before any account data has loaded.
        if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
            bindIdNameLayout.setVisibility(View.GONE);
            realNameLayout.setVisibility(View.GONE);
        }
        // Placeholder state: "not bound" for the three bindings and "not verified" for real name.
        // showUserInfo replaces these once the presenter delivers data.
        phoneView.setText("未绑定");
        qqView.setText("未绑定");
        weixinView.setText("未绑定");
        idNameView.setText("未认证");
        // The announcement area is shown only for orientation "1". For any other value it keeps
        // the visibility set in the layout.
        if ("1".equals(FYPlatConfig.getInstance().getmOrientation())) {
            announceLayout.setVisibility(View.VISIBLE);
        }
        // This literal matches the projectVersion set on every trace event in onClick, so a
        // version change has to update all of them together.
        sdkVersionView.setText("3.3.39");
        // Whether the QQ and WeChat rows show is decided here, once, from the server config flags.
        // Later changes to the flags do not reach an already-built view.
        if (FYInitServerConfig.getInstance().isEnableQQLogin()) {
            realQqLayout.setVisibility(View.VISIBLE);
        } else {
            realQqLayout.setVisibility(View.GONE);
        }
        if (FYInitServerConfig.getInstance().isEnableWechatLogin()) {
            realWeixinLayout.setVisibility(View.VISIBLE);
        } else {
            realWeixinLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public IPresenter createPresenter() {
        // Each cast to PortraitContract.Presenter in this class relies on this method returning a
        // PortraitPresenter.
        return new PortraitPresenter();
    }

    @Override
    public void onClick(View view) {
        // FYResUtils.getId resolves ids at runtime, so the values are not compile-time constants.
        // That is why this is an if/else chain and not a switch.
        int id = view.getId();
        if (id == FYResUtils.getId("iv_back") || id == FYResUtils.getId("iv_back_relayout")) {
            // Both back controls finish whatever activity FYAPP reports as on top, not necessarily
            // the activity that hosts this fragment.
            FYAPP.getInstance().getTopActivity().finish();
        } else if (id == FYResUtils.getId("ll_bindphone")) {
            String mobile = FYPUserCenterInfo.getInstance().getMobile();
            if (FYStringUtils.isEmpty(mobile)) {
                // The one-key page is used only when the one-key service reports ready and the
                // server enables mobile login. Otherwise the tap falls through to PhoneBindHandler
                // with bindType "bindPhone".
                if (FYOnclickLoginStatus.getInstance().isOneKeyReady() && FYInitServerConfig.getInstance().isEnableMobileLogin()) {
                    // 一键绑定本机号码
                    OneKeyLoginManager oneKeyLoginManager = OneKeyLoginManager.getInstance();
                    Application application = FYAPP.getInstance().getApplication();
                    RelativeLayout dialogLayout = (RelativeLayout) LayoutInflater.from(application).inflate(FYResUtils.getLayoutId("fy_shanyan_dialog_layout"), null);
                    RelativeLayout.LayoutParams dialogLayoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    dialogLayout.setLayoutParams(dialogLayoutParams);
                    dialogLayout.setVisibility(View.GONE);
                    TextView numberTextView = new TextView(application);
                    numberTextView.setText("本机号码：");
                    numberTextView.setTextColor(0xFF3A404C);
                    numberTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18);
                    RelativeLayout.LayoutParams numberTextViewParam = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The left margin mixes units: 50 dp converted to pixels, plus 5 raw pixels.
                    // At density 3.0 that gives 150 + 5 = 155 px.
                    numberTextViewParam.setMargins(DisplayUtils.dpToPx(application, 50) + 5, DisplayUtils.dpToPx(application, 1), 1, 0);
                    numberTextViewParam.addRule(RelativeLayout.ALIGN_LEFT);
                    numberTextView.setLayoutParams(numberTextViewParam);

                    // This local shadows the switchAccountView field. Inside this block it is the
                    // "bind another number" text placed on the auth page, not the header's
                    // switch-account text.
                    TextView switchAccountView = new TextView(application);
                    switchAccountView.setText("其他手机号绑定");
                    switchAccountView.setTextColor(0xFF3A404C);
                    switchAccountView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                    RelativeLayout.LayoutParams switchAccountViewParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    int y = DisplayUtils.dpToPx(application, 120);
                    FYLog.d(y);
                    switchAccountViewParams.setMargins(DisplayUtils.dpToPx(application, 50) + 11, DisplayUtils.dpToPx(application, 120), 0, 0);
                    switchAccountViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    switchAccountViewParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    switchAccountView.setLayoutParams(switchAccountViewParams);
                    Drawable back = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_dialog_bg"));

                    Drawable ps_nav_back = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_return_bg"));
                    Drawable logoDrawable = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("nebula_logo"));
                    Drawable auth_bt = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_bt"));
                    Drawable uncheck_image = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_uncheck_image"));
                    Drawable check_image = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_check_image"));
                    // Builds the portrait page config. Some offsets are plain numbers and others
                    // are dpToPx results plus raw pixels. For example, at density 3.0 the button's
                    // X offset is 45 + 12 = 57. The custom "other number" view is registered as
                    // clickable with BindPhoneRetryClickListener, and the number label with
                    // DialogNoOpClickListener.
                    ShanYanUIConfig uiConfig = new ShanYanUIConfig.Builder()
                            .setAuthBGImgPath(back)
                            .setDialogDimAmount((float) 0.6)
                            .setNavColor(Color.parseColor("#ffffff"))
                            .setNavText("")
                            .setLogoHidden(true)
                            .setNumberColor(Color.parseColor("#333333"))
                            .setNumFieldOffsetY(1)
                            .setNumFieldOffsetX(130)
                            .setNumberSize(18)
                            .setLogBtnText("本机号码一键绑定")
                            .setLogBtnTextColor(Color.WHITE)
                            .setLogBtnImgPath(auth_bt)
                            .setLogBtnOffsetX(DisplayUtils.dpToPx(application, 15) + 12)
                            .setLogBtnOffsetY(65)
                            .setLogBtnTextSize(15)
                            .setLogBtnWidth(275)
                            .setLogBtnHeight(45)
                            .setTextSizeIsdp(true)
                            .setPrivacyText("绑定代表同意", "", "", "", "")
                            .setPrivacyOffsetY(DisplayUtils.dpToPx(FYAPP.getInstance().getTopActivity(), 55))
                            .setPrivacyOffsetX(DisplayUtils.dpToPx(FYAPP.getInstance().getTopActivity(), 15) + 12)
                            .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF5D76"))
                            .setCheckBoxHidden(true)
                            .setPrivacySmhHidden(false)

                            .setSloganTextColor(0xff999999)
                            .setSloganOffsetX(DisplayUtils.dpToPx(application, 15) + 12)
                            .setSloganOffsetY(35).setSloganTextSize(12)
                            .addCustomView(switchAccountView, true, false, new BindPhoneRetryClickListener())
                            .addCustomView(numberTextView, false, false, new DialogNoOpClickListener())
                            .build();


                    // 横屏的设置方式
                    Context context = FYAPP.getInstance().getApplication();
                    RelativeLayout dialogLayout3 = (RelativeLayout) LayoutInflater.from(context).inflate(FYResUtils.getLayoutId("fy_shanyan_dialog_layout"), null);

                    RelativeLayout.LayoutParams dialogLayoutParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
                    dialogLayout3.setLayoutParams(dialogLayoutParams3);
                    dialogLayout3.setVisibility(View.GONE);


                    // The landscape texts use COMPLEX_UNIT_SP, while the portrait ones above use
                    // COMPLEX_UNIT_DIP. So only the landscape label and link grow with the system
                    // font-scale setting.
                    TextView numberTextView3 = new TextView(context);
                    numberTextView3.setText("本机号码：");
                    numberTextView3.setTextColor(0xFF3A404C);
                    numberTextView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
                    RelativeLayout.LayoutParams numberTextViewParam3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    // The landscape label sits 82 dp from the left, which is wider than the
                    // portrait label's 50 dp plus 5 px.
                    numberTextViewParam3.setMargins(DisplayUtils.dpToPx(context, 82), DisplayUtils.dpToPx(context, 1), 1, 0);
                    numberTextViewParam3.addRule(RelativeLayout.ALIGN_LEFT);
                    numberTextView3.setLayoutParams(numberTextViewParam3);


                    TextView switchAccountView3 = new TextView(context);
                    switchAccountView3.setText("其他手机号绑定");
                    switchAccountView3.setTextColor(0xFF3A404C);
                    switchAccountView3.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                    RelativeLayout.LayoutParams switchAccountViewParams3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                    FYLog.d(DisplayUtils.dpToPx(context, 1));
                    switchAccountViewParams3.setMargins(DisplayUtils.dpToPx(context, 82), DisplayUtils.dpToPx(context, 120), 0, 0);
                    switchAccountViewParams3.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                    switchAccountViewParams3.addRule(RelativeLayout.CENTER_HORIZONTAL);
                    switchAccountView3.setLayoutParams(switchAccountViewParams3);
                    Drawable back3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_dialog_bg"));

                    Drawable ps_nav_back3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_return_bg"));
                    Drawable logoDrawable3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("nebula_logo"));
                    Drawable auth_bt3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_bt"));
                    Drawable uncheck_image3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_uncheck_image"));
                    Drawable check_image3 = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_check_image"));

                    // The landscape builder is left unbuilt here so the button width can be worked
                    // out from the display metrics before build() is called below.
                    ShanYanUIConfig.Builder uiConfigbuilder = new ShanYanUIConfig.Builder()
                            .setAuthBGImgPath(back3)
                            .setDialogDimAmount((float) 0.6)
                            .setNavColor(Color.parseColor("#ffffff"))
                            .setNavText("")
                            .setLogoHidden(true)
                            .setNumberColor(Color.parseColor("#333333"))
                            .setNumFieldOffsetY(1)
                            .setNumFieldOffsetX(DisplayUtils.dpToPx(context, 1) + 165)
                            .setNumberSize(18)
                            .setLogBtnText("本机号码一键绑定")
                            .setLogBtnTextColor(Color.WHITE)
                            .setLogBtnImgPath(auth_bt3)
                            .setLogBtnOffsetX(DisplayUtils.dpToPx(context, 15) + 40)
                            .setLogBtnOffsetY(65)
                            .setLogBtnTextSize(15);
                    // The metrics come from the application's WindowManager default display.
                    // heightPixels reflects the orientation the display is in when the tap
                    // happens.
                    WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                    DisplayMetrics dm = new DisplayMetrics();
                    wm.getDefaultDisplay().getMetrics(dm);
                    // The portrait config is passed first and the landscape config second.
                    // Landscape button width is (heightPixels / density), cast to int, times 15 /
                    // 10; for example 1080 px at density 3.0 gives 360 and then 540. Its custom
                    // "other number" view uses BindPhoneClickListener, not the Retry listener used
                    // in portrait.
                    oneKeyLoginManager.setAuthThemeConfig(uiConfig, uiConfigbuilder
                            .setLogBtnWidth(((int) (dm.heightPixels / dm.density)) * 15 / 10)
                            .setLogBtnHeight(45)
                            .setPrivacyText("绑定代表同意", "", "", "", "")
                            .setPrivacyOffsetY(DisplayUtils.dpToPx(FYAPP.getInstance().getTopActivity(), 55))
                            .setPrivacyOffsetX(DisplayUtils.dpToPx(FYAPP.getInstance().getTopActivity(), 15) + 40)
                            .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF5D76"))
                            .setCheckBoxHidden(true)
                            .setPrivacySmhHidden(false)

                            .setSloganTextColor(0xff999999)
                            .setSloganOffsetX(DisplayUtils.dpToPx(context, 15) + 40)
                            .setSloganOffsetY(DisplayUtils.dpToPx(context, 15) - 5).setSloganTextSize(12)
                            .addCustomView(switchAccountView3, true, false, new BindPhoneClickListener())
                            .addCustomView(numberTextView3, false, false, new NoOpClickListener())
                            .build());


                    // The page's status is only logged. A one-key token (code 1000) goes on to the
                    // bound check and the bind.
                    oneKeyLoginManager.openLoginAuth(true, new OpenLoginAuthListener() {
                        @Override
                        public void getOpenLoginAuthStatus(int code, String result) {
                            FYLog.d("getOpenLoginAuthStatus:" + code + result);
                        }
                    }, new OneKeyLoginListener() {
                        @Override
                        public void getOneKeyLoginStatus(int code, String result) {
                            FYLog.d("getOneKeyLoginStatus:" + code + result);
                            if (1000 == code) {
                                try {
                                    // optString returns an empty string when "token" is missing,
                                    // so checkPhoneBound can receive "". If result is not JSON,
                                    // the stack trace is printed and nothing more happens for that
                                    // attempt.
                                    String token = new JSONObject(result).optString("token");
                                    ((PortraitContract.Presenter) presenter).checkPhoneBound(token);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
                    // This event is reported as soon as the auth page is requested, before any
                    // result arrives. Its extra carries code "0" and a one-key-bind message
                    // serialized through FYJSONUtils.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("40012");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("phone_bind");
                    traceInfo.setLevel("1");
                    Map<String, String> extra = new HashMap<>();
                    extra.put("code", "0");
                    extra.put("message", "一键绑定");
                    traceInfo.setExtra(FYJSONUtils.jsonObjectToJSON(new JSONObject(extra)));
                    FYLogTrace.getInstance().report(traceInfo);
                } else {
                    // The fallback reports the same event id as the one-key path but with no extra
                    // map. It then passes control to PhoneBindHandler.
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("40012");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("phone_bind");
                    traceInfo.setLevel("1");
                    FYLogTrace.getInstance().report(traceInfo);

                    Bundle data = new Bundle();
                    data.putString("bindType", "bindPhone");
                    // The callback field is read directly, so something must set
                    // PhoneBindHandler's callback before this row is tapped, or the call throws a
                    // NullPointerException.
                    PhoneBindHandler.getInstance().callback.onBind(data);
                }
            } else {
                // With a phone already bound, a confirmation asks whether to change the number.
                // The anonymous listener captures mobile, which is effectively final here.
                Bundle infoBundle = new Bundle();
                infoBundle.putString("title", "提示消息");
                infoBundle.putString("content", "是否要更换绑定手机号？");
                infoBundle.putString("btntitle", "更换");
                FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
                switchTips.setArguments(infoBundle);
                switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
                    @Override
                    public void onConfirm() {
                        // 更换
                        Bundle data = new Bundle();
                        data.putString("bindType", "phoneVerify");
                        // The change flow is handed off as "phoneVerify" together with the
                        // currently bound number, read when the row was tapped.
                        data.putString("mobile", mobile);
                        PhoneBindHandler.getInstance().callback.onBind(data);
                    }

                    @Override
                    public void onCancel() {
                        // 取消
                        FYPBindCallbackInfo callbackInfo = new FYPBindCallbackInfo();
                        // Cancelling reports status 310501 to the registered bind listener. If
                        // none is registered, nothing is reported.
                        callbackInfo.setStatus(310501);
                        if (FYPListenerHolder.getInstence().getListener() != null) {
                            FYPListenerHolder.getInstence().getListener().fypBindCallback(callbackInfo);
                        }
                    }
                };
                try {
                    // show can throw IllegalStateException once the host has saved its state; in
                    // that case the catch drops the dialog without showing it.
                    if (!switchTips.isAdded()) {
                        switchTips.show(getFragmentManager(), "");
                    }
                } catch (IllegalStateException e) {

                }
            }
        } else if (id == FYResUtils.getId("ll_bindweixin")) {
            // Only the exact strings "0" (bind) and "1" (unbind) are acted on. Any other value,
            // including null, makes the tap do nothing.
            String isWechatBind = FYPUserCenterInfo.getInstance().getIsWechatBind();
            if ("0".equals(isWechatBind)) {
                // 未绑定(去绑定)
                IWXAPI wxApi = FYPlatform.getInstance().getWXApi();
                // Binding needs both a WeChat API object and the WeChat app installed. If either
                // is missing, a "not installed" toast is shown.
                if (wxApi != null && wxApi.isWXAppInstalled()) {
                    // The repeated-click guard stops duplicate auth requests, but the trace event
                    // below is still reported on every tap while WeChat is available.
                    if (!PlatformActions.isRepeatedClick()) {
                        // "wxbind" is stored in LoginActionHolder before sendReq, so the value is
                        // in place before the auth request leaves.
                        LoginActionHolder.getInstance().action = "wxbind";
                        // The app id from FYPlatConfig is registered again each time before the
                        // request is sent.
                        FYPlatform.getInstance().getWXApi().registerApp(FYPlatConfig.getInstance().getmWeixinAppId());
                        SendAuth.Req req = new SendAuth.Req();
                        // The request asks for the "snsapi_userinfo" scope and tags itself with
                        // the state "wechat_sdk_bind".
                        req.scope = "snsapi_userinfo";
                        req.state = "wechat_sdk_bind";
                        FYPlatform.getInstance().getWXApi().sendReq(req);
                    }
                    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                    traceInfo.setId("40013");
                    traceInfo.setProject("fyp");
                    traceInfo.setProjectVersion("3.3.39");
                    traceInfo.setDesc("weixin_bind");
                    traceInfo.setLevel("1");
                    FYLogTrace.getInstance().report(traceInfo);
                } else {
                    LoginToast.show("未安装微信");
                }
            } else if ("1".equals(isWechatBind)) {
                // 已绑定(去解绑)
                if ("1".equals(FYPUserCenterInfo.getInstance().getEnableUnbind())) {
                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("title", "提示消息");
                    infoBundle.putString("content", "解除绑定后将无法使用当前第三方账号进行登录");
                    infoBundle.putString("btntitle", "解绑");
                    FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
                    switchTips.setArguments(infoBundle);
                    switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
                        @Override
                        public void onConfirm() {
                            // 解绑
                            ((PortraitContract.Presenter) presenter).unbindWechat(FYPLoginUserInfo.getInstance().getToken());
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    };
                    // This show guard catches any Exception, while the other dialogs in this class
                    // catch only IllegalStateException.
                    try {
                        if (!switchTips.isAdded()) {
                            switchTips.show(getFragmentManager(), "");
                        }
                    } catch (Exception e) {

                    }
                } else {
                    showBindSecurityTip();
                }
            }
        } else if (id == FYResUtils.getId("ll_bindqq")) {
            String isQQBind = FYPUserCenterInfo.getInstance().getIsQQBind();
            if ("0".equals(isQQBind)) {
                // 未绑定(去绑定)
                if (!PlatformActions.isRepeatedClick()) {
                    Tencent tencent = FYPlatform.getInstance().getmTencent();
                    if (tencent != null && !tencent.isQQInstalled(FYAPP.getInstance().getTopActivity())) {
                        tencent.login(FYAPP.getInstance().getTopActivity(), "all", new QqLoginCallback());
                    } else {
                        // The activity is started from the Application context, which has no task
                        // of its own, so FLAG_ACTIVITY_NEW_TASK is required. The "type" extra
                        // tells FYQQLoginActivity that this is a bind.
                        Intent intent = new Intent();
                        intent.putExtra("type", "qqbind");
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setClass(FYAPP.getInstance().getApplication(), FYQQLoginActivity.class);
                        FYAPP.getInstance().getApplication().startActivity(intent);
                    }
                }
                // Like the WeChat branch, the QQ bind event is reported on every tap in the
                // unbound state, including taps the repeated-click guard ignored.
                FYLogTraceInfo traceInfo = new FYLogTraceInfo();
                traceInfo.setId("40014");
                traceInfo.setProject("fyp");
                traceInfo.setProjectVersion("3.3.39");
                traceInfo.setDesc("qq_bind");
                traceInfo.setLevel("1");
                FYLogTrace.getInstance().report(traceInfo);
            } else if ("1".equals(isQQBind)) {
                // 已绑定(去解绑)
                if ("1".equals(FYPUserCenterInfo.getInstance().getEnableUnbind())) {
                    Bundle infoBundle = new Bundle();
                    infoBundle.putString("title", "提示消息");
                    infoBundle.putString("content", "解除绑定后将无法使用当前第三方账号进行登录");
                    infoBundle.putString("btntitle", "解绑");
                    FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
                    switchTips.setArguments(infoBundle);
                    switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
                        @Override
                        public void onConfirm() {
                            // 解绑
                            ((PortraitContract.Presenter) presenter).unbindQq(FYPLoginUserInfo.getInstance().getToken());
                        }

                        @Override
                        public void onCancel() {
                            // 取消
                        }
                    };
                    try {
                        if (!switchTips.isAdded()) {
                            switchTips.show(getFragmentManager(), "");
                        }
                    } catch (IllegalStateException e) {

                    }
                } else {
                    showBindSecurityTip();
                }
            }
        } else if (id == FYResUtils.getId("ll_bindidname")) {
            // The real-name row reacts only while the certification status is "-1". For any other
            // status, a tap does nothing.
            if ("-1".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                Bundle data = new Bundle();
                data.putString("bindType", "portraitRealName");
                PhoneBindHandler.getInstance().callback.onBind(data);
            }
        } else if (id == FYResUtils.getId("tv_switch_account")) {
            // This dialog sets no "btntitle", unlike the rebind and unbind prompts. Its text asks
            // the user to confirm leaving the current account.
            Bundle infoBundle = new Bundle();
            infoBundle.putString("title", "提示消息");
            infoBundle.putString("content", "确定退出当前账号吗？");
            FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
            switchTips.setArguments(infoBundle);
            // Cancel does nothing. Only confirm logs out, through onLoginExpired.
            switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
                @Override
                public void onConfirm() {
                    // 切换账号
                    onLoginExpired();
                }

                @Override
                public void onCancel() {

                }
            };
            try {
                if (!switchTips.isAdded()) {
                    switchTips.show(getFragmentManager(), "");
                }
            } catch (IllegalStateException e) {

            }
        }
    }

    @Override
    public void showUserInfo(FYPUserCenterInfo userInfo) {
        // Apart from the username, every value shown is read from the FYPUserCenterInfo and
        // FYPLoginUserInfo singletons, not from the userInfo argument.
        String wechatNickName = FYPUserCenterInfo.getInstance().getWechatNickName();
        String qqNickName = FYPUserCenterInfo.getInstance().getQqNickName();
        String name = FYPUserCenterInfo.getInstance().getName();
        String mobile = FYPUserCenterInfo.getInstance().getMobile();
        String isTrial = FYPLoginUserInfo.getInstance().getIsTrial();
        // An account with no mobile, no WeChat nickname and no QQ nickname is shown as a trial
        // account. Its passport number gets a trial suffix and the visitor help replaces the
        // normal help.
        if (FYStringUtils.isEmpty(mobile) && FYStringUtils.isEmpty(wechatNickName) && FYStringUtils.isEmpty(qqNickName)) {
            usernameView.setText("通行证编号: " + userInfo.getUsername() + " (试玩)");
            phoneView.setText("未绑定");
            qqView.setText("未绑定");
            weixinView.setText("未绑定");
            phoneView.setTextColor(Color.parseColor("#999999"));
            qqView.setTextColor(Color.parseColor("#999999"));
            weixinView.setTextColor(Color.parseColor("#999999"));
            userHelperView.setVisibility(View.GONE);
            visitorHelperLayout.setVisibility(View.VISIBLE);
        } else {
            usernameView.setText("通行证编号: " + userInfo.getUsername());
            visitorHelperLayout.setVisibility(View.GONE);
            userHelperView.setVisibility(View.VISIBLE);
            // Once any binding exists, the trial flag is cleared to "0". From then on initView no
            // longer hides the real-name rows for this user.
            if ("1".equals(FYPLoginUserInfo.getInstance().getIsTrial())) {
                FYPLoginUserInfo.getInstance().setIsTrial("0");
            }
            if (!FYStringUtils.isEmpty(wechatNickName)) {
                weixinView.setText(wechatNickName);
                weixinView.setTextColor(Color.parseColor("#333333"));
            } else {
                weixinView.setText("未绑定");
                weixinView.setTextColor(Color.parseColor("#999999"));
            }
            if (!FYStringUtils.isEmpty(qqNickName)) {
                qqView.setText(qqNickName);
                qqView.setTextColor(Color.parseColor("#333333"));
            } else {
                qqView.setText("未绑定");
                qqView.setTextColor(Color.parseColor("#999999"));
            }
            if (!FYStringUtils.isEmpty(mobile)) {
                // Masks the middle four of any eleven-digit run; for example "12345678901" becomes
                // "123****8901". A string with no eleven-digit run is shown unchanged.
                String maskedMobile = mobile.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
                phoneView.setText(maskedMobile);
                phoneView.setTextColor(Color.parseColor("#333333"));
            } else {
                phoneView.setText("未绑定");
                phoneView.setTextColor(Color.parseColor("#999999"));
            }
            // Certification display depends on both the name and the status. A status outside "0",
            // "1", "2" and "-1" leaves the text and arrow as they were.
            if (!FYStringUtils.isEmpty(name)) {
                // 已填写姓名
                if ("0".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                    // 已认证，姓名打码显示
                    if (name.length() > 2) {
                        // A name longer than two characters shows only its last character, so
                        // "ABC" becomes "*C".
                        String maskedName = "*" + name.substring(name.length() - 1, name.length());
                        idNameView.setText(maskedName);
                    } else {
                        // For two characters, substring(1) also keeps the last one, so "AB"
                        // becomes "*B". A one-character name becomes "*".
                        String maskedName = "*" + name.substring(1, name.length());
                        idNameView.setText(maskedName);
                    }
                    renameArrow.setVisibility(View.VISIBLE);
                    idNameView.setTextColor(Color.parseColor("#CCCCCC"));
                } else if ("1".equals(FYPUserCenterInfo.getInstance().getCertificationStatus()) || "2".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                    // 认证中
                    idNameView.setText("认证中");
                    idNameView.setTextColor(Color.parseColor("#fff77e23"));
                    renameArrow.setVisibility(View.INVISIBLE);
                } else if ("-1".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                    idNameView.setText("未认证");
                    idNameView.setTextColor(Color.parseColor("#999999"));
                    renameArrow.setVisibility(View.VISIBLE);
                }
                // The certificate flag is set to "0" whenever a name is present, whatever the
                // certification status is.
                FYPLoginUserInfo.getInstance().setIsCertificate("0");
            } else {
                // 认证中
                if ("1".equals(FYPUserCenterInfo.getInstance().getCertificationStatus()) || "2".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                    idNameView.setText("认证中");
                    renameArrow.setVisibility(View.INVISIBLE);
                    idNameView.setTextColor(Color.parseColor("#fff77e23"));
                } else if ("-1".equals(FYPUserCenterInfo.getInstance().getCertificationStatus())) {
                    idNameView.setText("未认证");
                    renameArrow.setVisibility(View.VISIBLE);
                    idNameView.setTextColor(Color.parseColor("#999999"));
                }
            }
            // These rows are shown for every account that has a binding, which undoes the
            // trial-hiding done in initView.
            bindIdNameLayout.setVisibility(View.VISIBLE);
            realNameLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows an information dialog with isShowBtn "0" and empty listener callbacks. Both unbind
     * branches use it when unbinding is disabled.
     */
    private void showBindSecurityTip() {
        Bundle infoBundle = new Bundle();
        infoBundle.putString("title", "提示消息");
        infoBundle.putString("content", "为了您账号安全，至少保留一种绑定方式");
        infoBundle.putString("isShowBtn", "0");
        FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
        switchTips.setArguments(infoBundle);
        switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {

            }

            @Override
            public void onCancel() {

            }
        };
        try {
            if (!switchTips.isAdded()) {
                switchTips.show(getFragmentManager(), "");
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onAccountRestricted() {
        // The account has a pending deletion request. The dialog styles its confirm text in a
        // highlight colour, and confirming logs out through onLoginExpired.
        Bundle infoBundle = new Bundle();
        infoBundle.putString("title", "");
        infoBundle.putString("content", "您已发起账号注销请求， 无法执行此操作。");
        infoBundle.putString("isShowBtn", "0");
        infoBundle.putString("btntitle", "退出登录");
        infoBundle.putString("mZoomSureColor", "#FF5D76");
        FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
        switchTips.setArguments(infoBundle);
        switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                onLoginExpired();
            }

            @Override
            public void onCancel() {

            }
        };
        try {
            if (!switchTips.isAdded()) {
                switchTips.show(getFragmentManager(), "");
            }
        } catch (IllegalStateException e) {

        }
    }

    /**
     * After a binding changes, the presenter reloads the account details instead of patching the
     * rows locally.
     */
    @Override
    public void onBindStateChanged() {
        ((PortraitContract.Presenter) presenter).loadUserDetail();
    }

    /**
     * Cancelling real-name verification also triggers a full reload, so the rows reflect whatever
     * the server now holds.
     */
    @Override
    public void onRealNameCancel() {
        ((PortraitContract.Presenter) presenter).loadUserDetail();
    }

    @Override
    public void showBindPhone(JSONObject phoneInfo) {
        // optString returns empty strings for missing keys, so bindAccount can receive "" for the
        // mobile or the verify token.
        String mobile = phoneInfo.optString("mobile");
        String verifyToken = phoneInfo.optString("verifyToken");
        ((PortraitContract.Presenter) presenter).bindAccount(mobile, verifyToken);
    }

    @Override
    public void showBoundConfirm(JSONObject phoneInfo) {
        // The confirmation text comes from the payload's "confirm" field. Confirming resubmits the
        // same payload through showBindPhone. Cancelling reports status 310501, as the rebind
        // prompt does.
        String confirm = phoneInfo.optString("confirm");
        Bundle infoBundle = new Bundle();
        infoBundle.putString("title", "");
        infoBundle.putString("content", confirm);
        FYSwitchAccountTip switchTips = new FYSwitchAccountTip();
        switchTips.setArguments(infoBundle);
        switchTips.listener = new FYSwitchAccountTip.SwitchAccountListener() {
            @Override
            public void onConfirm() {
                // 确认后继续提交手机号验证
                showBindPhone(phoneInfo);
            }

            @Override
            public void onCancel() {
                // 取消
                FYPBindCallbackInfo callbackInfo = new FYPBindCallbackInfo();
                callbackInfo.setStatus(310501);
                if (FYPListenerHolder.getInstence().getListener() != null) {
                    FYPListenerHolder.getInstence().getListener().fypBindCallback(callbackInfo);
                }
            }
        };
        try {
            if (!switchTips.isAdded()) {
                switchTips.show(getFragmentManager(), "");
            }
        } catch (IllegalStateException e) {

        }
    }

    @Override
    public void onCodeSent(String phone) {
        // Hands the phone number on with bindType "portraitRealNameBindCode", so the next step
        // runs in PhoneBindHandler's flow.
        FYLog.d("portraitRealNameBindCode");
        Bundle data = new Bundle();
        data.putString("bindType", "portraitRealNameBindCode");
        data.putString("phone", phone);
        PhoneBindHandler.getInstance().callback.onBind(data);
    }

    @Override
    public void onLoginExpired() {
        // getActivity is null when the fragment is detached. Finishing is then skipped, but the
        // platform logout still runs.
        if (getActivity() != null) {
            getActivity().finish();
        }
        FYPlatform.getInstance().logout();
    }
}
