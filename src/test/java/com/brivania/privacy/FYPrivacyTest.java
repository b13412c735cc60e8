/*
 * Drives privacy consent through FYPrivacy's bridge calls: bridgeDoInit shows the consent dialog,
 * agreeing leads to the permissions sheet (or answers at once when the server lists none), and
 * declining leads to a re-ask page. Each flow ends in a single FYPRAuthCallback whose JSON status
 * is 1 for agreed and 0 for refused, while bridgeCallFunc("FYPRGetAuthState") reads the stored
 * state as "1" or "0". Agreement holds for one terms version; the check-auth page can withdraw it.
 * Dialogs are found among the game activity's framework fragments, and tearDown restores the
 * orientation and the server's terms permissions and version, which tests change.
 */
package com.brivania.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.text.Spanned;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivania.core.manager.FYCoreConfigManager;
import com.brivania.privacy.activity.FYWebActivity;
import com.brivania.privacy.link.ClickableLinkSpan;
import com.brivania.privacy.page.FYPRAuthDisablePage;
import com.brivania.privacy.page.FYPRAuthPrivatePage;
import com.brivania.privacy.page.FYPRAuthorityPage;
import com.brivania.privacy.page.FYPRCheckAuthPage;
import com.brivania.privacy.page.FYPRComFigPage;
import com.brivania.test.Await;
import com.obdavex.dougui.bak.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import stubs.game.GameActivity;
import stubs.server.AccountServer;

/**
 * Privacy consent through FYPrivacy, called the way FYSDKBridge calls it.
 */
@RunWith(RobolectricTestRunner.class)
public class FYPrivacyTest {

    private AccountServer server;
    private GameActivity game;
    /**
     * Every answer the bridge callback gave, as "data json".
     */
    private final List<String> answers = new ArrayList<>();

    @Before
    public void setUp() {
        server = AccountServer.ensureStarted();
        game = Robolectric.buildActivity(GameActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        // Reset because one test sets orientation "1".
        FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION = "0";
        Map<String, String> permissions = new LinkedHashMap<>();
        permissions.put("storage", "存储权限：用于保存游戏资源和设置");
        permissions.put("phone", "电话权限：用于识别设备，保障账号安全");
        // Put back to the two default permissions, since one test sets an empty map.
        server.setTermsPermissions(permissions);
        // Back to version 1, since one test raises it.
        server.setTermsVersion("1");
    }

    private void doInit() {
        FYPrivacy.getInstance().bridgeDoInit("{}", new FYPrivacy.FYPrivacyBridgeCallback() {
            @Override
            public void callback(String data, String json) {
                // data is the callback's name and json its payload; both are kept for answer to
                // check.
                answers.add(data + " " + json);
            }
        });
    }

    /** The status of the single answer the game got. */
    private int answer() throws Exception {
        // The answer comes only after the dialogs are handled.
        Await.until(() -> answers.size() > 0);
        // More than one answer for one flow fails the test.
        assertEquals(1, answers.size());
        // Splits on the first space only, so a JSON payload with spaces stays whole.
        String[] parts = answers.remove(0).split(" ", 2);
        assertEquals("FYPRAuthCallback", parts[0]);
        return new JSONObject(parts[1]).getInt("status");
    }

    private <T extends DialogFragment> T find(Class<T> page) {
        for (Fragment f : game.getFragmentManager().getFragments()) {
            // Only a dialog fragment has a dialog; others give null and are skipped.
            Dialog dialog = f instanceof DialogFragment ? ((DialogFragment) f).getDialog() : null;
            // Only a showing dialog counts, so a dismissed page reads as gone.
            if (page.isInstance(f) && dialog != null && dialog.isShowing()) {
                return page.cast(f);
            }
        }
        return null;
    }

    private <T extends DialogFragment> T shown(Class<T> page) {
        Await.until(() -> find(page) != null);
        return find(page);
    }

    private void click(DialogFragment page, int id) {
        page.getView().findViewById(id).performClick();
        // Runs the work the click posted, such as showing the next page.
        ShadowLooper.idleMainLooper();
    }

    /**
     * The cancel on the permissions sheet still answers agreed, as the first test shows.
     */
    private void agree() throws Exception {
        doInit();
        click(shown(FYPRAuthPrivatePage.class), R.id.zoom_sure);
        click(shown(FYPRAuthorityPage.class), R.id.zoom_cancel);
        assertEquals(1, answer());
    }

    @Test
    public void agreeShowsThePermissionsThenAnswersAgreed() throws Exception {
        doInit();
        FYPRAuthPrivatePage consent = shown(FYPRAuthPrivatePage.class);
        CharSequence text = ((TextView) consent.getView().findViewById(R.id.tv_content)).getText();
        assertTrue(text.toString(), text.toString().startsWith("用户协议、隐私政策"));
        // The consent text holds two link spans.
        assertEquals(2, ((Spanned) text).getSpans(0, text.length(), ClickableLinkSpan.class).length);
        // Before any answer the state reads "0".
        assertEquals("0", FYPrivacy.getInstance().bridgeCallFunc("FYPRGetAuthState", ""));

        click(consent, R.id.zoom_sure);
        FYPRAuthorityPage permissions = shown(FYPRAuthorityPage.class);
        // No answer while the permissions sheet is open.
        assertTrue(answers.isEmpty());
        GridView grid = permissions.getView().findViewById(R.id.fypr_action_sheet_grid);
        // The sheet's grid holds three entries.
        assertEquals(3, grid.getAdapter().getCount());
        View row = grid.getAdapter().getView(1, null, grid);
        // The second row has an icon drawable set.
        assertNotNull(((ImageView) row.findViewById(R.id.fypr_action_sheet_item_icon)).getDrawable());
        click(permissions, R.id.zoom_cancel);
        // Closing the sheet with cancel answers 1, agreed.
        assertEquals(1, answer());
        assertEquals("1", FYPrivacy.getInstance().bridgeCallFunc("FYPRGetAuthState", ""));
        // An unknown function name returns "".
        assertEquals("", FYPrivacy.getInstance().bridgeCallFunc("FYPRUnknown", ""));
    }

    @Test
    public void consentLinkOpensTheAgreementPage() throws Exception {
        doInit();
        TextView content = shown(FYPRAuthPrivatePage.class).getView().findViewById(R.id.tv_content2);
        ((Spanned) content.getText()).getSpans(0, content.length(), ClickableLinkSpan.class)[1].onClick(content);

        // The second link starts FYWebActivity.
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(FYWebActivity.class.getName(), intent.getComponent().getClassName());
        String url = intent.getStringExtra("url");
        // The link's URL points at the stub server's terms page with index=2.
        assertTrue(url, url.startsWith("http://127.0.0.1:18080/health/terms/skip?") && url.contains("index=2"));
        FYWebActivity web = Robolectric.buildActivity(FYWebActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        // The web page loads the URL from its intent.
        assertEquals(url, Shadows.shadowOf((WebView) web.findViewById(R.id.wb_content)).getLastLoadedUrl());
    }

    @Test
    public void agreementHoldsForItsVersionOnly() throws Exception {
        agree();
        // With the current version agreed, init answers 1 at once, without a dialog.
        doInit();
        assertEquals(1, answer());
        assertNull(find(FYPRAuthPrivatePage.class));

        // A new terms version voids the agreement, so consent is asked again.
        server.setTermsVersion("2");
        doInit();
        shown(FYPRAuthPrivatePage.class);
        assertTrue(answers.isEmpty());
        assertEquals("0", FYPrivacy.getInstance().bridgeCallFunc("FYPRGetAuthState", ""));
    }

    @Test
    public void declineAsksAgainThenReportsTheRefusal() throws Exception {
        FYCoreConfigManager.getInstance().FY_GAME_ORIENTATION = "1";
        doInit();
        // Declining shows the re-ask page instead of answering.
        click(shown(FYPRAuthPrivatePage.class), R.id.zoom_cancel);
        // Its confirm goes back to the consent dialog.
        click(shown(FYPRComFigPage.class), R.id.zoom_sure);
        click(shown(FYPRAuthPrivatePage.class), R.id.zoom_cancel);
        // No answer yet after one decline.
        assertTrue(answers.isEmpty());
        // Cancel on the re-ask page ends the flow with a refusal.
        click(shown(FYPRComFigPage.class), R.id.zoom_cancel);
        // A refusal answers 0 and closes the consent dialog.
        assertEquals(0, answer());
        assertNull(find(FYPRAuthPrivatePage.class));
        assertEquals("0", FYPrivacy.getInstance().bridgeCallFunc("FYPRGetAuthState", ""));
    }

    @Test
    public void withoutPermissionsAgreeAnswersAtOnce() throws Exception {
        // With no permissions the sheet has nothing to show.
        server.setTermsPermissions(new LinkedHashMap<String, String>());
        doInit();
        // Agreeing answers 1 straight away, and no permissions sheet appears.
        click(shown(FYPRAuthPrivatePage.class), R.id.zoom_sure);
        assertEquals(1, answer());
        assertNull(find(FYPRAuthorityPage.class));
    }

    @Test
    public void agreementListStopsAuthorisation() throws Exception {
        agree();
        // The call returns "" and shows the check-auth page.
        assertEquals("", FYPrivacy.getInstance().bridgeCallFunc("FYPRShowCheckAuthPage", ""));
        ListView list = shown(FYPRCheckAuthPage.class).getView().findViewById(R.id.fyprlist);
        // The list holds three rows.
        assertEquals(3, list.getAdapter().getCount());

        // Row 0 opens the disable page.
        list.performItemClick(null, 0, 0);
        shown(FYPRAuthDisablePage.class);
        // the blank row closes the page again
        list.performItemClick(null, 2, 2);
        ShadowLooper.idleMainLooper();
        assertNull(find(FYPRAuthDisablePage.class));

        // Row 1 opens it too.
        list.performItemClick(null, 1, 1);
        // Cancel there withdraws authorisation, so the state goes back to "0".
        click(shown(FYPRAuthDisablePage.class), R.id.zoom_cancel);
        assertEquals("0", FYPrivacy.getInstance().bridgeCallFunc("FYPRGetAuthState", ""));
        // With the agreement withdrawn, init asks for consent again.
        doInit();
        shown(FYPRAuthPrivatePage.class);
    }
}
