/*
 * Checks two JavaUtils helpers under Robolectric. InstallApk must start an install intent whose
 * data is a content URI from the app's FileProvider. doRestart must finish the activity, kill the
 * process and leave an alarm whose intent starts the launcher activity again.
 */
package com.cybenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Process;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowProcess;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class JavaUtilsTest {

    @Test
    public void installApkHandsTheFileToTheInstallerThroughTheFileProvider() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        File apk = new File(game.getCacheDir(), "update.apk");
        // An empty file is enough, since only the started intent is inspected.
        apk.createNewFile();

        JavaUtils.InstallApk(game, apk.getPath());

        Intent install = Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull(install);
        Uri uri = install.getData();
        // A content scheme rather than a file path shows the URI came from the FileProvider, whose
        // authority the next line pins.
        assertEquals("content", uri.getScheme());
        assertEquals("com.obdavex.dougui.bak.fileprovider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }

    @Test
    public void doRestartEndsTheProcessAndTheAlarmStartsTheLauncherActivityAgain() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();

        JavaUtils.doRestart(game);

        assertTrue(game.isFinishing());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
        ShadowAlarmManager alarms = Shadows.shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        // Sending the alarm's PendingIntent stands in for the system firing it after the process
        // died; the resulting start is recorded on the application, not the finished activity.
        alarms.getNextScheduledAlarm().operation.send();
        Intent launch = Shadows.shadowOf(game.getApplication()).getNextStartedActivity();
        // Building an activity from that intent checks that the intent carries the launcher
        // category, as a cold start would.
        GameActivity restarted = Robolectric.buildActivity(GameActivity.class, launch).setup().get();
        assertEquals(GameActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(restarted.getIntent().hasCategory(Intent.CATEGORY_LAUNCHER));
    }
}
