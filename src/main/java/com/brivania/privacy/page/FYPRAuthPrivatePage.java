/*
 * Shows the privacy-agreement dialog, which lists each configured protocol title as a signed link
 * and asks the user to agree or decline. onCreateView picks a portrait or landscape layout from
 * FY_GAME_ORIENTATION and keeps that value in orientation, and onStart later reads it to size the
 * window, so the view must be created before the dialog starts. Agreeing saves the agree state
 * with the service version; it then shows FYPRAuthorityPage when permission info exists, or
 * reports status 1 straight to the callback holder when it does not. Declining shows
 * FYPRComFigPage instead. Back presses and outside taps are swallowed, so the two buttons are the
 * only way to leave.
 */
package com.brivania.privacy.page;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.DisplayMetrics;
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
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYLog;
import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.auth.AuthStateManager;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRInitServiceInfo;
import com.brivania.privacy.bean.FYPRPermissionInfo;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.text.LinkTextUtil;
import com.brivania.privacy.sign.RequestSigner;
import com.brivania.privacy.terms.TermsUrlManager;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;

import java.util.ArrayList;

/**
 * 隐私协议授权弹窗
 */
public class FYPRAuthPrivatePage extends DialogFragment implements View.OnClickListener {

    /**
     * Created on the first agree click and reused after that, so repeated clicks never build a
     * second instance.
     */
    private FYPRAuthorityPage authorityPage;
    /**
     * Created lazily on the first decline click and reused, in the same way as authorityPage.
     */
    private FYPRComFigPage comFigPage;

    private TextView titleView;
    private TextView contentView;
    private TextView contentView2;

    private Button sureButton;
    private Button cancelButton;

    /**
     * Set in onCreateView from the core config. "1" selects the portrait layout and sizes, and any
     * other value, null included, selects the landscape ones.
     */
    private String orientation;

    @Override
    public void onClick(View view) {

        // Button ids are looked up by resource name at runtime through FYResUtils, and each click
        // is matched against them.
        if (view.getId() == FYResUtils.getId("zoom_sure")) {
            String version = FYPRInitServiceInfo.getInstance().getVersion();
            AuthStateManager.getInstance();
            // Records the agreement together with the version held in the init-service info.
            AuthStateManager.saveAgreeState(true, version);
            ArrayList<FYPRPermissionInfo> permissionInfos = FYPRInitInfo.getInstance().getmPermissionInfos();
            // The permission-explanation page is shown only when at least one permission entry
            // exists. With a null or empty list, the flow ends here by reporting status 1.
            if (permissionInfos != null && permissionInfos.size() > 0) {

                if (null == authorityPage) {
                    authorityPage = new FYPRAuthorityPage();
                }
                try {
                    // Skips show() while the page is already added, because adding the same
                    // fragment twice throws.
                    if (!authorityPage.isAdded()) {
                        authorityPage.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                    }
                } catch (IllegalStateException e) {
                    FYLog.d(e.toString());
                    FYPRResponse response = new FYPRResponse();
                    response.setStatus(1);
                    response.setMessage("用户已同意授权");
                    FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
                }

            } else {
                FYPRResponse response = new FYPRResponse();
                response.setStatus(1);
                response.setMessage("用户已同意授权");
                FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
            }
            dismissAllowingStateLoss();

        } else if (view.getId() == FYResUtils.getId("zoom_cancel")) {

            // Declining reports nothing to the callback holder here; it only opens the follow-up
            // page.
            if (comFigPage == null) {
                comFigPage = new FYPRComFigPage();
            }
            try {
                if (!comFigPage.isAdded()) {
                    comFigPage.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                }
            } catch (IllegalStateException e) {
                FYLog.d(e.toString());
            }
        }

        // Closes this dialog once the decline branch has run; dismissAllowingStateLoss does not
        // throw after state is saved.
        dismissAllowingStateLoss();
    }

    @Nullable

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Drops the dialog title bar before the content view exists.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView;
        // Holds the landscape layout id. The portrait branch inflates a different layout instead.
        int layoutId = FYResUtils.getLayoutId("fypr_user_argree");
        orientation = FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        if ("1".equals(orientation)) {
            //竖屏UI
            dialogView = inflater.inflate(FYResUtils.getLayoutId("fypr_portrait_user_agree"), container, false);
        } else {
            //横屏UI
            dialogView = inflater.inflate(layoutId, container, false);
        }

        titleView = dialogView.findViewById(FYResUtils.getId("tv_title"));
        contentView = dialogView.findViewById(FYResUtils.getId("tv_content"));
        contentView2 = dialogView.findViewById(FYResUtils.getId("tv_content2"));

        sureButton = dialogView.findViewById(FYResUtils.getId("zoom_sure"));
        sureButton.setOnClickListener(this);
        cancelButton = dialogView.findViewById(FYResUtils.getId("zoom_cancel"));
        cancelButton.setOnClickListener(this);

        // Bolds the title through its paint, so no bold typeface resource is needed.
        TextPaint paint = titleView.getPaint();
        paint.setFakeBoldText(true);

        // Consumes the back key-down while the cancel button has focus, so back cannot act as a
        // decline.
        cancelButton.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    return true;
                }
                return false;
            }
        });

        // Builds an HTML fragment with one anchor per title. Its href is the skip URL, then "?",
        // then the signature of the title's 1-based index, and each anchor is followed by "、". For
        // titles A and B this gives "<a href='u?s1'>A</a>、<a href='u?s2'>B</a>、".
        String text = "";
        ArrayList<String> protocolTitles = FYPRInitInfo.getInstance().getProtocolTitles();
        if (null != protocolTitles && protocolTitles.size() > 0) {
            int length = protocolTitles.size();
            for (int i = 0; i < length; i++) {
                String protocolTitle = protocolTitles.get(i);
                String url = TermsUrlManager.getInstance().getSkipUrl();
                RequestSigner.getInstance();
                String signUrl = RequestSigner.sign(i + 1 + "");
                String link = url + "?" + signUrl;
                text = text + "<a href='" + (link + "'>") + "" + protocolTitle + "</a>、";
            }
        }
        // Removes the trailing separator. With no titles the text is empty and is left unchanged.
        if (text.length() > 2) {
            text = text.substring(0, text.length() - 1);
        }
        String contentText = "";
        int length0 = text.length();
        // The link span passed on starts at a fixed offset of 28 and runs for the length of the
        // HTML fragment. For a 50-character fragment that is 28 to 78.
        int start0 = 28;
        int end0 = length0 + start0;
        contentText = contentText +
                text +
                " ， 以帮助您了解我们在收集、使用、存储和共享您个人信息的情况以及您享有的相关权利。";

        FYAPP.getInstance().getApplication();
        // LinkTextUtil receives the full sentence, the target view and the span bounds; how it
        // renders them is handled there.
        LinkTextUtil.setLinkText(contentText, contentView, start0, end0);

        String contentText2 = "";
        contentText2 = contentText2 +
                text +
                "，请点击“同意”开始使用我们的产品和服务。";

        // The second sentence uses a span from 5 to 5 plus the fragment length, for example 5 to
        // 55 for a 50-character fragment.
        int start2 = 5;
        int end2 = start2 + text.length();
        FYAPP.getInstance().getApplication();
        LinkTextUtil.setLinkText(contentText2, contentView2, start2, end2);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stops a tap outside the window from closing the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Returning true on the back key-down blocks back at dialog level. Every other key returns
        // false and keeps its default handling.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
                    return true;
                return false;
            }
        });

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, 0);
    }

    @Override
    public void onStart() {
        super.onStart();
        // This runs after super.onStart(), which shows the dialog, so the attributes are applied
        // to the window that is already shown.
        Window window = getDialog().getWindow();
        // A transparent window background leaves only the inflated layout visible, with no default
        // dialog frame.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Portrait uses 335×316 dp and landscape 475×275 dp, both converted to pixels with the top
        // activity's density.
        if ("1".equals(orientation)) {
            lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 335);
            lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 316);
        } else {
            lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 475);
            lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 275);
        }

        window.setAttributes(lp);
    }
}
