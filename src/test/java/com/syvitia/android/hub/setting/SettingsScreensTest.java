/*
 * Opens the settings screen the way a page does, by sending openSettings through the page's gpc
 * bridge, then walks its rows, the logout confirm, the language list and the about screen with its
 * developer gate and environment switch. The page activity is kept in a static field so a later
 * step can read what the app sent back to it. The user session, the app update result, the static
 * environment and the config store all outlive a test, and the After method resets all four.
 */
package com.syvitia.android.hub.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import app.hub.UserSession;
import app.storage.prefs.AppConfigStore;

import com.syvitia.android.hub.HubApplication;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.base.BaseWebActivity;
import com.syvitia.android.hub.bean.AppUpdateResult;
import com.syvitia.android.hub.bean.HubAccountInfo;
import com.syvitia.android.hub.bean.HubEnvironment;
import com.syvitia.android.hub.common.language.HubLanguageCode;
import com.syvitia.android.hub.main.StartTest;
import com.syvitia.android.hub.main.ui.MainActivity;
import com.syvitia.android.hub.main.ui.SplashActivity;
import com.syvitia.android.hub.setting.ui.AboutActivity;
import com.syvitia.android.hub.setting.ui.CommonSettingActivity;
import com.syvitia.android.hub.setting.ui.EnvToggleDialog;
import com.syvitia.android.hub.setting.ui.LanguageSettingActivity;
import com.syvitia.android.hub.web.WebBridgeTest;
import com.syvitia.android.hub.web.ui.SingleWebActivity;
import com.syvitia.android.hub.web.ui.SingleWebNoFitSystemBarActivity;

import hub.jsbridge.JavaScriptBridge;
import hub.language.LanguageSettings;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Locale;

/** Settings, language and about, as a page's openSettings opens them. */
@RunWith(HubTestRunner.class)
public class SettingsScreensTest {
    /**
     * Captured when the test instance is created, before any test body changes the static
     * environment, so restore can put it back.
     */
    private final HubEnvironment startEnvironment = HubApplication.environment;

    @After
    public void restore() {
        // Logging out and clearing the update result keep one test's session state out of the
        // next.
        UserSession.getInstance().logout();
        UserSession.getInstance().setAppUpdateResult(null);
        HubApplication.environment = startEnvironment;
        // the store outlives the test: the next test's start reads the default environment again
        AppConfigStore.getInstance().saveAppEnvironment(HubEnvironment.RELEASE);
    }

    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes the next intent started from the given activity, checks that it targets the
        // expected class, and runs that activity through setup with the same intent.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no screen started", intent);
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The page that opened the settings. */
    private static SingleWebActivity page;

    private static CommonSettingActivity openSettingsFromPage() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        SingleWebActivity.start(host, "https://community.example/mine", 1);
        page = next(host, SingleWebActivity.class);
        // The page's web view exposes the bridge under the name gpc; calling its entry point with
        // an openSettings message does what the page's script would.
        JavaScriptBridge bridge = (JavaScriptBridge) shadowOf((android.webkit.WebView) page.findViewById(R.id.webview)).getJavascriptInterface("gpc");
        bridge.js_igghub_WebViewJavaScriptBridge_JSToNative("{\"handler\":\"openSettings\"}");
        return next(page, CommonSettingActivity.class);
    }

    private static void signIn() {
        HubAccountInfo info = new HubAccountInfo();
        info.setUserId("4242");
        info.setAccessToken("token-4242");
        info.setType("facebook");
        // Expires one hour from now, counted in seconds, so the signed-in state holds for the
        // whole test.
        info.setExpiresAt(System.currentTimeMillis() / 1000 + 3600);
        UserSession.getInstance().login(info);
    }

    private static String text(int id, Object... args) {
        // Formats the string resource with the app's current resources, so expected texts follow
        // the active language.
        return RuntimeEnvironment.getApplication().getString(id, args);
    }

    private static void clickDialogButton(FragmentActivity a, int id) {
        // The dialog fragment is added through a transaction, so the looper is drained before it
        // is looked up by the hubCommonDialog tag and again after the click.
        ShadowLooper.idleMainLooper();
        androidx.fragment.app.DialogFragment dialog =
                (androidx.fragment.app.DialogFragment) a.getSupportFragmentManager().findFragmentByTag("hubCommonDialog");
        assertNotNull("no confirm dialog", dialog);
        dialog.requireView().findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void rowsOpenLanguageAndAboutAndCloseLeaves() {
        CommonSettingActivity settings = openSettingsFromPage();
        // Signed out, the logout row stays hidden.
        assertEquals(View.GONE, settings.findViewById(R.id.tv_logout).getVisibility());

        settings.findViewById(R.id.layout_setting_language).performClick();
        next(settings, LanguageSettingActivity.class);
        settings.findViewById(R.id.layout_setting_about).performClick();
        next(settings, AboutActivity.class);

        // The right header icon closes the settings screen.
        settings.findViewById(R.id.iv_right).performClick();
        assertTrue(settings.isFinishing());
    }

    @Test
    public void logoutAsksThenClearsTheSessionAndOpensMain() throws Exception {
        signIn();
        CommonSettingActivity settings = openSettingsFromPage();
        View logout = settings.findViewById(R.id.tv_logout);
        assertEquals(View.VISIBLE, logout.getVisibility());

        logout.performClick();
        // The left button cancels and the session stays signed in; the right button then confirms.
        clickDialogButton(settings, R.id.tv_left);
        assertTrue(UserSession.getInstance().isLoggedIn());

        logout.performClick();
        clickDialogButton(settings, R.id.tv_right);
        assertFalse(UserSession.getInstance().isLoggedIn());
        assertEquals(text(R.string.logout_success), toastText());
        next(settings, MainActivity.class);
        // Logout is also pushed to the page that opened settings, read through the static page
        // field.
        assertEquals("userLogout", WebBridgeTest.lastToPage((android.webkit.WebView) page.findViewById(R.id.webview)).getString("handler"));
    }

    @Test
    public void choosingALanguageSavesItWithItsGameIdAndRestartsMain() {
        CommonSettingActivity settings = openSettingsFromPage();
        settings.findViewById(R.id.layout_setting_language).performClick();
        LanguageSettingActivity language = next(settings, LanguageSettingActivity.class);
        RecyclerView list = language.findViewById(R.id.rv_content);
        // The list is measured and laid out at 1080 by 4000 so its holders exist and the Japanese
        // row can be found by adapter position.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        // One row per HubLanguageCode value in ordinal order, which is why the JPN ordinal picks
        // its row.
        assertEquals(HubLanguageCode.values().length, list.getAdapter().getItemCount());
        TextView confirm = language.findViewById(R.id.tv_right);

        int jpn = HubLanguageCode.JPN.ordinal();
        list.findViewHolderForAdapterPosition(jpn).itemView.performClick();
        ShadowLooper.idleMainLooper();
        // Picking a row enables the confirm button.
        assertTrue(confirm.isEnabled());

        confirm.performClick();
        clickDialogButton(language, R.id.tv_right);
        // Confirming saves the ja locale, switches the session's game id to the one JPN carries,
        // then restarts main.
        assertEquals(new Locale("ja"), LanguageSettings.getSavedLocale(language));
        assertEquals(HubLanguageCode.JPN.getGameId(), UserSession.getInstance().getGameId());
        next(language, MainActivity.class);
    }

    @Test
    public void aboutShowsTheVersionAndKeepsTheDeveloperGateInRelease() {
        HubApplication.environment = HubEnvironment.RELEASE;
        CommonSettingActivity settings = openSettingsFromPage();
        settings.findViewById(R.id.layout_setting_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        ShadowLooper.idleMainLooper();
        assertTrue(((TextView) about.findViewById(R.id.tv_app_version)).getText().toString().startsWith("Version "));
        // With no update result set, the latest-version label is visible.
        assertEquals(View.VISIBLE, about.findViewById(R.id.tv_latest_version).getVisibility());

        View logo = about.findViewById(R.id.iv_logo);
        // Twelve taps on the logo open no dialog in RELEASE, and the long press is not handled.
        for (int i = 0; i < 12; i++) logo.performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(null, ShadowDialog.getLatestDialog());
        assertFalse(logo.performLongClick());
    }

    @Test
    public void aboutShowsANewerVersionAndOpensTheStoreAndThePolicies() {
        // The update result carries version 2:1.1.0, notes and a store link; the about screen is
        // expected to hide the latest-version label, show the notes and open that link.
        UserSession.getInstance().setAppUpdateResult(new AppUpdateResult("2:1.1.0", null, "Faster pages", null, "https://store.example/hub"));
        CommonSettingActivity settings = openSettingsFromPage();
        settings.findViewById(R.id.layout_setting_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);
        ShadowLooper.idleMainLooper();
        assertEquals(View.GONE, about.findViewById(R.id.tv_latest_version).getVisibility());
        assertEquals("Faster pages", ((TextView) about.findViewById(R.id.tv_content)).getText().toString());

        about.findViewById(R.id.tv_goto_update).performClick();
        Intent store = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://store.example/hub", store.getDataString());

        about.findViewById(R.id.tv_privacy_policy).performClick();
        // Each policy link opens a web screen whose URL extra holds that policy's path.
        assertTrue(next(about, SingleWebNoFitSystemBarActivity.class).getIntent().getStringExtra(BaseWebActivity.URL_KEY).contains("/privacy_policy/"));
        about.findViewById(R.id.tv_user_agreement).performClick();
        assertTrue(next(about, SingleWebNoFitSystemBarActivity.class).getIntent().getStringExtra(BaseWebActivity.URL_KEY).contains("/terms_of_service/"));
    }

    @Test
    public void developerUnlockShowsTheAccountAndTheEnvironmentSwitchSavesAndRestarts() throws Exception {
        HubApplication.environment = HubEnvironment.TEST;
        signIn();
        CommonSettingActivity settings = openSettingsFromPage();
        settings.findViewById(R.id.layout_setting_about).performClick();
        AboutActivity about = next(settings, AboutActivity.class);

        View logo = about.findViewById(R.id.iv_logo);
        // In TEST, one tap on the logo shows an account dialog with the signed-in user id.
        logo.performClick();
        ShadowLooper.idleMainLooper();
        AlertDialog info = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(info);
        String message = ((TextView) info.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.contains("user id:4242"));
        info.dismiss();

        assertTrue(logo.performLongClick());
        ShadowLooper.idleMainLooper();
        EnvToggleDialog env = (EnvToggleDialog) about.getSupportFragmentManager().findFragmentByTag("envToggleDialog");
        assertNotNull(env);
        View save = env.requireView().findViewById(R.id.tv_save);
        // Save stays disabled until the PRE switch is tapped.
        assertFalse(save.isEnabled());
        env.requireView().findViewById(R.id.sc_pre).performClick();
        assertTrue(save.isEnabled());
        save.performClick();
        ShadowLooper.idleMainLooper();
        // Saving stores PRE in the config store, signs out and restarts from the splash screen,
        // finishing the about screen.
        assertEquals(HubEnvironment.PRE, AppConfigStore.getInstance().getAppEnvironment());
        assertFalse(UserSession.getInstance().isLoggedIn());
        Intent restart = shadowOf(about).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(about.isFinishing());

        // the restart reaches the main screen in the chosen environment: the tab page loads its web host
        MainActivity main = Robolectric.buildActivity(MainActivity.class, StartTest.afterSplash(restart)).setup().get();
        ShadowLooper.idleMainLooper();
        // The environment read after the restart is PRE, so the home tab's web host comes from PRE
        // too.
        assertEquals(HubEnvironment.PRE, HubApplication.getEnvironment());
        WebView home = main.getSupportFragmentManager().findFragmentByTag("tab1").requireView().findViewById(R.id.webview);
        assertTrue(shadowOf(home).getLastLoadedUrl().startsWith(HubEnvironment.PRE.getWebHost() + "/"));
    }
    /** The latest toast's text; the app's toasts (blankj ToastUtils) carry it in their own view. */
    private static String toastText() {
        android.widget.Toast toast = ShadowToast.getLatestToast();
        // A toast whose text the shadow already has is returned as is; otherwise the text is read
        // from the message view inside the toast's own layout, or null when that view is missing.
        if (toast == null || ShadowToast.getTextOfLatestToast() != null) {
            return ShadowToast.getTextOfLatestToast();
        }
        android.widget.TextView message = toast.getView().findViewById(android.R.id.message);
        return message == null ? null : message.getText().toString();
    }
}
