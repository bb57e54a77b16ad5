/*
 * Hosts the shop's site in a WebView and bridges page JavaScript to native code through WebHelper,
 * which the page sees as window.android. onCreate reads the stored domain override and alarm flag,
 * sets up the web view, registers startupHandler in AppState and sends it message 0. That message
 * picks the first page: a direct link, then the launch intent's URL, then the main page.
 * MainWebViewClient then starts the splash animation once, reads the order total on the order
 * pages, and sends message 2 on main-frame errors to show the unreachable-shop dialog. Bridge
 * methods run off the main thread, so they hand their UI work to runOnUiThread or to a new
 * UrlHandler.
 */
package com.quavalio.powerapp.teslanco;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.quavalio.powerapp.teslanco.util.AppConfig;
import com.quavalio.powerapp.teslanco.util.AppState;
import com.quavalio.powerapp.teslanco.util.AppUtil;
import com.quavalio.powerapp.teslanco.util.PreferenceUtil;
import com.quavalio.powerapp.teslanco.util.SessionManager;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The shop's web view with the splash over it and the side drawer beside it.
 */
public class MainActivity extends Activity {

    /**
     * onCreate sets ALIM_ON_MAINTAIN when PREF_ALIM_VALUE is "Y", and DialogHolder's OK button
     * sets it back to DEFAULT. The field is static, so its value outlives one activity instance.
     */
    enum AlimState { DEFAULT, ALIM_ON_MAINTAIN }

    /**
     * Holds the application context from the latest onCreate. It stays null until then, and
     * GCMIntentService depends on it.
     */
    static Context context;
    /**
     * Taken when onCreate starts, which marks the moment the splash screen is shown.
     */
    static long splashStartTime;
    static long splashEndTime;
    private static AlimState alimState = AlimState.DEFAULT;

    DrawerLayout drawerLayout;
    WebView webView;
    WebView popupView;
    ImageView splashView;
    boolean splashShowing;
    TextView nameView;
    TextView idView;
    ImageView locationToggle;
    EditText managerStartInput;
    EditText managerEndInput;

    /**
     * The intent extra "directLink". StartupHandler honours it only when it starts with "/m/".
     */
    String directLink;
    /**
     * The launch intent's data URI as a string, or null without one. It is tried only when no
     * usable direct link exists.
     */
    String pendingUrl;
    boolean pendingUrlLoaded;
    /**
     * Both hold "Y" or "N" strings copied from preferences in initUi, with "N" as the default.
     */
    String locationState = "N";
    String managerEnabled = "N";
    boolean loginChecked;
    /**
     * loginStateCallback acts only while this is true and clears it before reading the answer, so
     * one check can open push history at most once.
     */
    boolean loginCheckPending;
    /**
     * Written by processContent from the bridge thread. It stays empty until the page reports a
     * value.
     */
    String amount = "";
    AlertDialog alertDialog;
    boolean dialogShown;

    final SplashHolder splashHolder = new SplashHolder();
    final StartupHandler startupHandler = new StartupHandler();
    final WebHelper webHelper = new WebHelper();

    /**
     * Used where a script's result is only of interest for the debug log.
     */
    final ValueCallback<String> jsHandler = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
            AppUtil.log(AppUtil.LogLevel.DEBUG, "script result : " + value);
        }
    };

    /**
     * Answer of the page's checkPowerappLoginState(): a logged-in user goes to push history.
     */
    final ValueCallback<String> loginStateCallback = new ValueCallback<String>() {
        @Override
        public void onReceiveValue(String value) {
            // Clearing the flag first means a second or late answer to the same check is ignored.
            if (loginCheckPending) {
                loginCheckPending = false;
                // evaluateJavascript hands back a JSON-encoded result. A JavaScript string Y
                // therefore arrives as "\"Y\"" with quotes, and any other answer, such as "null"
                // or "\"N\"", does nothing.
                if ("\"Y\"".equals(value)) {
                    // Uses request code 1000, the same code StartupHandler uses for a push launch.
                    startActivityForResult(new Intent(MainActivity.this, PushHistoryActivity.class), 1000);
                }
            }
        }
    };

    /**
     * The order matters here. The domain override must be in AppConfig before any URL is built,
     * and the web view must be set up before startupHandler's message 0 loads the first page.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
        splashStartTime = System.currentTimeMillis();
        // The splash runs full screen, and setupLayout later clears this flag.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);

        drawerLayout = findViewById(R.id.drawer_layout);
        webView = findViewById(R.id.wv_activity_main);
        splashView = findViewById(R.id.iv_activity_main_splash);
        nameView = findViewById(R.id.tv_drawer_name);
        idView = findViewById(R.id.tv_drawer_id);
        locationToggle = findViewById(R.id.iv_drawer_location);
        managerStartInput = findViewById(R.id.et_drawer_manager_start);
        managerEndInput = findViewById(R.id.et_drawer_manager_end);

        PreferenceUtil prefs = new PreferenceUtil(this);
        String newDomain = prefs.getString("PREF_NEW_DOMAIN", null);
        if (newDomain != null) {
            // The override lasts for the whole process, because every later server URL is built
            // from AppConfig.DOMAIN.
            AppConfig.DOMAIN = newDomain;
        }
        // Any value other than "Y", including a missing key, gives DEFAULT.
        alimState = prefs.getString("PREF_ALIM_VALUE", "N").equals("Y") ? AlimState.ALIM_ON_MAINTAIN : AlimState.DEFAULT;
        directLink = getIntent().getStringExtra("directLink");
        pendingUrl = getIntent().getDataString();

        webView.getSettings().setJavaScriptEnabled(true);
        // Both settings are needed for window.open in the page to reach
        // MainWebChromeClient.onCreateWindow.
        webView.getSettings().setSupportMultipleWindows(true);
        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Only the methods of webHelper that carry @JavascriptInterface can be called from the
        // page.
        webView.addJavascriptInterface(webHelper, "android");
        webView.setWebViewClient(new MainWebViewClient());
        webView.setWebChromeClient(new MainWebChromeClient(this));

        // Each onCreate replaces the registered handler, so AppState always points at the newest
        // activity's handler.
        AppState.getInstance().setHandler(startupHandler);
        // Locks the drawer closed, so a swipe cannot open it.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // The message is queued, so the first page is chosen only after onCreate has returned and
        // the layout exists.
        startupHandler.sendEmptyMessage(0);
    }

    @Override
    protected void onDestroy() {
        // Raises the flag that tasks holding splashHolder can check after this activity is gone.
        if (splashView != null) {
            splashHolder.splashCancelled = true;
        }
        AppState.getInstance().setRunning(false);
        super.onDestroy();
    }

    /**
     * The screen leaves the splash's full-screen mode.
     */
    static void setupLayout(Activity activity, FrameLayout layout) {
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

    static AlimState getAlimState() {
        return alimState;
    }

    static void setAlimState(AlimState state) {
        alimState = state;
    }

    void showMainContent() {
        webView.requestFocus();
    }

    /**
     * Fills the drawer from the stored values once the main UI is up.
     */
    void initUi() {
        PreferenceUtil prefs = new PreferenceUtil(this);
        // refresh runs UserInfoTask directly on the calling thread, so it fills the drawer before
        // the rest of initUi runs.
        refresh();

        locationState = prefs.getString("PREF_LOCATION_VALUE", "N");
        locationToggle.setImageResource(locationState.equals("Y") ? R.drawable.toggle_on : R.drawable.toggle_off);

        managerEnabled = prefs.getString("PREF_MANAGER_VALUE", "N");
        managerStartInput.setText(prefs.getString("PREF_MANAGER_START_VALUE", ""));
        managerEndInput.setText(prefs.getString("PREF_MANAGER_END_VALUE", ""));
        // Both manager time fields are shown only when PREF_MANAGER_VALUE is "Y". Otherwise they
        // are gone and take up no space.
        int managerVisibility = managerEnabled.equals("Y") ? View.VISIBLE : View.GONE;
        managerStartInput.setVisibility(managerVisibility);
        managerEndInput.setVisibility(managerVisibility);

        // Running becomes true only here, after the drawer is filled, and onDestroy sets it false
        // again.
        AppState.getInstance().setRunning(true);
        if (!prefs.getBoolean("PREF_TOOLTIP", false)) {
            // Posted while PREF_TOOLTIP is false, and TooltipTask receives prefs. new Handler()
            // binds to the calling thread's looper, so initUi must run on a looper thread.
            new Handler().post(new TooltipTask(splashHolder, prefs));
        }
    }

    void goBack() {
        webView.goBack();
    }

    /**
     * Shows the stored user in the drawer.
     */
    void refresh() {
        // Runs synchronously rather than being posted, so a caller must already be on the main
        // thread.
        new UserInfoTask(webHelper, new PreferenceUtil(this)).run();
    }

    boolean isLoggedIn() {
        return SessionManager.getInstance().isLogin();
    }

    void resetSession() {
        // Removes every WebView cookie asynchronously, and no callback reports when this is done.
        CookieManager.getInstance().removeAllCookies(null);
    }

    void showTooltip() {
        AppUtil.showMessage(this, getString(R.string.tooltip));
    }

    void showAlimOnPopupDelayed(boolean cancelable) {
        // The notice appears 500 ms later on the calling thread's looper, which that thread must
        // have.
        new Handler().postDelayed(new DialogHolder(cancelable), 500);
    }

    /**
     * The activity and the tasks that show the splash share this one instance. onDestroy raises
     * splashCancelled on it.
     */
    class SplashHolder {
        final MainActivity activity = MainActivity.this;
        boolean splashCancelled;
    }

    /**
     * Runs on the main looper whatever thread sends to it. Message 0 chooses the first page, 1
     * opens push history after a push launch, and 2 shows the unreachable-shop dialog.
     */
    class StartupHandler extends Handler {
        final MainActivity activity = MainActivity.this;

        StartupHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                if (directLink != null && directLink.startsWith("/m/")) {
                    Map<String, String> headers = new HashMap<>();
                    headers.put("Referer", AppConfig.DOMAIN);
                    post(new LoadDirectLinkRunnable(this, headers));
                } else if (pendingUrl != null) {
                    post(new LoadPendingUrlRunnable(this));
                } else {
                    // Message 1 on a new UrlHandler posts MainUrlTask.
                    new UrlHandler().sendEmptyMessage(1);
                }
            } else if (msg.what == 1) {
                // A NORMAL launch leaves the web view as it is.
                if (AppState.getInstance().getLaunchType() == AppState.LaunchType.PUSH) {
                    startActivityForResult(new Intent(activity, PushHistoryActivity.class), 1000);
                }
            } else if (msg.what == 2) {
                // The dialog is not cancelable, so the user must either reset the domain or open
                // the shop in Chrome.
                alertDialog = new AlertDialog.Builder(activity)
                        .setMessage(R.string.shop_unreachable)
                        .setCancelable(false)
                        .setPositiveButton(R.string.reset_domain, new ResetDomainConfirmListener(this))
                        .setNegativeButton(R.string.open_in_chrome, new OpenInChromeListener(this))
                        .create();
                // The dialog is built once, but two runnables are queued: one now and one after
                // 1000 ms.
                post(new ShowDialogRunnable(this));
                postDelayed(new ShowDialogDelayedRunnable(this), 1000);
            }
        }
    }

    /**
     * A new instance is made for each request, and each message only posts its task to the main
     * looper. Codes 0 to 3 map to BackUrlTask, MainUrlTask, MyPageWriteTask and SimpleReviewTask.
     */
    class UrlHandler extends Handler {
        final MainActivity activity = MainActivity.this;

        UrlHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                post(new BackUrlTask(this));
            } else if (msg.what == 1) {
                post(new MainUrlTask(this));
            } else if (msg.what == 2) {
                post(new MyPageWriteTask(this));
            } else if (msg.what == 3) {
                post(new SimpleReviewTask(this));
            }
        }
    }

    /**
     * What the page reaches as window.android.
     */
    class WebHelper {
        /**
         * The bridge methods below are called on a WebView thread, not the main thread. That is
         * why each one passes view work to runOnUiThread or a UrlHandler.
         */
        final MainActivity activity = MainActivity.this;

        @JavascriptInterface
        public void powerappLogout() {
            runOnUiThread(new LogoutTask(this));
        }

        @JavascriptInterface
        public void powerappLogout2(String flag, String url) {
            runOnUiThread(new LogoutBridge(this, flag, url));
        }

        /**
         * Only logs the value it receives from the page.
         */
        @JavascriptInterface
        public void powerappAgree(String value) {
            AppUtil.log(AppUtil.LogLevel.ERROR, "powerappAgree ++" + value);
        }

        @JavascriptInterface
        public void powerappPayment(String price, String variable, String address) {
            runOnUiThread(new PaymentRequestTask(this, price, variable, address));
        }

        @JavascriptInterface
        public void powerappLogin(String id, String name) {
            // The id, the name and the login flag are stored right away on the bridge thread. Only
            // the drawer update waits for the main thread.
            PreferenceUtil prefs = new PreferenceUtil(activity);
            prefs.putString("PREF_USER_ID", id);
            prefs.putString("PREF_USER_NAME", name);
            SessionManager.getInstance().setLogin(true);
            runOnUiThread(new UserInfoTask(this, prefs));
        }

        @JavascriptInterface
        public void powerappCheckUsim() {
            runOnUiThread(new UsimCheckTask(this));
        }

        @JavascriptInterface
        public void powerappRunScript(String script) {
            runOnUiThread(new ScriptRunTask(this, script));
        }

        @JavascriptInterface
        public void powerappCloseWindow() {
            runOnUiThread(new CloseWindowTask(this));
        }

        @JavascriptInterface
        public void powerappRefresh(String message) {
            runOnUiThread(new RefreshMessageTask(this, message));
        }

        /**
         * Called by the order page with the order total.
         */
        @JavascriptInterface
        public void processContent(String html, String log, String value) {
            AppUtil.log(AppUtil.LogLevel.DEBUG, "processContent : " + html + " " + log);
            // The html and log arguments are only logged, and value replaces amount.
            amount = value;
        }

        @JavascriptInterface
        public void powerappBack() {
            // Posting through a main-looper handler moves the navigation off the bridge thread.
            new UrlHandler().sendEmptyMessage(0);
        }

        @JavascriptInterface
        public void powerappMain() {
            new UrlHandler().sendEmptyMessage(1);
        }

        @JavascriptInterface
        public void powerappMyPageWrite() {
            new UrlHandler().sendEmptyMessage(2);
        }

        @JavascriptInterface
        public void powerappSimpleReview() {
            new UrlHandler().sendEmptyMessage(3);
        }

        @JavascriptInterface
        public void powerappSetBackUrl(String url) {
            SessionManager.getInstance().setBackUrl(url);
        }

        @JavascriptInterface
        public void powerappSetMainUrl(String url) {
            SessionManager.getInstance().setMainUrl(url);
        }
    }

    class MainWebViewClient extends WebViewClient {
        final MainActivity activity = MainActivity.this;
        /**
         * Keeps the splash animation to the first finished page, because later page loads must not
         * start it again.
         */
        private boolean splashPosted;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // http and https links stay in the web view and are reloaded with the current page as
            // Referer. Returning true stops the WebView from loading the link itself.
            if (url.startsWith("http://") || url.startsWith("https://")) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Referer", view.getUrl());
                view.post(new LoadUrlWithHeadersRunnable(this, url, headers));
            } else {
                // Any other scheme, such as tel:, goes to the system. When no app can handle it, a
                // dialog with the no_app message appears instead of a crash.
                try {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                } catch (ActivityNotFoundException e) {
                    new AlertDialog.Builder(activity)
                            .setMessage(R.string.no_app)
                            .setPositiveButton(android.R.string.ok, new DismissDialogListener(this))
                            .show();
                }
            }
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Runs after every finished page, not only the first one.
            view.post(new ScrollToTopRunnable(this));
            if (splashView != null && !splashPosted) {
                splashPosted = true;
                new Handler().post(new SplashAnimationTask(splashHolder));
            }
            String readTotal = "javascript:document.getElementById('mk_totalprice').innerHTML;";
            // Each URL matches at most one of these checks, because "m/order_end.html" does not
            // contain "m/order.html". Every other page skips both.
            if (url.contains("m/order.html")) {
                AppUtil.loadJavascript(view, readTotal, new JsContentValueCallback(this, view));
            } else if (url.contains("m/order_end.html")) {
                AppUtil.loadJavascript(view, readTotal, new EncodedContentValueCallback(this));
            }
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Errors for images, scripts and other subresources are ignored. Each failed
            // main-frame load sends message 2 again.
            if (request.isForMainFrame()) {
                startupHandler.sendEmptyMessage(2);
            }
        }
    }

    /**
     * The alarm-consent notice.
     */
    class DialogHolder implements Runnable, DialogInterface.OnClickListener {
        /**
         * Chosen by the caller of showAlimOnPopupDelayed and applied to setCancelable when the
         * dialog is built.
         */
        final boolean cancelable;

        DialogHolder(boolean cancelable) {
            this.cancelable = cancelable;
        }

        @Override
        public void run() {
            new AlertDialog.Builder(MainActivity.this)
                    .setMessage(R.string.alim_on_notice)
                    .setCancelable(cancelable)
                    .setPositiveButton(android.R.string.ok, this)
                    .setNegativeButton(android.R.string.cancel, new DialogCancelListener(this))
                    .show();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // Storing null removes the key, and then the static alarm state goes back to DEFAULT.
            new PreferenceUtil(MainActivity.this).putString("ALIM_ON_ALERTPOPUP_VALIDDAY", null);
            setAlimState(AlimState.DEFAULT);
        }
    }

    /**
     * Asks the shop server whether this device's user is logged in.
     */
    class LoginCheckTask extends AsyncTask<Void, Void, Boolean> {
        final MainActivity activity;
        final String pushKey;

        LoginCheckTask(MainActivity activity, String pushKey) {
            this.activity = activity;
            this.pushKey = pushKey;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            // A GET request, since the body is null, with device_id and push_key in the query. For
            // example an answer of "Y\n" trims to "Y" and gives true, "y" gives false, and any
            // IOException gives false.
            try {
                String answer = AppUtil.request(AppConfig.DOMAIN + "m/app_login_check.html?device_id="
                        + AppUtil.getDeviceId(activity) + "&push_key=" + pushKey, null);
                return answer.trim().equals("Y");
            } catch (IOException e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sends the order total of a finished order to the shop server.
     */
    class SendContentTask extends AsyncTask<Void, Void, Void> {
        final String body;

        SendContentTask(MainActivity activity, String deviceId, String shopId, String value, String flag) {
            // The form body is built once in the constructor, and doInBackground only sends it.
            // The values are joined exactly as given.
            body = "device_id=" + deviceId + "&shop_id=" + shopId + "&value=" + value + "&flag=" + flag;
        }

        @Override
        protected Void doInBackground(Void... params) {
            try {
                // An IOException is printed and dropped, and the request is not sent again.
                AppUtil.request(AppConfig.DOMAIN + "m/app_content.html", body);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
