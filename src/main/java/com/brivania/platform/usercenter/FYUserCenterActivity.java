/*
 * Runs the whole user-center flow in one activity by swapping fragments in and out of the
 * "content" container, starting on the portrait screen. Each screen's fragment is cached in a
 * field and reused while that field is set. onBind clears the field of a screen it moves away
 * from, so a later visit builds a fresh instance. Orientation comes from the platform config.
 * Shortly after onPostCreate and after every onResume, fullscreen sticky-immersive system UI flags
 * are applied again through a two-stage delayed handler chain.
 */
package com.brivania.platform.usercenter;

import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.FYPlatform;
import com.brivania.platform.app.PlatActivity;
import com.brivania.platform.base.mvp.IPresenter;
import com.brivania.platform.bean.FYPlatConfig;
import com.brivania.platform.bind.OnBindListener;
import com.brivania.platform.bind.PhoneBindHandler;
import com.brivania.platform.usercenter.bindcode.FYUserConfirmCode;
import com.brivania.platform.usercenter.bindphone.FYUseCenterBindPhone;
import com.brivania.platform.usercenter.portrait.FYUserCenterPortraitDialog;
import com.brivania.platform.usercenter.portrait.PortraitContract;
import com.brivania.platform.usercenter.realname.FYUsercenterRealName;
import com.brivania.platform.usercenter.rebindphone.FYUserRebindPhone;
import com.brivania.platform.usercenter.rebindphonecode.FYUserConfirmCodeRebind;
import com.brivania.platform.usercenter.unbindphonecode.FYUserConfirmUnbindCode;

/**
 * Hosts every user-center screen in the "content" container. It registers itself as
 * PhoneBindHandler's callback, and each screen moves on by sending it a Bundle whose
 * "bindType" names the next step.
 */
public class FYUserCenterActivity extends PlatActivity implements View.OnClickListener,OnBindListener,UserCenterCallback {

    /**
     * Each cached screen is reused while its field is non-null. onBind sets a field to null after
     * leaving that screen, so the next visit creates a new instance.
     */
    private FYUseCenterBindPhone bindPhoneFragment;
    private FYUserCenterPortraitDialog portraitFragment;
    private FYUsercenterRealName realNameFragment;
    private FYUserConfirmCode confirmCodeFragment;
    private FYUserConfirmUnbindCode unbindCodeFragment;
    private FYUserRebindPhone rebindPhoneFragment;
    private FYUserConfirmCodeRebind confirmCodeRebindFragment;
    /**
     * Set in onCreate. The runnables that use it are only scheduled from onPostCreate and
     * onResume, which come later, so it is already assigned when they run.
     */
    private View decorView;


    /**
     * The no-argument Handler binds to the looper of the thread constructing the activity, which
     * is the main thread, so the delayed UI runnables run there.
     */
    private final Handler handler = new Handler();

    private final Runnable showUiRunnable = new Runnable() {
        @Override
        public void run() {
            // Sticky immersive plus fullscreen hides the status bar and lets a swipe show it only
            // briefly. Layout-stable keeps the content layout from shifting when the bars appear.
            int options = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE;
            decorView.setSystemUiVisibility(options);
        }
    };

    /**
     * Only a relay that adds another 300 ms. The flags are therefore applied about 400 ms after
     * scheduleHideUi is called.
     */
    private final Runnable hideUiRunnable = new Runnable() {
        @Override
        public void run() {
            handler.postDelayed(showUiRunnable,300);
        }
    };

    /**
     * Removing the pending relay first means that calls close together, such as onPostCreate
     * followed by onResume, restart the 100 ms wait instead of queuing two relays.
     */
    private void scheduleHideUi() {
        handler.removeCallbacks(hideUiRunnable);
        handler.postDelayed(hideUiRunnable, 100);
    }


    @Override
    public final IPresenter createPresenter() {
        return new UserCenterPresenter();
    }
    @Override
    public final int getLayoutId() {
        return FYResUtils.getLayoutId("fy_activity_user_center");
    }

    @Override
    public void initView(View view) {
    }

    @Override
    public void onClick(View view) {
    }

    /**
     * Starts the flow on the portrait screen. commitAllowingStateLoss does not throw if state has
     * already been saved, but the transaction can then be lost on restore.
     */
    @Override
    public final void initFragment() {
        portraitFragment = new FYUserCenterPortraitDialog();
        getSupportFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        decorView = getWindow().getDecorView();
        // Registered before any screen can send a step. Every screen navigates by calling
        // PhoneBindHandler's callback, so navigation only works while it points at this activity.
        PhoneBindHandler.getInstance().callback =this;
        // On API 26 the orientation follows the activity behind. Elsewhere, config "1" gives
        // sensor portrait, and any other value, null included, gives sensor landscape.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
        } else {
            String mOrientation = FYPlatConfig.getInstance().getmOrientation();
            if ("1".equals(mOrientation)) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            } else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            }
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming can bring the system bars back, so the flags are scheduled again on every
        // resume.
        scheduleHideUi();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        scheduleHideUi();
    }

    /**
     * String.valueOf turns a missing bindType into "null", which matches no branch, so such a call
     * only logs. The navigation branches share one shape: reuse or create the target fragment,
     * give it the bundle where that screen reads one, replace "content", then null the field of
     * the screen being left. "phoneVerify" does not navigate. It asks the portrait screen's
     * presenter to send the unbind code, so portraitFragment must be set and its presenter must be
     * a PortraitContract.Presenter.
     */
    @Override
    public final void onBind(Bundle bundle) {
        String bindType = String.valueOf(bundle.getString("bindType"));
        FYLog.d(bindType);
        if ("bindPhone".equals(bindType)) {
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (bindPhoneFragment == null) {
                bindPhoneFragment = new FYUseCenterBindPhone();
            }
            bindPhoneFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), bindPhoneFragment).commitAllowingStateLoss();
                // Leaving the portrait screen. Until it is shown again, the "wxbind" and "qqbind"
                // branches find portraitFragment null and do nothing.
                portraitFragment = null;
        } else if ("portraitRealName".equals(bindType)){//实名认证信息填写
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (realNameFragment == null) {
                realNameFragment = new FYUsercenterRealName();
            }
            transaction.replace(FYResUtils.getId("content"), realNameFragment).commitAllowingStateLoss();
                portraitFragment = null;
        } else if ("BackPortraitCenter".equals(bindType)){//点击返回按钮返回到个人中心
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (portraitFragment == null) {
                portraitFragment = new FYUserCenterPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
                bindPhoneFragment = null;
        } else if ("userConfirmCode".equals(bindType)){//跳转到验证码绑定
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (confirmCodeFragment == null) {
                confirmCodeFragment = new FYUserConfirmCode();
            }
            // FYUserConfirmCode reads "phone" from these arguments in initData, so this bundle
            // must carry it.
            confirmCodeFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), confirmCodeFragment).commitAllowingStateLoss();
                bindPhoneFragment = null;
        } else if ("BackBindPhone".equals(bindType)) {//验证码绑定返回到绑定手机号
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (bindPhoneFragment == null) {
                bindPhoneFragment = new FYUseCenterBindPhone();
            }
            // Hands the bind screen the bundle sent back by the code screen, which includes the
            // "phone" it was using.
            bindPhoneFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), bindPhoneFragment).commitAllowingStateLoss();
                confirmCodeFragment = null;
        } else if ("VcodeBackPortraitCenter".equals(bindType)){//从验证码界面直接返回到个人中心
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (portraitFragment == null) {
                portraitFragment = new FYUserCenterPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
            confirmCodeFragment = null;

        } else if ("wxbind".equals(bindType)) {//微信绑定回调
            // Acts only while the portrait fragment is still cached, that is, after no branch has
            // left it since it was last shown.
            if (portraitFragment != null){
                Bundle bundle1 = new Bundle();
                portraitFragment.onRealNameCancel();
            }

        } else if ("qqbind".equals(bindType)) {//QQ绑定回调
            String orientation = bundle.getString("orientation");
            if (portraitFragment != null){
                Bundle bundle1 = new Bundle();
                portraitFragment.onRealNameCancel();
            }

        } else if ("RealBackPortraitCenter".equals(bindType)) {//填写实名信息返回到个人中心
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (portraitFragment == null) {
                portraitFragment = new FYUserCenterPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
            realNameFragment = null;

        } else if ("portraitRealNameBindCode".equals(bindType)){//跳转到解绑验证码界面
            //验证码界面
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (unbindCodeFragment == null) {
                unbindCodeFragment = new FYUserConfirmUnbindCode();
            }
            unbindCodeFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), unbindCodeFragment).commitAllowingStateLoss();
                // The unbind-code screen is entered from the portrait screen here and from the
                // rebind screen under "unBindPhone"; each branch clears the field of the screen it
                // came from.
                portraitFragment = null;
        } else if ("bcakReBindCode".equals(bindType)) {//解绑验证码返回到个人中心
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (portraitFragment == null) {
                portraitFragment = new FYUserCenterPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
                unbindCodeFragment = null;
        } else if ("usercenterReBindPhone".equals(bindType)){//解绑成功，返回到绑定界面
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (rebindPhoneFragment == null) {
                rebindPhoneFragment = new FYUserRebindPhone();
            }
            rebindPhoneFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), rebindPhoneFragment).commitAllowingStateLoss();
                unbindCodeFragment = null;
        } else if ("unBindPhone".equals(bindType)) {//点解绑手机号，跳转到解绑验证码界面
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (unbindCodeFragment == null) {
                unbindCodeFragment = new FYUserConfirmUnbindCode();
            }
            unbindCodeFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), unbindCodeFragment).commitAllowingStateLoss();
                rebindPhoneFragment = null;
        } else if ("reBindPhone".equals(bindType)) {//绑定手机
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (confirmCodeRebindFragment == null) {
                confirmCodeRebindFragment = new FYUserConfirmCodeRebind();
            }
            confirmCodeRebindFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), confirmCodeRebindFragment).commitAllowingStateLoss();
                rebindPhoneFragment = null;
        } else if ("successReBindCode".equals(bindType)) {//绑定成功
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (portraitFragment == null) {
                portraitFragment = new FYUserCenterPortraitDialog();
            }
            transaction.replace(FYResUtils.getId("content"), portraitFragment).commitAllowingStateLoss();
            portraitFragment.setArguments(bundle);
                confirmCodeRebindFragment = null;
        } else if ("bcakReBindPhone".equals(bindType)) {//返回绑定界面
            FragmentManager fm = getSupportFragmentManager();
            FragmentTransaction transaction = fm.beginTransaction();
            if (rebindPhoneFragment == null) {
                rebindPhoneFragment = new FYUserRebindPhone();
            }
            rebindPhoneFragment.setArguments(bundle);
            transaction.replace(FYResUtils.getId("content"), rebindPhoneFragment).commitAllowingStateLoss();
            confirmCodeRebindFragment = null;
        } else if ("phoneVerify".equals(bindType)) {//更换手机号：先向原手机发送解绑验证码，发送成功后进入解绑验证码界面
            ((PortraitContract.Presenter) portraitFragment.presenter).unbindPhone(bundle.getString("mobile"));
        } else if ("userLogout".equals(bindType)){//切换账号登出
            // The same finish-then-logout pair runs when the account-cancel tip in
            // FYUserConfirmCode is confirmed.
            finish();
            FYPlatform.getInstance().logout();
        }


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The holder lets go of this screen once it is gone.
        if (PhoneBindHandler.getInstance().callback == this) {
            // Clears the holder only when it still points here, so a newer user-center activity
            // that registered later keeps its registration.
            PhoneBindHandler.getInstance().callback = null;
        }
    }
}
