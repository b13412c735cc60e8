/*
 * Connects the Unity game to the Sobot customer-service chat and tells a Unity GameObject when the
 * user should leave the chat. initSobot must run first, because it stores the GameObject name, app
 * key and application context that OpenZCChat reads. OpenZCChat opens the chat and installs a
 * transfer-to-agent interceptor and a hyperlink listener. Both close the foreground activity found
 * by getCurrentActivity and send OnTransferStart with the message given to OpenZCChat.
 * getCurrentActivity finds that activity by reflection on ActivityThread.
 */
package com.cybenix;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.sobot.chat.SobotUIConfig;
import com.sobot.chat.ZCSobotApi;
import com.sobot.chat.api.apiUtils.SobotBaseUrl;
import com.sobot.chat.api.model.Information;
import com.sobot.chat.api.model.SobotTransferOperatorParam;
import com.sobot.chat.listener.NewHyperlinkListener;
import com.sobot.chat.listener.SobotTransferOperatorInterceptor;
import com.sobot.chat.utils.SobotOption;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayer;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.util.Map;

public class SobotBridge {
    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static SobotBridge sobotBridge;
    /**
     * Static so the anonymous callbacks can reach the GameObject name stored by the latest
     * initSobot call.
     */
    static String gameObject;
    private Context mContext;
    private String appKey;

    public static SobotBridge getInstance() {
        if (sobotBridge == null) {
            sobotBridge = new SobotBridge();
        }
        return sobotBridge;
    }

    public void initSobot(String gameObject, String appKey, String apiHost) {
        SobotBridge.gameObject = gameObject;
        this.appKey = appKey;
        // The application context outlives the Unity activity, so the SDK keeps a context that
        // stays valid.
        mContext = UnityPlayer.currentActivity.getApplicationContext();
        SobotUIConfig.sobot_titleBgColor = R.color.my_sobot_color;
        SobotBaseUrl.setApi_Host(apiHost);
        // The title colour and API host are set before the SDK is initialised with the stored app
        // key.
        ZCSobotApi.initSobotSDK(mContext, appKey, "");
    }

    /**
     * msg is final because both callbacks capture it; Unity receives it as the argument of
     * OnTransferStart.
     */
    public void OpenZCChat(final String msg, String partnerid, String strUserName, String strRemark) {
        Information info = new Information();
        info.setApp_key(appKey);
        //不显示对话中的公告消息
        ZCSobotApi.setSwitchMarkStatus(1, true);
        //跳转咨询页面
        info.setPartnerid(partnerid);
        info.setUser_nick(strUserName);
        info.setVip_level(strRemark);
        ZCSobotApi.openZCChat(mContext, info);
        //客服转接
        SobotOption.transferOperatorInterceptor = new SobotTransferOperatorInterceptor() {
            @Override
            public void onTransferStart(Context context, SobotTransferOperatorParam param) {
                Log.i("OpenZCChat", "transferOperatorInterceptor: ");
                Activity activity = getCurrentActivity();
                if (activity != null) {
                    activity.finish();
                }
                // The named GameObject needs a method called OnTransferStart to receive this
                // message.
                UnityPlayer.UnitySendMessage(gameObject, "OnTransferStart", msg);
            }
        };
        ZCSobotApi.setNewHyperlinkListener(new NewHyperlinkListener() {
            @Override
            public boolean onUrlClick(Context context, String url) {
                // Only links containing "support.example" are taken over. Returning false leaves
                // every other link, and every email and phone link, to the SDK.
                if (url.contains("support.example")) {
                    Activity activity = getCurrentActivity();
                    if (activity != null) {
                        activity.finish();
                    }
                    UnityPlayer.UnitySendMessage(gameObject, "OnTransferStart", msg);
                    return true;// true:拦截链接,不再由SDK处理
                }
                return false;
            }

            @Override
            public boolean onEmailClick(Context context, String email) {
                return false;
            }

            @Override
            public boolean onPhoneClick(Context context, String phone) {
                return false;
            }
        });
    }
    /**
     * 获取当前的activity
     */
    public static Activity getCurrentActivity() {
        // Reads ActivityThread's private mActivities map and returns the activity of the first
        // record whose paused flag is false; iteration order decides the result when several are
        // unpaused.
        Class activityThreadClass = null;
        try {
            activityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = activityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);
            Map activities = (Map) activitiesField.get(activityThread);
            for (Object activityRecord : activities.values()) {
                Class activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (!pausedField.getBoolean(activityRecord)) {
                    Field activityField = activityRecordClass.getDeclaredField("activity");
                    activityField.setAccessible(true);
                    return (Activity) activityField.get(activityRecord);
                }
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        // Null when no record is unpaused or any reflective step fails, for example when a field
        // is missing on the running Android release; callers then skip finish().
        return null;
    }
}
