package stubs.server;

import java.util.Map;

/**
 * Stand-in for the platform's account server: the sandbox host (FYSP_HOST, /sandbox). The
 * sandbox's init config; its pages' calls belong here too.
 */
final class SandboxHandler implements AccountServer.Api {

    private final AccountServer s;

    SandboxHandler(AccountServer server) {
        s = server;
    }

    @Override
    public Map<String, Object> handle(String path, AccountServer.Call c) {
        switch (path) {
            case "/user/config":
                return s.config(c.appId);
            default:
                return null;
        }
    }
}
