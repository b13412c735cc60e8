/*
 * Checks PlatformActions.openWebPage: it starts WebActivity, which shows the given title, loads an
 * http or https URL and closes from its title bar, while any other scheme finishes the activity at
 * once with nothing loaded. open takes the intent that the call started and builds WebActivity
 * from it, so each test starts exactly one page.
 */
package com.brivania.platform.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.brivania.core.utils.FYResUtils;
import com.brivania.platform.app.PlatformActions;
import com.brivania.platform.widget.XTitleBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * The terms and privacy pages: PlatformActions.openWebPage, as the login pages' links call it.
 */
@RunWith(RobolectricTestRunner.class)
public class WebActivityTest {

    @Before
    public void setUp() {
        Robolectric.buildActivity(GameActivity.class).setup();
    }

    @Test
    public void showsTheTermsPageUnderItsTitleAndCloses() {
        // The terms page on the stub account server, an http URL.
        String url = AccountServer.BASE + "/health/terms/skip10001-1.html";
        PlatformActions.openWebPage("用户协议", url);
        WebActivity page = open();
        XTitleBar titleBar = page.findViewById(FYResUtils.getId("tb"));
        assertEquals("用户协议", titleBar.getCenterTextView().getText().toString());
        WebView webView = page.findViewById(FYResUtils.getId("wb_content"));
        // The WebView loaded exactly the URL that was passed in.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());
        assertFalse(page.isFinishing());
        // the title bar's close button (action 2)
        titleBar.getChildAt(0).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void refusesWhatIsNotHttpOrHttps() {
        // A file URL, not http or https.
        PlatformActions.openWebPage("用户协议", "file:///sdcard/terms.html");
        WebActivity page = open();
        assertTrue(page.isFinishing());
        // Refused before any load, so the WebView has no last URL.
        assertNull(shadowOf((WebView) page.findViewById(FYResUtils.getId("wb_content"))).getLastLoadedUrl());
    }

    private static WebActivity open() {
        // The next started intent, which must name WebActivity.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());
        // Built with that intent, so the title and URL extras reach the page.
        return Robolectric.buildActivity(WebActivity.class, intent).setup().get();
    }
}
