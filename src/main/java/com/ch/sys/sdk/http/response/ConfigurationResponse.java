package com.ch.sys.sdk.http.response;

import com.ch.sys.sdk.bean.ConfigurationBean;

/**
 * The cached "configuration" reply, read by Gson.
 */
public class ConfigurationResponse {
    /**
     * Only the "data" object is read; Gson fills it by field name.
     */
    private ConfigurationBean data;

    public ConfigurationBean getData() {
        return data;
    }
}
