package com.brivania.platform.usercenter;

import com.brivania.platform.bind.OnBindListener;

/**
 * The user center as the host of its steps: the same listener PhoneBindHandler carries Bundles to.
 */
public interface UserCenterCallback extends OnBindListener {
}
