/*
 * Shows the permission-explanation dialog as a single-column grid: an intro row first, then one
 * row per configured permission. onCreateView picks the layout from the stored orientation, builds
 * FYPRActionModel rows and hands them to ActionSheetAdapter, and onStart sizes the window from
 * that same orientation. The cancel button is the only exit, because back and outside taps are
 * ignored; it reports status 1 to the callback holder and closes the dialog. The next and previous
 * branches do nothing.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivania.core.base.FYAPP;
import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.core.utils.FYDisplayUtil;
import com.brivania.core.utils.FYResUtils;
import com.brivania.privacy.actionsheet.ActionSheetAdapter;
import com.brivania.privacy.bean.FYPRActionModel;
import com.brivania.privacy.bean.FYPRInitInfo;
import com.brivania.privacy.bean.FYPRPermissionInfo;
import com.brivania.privacy.bean.FYPRResponse;
import com.brivania.privacy.listener.FYPRAuthCallBackListenerHodler;
import com.brivania.privacy.listview.AllShowGridView;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户隐私授权页面
 */
public class FYPRAuthorityPage extends DialogFragment implements View.OnClickListener {
    @Override
    public void onClick(View view) {

        // Closing this page completes the agreement flow, so status 1 is reported here before the
        // dialog is dismissed.
        if (view.getId() == FYResUtils.getId("zoom_cancel")) {

            FYPRResponse response = new FYPRResponse();
            response.setStatus(1);
            response.setMessage("用户已同意授权");
            FYPRAuthCallBackListenerHodler.getInstence().setCallBack(response);
            dismissAllowingStateLoss();

        } else if (view.getId() == FYResUtils.getId("next") || view.getId() == FYResUtils.getId("view_right")) {
            // 下一页：暂无处理
        } else if (view.getId() == FYResUtils.getId("previous") || view.getId() == FYResUtils.getId("view_left")) {
            // 上一页：暂无处理
        }
    }

    private AllShowGridView gridView;

    /**
     * The list shown by the adapter. It stays empty unless permission entries exist.
     */
    private List<FYPRActionModel> actionModels;
    private Button cancelButton;
    private TextView titleView;
    /**
     * Set in onCreateView and read in onStart. "1" means portrait, and any other value means
     * landscape.
     */
    private String orientation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {

        // Removes the dialog title bar before the content is inflated.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);

        View dialogView;
        int layoutId = FYResUtils.getLayoutId("fypr_user_authority");
        orientation = FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION;
        if ("1".equals(orientation)) {
            //竖屏UI
            dialogView = inflater.inflate(FYResUtils.getLayoutId("fypr_portrait_user_authority"), container, false);
        } else {
            //横屏UI
            dialogView = inflater.inflate(layoutId, container, false);
        }

        cancelButton = dialogView.findViewById(FYResUtils.getId("zoom_cancel"));
        cancelButton.setOnClickListener(this);

        titleView = dialogView.findViewById(FYResUtils.getId("tv_title"));

        TextPaint paint = titleView.getPaint();
        paint.setFakeBoldText(true);

        //数据配置
        actionModels = new ArrayList<>();
        // Collects the intro row and the permission rows. They are copied into actionModels only
        // when the permission list is non-empty, so with a null or empty list the intro row is not
        // shown either and the grid stays empty.
        List<FYPRActionModel> rows = new ArrayList<>();
        ArrayList<FYPRPermissionInfo> permissionInfos = FYPRInitInfo.getInstance().getmPermissionInfos();
        FYPRActionModel introModel = new FYPRActionModel();
        introModel.setTitle("为保证游戏正常体验，游戏过程中会向您发起系统权限申请，已授权权限可于系统设置中关闭授权，以下特向您说明各权限用途以供了解。");
        // The intro row uses image key "1". A permission of type T gets key "fypr_T".
        introModel.setImage("1");
        rows.add(introModel);

        if (permissionInfos != null && permissionInfos.size() > 0) {

            int size = permissionInfos.size();

            for (int i = 0; i < size; i++) {
                FYPRPermissionInfo permissionInfo = permissionInfos.get(i);

                FYPRActionModel actionModel = new FYPRActionModel();
                actionModel.setTitle(permissionInfo.getDesc());
                actionModel.setImage("fypr_" + permissionInfo.getType());
                rows.add(actionModel);
            }
            actionModels.addAll(rows);
        }

        gridView = dialogView.findViewById(FYResUtils.getId("fypr_action_sheet_grid"));

        // Replaces the grid's layout params with MATCH_PARENT in both directions. The padding that
        // follows is in raw pixels, not dp.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        gridView.setLayoutParams(params);
        gridView.setPadding(40, 0, 40, 10);
        gridView.setGravity(Gravity.CENTER);

        // One column, so each row spans the full width of the grid.
        gridView.setNumColumns(1);
        int itemLayoutId = FYResUtils.getLayoutId("fypr_authority_item_layout");
        // The adapter is given the same actionModels list the fragment keeps.
        ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(FYAPP.getInstance().getApplication(), actionModels, itemLayoutId);
        gridView.setAdapter(actionSheetAdapter);

        return dialogView;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // Stops outside taps from closing the dialog.
        dialog.setCanceledOnTouchOutside(false);
        // Consumes the back key-down at dialog level; other keys fall through to default handling.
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
        // Runs after super.onStart() has shown the dialog, so the window exists and the new
        // attributes apply to it.
        Window window = getDialog().getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        DisplayMetrics dm = new DisplayMetrics();
        FYAPP.getInstance().getTopActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.CENTER;
        // Portrait uses 335×322 dp and landscape 475×286 dp, a little taller than the agreement
        // dialog.
        if ("1".equals(orientation)) {
            lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 335);
            lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 322);
        } else {
            lp.width = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 475);
            lp.height = FYDisplayUtil.dpToPxInt(FYAPP.getInstance().getTopActivity(), 286);
        }

        window.setAttributes(lp);
    }
}
