/*
 * Resolves the passport login URL from the environment type reported by FYCUrlService. "dev" reads
 * FY_PLATFORM_LOGIN_URL from the dev URL map and falls back to a fixed dev address when that entry
 * is empty. An empty environment type yields an empty string, and any other value, null included,
 * yields the production address. A lazily created singleton keeps the last result in currentUrl.
 */
package com.brivania.platform.manager;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录
 */
public final class LoginUrlProvider {

    /**
     * Filled only on the dev path and left as it was on the others.
     */
    public Map<String,String> urlMap;
    public String loginUrl;
    public String reportUrl;
    private String currentUrl;
    private static LoginUrlProvider instance;

    public static LoginUrlProvider getInstance() {

        // Created on first use and never reset, so every caller shares the same currentUrl.
        if(instance == null){
            instance = new LoginUrlProvider();
        }

        return instance;
    }

    private LoginUrlProvider(){

    }

    /**
     * 获取url
     */
    public final String getLoginUrl() {

        // 获取当前环境类型
        String environmentType = FYCUrlService.getInstance().getEnvironmentType();

        if ("dev".equals(environmentType)) {
            urlMap = FYCUrlService.getInstance().getDevURLMap();
            // A missing dev map becomes an empty one so the lookup below yields null instead of
            // throwing.
            if(urlMap == null){
                urlMap = new HashMap<>();
            }
            String sdkUrl = urlMap.get("FY_PLATFORM_LOGIN_URL");
            if(FYStringUtils.isEmpty(sdkUrl)){
                sdkUrl = "http://api.dev.example/passport";
            }
            currentUrl = sdkUrl;
        } else if ("".equals(environmentType)) {
            currentUrl = "";
        } else {
            currentUrl = "https://api.platform.example/passport";
        }
        return currentUrl;
    }

}
