/*
 * Stand-in for the platform's account server: the terms service. /health/terms/get (FYPR_INIT_URL)
 * answers the terms config that privacy init reads; anything under /health/terms/skip
 * (FYPR_HTML_URL) answers a plain HTML page naming the agreement asked for.
 */
package stubs.server;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class TermsHandler implements AccountServer.Api {

    static final List<String> TITLES = Arrays.asList("用户协议", "隐私政策");
    private static final Pattern INDEX = Pattern.compile("(?:-|\\bindex=)(\\d+)(?:\\.html)?(?:&|$)");

    private final AccountServer s;

    TermsHandler(AccountServer server) {
        s = server;
    }

    @Override
    public Map<String, Object> handle(String path, AccountServer.Call c) {
        if (!path.isEmpty()) {
            return null;
        }
        List<Object> permissions = new ArrayList<>();
        for (Map.Entry<String, String> e : s.termsPermissions.entrySet()) {
            Map<String, Object> p = new LinkedHashMap<>();
            p.put("type", e.getKey());
            p.put("desc", e.getValue());
            permissions.add(p);
        }
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("app_id", c.appId);
        m.put("version", s.termsVersion);
        m.put("titles", TITLES);
        m.put("permissions", permissions);
        return m;
    }

    /** The page for a skip link: "...skip<appId>-N.html" or "...skip?...index=N..." names agreement N. */
    static String page(String rawPath, String rawQuery) {
        String asked = URLDecoder.decode(rawPath + (rawQuery == null ? "" : "?" + rawQuery), StandardCharsets.UTF_8);
        Matcher m = INDEX.matcher(asked);
        String title = "协议";
        if (m.find()) {
            int i = Integer.parseInt(m.group(1));
            title = i >= 1 && i <= TITLES.size() ? TITLES.get(i - 1) : "协议 " + i;
        }
        String text = asked.replace("&", "&amp;").replace("<", "&lt;");
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head>"
                + "<body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
    }
}
