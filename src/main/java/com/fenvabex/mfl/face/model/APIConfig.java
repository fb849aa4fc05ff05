package com.fenvabex.mfl.face.model;

import java.util.List;

/**
 * Immutable endpoint settings: a base URL and a list of header entries. The only constructor
 * always sets headerAvailable to true, so isHeaderAvailable never reports false, even for a null
 * or empty list.
 */
public class APIConfig {

    private final String baseURL;
    private final List<APIHeaderConfig> apiHeaderConfigList;
    private final boolean headerAvailable;


    public APIConfig(String baseURL, List<APIHeaderConfig> apiHeaderConfigList) {
        this.baseURL = baseURL;
        this.apiHeaderConfigList = apiHeaderConfigList;
        this.headerAvailable = true;
    }

    public List<APIHeaderConfig> getAPIHeaders() {
        return this.apiHeaderConfigList;
    }

    public String getBaseURL() {
        return baseURL;
    }

    public boolean isHeaderAvailable() {
        return headerAvailable;
    }
}
