/*
 * Checks the trial timer that an uncertified regular login starts. configure sets trial_time to
 * 20, so the whole count fits into seconds of looper time advanced with idle. Ticks are read from
 * calls as "realname 310403 remain/total". The page a tick opens is told apart by its isForce
 * extra, "0" for the prompt and "1" once the time is used up. The count is kept per user across
 * logins and stops after a successful real name. It is zero at once when the server's play window
 * or allowed hours exclude now. Tests that change the default time zone rely on restoreZone to
 * undo it.
 */
package com.brivania.platform.realname;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.brivania.test.Await;

import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.Arrays;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;

/**
 * The real-name timer as a login of an uncertified account starts it: the trial time counted per
 * user on the main looper's clock, the server's play window and allowed hours, the forced page.
 */
public class RealNameTimeManagerTest extends RealNameTestBase {
    /**
     * Captured when the test object is built, before any test changes the default time zone.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @Override
    void configure() {
        server.setConfig("10001", "trial_time", 20);
    }

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    private static String isForce(FragmentActivity page) {
        assertEquals(FYPRealNameActivity.class, page.getClass());
        return page.getIntent().getStringExtra("isForce");
    }

    @Test
    public void trialTimeIsCountedPerUserUntilRealNameIsForced() {
        String phone = newPhone();
        loginByOneKey(phone);
        assertTrue(calls.toString(), calls.contains("realname 310403 20/20"));
        assertEquals("0", isForce(nextPage()));
        // Ten seconds of looper time take the count from 20/20 to 10/20.
        idle(10000);
        assertTrue(calls.toString(), calls.contains("realname 310403 10/20"));

        loginByOneKey(newPhone());
        assertTrue(calls.toString(), calls.contains("realname 310403 20/20"));
        nextPage();
        loginByOneKey(phone);
        // Returning to the first user resumes the count at 10 instead of starting over, which
        // shows the count is kept per user.
        assertTrue(calls.toString(), calls.contains("realname 310403 10/20"));
        nextPage();
        idle(10000);
        assertTrue(calls.toString(), calls.contains("realname 310403 0/20"));
        assertEquals("1", isForce(nextPage()));
        idle(20000);
        // Once the count reaches 0 it reports nothing more, so after 20 s more there is still just
        // one zero tick.
        assertEquals(1, calls.stream().filter(c -> c.startsWith("realname 310403 0")).count());
    }

    @Test
    public void realNameOnThePromptStopsTheCount() {
        loginByOneKey(newPhone());
        FragmentActivity page = nextPage();
        type(page, "et_real_name", "张三");
        type(page, "et_verified_id", ID_1949);
        click(page, "rl_sure");
        Await.until(() -> calls.contains("realname 0 1949-12-31"));
        idle(30000);
        assertEquals(1, calls.stream().filter(c -> c.startsWith("realname 310403")).count());
    }

    @Test
    public void backOnTheForcedPageAsksAndLeavesTheAccount() {
        loginByOneKey(newPhone());
        nextPage();
        idle(20000);
        FragmentActivity page = nextPage();
        assertEquals("1", isForce(page));
        // On the forced page, back does not close the page but asks whether to leave the account;
        // confirming logs out and closes it.
        click(page, "iv_back");
        assertEquals("确定退出当前账号吗？", ((TextView) view(page, "tv_content")).getText().toString());
        click(page, "zoom_sure");
        assertTrue(calls.toString(), calls.contains("logout 0"));
        assertTrue(page.isFinishing());
    }

    @Test
    public void outsideTheGameSectionRealNameIsForcedAtOnce() {
        long now = System.currentTimeMillis() / 1000;
        // The window ran from two hours ago to one hour ago, so now is past its end and the count
        // starts at 0.
        initWith("game_section", Arrays.asList(now - 7200, now - 3600));
        loginByOneKey(newPhone());
        assertTrue(calls.toString(), calls.contains("realname 310403 0/20"));
        assertEquals("1", isForce(nextPage()));
        idle(10000);
        assertEquals(1, calls.stream().filter(c -> c.startsWith("realname 310403")).count());
    }

    @Test
    public void outsideTheAllowedHoursRealNameIsForcedAtOnce() {
        // with one game_section entry the rule is 08:00-22:00; the zone puts now at about 03:00
        int offset = Math.floorMod(3 - ZonedDateTime.now(ZoneOffset.UTC).getHour() + 12, 24) - 12;
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        initWith("game_section", Arrays.asList(System.currentTimeMillis() / 1000));
        loginByOneKey(newPhone());
        assertTrue(calls.toString(), calls.contains("realname 310403 0/20"));
        assertEquals("1", isForce(nextPage()));
    }
}
