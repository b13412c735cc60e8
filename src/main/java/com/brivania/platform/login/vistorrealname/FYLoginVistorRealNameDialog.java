/*
 * Shows the dialog a visitor account gets for upgrading to a formal account by binding a phone,
 * WeChat or QQ, or for switching accounts. initView looks up every view by resource name, hides
 * the QQ or WeChat rows according to server config, and sends all taps to onClick. onClick then
 * picks a branch by comparing the tapped view's id. updateTipText reads the "isForce" argument
 * into a field that the phone-bind branch passes on, and it uses views assigned in initView, so it
 * relies on initView having run first. A WeChat bind tap records the pending action "wxvistorbind"
 * in LoginActionHolder, and FYWXLoginActivity reads it when WeChat replies.
 */
package com.brivania.platform.login.vistorrealname;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.FYBaseDialog;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.app.QqLoginCallback;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYPRealnameCallbackInfo;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.dialog.LoginActionHolder;
import com.brivania.platform.dialog.LoginToast;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.listener.FYPListenerHolder;
import com.brivania.platform.login.qqLogin.FYQQLoginActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.tauth.Tencent;

public class FYLoginVistorRealNameDialog extends FYBaseDialog implements View.OnClickListener, RealNameView {

    /** 切换账号*/
    private Button switchAccountButton;
    /** 关闭按钮整体view*/
    private RelativeLayout closeLayout;
    /** 手机号view*/
    private ImageView bindPhoneView;
    /** 微信绑定*/
    private TextView bindWechatText;
    /** qq绑定*/
    private TextView bindQqText;
    private ImageView bindWechatView;
    private ImageView bindQqView;
    private ImageView firstCloseView;

    private TextView bindPhoneText;
    private TextView titleText;
    //是否强制进行实名认证
    private String isForce;

    private LinearLayout phoneBindLayout;
    private LinearLayout qqBindLayout;
    private LinearLayout wxBindLayout;



    @Override
    public void onClick(View v) {
        // Ids are resolved by resource name on every tap, and the result is compared with each
        // branch in turn. A view whose id matches no branch is ignored.
        int id = v.getId();
        if (id == FYResUtils.getId("account_switch")) {
            // The dialog is dismissed first, then the top activity is finished, and the logout
            // runs last. dismissAllowingStateLoss lets the dismiss go through even if the host's
            // state has already been saved.
            dismissAllowingStateLoss();
            FYAPP.getInstance().getTopActivity().finish();
            FYPlatform.getInstance().logout();
        } else if ((id == FYResUtils.getId("login_close_relayout"))||(id == FYResUtils.getId("fyfristclose"))) {
            // The close area and the first-close image share this branch. Both send the game
            // listener a realname callback carrying this status and then finish the top activity.
            FYPRealnameCallbackInfo info = new FYPRealnameCallbackInfo();
            info.setStatus(310402);
            FYPListenerHolder.getInstence().getListener().fypRealnameCallback(info);
            FYAPP.getInstance().getTopActivity().finish();
        } else if (id == FYResUtils.getId("bindrealname")) {
            // A phone bind opens no screen from here. It only hands a bundle to the
            // BindEventHolder listener, so if no listener is set the tap does nothing beyond the
            // log line.
            Bundle bundle  = new Bundle();
            FYLog.d("mBindRealName");
            bundle.putString("bindType", "vistorBindPhone");
            // clearNull makes sure a non-null value is sent. This matters when updateTipText has
            // not run yet and isForce is still null.
            bundle.putString("isForce",FYStringUtils.clearNull(isForce));
            if (BindEventHolder.getInstance().listener != null) {
                BindEventHolder.getInstance().listener.onResult(bundle);
            }
        } else if (id == FYResUtils.getId("bindqqrealname")) {
            // The repeated-click guard covers only the QQ login start. The trace event below is
            // reported on every tap, including ones judged repeated.
            if (!PlatformActions.isRepeatedClick()) {
                Tencent tencent = FYPlatform.getInstance().getmTencent();
                // When a Tencent instance exists and isQQInstalled returns false, its login is
                // called directly with the QQ callback. When there is no instance, or QQ is
                // installed, FYQQLoginActivity is started with type "vistorqqbind".
                if (tencent != null && !tencent.isQQInstalled(FYAPP.getInstance().getTopActivity())) {
                    tencent.login(FYAPP.getInstance().getTopActivity(), "all", new QqLoginCallback());
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("type", "vistorqqbind");
                    // The activity is started from the application context rather than an
                    // Activity, and Android requires FLAG_ACTIVITY_NEW_TASK in that case.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setClass(FYAPP.getInstance().getApplication(), FYQQLoginActivity.class);
                    FYAPP.getInstance().getApplication().startActivity(intent);
                }
            }

            FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
            fyLogTraceInfo.setId("40014");
            fyLogTraceInfo.setProject("fyp");
            fyLogTraceInfo.setProjectVersion("3.3.39");
            fyLogTraceInfo.setDesc("qq_bind");
            fyLogTraceInfo.setLevel("1");
            FYLogTrace.getInstance().report(fyLogTraceInfo);
        } else if (id == FYResUtils.getId("bindwxrealname")) {
            IWXAPI wxapi = FYPlatform.getInstance().getWXApi();
            // If there is no WeChat API object or the app is missing, only a toast is shown, and
            // no trace event is reported.
            if (wxapi == null || !wxapi.isWXAppInstalled()) {
                LoginToast.show("未安装微信");
            } else {
                if (!PlatformActions.isRepeatedClick()) {
                    // This action must be set before sendReq. FYWXLoginActivity matches
                    // "wxvistorbind" when the auth response arrives and calls checkBind with the
                    // visitor flag true.
                    LoginActionHolder.getInstance().action = "wxvistorbind";
                    // The app id from platform config is registered before every request, so the
                    // request is sent under that id.
                    FYPlatform.getInstance().getWXApi().registerApp(FYPlatConfig.getInstance().getmWeixinAppId());
                    SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_vistor_bind";
                    FYPlatform.getInstance().getWXApi().sendReq(req);
                }
                // This trace is reported whenever WeChat is installed, even for taps the
                // repeated-click guard dropped.
                FYLogTraceInfo fyLogTraceInfo = new FYLogTraceInfo();
                fyLogTraceInfo.setId("40013");
                fyLogTraceInfo.setProject("fyp");
                fyLogTraceInfo.setProjectVersion("3.3.39");
                fyLogTraceInfo.setDesc("weixin_bind");
                fyLogTraceInfo.setLevel("1");
                FYLogTrace.getInstance().report(fyLogTraceInfo);
            }
        }

    }

    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_login_realname");
    }

    @Override
    public void initView(View view) {

        titleText = view.findViewById(FYResUtils.getId("textTitle"));
        switchAccountButton = view.findViewById(FYResUtils.getId("account_switch"));
        switchAccountButton.setOnClickListener(this);
        closeLayout = view.findViewById(FYResUtils.getId("login_close_relayout"));
        closeLayout.setOnClickListener(this);
        bindPhoneView = view.findViewById(FYResUtils.getId("bindrealname"));
        bindWechatView = view.findViewById(FYResUtils.getId("bindwxrealname"));
        bindPhoneText = view.findViewById(FYResUtils.getId("fybindphonetext"));
        bindWechatText = view.findViewById(FYResUtils.getId("fybindwxtext"));
        bindWechatView = view.findViewById(FYResUtils.getId("bindwxrealname"));
        bindQqText = view.findViewById(FYResUtils.getId("bindqqrealnametext"));
        bindQqView = view.findViewById(FYResUtils.getId("bindqqrealname"));
        firstCloseView = view.findViewById(FYResUtils.getId("fyfristclose"));

        phoneBindLayout = view.findViewById(FYResUtils.getId("phonebindlayout"));
        qqBindLayout = view.findViewById(FYResUtils.getId("qqbindlayout"));
        wxBindLayout = view.findViewById(FYResUtils.getId("wxbindlayout"));


        firstCloseView.setOnClickListener(this);
        bindPhoneView.setOnClickListener(this);
        bindQqView.setOnClickListener(this);
        bindWechatView.setOnClickListener(this);

        // The layout, the label and the icon are all switched together. This way a disabled login
        // type leaves none of its views visible.
        if (FYInitServerConfig.getInstance().isEnableQQLogin()) {
            qqBindLayout.setVisibility(View.VISIBLE);
            bindQqText.setVisibility(View.VISIBLE);
            bindQqView.setVisibility(View.VISIBLE);
        } else {
            qqBindLayout.setVisibility(View.GONE);
            bindQqText.setVisibility(View.GONE);
            bindQqView.setVisibility(View.GONE);
        }
        if (FYInitServerConfig.getInstance().isEnableWechatLogin()) {
            wxBindLayout.setVisibility(View.VISIBLE);
            bindWechatText.setVisibility(View.VISIBLE);
            bindWechatView.setVisibility(View.VISIBLE);
        } else {
            wxBindLayout.setVisibility(View.GONE);
            bindWechatText.setVisibility(View.GONE);
            bindWechatView.setVisibility(View.GONE);
        }
    }

    @Override
    public final void updateTipText() {

        // getArguments must be non-null here, so the dialog has to be created with a Bundle. A
        // missing "isForce" key becomes a non-null value through clearNull.
        isForce = FYStringUtils.clearNull(getArguments().getString("isForce"));

        // Only the exact string "1" forces binding. It hides both close controls, which leaves the
        // user with bind or switch account. Any other value, including empty, leaves the close
        // controls as the layout set them and shows the softer title.
        if("1".equals(isForce)){
            firstCloseView.setVisibility(View.GONE);
            closeLayout.setVisibility(View.GONE);
            titleText.setText( "游戏体验服务已停止;您可以绑定为正式账号继续游戏，正式账号支持游戏数据在不同设备上同步。");

        }else{
            titleText.setText( "绑定为正式账号后，支持游戏数据在不同设备上同步");

        }

    }

    @Override
    public final IPresenter createPresenter() {
        return new RealNamePresenter();
    }

}
