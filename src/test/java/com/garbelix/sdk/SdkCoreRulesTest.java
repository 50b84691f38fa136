/*
 * Checks core SDK rules on a plain Application: how transport error codes combine with the guest
 * login code map, what an empty parameter map is signed to, how logged access keys are masked, and
 * that quick login fails before initialize. Each test builds its inputs directly and reads the
 * results through the exception, the log shadow or a listener.
 */
package com.garbelix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCErrorCodeMaps;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.kit.error.GPCKungfuErrorCode;
import com.garbelix.sdk.kit.listener.GPCQuickLoginListener;
import com.garbelix.util.HttpParamsSigner;
import com.garbelix.util.LogUtils;
import com.garbelix.util.MD5;
import com.garbelix.util.backgroundcheck.GPCBaseApplication;
import com.syvitia.android.hub.HubTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

/**
 * Rules the SDK's start rests on: transport errors mapped to the account calls' codes, access keys
 * masked in the logs, and quick login refused before initialize.
 */
@RunWith(HubTestRunner.class)
@Config(application = Application.class)
public class SdkCoreRulesTest {

    @Test
    public void transportErrorsMapToTheCallsCodesAndOthersToItsUnknownCode() {
        // Transport code 4000 with base code 110201 is expected to become 110202 with 4000
        // appended, situation 32.
        GPCException connection = GPCException.createException(
                GPCException.exception("4000"), GPCErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201");
        assertEquals("110202-4000", connection.getReadableUniqueCode());
        assertEquals("32", connection.getSituation());

        // Code 6000 is expected to map to 110203 and situation 20.
        GPCException status = GPCException.createException(
                GPCException.exception("6000"), GPCErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201");
        assertEquals("110203", status.getCode());
        assertEquals("20", status.getSituation());

        // A code not in the map, such as 5001, falls back to the call's own code 110201 and
        // situation 10.
        GPCException parse = GPCException.createException(
                GPCException.exception("5001"), GPCErrorCodeMaps.GUEST_LOGIN_CODE_MAP, "110201");
        assertEquals("110201", parse.getCode());
        assertEquals("10", parse.getSituation());
    }

    @Test
    public void aRequestWithNoParametersIsSignedOverNothing() {
        // An empty map is expected to sign the same as the MD5 of an empty string.
        assertEquals(new MD5().getMD5ofStr(""), new HttpParamsSigner().signByOrderAsc(Collections.emptyMap()));
    }

    @Test
    public void accessKeysAreMaskedInTheLogcatLines() {
        Application app = RuntimeEnvironment.getApplication();
        LogUtils.init(app);
        // Logging goes through the default adapters to logcat, where ShadowLog records each line
        // under its tag.
        LogUtils.loadDefaultLogAdapters();

        LogUtils.i("SdkCoreRulesTest", "login ok, access key 0123456789abcdef0123456789abcdef");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("SdkCoreRulesTest");
        assertFalse(items.isEmpty());
        String line = items.get(items.size() - 1).msg;
        // The 32-character key is expected to be replaced by six asterisks after "access key".
        assertTrue(line, line.contains("access key ******"));
        assertFalse(line, line.contains("0123456789abcdef0123456789abcdef"));
    }

    @Test
    public void quickLoginBeforeInitializeReportsAnError() {
        // The application hook runs but Kungfu is never initialized, so quickLogin must call
        // OnError exactly once and never OnLoggedIn.
        GPCBaseApplication.onApplicationCreate(RuntimeEnvironment.getApplication());
        final List<GPCException> errors = new ArrayList<>();
        new Kungfu().quickLogin(new GPCQuickLoginListener() {
            @Override
            public void OnLoggedIn(GPCSession session) {
                throw new AssertionError("no session before initialize");
            }

            @Override
            public void OnError(GPCException exception) {
                errors.add(exception);
            }
        });

        assertEquals(1, errors.size());
        assertEquals(GPCKungfuErrorCode.KUNGFU_ERROR_FOR_PREPARE_PARAMETER_ERROR, errors.get(0).getCode());
    }
}
