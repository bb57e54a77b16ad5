/*
 * Holds one process-wide set of session values: whether the user is logged in, the URL to go back
 * to and the main page URL. Every caller shares the single instance from getInstance(), so a value
 * set anywhere stays until something sets it again.
 */
package com.quavalio.powerapp.teslanco.util;

/**
 * The web session as the page reports it: login flag, back URL and main URL.
 */
public class SessionManager {
    private static final SessionManager instance = new SessionManager();

    /**
     * Starts false, and both URLs start null; tests reset all three before each run because the
     * instance outlives any one test.
     */
    private boolean login;
    private String backUrl;
    private String mainUrl;

    public static SessionManager getInstance() {
        return instance;
    }

    public boolean isLogin() {
        return login;
    }

    public void setLogin(boolean login) {
        this.login = login;
    }

    public String getBackUrl() {
        return backUrl;
    }

    public void setBackUrl(String backUrl) {
        this.backUrl = backUrl;
    }

    public String getMainUrl() {
        return mainUrl;
    }

    public void setMainUrl(String mainUrl) {
        this.mainUrl = mainUrl;
    }
}
