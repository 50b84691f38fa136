package com.garbelix.operations;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.webkit.WebView;

import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.sdk.OperationsSDKPlugin;
import com.syvitia.android.hub.web.WebBridgeTest;
import com.syvitia.android.hub.web.ui.SingleWebActivity;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** A hub page (SingleWebActivity) whose "gpc" bridge a test drives as the page's script does. */
final class HubPage {
    final SingleWebActivity activity;
    final WebView webView;

    private HubPage(SingleWebActivity activity) {
        this.activity = activity;
        this.webView = activity.findViewById(R.id.webview);
    }

    /** The operations SDK started as the main screen starts it (OperationsSDKPlugin.init), once ready. */
    static void startSdk() throws InterruptedException {
        OperationsSDKPlugin.init();
        // Waits up to 5 s for each thread named "OperationsSDK", then idles the main looper so
        // work it posted runs.
        for (Thread t : Thread.getAllStackTraces().keySet()) if (t.getName().equals("OperationsSDK")) t.join(5000);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(OperationsSDK.sharedInstance().isInit());
    }

    static HubPage open() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleWebActivity.start(host, HubTestRunner.server().url() + "/page", 1);
        return new HubPage(started(host, SingleWebActivity.class));
    }

    /** The screen the activity started last, built and shown. */
    static <T extends Activity> T started(Activity from, Class<T> type) {
        T screen = WebBridgeTest.openFrom(from, type);
        shadowOf(Looper.getMainLooper()).idle();
        return screen;
    }

    /** The page sends {handler, parameter}. */
    void send(String handler, JSONObject parameter) throws Exception {
        WebBridgeTest.send(webView, handler, parameter, null);
    }

    /** The script a web view was given last and every one after it, in order (hub bridge messages decoded), until one containing last. */
    static List<String> scriptsUntil(WebView webView, String last) throws Exception {
        List<String> scripts = new ArrayList<>();
        String previous = null;
        // getLastLoadedUrl shows only the newest script, so main-looper tasks run one at a time to
        // see each script. The wait sleeps 5 ms while idle and gives up after 3000 rounds.
        for (int i = 0; i < 3000; i++) {
            String url = shadowOf(webView).getLastLoadedUrl();
            // The same URL seen again in a row counts once.
            if (url != null && url.startsWith("javascript:") && !url.equals(previous)) {
                // Bridge messages are decoded; any other script is kept as raw text.
                String text = url.startsWith("javascript:js_igghub") ? message(url).toString() : url;
                scripts.add(text);
                previous = url;
                if (text.contains(last)) return scripts;
            }
            ShadowLooper looper = shadowOf(Looper.getMainLooper());
            if (looper.isIdle()) Thread.sleep(5);
            else looper.runOneTask();
        }
        throw new AssertionError("no " + last + " in " + scripts);
    }

    /** A hub bridge message in a script, decoded: {handler, parameter}. */
    static JSONObject message(String script) throws Exception {
        JSONObject message = WebBridgeTest.decode(script);
        // The parameter arrives as a JSON string and is replaced by the parsed object.
        return message.put("parameter", new JSONObject(message.getString("parameter")));
    }
}
