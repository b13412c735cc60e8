package com.brivania.platform.realname.vistoractivity;

import com.brivania.platform.realname.FYPRealNameActivity;

/**
 * The real-name page of a trial (visitor) account: FYPRealNameActivity's visitor branch, which
 * asks the visitor to bind a phone, QQ or WeChat (extras isForce and isTwoRealName as there).
 */
public class FYPVisRealNameActivity extends FYPRealNameActivity {
}
