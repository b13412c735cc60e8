package com.cybenix;

import android.content.Context;

import com.qq.gdt.action.ActionUtils;
import com.qq.gdt.action.GDTAction;
import com.unity3d.player.UnityPlayer;

/**
 * Thin bridge that forwards Unity calls to the GDT action SDK.
 */
public class GDTBridge {
    private static GDTBridge gdtBridge;

    public static GDTBridge getInstance() {
        if (gdtBridge == null) {
            gdtBridge = new GDTBridge();
        }
        return gdtBridge;
    }

    /**
     * Must run before any other event call. It needs UnityPlayer.currentActivity to be set and
     * passes the application context so the SDK never holds the activity.
     */
    public void initGDT(String userActionSetId, String appSecretKey) {
        Context context = UnityPlayer.currentActivity.getApplicationContext();
        GDTAction.init(context, userActionSetId, appSecretKey);
    }

    // 申明App被激活事件
    public void onAppActive() {
        GDTAction.logAction("START_APP");
    }

    // 申明用户注册事件（可选）
    // method - 表示用户注册方式
    // success - 用户是否注册成功
    public void onRegister() {
        // The registration method and success flag are fixed here, so callers cannot report a
        // failed registration.
        ActionUtils.onRegister("examplecorp", true);
    }

    // 申明用户的唯一标识（可选）
    // unique_Id - 用户的唯一标识，需要开发者上报
    public void setUserUniqueId(String unique_Id) {
        GDTAction.setUserUniqueId(unique_Id);
    }

    // 申明创建角色事件（可选）
    // roleName - 创建时的角色名
    public void onCreateRole(String roleName) {
        ActionUtils.onCreateRole(roleName);
    }

    // 申明角色等级变化事件（可选）
    // level - 角色的等级
    public void onUpdateLevel(int level) {
        ActionUtils.onUpdateLevel(level);
    }

    // 申明付费成功事件（可选）
    // orderId - 订单号
    // productID - 产品ID
    // productName- 产品名称
    // price - 产品价格
    // payType - 支付方式
    // currencyType - 货币类型
    // quantity - 产品数量
    public void onPurchase(String orderId, String productID, String productName,
                           String price, String quantity) {
        // price and quantity must be integer strings. "6.00" or "" throws NumberFormatException,
        // which is not caught here.
        ActionUtils.onPurchase(orderId, productID, productName,
                Integer.parseInt(price), "examplecorp", "CNY",
                Integer.parseInt(quantity), true);
    }

    // 申明任务完成事件（可选）
    // questId - 任务ID
    // questType - 任务类型
    // questDesc - 任务描述
    // succeed - 任务是否成功完成
    public void onQuestFinish() {
        // Always reports the same fixed quest, so it takes no arguments.
        ActionUtils.onQuestFinish("id1", "等级", "等级达到14级", 1,
                "等级达到14级", true);
    }
}
