/*
 * Builds the one-key login and one-key bind dialog configurations for the shanyan_sdk library and
 * holds the click debounce those dialogs share. Each builder creates a label, a close image and an
 * "other phone number" link in code, loads drawables, and chains a ShanYanUIConfig.Builder that
 * sizes the dialog from the screen and places the number, button, privacy text and slogan by fixed
 * offsets. Of the added views, only the link's listener runs code: in login it asks
 * LoginCallbackHolder to change login type, in bind it reports an SMS bind through
 * BindEventHolder. isRapidClick keeps one static timestamp shared by these listeners and the
 * bind-phone listeners, so a tap on any of them can suppress a tap on another for 1500 ms.
 * getCarrierCode shortens the SDK's operator type.
 */
package com.brivania.platform.dialog;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chuanglan.shanyan_sdk.OneKeyLoginManager;
import com.chuanglan.shanyan_sdk.listener.ShanYanCustomInterface;
import com.chuanglan.shanyan_sdk.tool.ShanYanUIConfig;
import com.brivania.core.base.FYAPP;
import com.brivania.core.utils.FYResUtils;
import com.brivania.core.utils.FYStringUtils;
import com.brivania.platform.event.BindEventHolder;
import com.brivania.platform.callback.LoginCallbackHolder;

public final class OneKeyLoginUi {
    /**
     * Epoch millis of the last accepted tap; it starts at 0, so the first tap always passes, and
     * it only advances when a tap is accepted.
     */
    static long lastClickTime;//声明一个long类型的变量：用于存放上一点击事件的时间

    /**
     * Returns a fresh config on each call with newly created views from ctx, while drawables are
     * fetched through FYAPP's top activity instead of ctx.
     */
    @SuppressLint("WrongConstant")
    public static ShanYanUIConfig buildLoginDialogConfig(Context ctx) {
        // 模拟XML中根布局
        RelativeLayout rlRoot = (RelativeLayout) LayoutInflater.from(ctx)
                .inflate(FYResUtils.getLayoutId("fy_shanyan_dialog_layout"), null);
        rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        rlRoot.setVisibility(View.GONE);

        // 返回按钮（X）
        ImageView btnX = new ImageView(ctx);
        btnX.setImageResource(FYResUtils.getDrawableId("backbuttonnormal"));
        // LayoutParams and setMargins take raw pixels, so the 55 px size and the 40 px and 68 px
        // offsets scale differently across screen densities from the dpToPx terms beside them.
        RelativeLayout.LayoutParams xParams = new RelativeLayout.LayoutParams(55, 55);
        xParams.setMargins(40, DisplayUtils.dpToPx(ctx, 1f) + 68, 1, 0);
        xParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnX.setLayoutParams(xParams);

        // 本机号码 Label
        TextView tvLabel = new TextView(ctx);
        tvLabel.setText("本机号码:");
        tvLabel.setTextColor(Color.parseColor("#3A404C"));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        tvLabel.getPaint().setFakeBoldText(true);
        tvLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // The label's top margin uses 30, the same number as setNumFieldOffsetY(30) below; keep
        // the two in step when moving the number row.
        labelParams.setMargins(DisplayUtils.dpToPx(ctx, 80), DisplayUtils.dpToPx(ctx, 30), 1, 0);
        labelParams.addRule(RelativeLayout.ALIGN_LEFT);
        tvLabel.setLayoutParams(labelParams);

        // 其他方式链接 Link
        TextView tvOther = new TextView(ctx);
        tvOther.setText("其他手机号登录>");
        tvOther.setTextColor(Color.parseColor("#3A404C"));
        tvOther.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        // Top margin is dpToPx(120) plus 45 raw pixels; the bind dialog uses 55 instead.
        otherParams.setMargins(225, DisplayUtils.dpToPx(ctx, 120) + 45, 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOther.setLayoutParams(otherParams);

        // drawables
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable dialogBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_dialog_bg"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable returnBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_return_bg"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable logoImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("nebula_logo"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable loginBtnBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_bt"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable uncheckImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_uncheck_image"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable checkImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_check_image"));

        // The first size passed to setDialogTheme is the first value from
        // DisplayUtils.getScreenSize less 30, so it follows the device, while 235 and every offset
        // in the chain are fixed numbers.
        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, DisplayUtils.getScreenSize(ctx)[0] - 30, 235, 0, 0, false)
                .setAuthBGImgPath(dialogBg)
                .setDialogDimAmount(0.6f)
                .setStatusBarHidden(true)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)
                .setVirtualKeyTransparent(true)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setLogoHidden(true)
                //号码栏相关设置
                .setNumberColor(Color.parseColor("#333333"))
                .setNumberBold(true)
                .setNumFieldOffsetY(30)
                .setNumFieldOffsetX(169)
                .setNumberSize(20)
                //登录按钮相关设置
                .setLogBtnText("本机号码一键登录")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(loginBtnBg)
                .setLogBtnOffsetY(85)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(290)
                .setLogBtnHeight(40)
                //隐私栏相关设置
                .setPrivacyText("登录代表同意", "", "", "", "")//设置隐私栏前面的文字
                .setPrivacyTextSize(12)
                .setPrivacyOffsetY(165)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF5D76"))
                .setTextSizeIsdp(true)
                .setCheckBoxHidden(true)
                .setPrivacySmhHidden(false) // 显示口号（运营商渠道）
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(60)
                .setSloganTextSize(14)
                // 其他登录方式
                .addCustomView(tvOther, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context ctx, View widget) {
                        // Uses the static debounce shared with every other guarded listener; a
                        // blocked tap leaves lastClickTime unchanged.
                        if (isRapidClick()) {
                            return;//屏蔽连点操作
                        }
                        Bundle bundle = new Bundle();
                        // The bundle carries only loginType "firstLogin"; LoginCallbackHolder's
                        // callback is dereferenced without a null check, so it must be set before
                        // this dialog is shown.
                        bundle.putString("loginType", "firstLogin");
                        LoginCallbackHolder.getInstance().callback.onLoginTypeChange(bundle);
                    }
                })
                .addCustomView(tvLabel, false, false, new ShanYanCustomInterface() {
                    // Taps on the label run no code here.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .addCustomView(btnX, true, false, new ShanYanCustomInterface() {
                    // The close image's handler is empty too; nothing in this class reacts when it
                    // is tapped.
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .build();
    }

    /**
     * Same layout and offsets as buildLoginDialogConfig; the differences are the bind wording on
     * the button, privacy prefix and link, the link's extra 10 px of top margin, and where the
     * link's click is routed.
     */
    @SuppressLint("WrongConstant")
    public static ShanYanUIConfig buildBindDialogConfig(Context ctx) {
        // 模拟XML中根布局
        RelativeLayout rlRoot = (RelativeLayout) LayoutInflater.from(ctx)
                .inflate(FYResUtils.getLayoutId("fy_shanyan_dialog_layout"), null);
        rlRoot.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT
        ));
        rlRoot.setVisibility(View.GONE);

        // 返回按钮（X）
        ImageView btnX = new ImageView(ctx);
        btnX.setImageResource(FYResUtils.getDrawableId("backbuttonnormal"));
        RelativeLayout.LayoutParams xParams = new RelativeLayout.LayoutParams(55, 55);
        xParams.setMargins(40, DisplayUtils.dpToPx(ctx, 1f) + 68, 1, 0);
        xParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        btnX.setLayoutParams(xParams);

        // 本机号码 Label
        TextView tvLabel = new TextView(ctx);
        tvLabel.setText("本机号码:");
        tvLabel.setTextColor(Color.parseColor("#3A404C"));
        tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20f);
        tvLabel.getPaint().setFakeBoldText(true);
        tvLabel.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        RelativeLayout.LayoutParams labelParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        labelParams.setMargins(DisplayUtils.dpToPx(ctx, 80), DisplayUtils.dpToPx(ctx, 30), 1, 0);
        labelParams.addRule(RelativeLayout.ALIGN_LEFT);
        tvLabel.setLayoutParams(labelParams);

        // 其他方式链接 Link
        TextView tvOther = new TextView(ctx);
        tvOther.setText("其他手机号绑定>");
        tvOther.setTextColor(Color.parseColor("#3A404C"));
        tvOther.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        RelativeLayout.LayoutParams otherParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        otherParams.setMargins(225, DisplayUtils.dpToPx(ctx, 120) + 55, 0, 0);
        otherParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        tvOther.setLayoutParams(otherParams);

        // drawables
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable dialogBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_dialog_bg"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable returnBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_return_bg"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable logoImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("nebula_logo"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable loginBtnBg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_auth_bt"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable uncheckImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_uncheck_image"));
        @SuppressLint({"UseCompatLoadingForDrawables", "LocalSuppress"}) Drawable checkImg = ContextCompat.getDrawable(FYAPP.getInstance().getTopActivity(), FYResUtils.getDrawableId("fy_shanyan_check_image"));

        return new ShanYanUIConfig.Builder()
                .setDialogTheme(true, DisplayUtils.getScreenSize(ctx)[0] - 30, 235, 0, 0, false)
                .setAuthBGImgPath(dialogBg)
                .setDialogDimAmount(0.6f)
                .setStatusBarHidden(true)
                .setNavReturnImgHidden(true)
                .setAuthNavHidden(true)
                .setVirtualKeyTransparent(true)
                .setNavColor(Color.parseColor("#ffffff"))
                .setNavText("")
                .setLogoHidden(true)
                //号码栏相关设置
                .setNumberColor(Color.parseColor("#333333"))
                .setNumberBold(true)
                .setNumFieldOffsetY(30)
                .setNumFieldOffsetX(169)
                .setNumberSize(20)
                //登录按钮相关设置
                .setLogBtnText("本机号码一键绑定")
                .setLogBtnTextColor(Color.WHITE)
                .setLogBtnImgPath(loginBtnBg)
                .setLogBtnOffsetY(85)
                .setLogBtnTextSize(15)
                .setLogBtnWidth(290)
                .setLogBtnHeight(40)
                //隐私栏相关设置
                .setPrivacyText("绑定代表同意", "", "", "", "")//设置隐私栏前面的文字
                .setPrivacyTextSize(12)
                .setPrivacyOffsetY(165)
                .setTextSizeIsdp(true)
                .setAppPrivacyColor(Color.parseColor("#999999"), Color.parseColor("#FF5D76"))
                .setCheckBoxHidden(true)     //隐藏隐私条款中的复选框
                .setPrivacySmhHidden(false)   // 显示口号（运营商渠道）
                .setSloganTextColor(0xFF999999)
                .setSloganOffsetY(60)
                .setSloganTextSize(14)
                //其他登录方式
                .addCustomView(tvOther, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context ctx, View widget) {
                        // Same shared debounce as the login dialog's link.
                        if (isRapidClick()) {
                            return;//屏蔽连点操作
                        }
                        Bundle bundle = new Bundle();
                        // Sends bindType "smsbind" through BindEventHolder's listener, unlike
                        // BindPhoneClickListener, which sends "bindPhone" to PhoneBindHandler; the
                        // listener is dereferenced without a null check.
                        bundle.putString("bindType", "smsbind");
                        BindEventHolder.getInstance().listener.onResult(bundle);
                    }
                })
                .addCustomView(tvLabel, false, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .addCustomView(btnX, true, false, new ShanYanCustomInterface() {
                    @Override
                    public void onClick(Context context, View view) {
                    }
                })
                .build();
    }


    /**
     * 获取运营商类型的简写
     */
    public static String getCarrierCode() {
        // Maps the three known operator type codes to two-letter forms, for example "CMCC" to
        // "CM"; any other value is returned after passing through FYStringUtils.clearNull.
        String type = OneKeyLoginManager.getInstance().getOperatorType(FYAPP.getInstance().getApplication());
        if ("CTCC".equals(type)) {
            return "CT";
        }
        if ("CMCC".equals(type)) {
            return "CM";
        }
        if ("CUCC".equals(type)) {
            return "CU";
        }
        return FYStringUtils.clearNull(type);
    }

    /**
     * True when the last accepted tap was more than 0 and less than 1500 ms ago. Example: accepted
     * at 1000, a tap at 2000 gives 1000 and is blocked without updating; a tap at 2600 gives 1600,
     * is accepted and stored. A zero or negative difference, as from a clock set back, counts as
     * accepted.
     */
    static boolean isRapidClick() {
        //获取当前的系统时间(毫秒)
        long currentTime = System.currentTimeMillis();
        //获取两次的时间差
        long timeInterval = currentTime - lastClickTime;
        //有效的时间差为 0~1500毫秒内的点击视为连续快速点击
        if (timeInterval > 0 && timeInterval < 1500) {
            return true;
        }
        //将当前获取的时间赋值给存放上一点击时间的变量（供下一次点击使用）
        lastClickTime = currentTime;//保存上一次点击事件的时间
        return false;
    }
}
