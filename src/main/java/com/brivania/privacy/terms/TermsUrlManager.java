package com.brivania.privacy.terms;

import com.brivania.core.manager.FYCUrlService;
import com.brivania.core.utils.FYStringUtils;

import java.util.HashMap;
import java.util.Map;

public final class TermsUrlManager {
	
	private Map<String, String> devUrlMap; // 开发地址列表
	private String initUrl;
	private String skipUrl;
	
    private static TermsUrlManager instance;

    private TermsUrlManager() {
    }

    public static TermsUrlManager getInstance() {
        if (instance == null) {
            instance = new TermsUrlManager();
        }
        return instance;
    }

	public final String getSkipUrl() {
        String url;
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
           //开发环境
        	devUrlMap = FYCUrlService.getInstance().getDevURLMap();
        	
            if (devUrlMap == null) {
            	devUrlMap = new HashMap<String, String>();
            }
            url = devUrlMap.get("FYPR_HTML_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = "http://api.dev.example/health/terms/skip";
            }
            skipUrl = url;
        } else if ("".equals(environment)) {
            // 预上线环境
            url = "https://sit-api.platform.example/health/terms/skip";
            skipUrl = url;
        } else {
            // 正式环境
            url = "https://api.platform.example/health/terms/skip";
            skipUrl = url;
        }
        return skipUrl;
    }

	public final String getInitUrl() {
		String url;
        String environment = FYCUrlService.getInstance().getEnvironmentType();
        if ("dev".equals(environment)) {
           // 开发环境
        	devUrlMap = FYCUrlService.getInstance().getDevURLMap();
        	
            if (devUrlMap == null) {
            	devUrlMap = new HashMap<String, String>();
            }
            url = devUrlMap.get("FYPR_INIT_URL");
            if (FYStringUtils.isEmpty(url)) {
                url = "http://api.dev.example/health/terms/get";
            }
            initUrl = url;
        } else if ("".equals(environment)) {
            // 预上线环境
            url = "https://sit-api.platform.example/health/terms/get";
            initUrl = url;
        } else {
            // 正式环境
            url = "https://api.platform.example/health/terms/get";
            initUrl = url;
        }
        return initUrl;
    }

}
