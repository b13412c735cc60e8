package com.obdavex.sandbox.platform.activity;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;

import com.obdavex.sandbox.platform.bean.FYSPPlatConfig;
import com.obdavex.sandbox.platform.page.FYSPLoginRealNameDialog;
import com.brivania.core.utils.FYResUtils;

public class FYSPRealNameActivity extends Activity {
  private FYSPLoginRealNameDialog loginRealNameDialog;

  // The back key is swallowed so the real-name page cannot be dismissed.
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
  }

  /**
   * Builds the real-name page inside the shared user-center layout. The layout must contain a view
   * with id "content".
   */
  @Override
  protected void onCreate(@Nullable Bundle bundle) {
    super.onCreate(bundle);
    // Only on API level 26 does the orientation follow the activity beneath. Elsewhere it is
    // fixed from config: "1" gives portrait, and any other value, including null, gives
    // landscape.
    if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
      if ("1".equals(FYSPPlatConfig.getInstance().getOrientation())) {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
      } else {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
      }
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_BEHIND);
    }

    setContentView(FYResUtils.getLayoutId("fysp_activity_user_center"));
    // getExtras() must be non-null, so callers have to start this activity with extras. Missing
    // keys simply forward null.
    String isForce = getIntent().getExtras().getString("isForce");
    String isTwoRealName = getIntent().getExtras().getString("isTwoRealName");
    Bundle arguments = new Bundle();
    arguments.putString("isForce", isForce);
    arguments.putString("isTwoRealName", isTwoRealName);
    this.loginRealNameDialog = new FYSPLoginRealNameDialog();
    this.loginRealNameDialog.setArguments(arguments);

    // Any exception from the transaction is swallowed, which leaves an empty screen rather than a
    // crash.
    try {
      getFragmentManager().beginTransaction().replace(FYResUtils.getId("content"), this.loginRealNameDialog).commitAllowingStateLoss();
    } catch (Exception e) {
    }
  }
}
