/*
 * Static device helpers: reading a hardware description, scheduling a relaunch of the app, and
 * handing a local APK file to the system installer. The helpers share no state and can be called
 * in any order.
 */
package com.cybenix;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Process;
import android.support.v4.content.FileProvider;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.List;

public class JavaUtils {

    public static String GetCPU() {
        String errorText = "get error";
        try {
            // Slot 0 holds the value that is returned.
            String[] cpuInfo = {"", ""};  //0-cpu型号  //1-硬件名称
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader reader = new BufferedReader(fr, 8192);
            while (true) {
                String line = reader.readLine();
                if (line == null)break;
                // The first line containing "hardware" in any letter case is kept whole, label and
                // separator included, and reading stops there.
                if (line.toLowerCase().indexOf("hardware") != -1) {
                    cpuInfo[0] = line;
                    break;
                }
            }
            cpuInfo[1] = Build.HARDWARE;
            // When /proc/cpuinfo has no such line, Build.HARDWARE is returned instead. Any
            // exception, such as an unreadable file, gives "get error".
            if (cpuInfo[0].length() == 0) {
                cpuInfo[0] = Build.HARDWARE;
            }
            reader.close();
            return cpuInfo[0];
        } catch (Exception e) {

        }
        return errorText;
    }

    // 杀死进程重新启动软件. 必须在Android 的activity中才能调用.
    public static void doRestart(Activity c) {
        // The launch intent is wrapped in a PendingIntent so the alarm can start it after this
        // process is gone.
        PendingIntent intent = PendingIntent.getActivity(c, 0, c.getPackageManager().getLaunchIntentForPackage(c.getPackageName()), 0);
        AlarmManager mgr = (AlarmManager) c.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 10 ms later on wall-clock time. The process is killed right after, so
        // the relaunch relies on AlarmManager delivering the intent.
        mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 10, intent);
        c.finish();
        Process.killProcess(Process.myPid());
    }

    public static void InstallApk(Activity c, String url) {
        try {
            File f = new File( url);

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            Uri uri = null;
            Log.i("android", url);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//判读版本是否在7.0以上
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//7.0以上要加入此句话
                uri = FileProvider.getUriForFile(c, c.getPackageName() + ".fileprovider", f);
            } else {
                uri = Uri.fromFile(f);
            }
            Log.i("InstallApk", "uri:" + uri);
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            PackageManager pm = c.getPackageManager();
            // Every activity able to open the package archive is granted access to the Uri
            // explicitly, so whichever installer the system picks can read it.
            List<ResolveInfo> list = pm.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo resolveInfo : list) {
                String packageName = resolveInfo.activityInfo.packageName;
                c.grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            }
            c.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
