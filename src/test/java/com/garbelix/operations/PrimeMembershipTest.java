package com.garbelix.operations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.sdk.OperationsProvider;

import com.garbelix.primemembership.PrimeMembership;
import com.garbelix.primemembership.ui.PrimeMembershipWebViewController;
import com.syvitia.android.hub.HubTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import standin.OperationsRoutes;

/** O3: the prime-membership page and its badge state. */
@RunWith(HubTestRunner.class)
public class PrimeMembershipTest {
    private static final String INDEX = "/ums/prime/client/user/index";

    @Before
    public void setUp() throws Exception {
        HubPage.startSdk();
    }

    /** The host's credentials, as a hub page's turnTo hands them over. */
    private static void signIn(String token) {
        OperationsProvider.getInstance().setManualCredentials(token, "1051");
    }

    private static long indexCalls() {
        return HubTestRunner.server().seen().stream().filter(r -> r.path.equals(INDEX)).count();
    }

    private static List<boolean[]> badge(Runnable call, PrimeMembership prime) throws InterruptedException {
        // Synchronized because the callback may run on another thread while this one polls.
        List<boolean[]> results = Collections.synchronizedList(new ArrayList<>());
        // Replaces any earlier callback, so each call to badge collects only its own results.
        prime.callback = (unread, notice) -> results.add(new boolean[]{unread, notice});
        call.run();
        // Waits up to 250 × 20 ms = 5 s and stops at the first result.
        for (int i = 0; i < 250 && results.isEmpty(); i++) Thread.sleep(20);
        return results;
    }

    @Test
    public void pageOpensWithTheToken() {
        signIn("ptok");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        OperationsSDK.sharedInstance().primeMembership.showPanel(host);
        Intent intent = shadowOf(host).getNextStartedActivity();
        PrimeMembershipWebViewController page = Robolectric.buildActivity(PrimeMembershipWebViewController.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://" + HubTestRunner.server().host() + "/goto/game/prime/1051?sso_token=ptok",
                shadowOf(page.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void primeUserGetsTheBadge() throws Exception {
        signIn("ptok-prime");
        OperationsRoutes.primeUsers.put("ptok-prime", true);
        PrimeMembership prime = new PrimeMembership();
        List<boolean[]> results = badge(prime::updatePrimeMembeshipState, prime);
        assertEquals(1, results.size());
        assertTrue(results.get(0)[0]);
        assertTrue(results.get(0)[1]);
    }

    @Test
    public void cachedNonPrimeStateIsServedWithoutACall() throws Exception {
        signIn("ptok-plain");
        PrimeMembership prime = new PrimeMembership();
        long before = indexCalls();
        List<boolean[]> first = badge(prime::updatePrimeMembeshipStateWithCache, prime);
        assertEquals(1, first.size());
        assertEquals(false, first.get(0)[0]);
        // The first call on the cached path still makes exactly one index request.
        assertEquals(before + 1, indexCalls());

        Thread.sleep(200);
        List<boolean[]> second = badge(prime::updatePrimeMembeshipStateWithCache, prime);
        assertEquals(1, second.size());
        assertEquals(false, second.get(0)[0]);
        // The second call answers false again without a further index request.
        assertEquals(before + 1, indexCalls());
    }
}
