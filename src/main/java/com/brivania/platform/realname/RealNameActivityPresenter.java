/*
 * Adds nothing to BasePresenter beyond typing its view as RealNameActivityView.
 */
package com.brivania.platform.realname;

import com.brivania.platform.base.BasePresenter;

public final class RealNameActivityPresenter extends BasePresenter<RealNameActivityView> {
}
