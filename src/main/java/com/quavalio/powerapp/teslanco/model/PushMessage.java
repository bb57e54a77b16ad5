/*
 * Filled by AppUtil.getPushMessage from stored JSON. A missing text field stays null, and index
 * defaults to 0.
 */
package com.quavalio.powerapp.teslanco.model;

/**
 * A received push as the push service stores it.
 */
public class PushMessage {
    public String pushKey;
    public String title;
    public String message;
    public String linkUrl;
    public int index;
}
