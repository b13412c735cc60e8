/*
 * Exposes the inherited FYWXLoginActivity behaviour under this package's wxapi path, unchanged.
 */
package com.obdavex.dougui.bak.wxapi;

import com.brivania.platform.login.wxLogin.FYWXLoginActivity;

public class WXEntryActivity extends FYWXLoginActivity {
}
