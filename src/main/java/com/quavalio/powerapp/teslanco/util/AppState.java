/*
 * One eager instance shares process state. MainActivity sets running true in initUi and false in
 * onDestroy, and registers its StartupHandler in onCreate. StartupHandler reads launchType, which
 * starts as NORMAL, to decide whether to open push history after launch.
 */
package com.quavalio.powerapp.teslanco.util;

import android.os.Handler;

/**
 * Process-wide state: whether the main UI is up, how the app was launched, and the handler of the
 * running main activity.
 */
public class AppState {
    public enum LaunchType { NORMAL, PUSH }

    private static final AppState instance = new AppState();

    private boolean running;
    private LaunchType launchType = LaunchType.NORMAL;
    private Handler handler;

    public static AppState getInstance() {
        return instance;
    }

    public boolean isRunning() {
        return running;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public LaunchType getLaunchType() {
        return launchType;
    }

    public void setLaunchType(LaunchType launchType) {
        this.launchType = launchType;
    }

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
