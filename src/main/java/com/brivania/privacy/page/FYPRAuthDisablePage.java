package com.brivania.privacy.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.trace.FYLogTrace;
import com.brivania.core.trace.FYLogTraceInfo;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.auth.AuthStateManager;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRInitServiceInfo;
import com.brivania.privacy.sign.RequestSigner;
import com.brivania.privacy.terms.TermsUrlManager;
import com.brivania.privacy.text.LinkTextUtil;

import java.util.ArrayList;

/**
 * 禁止授权弹框
 */

public class FYPRAuthDisablePage extends DialogFragment implements View.OnClickListener {
    private TextView titleView,contentView,contentView2;
    private Button sureButton,cancelButton;
    private String orientation;
    private String url;

    /** The URL of the permission row that opened this page. */
    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        int layoutResourceId= FYResUtils.getLayoutId("fypr_auth_user_argree");
        orientation= FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        if ("1".equals(orientation)){
            layoutResourceId = FYResUtils.getLayoutId("fypr_portrait_auth_user_agree");
        }
        //创建一个View
        View dialogView = inflater.inflate(layoutResourceId, container, false);
        titleView=dialogView.findViewById(FYResUtils.getId("tv_title"));
        contentView=dialogView.findViewById(FYResUtils.getId("tv_content"));
        contentView2=dialogView.findViewById(FYResUtils.getId("tv_content2"));
        sureButton=dialogView.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        cancelButton=dialogView.findViewById(FYResUtils.getId("zoom_cancel"));
        cancelButton.setOnClickListener(this);
        cancelButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                int action = event.getAction();
                if(action == KeyEvent.ACTION_DOWN){
                    switch(keyCode){
                        case KeyEvent.KEYCODE_VOLUME_DOWN:
                            cancelButton.performClick();
                            return true;
                        case KeyEvent.KEYCODE_VOLUME_UP :
                            cancelButton.performClick();
                            return true;
                    }
                }
                return false;
            }
        });
        titleView.getPaint().setFakeBoldText(true);

        // 协议列表----------------------------------------------------------------
        ArrayList<String> protocolList = FYPRInitInfo.getInstance().getProtocolTitles();
        String protocols = "", viewTitle;
        if (protocolList != null && protocolList.size() > 0) {
            for (int i = 0; i < protocolList.size(); i++) {
                String htmlUrl = "";
                viewTitle = protocolList.get(i);
                htmlUrl = TermsUrlManager.getInstance().getSkipUrl();
                // 签名工具类
                RequestSigner.getInstance();
                htmlUrl = htmlUrl + "?" + RequestSigner.sign(String.valueOf(i + 1));
                protocols = protocols + "<a href='" + htmlUrl + "'>" + viewTitle + "</a>、";
            }
        }
        if (protocols.length() > 2) {
        	protocols = protocols.substring(0, protocols.length() - 1);
        }
        // 配置内容------------------------------------------------------------------
        String allStrings = "";
        // ------------------------------------------------------------------
        // content
        allStrings = "" + protocols
                + "\u540e\u624d\u80fd\u6b63\u5e38\u6e38\u620f\u3002\u5982\u60a8\u7ec8\u6b62\u6388\u6743\uff0c\u6211\u4eec\u5c06\u5728\u4e0b\u6b21\u6e38\u620f\u542f\u52a8\u65f6\u751f\u6548\u3002";
        int indexStart = 6, indexEnd = indexStart + protocols.length();
        contentView.setText(allStrings);
        FYAPP.getInstance().getApplication();
        LinkTextUtil.setLinkText(allStrings, contentView, indexStart, indexEnd);
        // content2
        allStrings = "" + protocols
                + "\u6765\u4e86\u89e3\u8be6\u60c5\u3002";
        indexStart = 9;
        indexEnd = indexStart + protocols.length();
        FYAPP.getInstance().getApplication();
        LinkTextUtil.setLinkText(allStrings, contentView2, indexStart, indexEnd);

        // ------------------------------------------------------------------
        // 按钮文字
        cancelButton.setText("");
        sureButton.setText("");
        return dialogView;
    }




    @Override
    public void onClick(View v) {
        int viewId=v.getId();
        if(viewId==FYResUtils.getId("zoom_sure")){
            //点击确定后
            FYPRInitServiceInfo.getInstance().getVersion();
            dismissAllowingStateLoss();
        }else if(viewId==FYResUtils.getId("zoom_cancel")){
            String oldAgreementVersion = FYPRInitServiceInfo.getInstance().getVersion();
            //点击停止授权后
            AuthStateManager.getInstance();
            AuthStateManager.saveAgreeState(false, oldAgreementVersion);
            FYLogTraceInfo traceInfo = new FYLogTraceInfo();
            traceInfo.setProjectVersion("3.3.39");
            traceInfo.setProject("privacy");
            traceInfo.setLevel("1");
            traceInfo.setDesc("stop_auth");
            traceInfo.setId("80004");
            traceInfo.setExtra("");
            FYLogTrace.getInstance().report(traceInfo);
            dismissAllowingStateLoss();
        }
    }
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.setCanceledOnTouchOutside(false);
        //屏蔽返回键
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN;
            }
        });
        return dialog;
    }
    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        Display display= FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay();
        display.getMetrics(dm);
        WindowManager.LayoutParams params = window.getAttributes();
        //设置dialog居中
        params.gravity = Gravity.CENTER;
        if ("1".equals(orientation)){
            params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),335);
            params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),314);
        }else{
            params.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),475);
            params.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(),274);
        }
        window.setAttributes(params);
    }


}
