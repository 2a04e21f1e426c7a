package com.ch.sys.sdk.bean;

import java.util.ArrayList;

/**
 * Login dialog configuration: its title and the third-party logins, read by Gson.
 */
public class ConfigurationBean {
    public Title title;
    /**
     * Gson fills the public fields by name, so a renamed field no longer matches its JSON key.
     */
    public ArrayList<ThridPartInfo> thirdPartyLogins;

    public static class Title {
        public String img;
        public String text;
    }

    public static class ThridPartInfo {
        public String logo;
        public String url;
        public String name;
    }
}
