/*
 * Lists the protocol documents the user can open. Tapping a row that has a URL opens
 * FYPRAuthDisablePage for that URL. Each time onCreateView runs, it rebuilds titleInfos either
 * from the configured protocol titles as signed links or, when there are none, from three fixed
 * entries built from the skip URL and appId. A blank type "2" row is always appended, and the
 * result is copied into cachedTitleInfos, which backs the adapter. onStart sizes the window from
 * the display metrics and the orientation stored by onCreateView. Only the cancel button closes
 * the dialog.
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
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.actionsheet.TitleInfoAdapter;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRTitleInfo;
import com.brivania.privacy.listview.XListView;
import com.brivania.privacy.terms.TermsUrlManager;
import com.brivania.privacy.sign.RequestSigner;

import java.util.ArrayList;
import java.util.List;

/**
 * 隐私授权详情页
 */
public class FYPRCheckAuthPage extends DialogFragment implements View.OnClickListener {
    @Override
    public void onClick(View view) {

        // The cancel id is resolved by resource name on every click.
        int cancelId = FYResUtils.getId("zoom_cancel");

        if (view.getId() == cancelId) {
            dismissAllowingStateLoss();
        }
    }

    private XListView listView;

    private TitleInfoAdapter adapter;

    private Button cancelButton;
    private TextView titleView;
    private String orientation;

    /**
     * Kept across view recreation: it is cleared and refilled on each onCreateView rather than
     * allocated again.
     */
    private List<FYPRTitleInfo> titleInfos;

    /**
     * The list the adapter displays. It is cleared and then refilled from titleInfos, so
     * recreating the view never duplicates rows.
     */
    private ArrayList<FYPRTitleInfo> cachedTitleInfos = new ArrayList<>();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Starts with the landscape layout id and swaps it for the portrait one when orientation
        // is "1", so only one inflate happens.
        int layoutId = FYResUtils.getLayoutId("fypr_usercheck");
        orientation = FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        if ("1".equals(orientation)) {
            //竖屏UI
            layoutId = FYResUtils.getLayoutId("fypr_portrait_usercheck");
        }
        View dialogView = inflater.inflate(layoutId, container, false);
        listView = dialogView.findViewById(FYResUtils.getId("fyprlist"));

        cancelButton = dialogView.findViewById(FYResUtils.getId("zoom_cancel"));
        cancelButton.setOnClickListener(this);

        titleView = dialogView.findViewById(FYResUtils.getId("tv_title"));

        TextPaint paint = titleView.getPaint();
        paint.setFakeBoldText(true);

        //初始化数据
        if (titleInfos == null) {
            titleInfos = new ArrayList<>();
        }else{
            titleInfos.clear();
        }

        ArrayList<String> protocolTitles = FYPRInitInfo.getInstance().getProtocolTitles();
        // Builds configured links the same way as the agreement dialog: skip URL, then "?", then
        // the signature of the 1-based index. The first title therefore signs "1".
        if (protocolTitles != null && protocolTitles.size() > 0) {
            int size = protocolTitles.size();

            ArrayList<FYPRTitleInfo> fyprTitleInfos = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                String title = protocolTitles.get(i);
                String url = TermsUrlManager.getInstance().getSkipUrl();
                RequestSigner.getInstance();
                String signUrl = RequestSigner.sign((i + 1) + "");
                String link = url + "?" + signUrl;
                FYPRTitleInfo fyprTitleInfo = new FYPRTitleInfo();
                fyprTitleInfo.setTitle(title);
                fyprTitleInfo.setUrl(link);
                // Type "1" marks a link row. The trailing blank row below uses type "2" with an
                // empty title and an empty URL.
                fyprTitleInfo.setType("1");
                fyprTitleInfos.add(fyprTitleInfo);
            }

            FYPRTitleInfo blankInfo = new FYPRTitleInfo();
            blankInfo.setTitle("");
            blankInfo.setUrl("");
            blankInfo.setType("2");
            fyprTitleInfos.add(blankInfo);

            titleInfos.addAll(fyprTitleInfos);

        } else {

            // Fallback URLs are the skip URL followed directly by appId and "-N.html", with no
            // "?". For appId A the first entry is the skip URL plus "A-1.html".
            ArrayList<FYPRTitleInfo> fyprTitleInfos = new ArrayList<>();
            FYPRTitleInfo titleInfo1 = new FYPRTitleInfo();
            titleInfo1.setTitle("蓝鲸互娱游戏许可用户协议");
            titleInfo1.setType("1");
            String url1 = TermsUrlManager.getInstance().getSkipUrl();
            String appId1 = FYPRInitInfo.getInstance().getAppId();
            url1 = url1 + appId1 + "-1.html";
            titleInfo1.setUrl(url1);

            // The second fallback entry has an empty title but still gets a URL, so tapping it
            // opens a page.
            FYPRTitleInfo titleInfo2 = new FYPRTitleInfo();
            titleInfo2.setTitle("");
            titleInfo2.setType("1");
            String url2 = TermsUrlManager.getInstance().getSkipUrl();
            String appId2 = FYPRInitInfo.getInstance().getAppId();
            url2 = url2 + appId2 + "-2.html";
            titleInfo2.setUrl(url2);

            FYPRTitleInfo titleInfo3 = new FYPRTitleInfo();
            titleInfo3.setTitle("儿童个人信息保护规则");
            titleInfo3.setType("1");
            String url3 = TermsUrlManager.getInstance().getSkipUrl();
            String appId3 = FYPRInitInfo.getInstance().getAppId();
            url3 = url3 + appId3 + "-3.html";
            titleInfo3.setUrl(url3);

            FYPRTitleInfo blankInfo = new FYPRTitleInfo();
            blankInfo.setTitle("");
            blankInfo.setType("2");
            blankInfo.setUrl("");


            fyprTitleInfos.add(titleInfo1);
            fyprTitleInfos.add(titleInfo2);
            fyprTitleInfos.add(titleInfo3);
            fyprTitleInfos.add(blankInfo);

            titleInfos.addAll(fyprTitleInfos);

        }

        cachedTitleInfos.clear();
        cachedTitleInfos.addAll(titleInfos);

        int itemLayoutId = FYResUtils.getLayoutId("fypr_listview_item");
        adapter = new TitleInfoAdapter(itemLayoutId, cachedTitleInfos);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new XListView.OnXItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Every tap on a row with a URL creates a new detail page. A tap on a row with an
                // empty URL, such as the blank row, dismisses the most recently opened page if
                // there is one.
                FYPRTitleInfo item = adapter.getItem(position);
                String url = item.getUrl();
                if (!TextUtils.isEmpty(url)) {
                    authDisablePage = new FYPRAuthDisablePage();
                    authDisablePage.setUrl(url);
                    authDisablePage.show(FYAPP.getInstance().getTopActivity().getFragmentManager(), "");
                } else if (authDisablePage != null) {
                    authDisablePage.dismissAllowingStateLoss();
                }
            }
        });

        return dialogView;
    }

    /**
     * Holds the most recently opened detail page, so a later blank-row tap can dismiss it.
     */
    FYPRAuthDisablePage authDisablePage;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stops outside taps from closing the list dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Consumes the back key-down at dialog level; other keys keep their default handling.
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
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        // Fills dm with the top activity's display size, which the size rules below use.
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Portrait uses 90% of the screen width for the width and 85% of the screen width for the
        // height; on a 1080 px wide screen that gives 972×918. Landscape uses a fixed 475 dp width
        // and 85% of the screen height.
        if ("1".equals(orientation)) {
            lp.width = dm.widthPixels * 90 / 100;
            lp.height = dm.widthPixels * 85 / 100;
        } else {
            lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 475);
            lp.height = dm.heightPixels * 85 / 100;
        }

        window.setAttributes(lp);
    }
}
