package com.garbelix.sdk;

import static com.garbelix.sdk.SdkTestSupport.GAME_ID;
import static com.garbelix.sdk.SdkTestSupport.await;
import static com.garbelix.sdk.SdkTestSupport.count;
import static com.garbelix.sdk.SdkTestSupport.quickLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.apprating.GPCAppRating;
import com.garbelix.sdk.apprating.GPCDistributorAppStore;
import com.garbelix.sdk.bean.GPCCharacter;
import com.garbelix.sdk.bean.GPCServerInfo;
import com.garbelix.sdk.compliance.GPCCompliance;
import com.garbelix.sdk.compliance.bean.GPCComplianceRestrictions;
import com.garbelix.sdk.compliance.bean.GPCComplianceStatus;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.incident.GPCIncident;
import com.garbelix.sdk.ingamereporting.bean.GPCRuleViolation;
import com.garbelix.sdk.norlaro.bean.GPCNorlaRoStatus;
import com.garbelix.sdk.norlaro.listener.GPCSigningListener;
import com.garbelix.sdk.norlaro.listener.GPCStatusRequestListener;
import com.garbelix.sdk.promotion.GPCPromotionService;
import com.garbelix.sdk.promotion.bean.GPCShowcase;
import com.garbelix.sdk.realname.GPCVerificationStateListener;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationResult;
import com.garbelix.sdk.realname.bean.GPCRealNameVerificationState;
import com.garbelix.sdk.risk.bean.GPCCountryRegion;
import com.garbelix.sdk.storage.GPCCDNUploader;
import com.garbelix.sdk.storage.bean.GPCStorageShelfTime;
import com.garbelix.sdk.storage.bean.GPCStorageUpload;
import com.garbelix.sdk.storage.listener.GPCCDNUploaderListener;
import com.garbelix.sdk.translate.GPCTranslationNamedSource;
import com.garbelix.sdk.translate.GPCTranslationSet;
import com.garbelix.sdk.translate.GPCTranslationSource;
import com.garbelix.sdk.translate.GPCTranslator;
import com.garbelix.sdk.translate.GPCTranslatorListener;
import com.garbelix.sdk.utils.factory.MiscFactory;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import standin.GatewayConfigRoutes;
import standin.GatewayServicesRoutes;

/**
 * Compliance, report and service jobs as the game reaches them through Kungfu once a player is
 * logged in; the anti-addiction and real-name rules stay in force.
 */
@RunWith(HubTestRunner.class)
public class ComplianceServicesTest {
    /**
     * The guest rules read back in complianceRestrictsAnUnverifiedGuest come from here: the period
     * start "8:00", and the duration 1.0 from durationAllowed.general.
     */
    private static final String COMPLIANCE = "{\"on\":1,\"realname\":{\"on\":1,\"mode\":\"force\"},"
            + "\"guest\":{\"on\":1,\"advanceNotice\":\"guest-notice\",\"periodAllowed\":{\"from\":\"8:00\",\"to\":\"22:00\"},"
            + "\"durationAllowed\":{\"general\":1,\"legalHolidays\":1,\"rotation\":15},"
            + "\"paymentCap\":{\"cap\":{\"single\":-1,\"daily\":-1,\"monthly\":-1},\"text\":{\"restricted\":\"No purchases\"}}},"
            + "\"minors\":{\"on\":1,\"advanceNotice\":\"minor-notice\"}}";

    private Kungfu sdk;
    /**
     * The quickLogin session; its user id keys the real-name records and the promotion service.
     */
    private GPCSession session;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SdkTestSupport.start(activity);
        sdk = GPCSDK.kungfu();
        session = quickLogin();
        // Published in setUp so that every test's compliance check finds it under
        // GPCCompliance.CONFIG_NAME.
        GatewayConfigRoutes.publish(GAME_ID, GPCCompliance.CONFIG_NAME, COMPLIANCE);
    }

    @Test
    public void complianceRestrictsAnUnverifiedGuest() {
        GatewayServicesRoutes.recordRealName(session.getUserId(), 0, false, 0);
        AtomicReference<Object[]> outcome = complianceCheck();
        assertEquals("guest", outcome.get()[0]);
        // Slot 2 holds the restrictions the branch passed, and slot 1 holds the status.
        GPCComplianceRestrictions restrictions = (GPCComplianceRestrictions) outcome.get()[2];
        assertEquals("8:00", restrictions.getTime().getStart());
        assertEquals(1.0, restrictions.getDuration().getDuration(), 0.0);
        assertNotNull(restrictions.getPurchase());
    }

    @Test
    public void complianceClearsAVerifiedAdult() {
        // With the second value changed to 1, the same check takes the adult branch with an
        // authorized real-name state.
        GatewayServicesRoutes.recordRealName(session.getUserId(), 1, false, 0);
        AtomicReference<Object[]> outcome = complianceCheck();
        assertEquals("adult", outcome.get()[0]);
        GPCComplianceStatus status = (GPCComplianceStatus) outcome.get()[1];
        assertEquals(GPCRealNameVerificationState.GPCRealNameVerificationAuthorized, status.getRealNameVerificationResult().getState());
    }

    @Test
    public void realNameStateIsFetchedThenServedFromCache() throws Exception {
        // These values come back as isMinor true and juvenile level 2.
        GatewayServicesRoutes.recordRealName(session.getUserId(), 1, true, 2);
        GPCRealNameVerificationResult fresh = realNameState();
        assertTrue(fresh.isMinor());
        assertEquals(2, fresh.getJuvenilesLevel());
        // The request count after the first, fetched answer; the cached answer must not raise it.
        int requests = count("/ums/verify/state");
        // the cache record is written in the background: wait until it can be read back
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            AtomicReference<Object> record = new AtomicReference<>();
            // A null record is stored as FALSE so that await gets a value even when nothing is
            // cached yet; the loop ends on any other value or after 20 s.
            MiscFactory.getRealNameVerificationCacheService().readBackupState(session.getUserId(), GAME_ID,
                    (e, r) -> record.set(r == null ? Boolean.FALSE : r));
            if (await(record) != Boolean.FALSE) break;
            Thread.sleep(50);
        }
        GPCRealNameVerificationResult cached = realNameState();
        // The unchanged count and the matching pi show that the second answer came from the cache.
        assertEquals(requests, count("/ums/verify/state"));
        assertEquals(fresh.getPi(), cached.getPi());
    }

    @Test
    public void regionCheckComparesTheServersRegion() {
        AtomicReference<Object[]> cn = new AtomicReference<>();
        // Each callback's three arguments are packed into an array: error, in-region flag and
        // region name.
        sdk.getPreparedRiskManagement().checkIfInRegion(GPCCountryRegion.CN, (e, in, region) -> cn.set(new Object[]{e, in, region}));
        assertFalse((Boolean) await(cn)[1]);
        AtomicReference<Object[]> other = new AtomicReference<>();
        sdk.getPreparedRiskManagement().checkIfInRegion(GPCCountryRegion.UNKNOWN, (e, in, region) -> other.set(new Object[]{e, in, region}));
        // UNKNOWN counts as in region, and the server names the region OTHER.
        assertTrue((Boolean) await(other)[1]);
        assertEquals("OTHER", other.get()[2]);
    }

    @Test
    public void incidentIsSignedAndRequiresItsIds() {
        GPCIncident incident = new GPCIncident();
        incident.setGid(GAME_ID);
        incident.setDeviceId(sdk.UDID());
        incident.setDeviceMode("101");
        incident.setUserId(session.getUserId());
        incident.setSummary("crash on start");
        AtomicReference<String> result = new AtomicReference<>();
        sdk.getPreparedIncidentCollector().saveIncident(incident, (e, ok, errorNo, msg) -> result.set(errorNo));
        assertEquals("0", await(result));
        // Some 32-character lowercase hex string must appear in the request body; the test takes
        // it as the signature.
        assertTrue(HubTestRunner.server().last("/report_center/app_bug_collect/collect").bodyText().matches("(?s).*[0-9a-f]{32}.*"));

        int sent = count("/report_center/app_bug_collect/collect");
        // An empty game id is refused with errorNo 101, and the unchanged request count shows that
        // nothing was sent.
        incident.setGid("");
        AtomicReference<String> missing = new AtomicReference<>();
        sdk.getPreparedIncidentCollector().saveIncident(incident, (e, ok, errorNo, msg) -> missing.set(errorNo));
        assertEquals("101", await(missing));
        assertEquals(sent, count("/report_center/app_bug_collect/collect"));
    }

    @Test
    public void appRatingFindsTheStoreAndTakesFeedback() {
        GPCAppRating rating = sdk.getPreparedAppRating();
        AtomicReference<GPCDistributorAppStore> store = new AtomicReference<>();
        rating.requestAppStore("googleplay", (e, s) -> store.set(s));
        // Looking up googleplay must return a store of that name.
        assertEquals("googleplay", await(store).getName());

        AtomicReference<GPCException> sent = new AtomicReference<>();
        // A 5-star rating is accepted and 9 stars is refused, as isOccurred on the callback's
        // exception shows.
        rating.feedback(5, "1", "Great game", sent::set);
        assertFalse(await(sent).isOccurred());
        AtomicReference<GPCException> refused = new AtomicReference<>();
        rating.feedback(9, "1", "Too many stars", refused::set);
        assertTrue(await(refused).isOccurred());
    }

    @Test
    public void inGameReportCarriesTheReporterAndTarget() {
        // The game delegate supplies the reporter's character and server for the report; the
        // request body is checked for the name Reporter.
        GPCConfigurationManager.sharedInstance().configuration().setGameDelegate(new GPCGameDelegate() {
            @Override
            public GPCCharacter getCharacter() {
                return new GPCCharacter("c-7", "Reporter");
            }

            @Override
            public GPCServerInfo getServerInfo() {
                return new GPCServerInfo(12);
            }
        });
        AtomicReference<GPCException> result = new AtomicReference<>();
        sdk.getPreparedInGameReporting().report(new GPCRuleViolation("2000000001", "Cheater", 12, "3", "speed hack"), result::set);
        assertFalse(await(result).isOccurred());
        assertSent("/report_center/report_info/complain/do", "Reporter");
    }

    @Test
    public void agreementsAreSignedAndWithdrawn() {
        AtomicReference<GPCNorlaRoStatus> toSign = new AtomicReference<>();
        sdk.getPreparedNorlaRo().requestStatus(new GPCStatusRequestListener() {
            @Override
            public void onResponse(GPCException ex, GPCNorlaRoStatus status) {
                toSign.set(status);
            }
        });
        // Before signing, the status value is 2.
        assertEquals(2, await(toSign).getNorlaRoStatusValue());

        AtomicReference<GPCException> signed = new AtomicReference<>();
        // Signs the file that the status prepares, then withdraws; each step must hit its agree or
        // disagree path.
        sdk.getPreparedNorlaRo().sign(toSign.get().prepareFileToBeSigned(null), new GPCSigningListener() {
            @Override
            public void onSigned(GPCException ex) {
                signed.set(ex);
            }
        });
        assertFalse(await(signed).isOccurred());
        assertNotNull(HubTestRunner.server().last("/ums/policy/agree"));

        AtomicReference<GPCException> withdrawn = new AtomicReference<>();
        sdk.getPreparedNorlaRo().termination().terminate(withdrawn::set);
        assertFalse(await(withdrawn).isOccurred());
        assertNotNull(HubTestRunner.server().last("/ums/policy/disagree"));
    }

    @Test
    public void promotionShowcaseLoadsUntilDismissedForever() {
        // Built with this game and the logged-in user; initialize must finish before a showcase is
        // loaded.
        GPCPromotionService promotion = new GPCPromotionService(GAME_ID, session.getUserId());
        AtomicReference<GPCException> ready = new AtomicReference<>();
        promotion.initialize(RuntimeEnvironment.getApplication(), (e, service) -> ready.set(e));
        await(ready);
        AtomicReference<Object[]> shown = new AtomicReference<>();
        promotion.loadShowcase((e, showcase) -> shown.set(new Object[]{e, showcase}));
        GPCShowcase showcase = (GPCShowcase) await(shown)[1];
        assertNotNull(showcase.getTitle());

        AtomicReference<GPCException> dismissed = new AtomicReference<>();
        // After dismissing forever, the next load gives no showcase.
        promotion.onDismissForever(showcase, dismissed::set);
        assertFalse(await(dismissed).isOccurred());
        AtomicReference<Object[]> after = new AtomicReference<>();
        promotion.loadShowcase((e, s) -> after.set(new Object[]{e, s}));
        assertNull(await(after)[1]);
    }

    @Test
    public void translatorTranslatesTextTextsAndNamedTexts() {
        GPCTranslator translator = sdk.getPreparedTranslator();
        translator.setSourceLanguage("en");
        translator.setTargetLanguage("de");
        assertEquals("[de] hello", translate(l -> translator.translateText(new GPCTranslationSource("hello"), l)).getByIndex(0).getText());
        GPCTranslationSet texts = translate(l -> translator.translateTexts(Arrays.asList(new GPCTranslationSource("a"), new GPCTranslationSource("b")), l));
        assertEquals("[de] b", texts.getByIndex(1).getText());
        GPCTranslationSet named = translate(l -> translator.translateNamedTexts(Arrays.asList(new GPCTranslationNamedSource("title", "Castle")), l));
        assertEquals("[de] Castle", named.getByName("title").getText());
    }

    @Test
    public void cdnUploadServesTheFileAtTheUrlsTheSdkGives() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "replay.mp4");
        Files.write(file.toPath(), "replay-bytes".getBytes(StandardCharsets.UTF_8));
        GPCCDNUploader uploader = sdk.getPreparedStorage().getCDNUploader();
        // An upload without a shelf time goes to the protracted push path, and one with THREE_DAYS
        // gives a URL under data_3days.
        String permanent = upload(l -> uploader.upload(file.getAbsolutePath(), l));
        assertNotNull(HubTestRunner.server().last("/storage/game_storage/protracted/cdn/push"));
        String timed = upload(l -> uploader.upload(file.getAbsolutePath(), GPCStorageShelfTime.THREE_DAYS, l));
        assertTrue(timed.contains("/storage/data_3days/"));
        // a prepared upload says beforehand where its file will be served
        GPCStorageUpload eightDays = uploader.prepare(file.getAbsolutePath(), GPCStorageShelfTime.EIGHT_DAYS);
        GPCStorageUpload kept = uploader.prepare(file.getAbsolutePath());
        // The URLs read from the prepared uploads after perform are among those fetched below.
        upload(l -> uploader.perform(eightDays, l));
        upload(l -> uploader.perform(kept, l));
        assertTrue(eightDays.url().contains("/storage/data_8days/"));
        // Every URL, from direct and prepared uploads alike, must serve back the exact file bytes.
        for (String url : new String[]{permanent, timed, eightDays.url(), kept.url()}) {
            try (InputStream in = new URL(url).openStream()) {
                assertEquals(url, "replay-bytes", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
        }
    }

    /**
     * Each listener branch stores [tag, status, restrictions], with null where the branch has no
     * restrictions and the readable code in the tag for errors. didFailback stores nothing, so
     * only the other branches end the wait.
     */
    private AtomicReference<Object[]> complianceCheck() {
        AtomicReference<Object[]> outcome = new AtomicReference<>();
        GPCCompliance compliance = sdk.getPreparedCompliance();
        compliance.check(new GPCCompliance.GPCComplianceClearListener() {
            public void onError(GPCException ex, GPCComplianceStatus status, GPCComplianceRestrictions restrictions) {
                outcome.set(new Object[]{"error:" + ex.getReadableUniqueCode(), status, restrictions});
            }

            public void onPostponing(GPCComplianceStatus status) {
                outcome.set(new Object[]{"postponing", status, null});
            }

            public void onVerifying(GPCComplianceStatus status, GPCComplianceRestrictions restrictions) {
                outcome.set(new Object[]{"verifying", status, restrictions});
            }

            public void onGuest(GPCComplianceStatus status, GPCComplianceRestrictions restrictions) {
                outcome.set(new Object[]{"guest", status, restrictions});
            }

            public void onMinor(GPCComplianceStatus status, GPCComplianceRestrictions restrictions) {
                outcome.set(new Object[]{"minor", status, restrictions});
            }

            public void onAdult(GPCComplianceStatus status) {
                outcome.set(new Object[]{"adult", status, null});
            }

            public void didFailback(String log) {
            }
        });
        await(outcome);
        return outcome;
    }

    private GPCRealNameVerificationResult realNameState() {
        AtomicReference<Object> result = new AtomicReference<>();
        MiscFactory.getRealNameVerification().requestState(new GPCVerificationStateListener() {
            @Override
            public void onResult(GPCException e, GPCRealNameVerificationResult r, long lastRequestTime) {
                // An occurred exception is stored instead of the result, so the caller can fail
                // with its code.
                result.set(e.isOccurred() ? e : r);
            }
        });
        Object r = await(result);
        if (r instanceof GPCException) fail(((GPCException) r).getReadableUniqueCode());
        return (GPCRealNameVerificationResult) r;
    }

    /**
     * Lets translate and upload take the service call as a lambda that receives the listener they
     * build.
     */
    private interface Call<L> {
        void run(L listener);
    }

    private static GPCTranslationSet translate(Call<GPCTranslatorListener> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new GPCTranslatorListener() {
            @Override
            public void onTranslated(GPCTranslationSet set) {
                result.set(set);
            }

            @Override
            public void onFailed(GPCException e, List<GPCTranslationSource> sources) {
                result.set(e);
            }
        });
        Object r = await(result);
        if (r instanceof GPCException) fail(((GPCException) r).getReadableUniqueCode());
        return (GPCTranslationSet) r;
    }

    /**
     * onStart and onProgress are ignored; only success or failure ends the wait, and on success
     * the URL is returned.
     */
    private static String upload(Call<GPCCDNUploaderListener> call) {
        AtomicReference<Object> result = new AtomicReference<>();
        call.run(new GPCCDNUploaderListener() {
            public void onStart() {
            }

            public void onProgress(long done, long total) {
            }

            public void onSuccess(String url) {
                result.set(url);
            }

            public void onFailure(GPCException e) {
                result.set(e);
            }
        });
        Object r = await(result);
        if (r instanceof GPCException) fail(((GPCException) r).getReadableUniqueCode());
        return (String) r;
    }

    /**
     * Asserts that the last request to path has a body containing expected.
     */
    private static void assertSent(String path, String expected) {
        assertTrue(HubTestRunner.server().last(path).bodyText().contains(expected));
    }
}
