/*
 * Acts as the BindView for FYPVistorBindPresenter and routes bind events to child pages.
 * initFragment registers it with BindEventHolder and shows the real-name page; later bind events
 * arrive through onResult, which may open the one-key login sheet and hand its token to the
 * presenter's checkPhoneBound. The presenter and BindCheckCallback then call back into
 * submitVerifiedPhone, showConfirmTip, showCancelAccountTip, exitToLogin and onBindSuccess. The
 * page fields cache the current child fragments, and each switch nulls the page it leaves, so
 * returning to that page creates a fresh instance.
 */
package com.brivania.platform.realname.vistordialog;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentTransaction;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.OneKeyLoginListener;
import com.chuanglan.shanyan_sdk.listener.OpenLoginAuthListener;
import com.brivania.core.base.FYAPP;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.base.FYBaseDialog;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYInitServerConfig;
import com.brivania.platform.bean.FYOnclickLoginStatus;
import com.brivania.platform.bean.FYPLoginUserInfo;
import com.brivania.platform.bean.FYPVistorBindStatus;
import com.brivania.platform.dialog.OneKeyLoginUi;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.event.BindResultListener;
import com.brivania.platform.login.vistorrealname.FYLoginVistorRealNameDialog;
import com.brivania.platform.realname.vistorbind.FYPVistorBindPhone;
import com.brivania.platform.realname.vistorbindcode.FYPVistorBindConfirmCode;
import com.brivania.platform.usercenter.switchaccounttip.FYSwitchAccountTip;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Hosts the visitor bind flow. It swaps child pages into the "content" container according to the
 * bindType passed to onResult, and it receives the bind events and the presenter's
 * callbacks.
 */
public class FYPVistorBindDialog extends FYBaseDialog
  implements BindResultListener, BindContract.BindView
{
  /**
   * Current phone page; the non-one-key vistorBindPhone and smsbind paths show it only while it is
   * null, so it stays on screen until backRealDialog or VisConfigCode clears it.
   */
  private FYPVistorBindPhone bindPhoneDialog;
  /**
   * Arguments this dialog was opened with, captured in initFragment and reused whenever
   * backRealDialog rebuilds the real-name page.
   */
  private Bundle dialogArguments;
  /**
   * Reused across VisConfigCode events, each of which sets fresh arguments; vistorBcakBindType
   * clears it when going back to the phone page.
   */
  private FYPVistorBindConfirmCode confirmCodeDialog;
  private FYLoginVistorRealNameDialog realNameDialog;

  @Override
  public final int getLayoutId()
  {
    return FYResUtils.getLayoutId("fy_dialog_login");
  }

  @Override
  public void initView(View view)
  {
  }

  @Override
  public final void initFragment()
  {
    // Registers this dialog as the single listener held by BindEventHolder. Whichever dialog ran
    // initFragment last receives the bind events.
    BindEventHolder.getInstance().listener = this;

    if (this.realNameDialog == null)
    {
      this.realNameDialog = new FYLoginVistorRealNameDialog();
    }
    // Saved before being applied so that backRealDialog can later give a recreated real-name page
    // the same arguments.
    this.dialogArguments = getArguments();
    this.realNameDialog.setArguments(this.dialogArguments);
    // commitAllowingStateLoss lets the swap run even after the host has saved its state, at the
    // price that the change may be lost on restore.
    getChildFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), this.realNameDialog).commitAllowingStateLoss();
  }

  @Override
  public final void onResult(Bundle bundle)
  {
    // bundle must be non-null; a bindType matching none of the branches does nothing, and the
    // transaction begun on the next line is committed only by the branches that use it.
    String bindType = bundle.getString("bindType");
    FragmentTransaction transaction = getChildFragmentManager().beginTransaction();
    if ("vistorBindPhone".equals(bindType))
    {
      // One-key login needs both the ready flag and server-side mobile login to be enabled;
      // otherwise the SMS phone page is shown instead.
      if ((FYOnclickLoginStatus.getInstance().isOneKeyReady()) && (FYInitServerConfig.getInstance().isEnableMobileLogin()))
      {
        // Passes the same bind dialog theme, built twice from the application context, as both
        // theme arguments.
        OneKeyLoginManager.getInstance().setAuthThemeConfig(OneKeyLoginUi.buildBindDialogConfig(FYAPP.getInstance().getApplication()), OneKeyLoginUi.buildBindDialogConfig(FYAPP.getInstance().getApplication()));
        // The first listener only logs whether the sheet opened, counting code 1000 as success;
        // the result of the login itself comes to the second listener.
        OneKeyLoginManager.getInstance().openLoginAuth(true, new OpenLoginAuthListener() {
              public void getOpenLoginAuthStatus(int code, String result) {
                FYLog.d("open login page isSuccess= " + (code == 1000) + "open login page ;code= " + code + "\nmResult= " + result);
              }
            }
        , new OneKeyLoginListener()
            {
              // 1000 hands the token to getOneKeyLoginDataInfo; any other code is a cancel.
              @Override
              public void getOneKeyLoginStatus(int code, String result)
              {
                // A code of 1000 whose result has no "token" throws JSONException, which is
                // logged, and control falls through to sendCancelEvent.
                try
                {
                  if (code == 1000)
                  {
                    getOneKeyLoginDataInfo(new JSONObject(result).getString("token"), "");
                    return;
                  }
                }
                catch (JSONException e)
                {
                  FYLog.d("one-key token unreadable: " + result);
                }
                // Reached for any code other than 1000 or an unreadable token, so the user can
                // still bind by SMS.
                sendCancelEvent();
              }

              public void sendCancelEvent()
              {
                // Always creates a new phone page, replacing any cached one rather than reusing
                // it.
                FYPVistorBindDialog.this.bindPhoneDialog = new FYPVistorBindPhone();
                FragmentTransaction cancelTransaction = FYPVistorBindDialog.this.getChildFragmentManager().beginTransaction();
                cancelTransaction.replace(FYResUtils.getId("content"), FYPVistorBindDialog.this.bindPhoneDialog).commitAllowingStateLoss();
              }

              public void getOneKeyLoginDataInfo(String loginToken, String otherType)
              {
                // Shows the phone page first and then asks the presenter to check the number; the
                // cast relies on createPresenter returning FYPVistorBindPresenter.
                FYPVistorBindDialog.this.bindPhoneDialog = new FYPVistorBindPhone();
                FragmentTransaction dataTransaction = FYPVistorBindDialog.this.getChildFragmentManager().beginTransaction();
                dataTransaction.replace(FYResUtils.getId("content"), FYPVistorBindDialog.this.bindPhoneDialog).commitAllowingStateLoss();
                ((BindContract.BindPresenter)FYPVistorBindDialog.this.presenter).checkPhoneBound(loginToken);
              }
            }
        );
      }
      else if (this.bindPhoneDialog == null)
      {
        this.bindPhoneDialog = new FYPVistorBindPhone();
        transaction.replace(FYResUtils.getId("content"), this.bindPhoneDialog).commitAllowingStateLoss();
        // Drops the cached real-name page so that backRealDialog builds a new one.
        this.realNameDialog = null;
      }
    }
    else if ("backRealDialog".equals(bindType))
    {
      if (this.realNameDialog == null)
      {
        this.realNameDialog = new FYLoginVistorRealNameDialog();
      }
      // Reuses the arguments saved in initFragment, not the incoming bundle.
      this.realNameDialog.setArguments(this.dialogArguments);
      getChildFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), this.realNameDialog).commitAllowingStateLoss();
      // Clearing the phone page lets a later vistorBindPhone or smsbind event show it again.
      this.bindPhoneDialog = null;
    }
    else if ("VisConfigCode".equals(bindType))
    {
      if (this.confirmCodeDialog == null)
      {
        this.confirmCodeDialog = new FYPVistorBindConfirmCode();
      }
      // Unlike the other pages, the code page receives the incoming event bundle, so any extras
      // sent alongside bindType reach it.
      this.confirmCodeDialog.setArguments(bundle);
      transaction.replace(FYResUtils.getId("content"), this.confirmCodeDialog).commitAllowingStateLoss();
      this.bindPhoneDialog = null;
    }
    else if ("vistorBcakBindType".equals(bindType))
    {
      if (this.bindPhoneDialog == null)
      {
        this.bindPhoneDialog = new FYPVistorBindPhone();
      }
      // Reuses the cached phone page when there is one, so its state survives going back from the
      // code page.
      transaction.replace(FYResUtils.getId("content"), this.bindPhoneDialog).commitAllowingStateLoss();
      this.confirmCodeDialog = null;
    }
    else if ("vistorqqbind".equals(bindType))
    {
      // The trial flag is cleared before the host closes; a real-name prompt follows only when
      // isCertificate is "-1", and it is the forced one when mIsForce is "1".
      FYPLoginUserInfo.getInstance().setIsTrial("0");
      if (getActivity() != null)
      {
        getActivity().finish();
      }
      dismissAllowingStateLoss();
      FYLog.d(FYPLoginUserInfo.getInstance().getIsCertificate());
      if ("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
        if ("1".equals(FYPVistorBindStatus.getInstance().getmIsForce()))
        {
          PlatformActions.showForceRealName();
        }
        else
        {
          PlatformActions.showRealName();
        }
      } 
      
    }
    else if ("vistorwxbind".equals(bindType))
    {
      // Same path as vistorqqbind, with the trial flag logged before and after it is cleared.
      FYLog.d(FYPLoginUserInfo.getInstance().getIsTrial());
      FYPLoginUserInfo.getInstance().setIsTrial("0");
      FYLog.d(FYPLoginUserInfo.getInstance().getIsTrial());
      if (getActivity() != null)
      {
        getActivity().finish();
      }
      dismissAllowingStateLoss();
      if ("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
        if ("1".equals(FYPVistorBindStatus.getInstance().getmIsForce()))
        {
          PlatformActions.showForceRealName();
        }
        else
        {
          PlatformActions.showRealName();
        }
      }
    }
    else if ("userLogout".equals(bindType))
    {
      // Finishes the host activity and logs out, without dismissing this dialog directly.
      if (getActivity() != null)
      {
        getActivity().finish();
      }
      FYPlatform.getInstance().logout();
    }
    else if ("smsbind".equals(bindType))
    {
      if (this.bindPhoneDialog == null)
      {
        this.bindPhoneDialog = new FYPVistorBindPhone();
        transaction.replace(FYResUtils.getId("content"), this.bindPhoneDialog).commitAllowingStateLoss();
        this.realNameDialog = null;
      }
    }
  }

  @Override
  public final void submitVerifiedPhone(JSONObject phoneInfo)
  {
    // Reads the keys written by BindCheckCallback; optString turns a missing key into an empty
    // string, which is passed on to bindPhone unchanged.
    String mobile = phoneInfo.optString("mobile");
    String verifyToken = phoneInfo.optString("verifyToken");
    ((BindContract.BindPresenter)this.presenter).bindPhone(mobile, verifyToken);
  }

  @Override
  public final void exitToLogin()
  {
    // Finishes whichever activity is on top, then logs the user out.
    FYAPP.getInstance().getTopActivity().finish();
    FYPlatform.getInstance().logout();
  }

  @Override
  public final void onBindSuccess()
  {
    // Because the presenter reports its own 40016 trace before calling this method, a successful
    // bind reports id 40016 twice: once with a JSON extra and once with this plain-text extra.
    FYLogTraceInfo traceInfo = new FYLogTraceInfo();
    traceInfo.setId("40016");
    traceInfo.setProject("fyp");
    traceInfo.setProjectVersion("3.3.39");
    traceInfo.setDesc("bind_result");
    traceInfo.setLevel("1");
    traceInfo.setExtra("绑定成功");
    FYLogTrace.getInstance().report(traceInfo);

    // Runs after the presenter has saved the new user info, so the certificate check below sees
    // the value taken from the bind reply.
    FYAPP.getInstance().getTopActivity().finish();
    if ("-1".equals(FYPLoginUserInfo.getInstance().getIsCertificate())) {
      if ("1".equals(FYPVistorBindStatus.getInstance().getmIsForce()))
      {
        PlatformActions.showForceRealName();
      }
      else
      {
        PlatformActions.showRealName();
      }
    }
  }

  @Override
  public final void showConfirmTip(final JSONObject phoneInfo)
  {
    // The server's confirm text becomes the tip's content, under an empty title.
    String confirm = phoneInfo.optString("confirm");
    Bundle args = new Bundle();
    args.putString("title", "");
    args.putString("content", confirm);
    FYSwitchAccountTip tip = new FYSwitchAccountTip();
    tip.setArguments(args);
    // Confirming resubmits the same phone and verify token for binding; cancelling does nothing,
    // so the phone stays unbound and the dialog stays open.
    tip.listener = new FYSwitchAccountTip.SwitchAccountListener()
    {
      @Override
      public final void onConfirm()
      {
        FYPVistorBindDialog.this.submitVerifiedPhone(phoneInfo);
      }

      @Override
      public final void onCancel()
      {
      }
    };
    // The isAdded check prevents showing the tip twice; an IllegalStateException, such as one
    // thrown after the host has saved its state, is swallowed and the tip is simply not shown.
    try {
      if (!tip.isAdded()) {
        tip.show(getFragmentManager(), "");
      }
    } catch (IllegalStateException e) {
    }

  }

  @Override
  public final void showCancelAccountTip()
  {
    // Fixed text for an account with a pending cancellation request; confirming calls exitToLogin,
    // and cancelling leaves the user where they are.
    Bundle args = new Bundle();
    args.putString("title", "");
    args.putString("content", "您已发起账号注销请求， 无法执行此操作。");
    args.putString("isShowBtn", "0");
    args.putString("btntitle", "退出登录");
    args.putString("mZoomSureColor", "#FF5D76");
    FYSwitchAccountTip tip = new FYSwitchAccountTip();
    tip.setArguments(args);
    tip.listener = new FYSwitchAccountTip.SwitchAccountListener()
    {
      @Override
      public final void onConfirm()
      {
        FYPVistorBindDialog.this.exitToLogin();
      }

      @Override
      public final void onCancel()
      {
      }
    };
    try {
      if (!tip.isAdded()) {
        tip.show(getFragmentManager(), "");
      }
    } catch (IllegalStateException e) {
    }

  }

  @Override
  public final IPresenter createPresenter()
  {
    // The casts to BindContract.BindPresenter elsewhere in this class depend on this return type.
    return new FYPVistorBindPresenter();
  }


}
