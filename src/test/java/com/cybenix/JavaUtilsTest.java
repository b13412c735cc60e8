package com.cybenix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.net.Uri;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import stubs.game.GameActivity;

@RunWith(RobolectricTestRunner.class)
public class JavaUtilsTest {

    @Test
    public void installApkHandsTheFileToTheInstallerThroughTheFileProvider() throws Exception {
        GameActivity game = Robolectric.buildActivity(GameActivity.class).setup().get();
        File apk = new File(game.getCacheDir(), "update.apk");
        apk.createNewFile();

        JavaUtils.InstallApk(game, apk.getPath());

        Intent install = Shadows.shadowOf(game).getNextStartedActivity();
        assertNotNull(install);
        Uri uri = install.getData();
        assertEquals("content", uri.getScheme());
        assertEquals("com.obdavex.dougui.bak.fileprovider", uri.getAuthority());
        assertEquals("application/vnd.android.package-archive", install.getType());
    }
}
