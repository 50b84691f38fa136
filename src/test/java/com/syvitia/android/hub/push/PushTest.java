/*
 * Exercises push wiring end to end under Robolectric. The tests start the SDK on a built Activity
 * and drive login and logout, SDK startup and reset, or Intents fed straight into
 * HubFirebaseMessageService. Results are read from three places: the registration PushEventRoutes
 * holds per game id, user id and push type; the requests recorded by HubTestRunner's server; and
 * app-side state such as UserSession, GPCPushNotificationProfile, posted notifications and
 * registered listeners. Work that finishes off the main thread is awaited with waitFor, which
 * idles the main looper while it polls. deliver idles once itself, so checks placed right after it
 * need no wait.
 */
package com.syvitia.android.hub.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.garbelix.operations.utils.EventHub;
import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.GPCSDKConstant.PushMessageBusinessType;
import com.garbelix.sdk.SdkTestSupport;
import com.garbelix.sdk.push.GPCNotificationMessageCenter;
import com.garbelix.sdk.push.GPCPushNotificationProfile;
import com.garbelix.sdk.push.bean.PushType;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.syvitia.android.hub.HubTestRunner;
import com.syvitia.android.hub.R;
import com.syvitia.android.hub.bean.HubAccountInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import app.hub.UserSession;
import app.session.SessionManager;
import standin.PushEventRoutes;
import standin.StandInServer;

/**
 * Push as the app joins it: the device is registered for the signed-in user and unregistered on
 * logout, a new token updates the registration, and a message that reaches the app's messaging
 * service becomes a notification or goes to the message centre and the operations SDK.
 */
@RunWith(HubTestRunner.class)
public class PushTest {
    /**
     * Passed as the push-type argument of every PushEventRoutes.registration lookup in these
     * tests, so each registration check is keyed on this value.
     */
    private static final String FCM = "8";

    private static Activity startSdk() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.start(activity);
        return activity;
    }

    /**
     * The condition is tested before any idling, so one that already holds returns at once.
     * Otherwise the main looper is drained on each pass, and the 10 ms sleeps let other threads
     * progress. The test fails once about 20 seconds of wall time have passed.
     */
    private static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            shadowOf(Looper.getMainLooper()).idle();
            if (System.currentTimeMillis() > end) fail("timed out: " + what);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * The intent goes to onStartCommand with flags 0 and start id 1, the path the service takes
     * for a pushed broadcast. Idling afterwards runs whatever the service posted to the main
     * thread, so notifications and listener calls can be asserted immediately.
     */
    private static void deliver(Intent intent) {
        Robolectric.buildService(HubFirebaseMessageService.class, intent).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The mark request the stand-in took for this message, or null. */
    private static StandInServer.Request opened(String qid) {
        // Scans every request the server has recorded and returns the first whose path is the
        // opened-mark endpoint and whose form field qid matches.
        for (StandInServer.Request r : HubTestRunner.server().seen()) {
            if (r.path.equals("/common/push/set_msg_opened") && qid.equals(r.form().get("qid"))) return r;
        }
        return null;
    }

    /**
     * Arguments are read in pairs as key then value. An odd count throws
     * ArrayIndexOutOfBoundsException when it reaches the last, unpaired key.
     */
    private static Intent message(String... keyValues) {
        Intent intent = new Intent(FirebaseMessagingService.ACTION_RECEIVE);
        for (int i = 0; i < keyValues.length; i += 2) intent.putExtra(keyValues[i], keyValues[i + 1]);
        return intent;
    }

    @Test
    public void loginRegistersTheDeviceAndLogoutUnregistersIt() {
        startSdk();
        HubAccountInfo account = new HubAccountInfo();
        account.setUserId("70021");
        account.setAccessToken("hub-token-70021");
        // Read before login so the registration and the session's FCM token can both be compared
        // with the same value.
        String token = FirebaseInstanceId.getInstance().getToken();

        SessionManager.Companion.saveAccountInfo(account);
        // Saving the account is expected to register the device asynchronously for game id, user
        // "70021" and FCM, so the test polls rather than checks once.
        waitFor("registered", () -> token.equals(PushEventRoutes.registration(SdkTestSupport.GAME_ID, "70021", FCM)));
        assertEquals(token, UserSession.getInstance().getFcmToken());

        SessionManager.Companion.logout();
        // Removal of the registration and the session's logged-out state are awaited separately,
        // each with its own wait.
        waitFor("unregistered", () -> PushEventRoutes.registration(SdkTestSupport.GAME_ID, "70021", FCM) == null);
        waitFor("logged out", () -> !UserSession.getInstance().isLoggedIn());
    }

    @Test
    public void theSdkRegistersItsConfiguredPushTypeAfterLoginAndUnregistersAtDestroy() {
        Activity activity = startSdk();
        // Makes a package named com.google.android.gms visible to the shadow package manager
        // before the provider and its FCM push type are set.
        PackageInfo playServices = new PackageInfo();
        playServices.packageName = "com.google.android.gms";
        playServices.applicationInfo = new ApplicationInfo();
        playServices.applicationInfo.packageName = playServices.packageName;
        shadowOf(activity.getPackageManager()).installPackage(playServices);
        GPCConfigurationProvider provider = new GPCConfigurationProvider(activity.getApplication(), activity, SdkTestSupport.GAME_ID, null);
        provider.setPushType(PushType.FCM);
        GPCSDK.kungfu().setConfigurationProvider(provider);
        String userId = SdkTestSupport.quickLogin().getUserId();
        String token = FirebaseInstanceId.getInstance().getToken();

        // Registration is expected only once startup runs, after the quick login has already
        // produced a user id.
        GPCSDK.kungfu().startup();
        waitFor("registered", () -> token.equals(PushEventRoutes.registration(SdkTestSupport.GAME_ID, userId, FCM)));
        // A fresh GPCPushNotificationProfile must also report the token, so the registration id
        // has to be persisted, not just sent.
        waitFor("registration kept", () -> token.equals(new GPCPushNotificationProfile(activity).currentRegId()));

        // Resetting the SDK is the destroy step here; the registration for the same user is
        // expected to disappear afterwards.
        GPCSDK.reset(SdkTestSupport.GAME_ID);
        waitFor("unregistered", () -> PushEventRoutes.registration(SdkTestSupport.GAME_ID, userId, FCM) == null);
    }

    @Test
    public void aNewTokenReplacesTheRegistration() {
        startSdk();
        String userId = SdkTestSupport.quickLogin().getUserId();
        // A token refresh arrives as an ACTION_NEW_TOKEN intent carrying the token in EXTRA_TOKEN.
        Intent first = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-a");
        deliver(first);
        waitFor("first token", () -> "token-a".equals(PushEventRoutes.registration(SdkTestSupport.GAME_ID, userId, FCM)));
        // Waiting until token-a is kept in the profile before sending token-b lets the second
        // register request carry token-a as d_old_regid, which is checked below.
        waitFor("first token kept", () -> "token-a".equals(new GPCPushNotificationProfile(RuntimeEnvironment.getApplication()).currentRegId()));

        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra(FirebaseMessagingService.EXTRA_TOKEN, "token-b"));
        waitFor("second token", () -> "token-b".equals(PushEventRoutes.registration(SdkTestSupport.GAME_ID, userId, FCM)));
        // The latest register_device request must name both the replaced and the new token.
        StandInServer.Request last = HubTestRunner.server().last("/common/push/register_device");
        assertEquals("token-a", last.form().get("d_old_regid"));
        assertEquals("token-b", UserSession.getInstance().getFcmToken());
    }

    @Test
    public void aMessageBecomesANotificationOrReachesTheMessageCentre() {
        startSdk();
        Context app = RuntimeEnvironment.getApplication();
        List<String> sdk = new ArrayList<>();
        List<String> native_ = new ArrayList<>();
        List<String> operations = new ArrayList<>();
        // Three sinks record the route each message takes: the SDK listener, the TSNative listener
        // and the ACTION_TSH_NOTIFICATION event on EventHub.
        GPCNotificationMessageCenter.sharedInstance().addPushMessageLister(PushMessageBusinessType.SDK, (m, type) -> sdk.add(type));
        GPCNotificationMessageCenter.sharedInstance().addPushMessageLister(PushMessageBusinessType.TSNative, (m, type) -> native_.add(type));
        EventHub.Companion.register("ACTION_TSH_NOTIFICATION", (name, data) -> operations.add(data));

        // A message with only msg and m_qid is expected to produce one notification titled with
        // app_name, pass the msg text to the SDK listener, and trigger an opened mark for q-100.
        deliver(message("msg", "Your reward is ready", "m_qid", "q-100"));
        List<Notification> shown = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(app.getString(R.string.app_name), shadowOf(shown.get(0)).getContentTitle().toString());
        assertEquals(List.of("Your reward is ready"), sdk);
        // The mark reaches the server asynchronously, unlike the notification and listener call,
        // so only this check polls.
        waitFor("marked", () -> opened("q-100") != null);

        // Adding m_crm and m_tsh sends the m_crm value to the TSNative listener and the m_tsh JSON
        // to EventHub. The SDK list stays at the single entry from the first message.
        deliver(message("msg", "Ticket answered", "m_qid", "q-101", "m_crm", "ticket:7", "m_tsh", "{\"ticket\":7}"));
        assertEquals(List.of("ticket:7"), native_);
        assertEquals(List.of("{\"ticket\":7}"), operations);
        assertEquals(1, sdk.size());
    }

    @Test
    public void aMessageMarkedBeforeInitIsSentAfterInit() {
        // Resetting first means the message arrives before the SDK is started, and no opened mark
        // may be sent until startSdk runs.
        GPCSDK.reset(SdkTestSupport.GAME_ID);
        deliver(message("msg", "Welcome back", "m_qid", "q-200"));
        assertNull(opened("q-200"));

        startSdk();
        waitFor("marked after init", () -> opened("q-200") != null);
        // Either q_status value "2" or "5" is accepted for the mark sent after init.
        assertTrue(List.of("2", "5").contains(opened("q-200").form().get("q_status")));
    }
}
