package com.garbelix.sdk.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;

import com.amazon.device.iap.AppstoreStandIn;
import com.amazon.device.iap.PurchasingService;
import com.amazon.device.iap.model.Product;
import com.amazon.device.iap.model.Receipt;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.PlayStoreStandIn;
import com.garbelix.sdk.GPCConfigurationProvider;
import com.garbelix.sdk.GPCSDK;
import com.garbelix.sdk.GPCSDKConstant;
import com.garbelix.sdk.account.GPCSession;
import com.garbelix.sdk.error.GPCException;
import com.garbelix.sdk.payment.amazon_iap.GPCIapManager;
import com.garbelix.sdk.payment.amazon_iap.GPCIapPurchasingListener;
import com.garbelix.sdk.payment.bean.GPCAntiAddictionResult;
import com.garbelix.sdk.payment.bean.GPCGameItem;
import com.garbelix.sdk.payment.bean.GPCPaymentClientPurchase;
import com.garbelix.sdk.payment.bean.GPCPaymentGatewayResult;
import com.garbelix.sdk.payment.bean.GPCPaymentPayload;
import com.garbelix.sdk.payment.bean.GPCPaymentPurchaseLimitation;
import com.garbelix.sdk.payment.bean.GPCProduct;
import com.garbelix.sdk.payment.bean.GPCPurchaseRestriction;
import com.garbelix.sdk.payment.listener.IQueryRepaymentProductsListener;
import com.garbelix.sdk.payment.service.GPCPaymentDeliveryState;
import com.garbelix.sdk.utils.factory.PaymentFactory;
import com.syvitia.android.hub.HubTestRunner;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The payment jobs through GPCPayment's public calls, as a game reaches them after the SDK has
 * started: store stand-ins answer unpaid unless the test pays, the stand-in gateway decides
 * delivery and limits.
 */
@RunWith(HubTestRunner.class)
public class GPCPaymentTest {
    private static final String GAME_ID = "1051029902";

    private Activity activity;
    /**
     * Shared listener that both prepareInAppPurchase and preparedPayment report to. JUnit builds a
     * new test instance for each test, so its lists start empty and index 0 is the first event of
     * this test.
     */
    private final Events events = new Events();
    /** Requests the shared stand-in server saw before this test began (earlier tests' requests). */
    private int seenBefore;

    @Before
    public void setUp() {
        // Read before anything in this test can send a request, so lastSent only looks at entries
        // from this index onward.
        seenBefore = HubTestRunner.server().seen().size();
        PlayStoreStandIn.reset();
        AppstoreStandIn.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        Application app = RuntimeEnvironment.getApplication();
        GPCConfigurationProvider provider = new GPCConfigurationProvider(app, activity, GAME_ID, null);
        GPCSDK.kungfu().setConfigurationProvider(provider);
        // One-element array so the anonymous listener can set the flag that the lambda given to
        // await reads.
        final boolean[] started = {false};
        GPCSDK.kungfu().initialize("", new com.garbelix.sdk.Kungfu.GPCSDKInitFinishedListener() {
            @Override
            public void onInitialized(com.garbelix.sdk.bean.GPCPrimaryAppConfig config, com.garbelix.operations.migrate.bean.EasternStandardTime time) {
                started[0] = true;
            }

            @Override
            public void onFailback(com.garbelix.sdk.bean.GPCPrimaryAppConfigBackup backup, com.garbelix.operations.migrate.bean.EasternStandardTime time) {
                // A fallback to the backup config also counts as started, so the tests do not
                // depend on the primary config loading.
                started[0] = true;
            }
        });
        // Blocks until either callback has fired, and fails after 5 s.
        await(() -> started[0]);
    }

    // ---- jobs

    @Test
    public void initializeAndLoadItemsWithStorePrices() {
        String user = com.garbelix.sdk.SdkTestSupport.quickLogin().getUserId();
        int base = listPlayProducts(GAME_ID);
        // the store can't answer product details once: the price composing is retried
        PlayStoreStandIn.detailsUnavailableFor(2);
        // as a game prepares it: Kungfu -> InstanceStub.preparePayment, for the session's user
        GPCSDK.kungfu().prepareInAppPurchase(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, events);
        // The first preparing report must carry no error before the prepared payment is read.
        await(() -> !events.preparing.isEmpty());
        assertTrue(events.preparing.get(0).isNone());
        GPCPayment payment = GPCSDK.kungfu().getPreparedInAppPurchase();
        List<List<GPCGameItem>> loads = new CopyOnWriteArrayList<>();
        // each answer's price text as it was when answered: later answers update the same items
        List<String> texts = new CopyOnWriteArrayList<>();
        // loadItems returns true when the load starts. The callback can run more than once: first
        // with gateway prices, then again once store prices have arrived.
        assertTrue(payment.loadItems((e, items) -> {
            assertTrue(e.isNone());
            texts.add(find(items, base + 2).getPricing().getPriceTag().getText());
            loads.add(items);
        }));
        // Done once at least two answers have come and the newest has a store price for base+2; an
        // answer without one means the store details were not in yet.
        await(() -> loads.size() >= 2 && inStorePrice(loads.get(loads.size() - 1), base + 2) != null, 15_000);

        // The items request must name the session user and the android channel; the Amazon test
        // below expects amazonmobile on the same path.
        StandInServer.Request items = lastSent("/pay/gateway/trade/app/items");
        assertEquals(user, fields(items).get("user_id"));
        assertEquals("android", fields(items).get("channel"));
        // the first answer carries the gateway's standard price, the last the store's price
        assertEquals("$4.99", texts.get(0));
        assertEquals("$5.49", texts.get(texts.size() - 1));
        // With nothing bought yet the loaded payment reports no limit, unlike the user limit seen
        // after the 120306 refusal further down.
        assertEquals(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationNone.getValue(), payment.getPurchaseLimit());
    }

    @Test
    public void payWhenTheStoreAnswersUnpaid() {
        int base = listPlayProducts(GAME_ID);
        GPCPayment payment = loadedPayment("u-unpaid");
        payment.pay(String.valueOf(base + 1), new GPCPaymentPayload("c1", 7));
        await(() -> !events.failed.isEmpty());

        // An unpaid store flow surfaces as IAB_CANCELED. Nothing is owned, so nothing goes to the
        // gateway's notify path.
        assertEquals(GPCPayment.GPCPurchaseFailureType.IAB_CANCELED, events.failed.get(0));
        assertTrue(events.finished.isEmpty());
        assertNull(lastSent("/pay/gateway/android/app/notify"));
        assertTrue(PlayStoreStandIn.ownedPurchases().isEmpty());
    }

    @Test
    public void payWhenTheStoreReturnsAPurchase() throws Exception {
        String user = "u-paid";
        int base = listPlayProducts(GAME_ID);
        GPCPayment payment = loadedPayment(user);
        // Arms only the next store flow to pay. It is set before pay so that the flow pay starts
        // returns a purchase.
        PlayStoreStandIn.payNextFlow();
        GPCPaymentPayload payload = new GPCPaymentPayload("char-9", 3);
        payload.setValue("note", "first");
        payment.pay(String.valueOf(base + 2), payload);
        await(() -> !events.finished.isEmpty());

        StandInServer.Request notify = lastSent("/pay/gateway/android/app/notify");
        Map<String, String> sent = fields(notify);
        assertEquals(user, sent.get("user_id"));
        assertEquals("google_play", sent.get("payment_type"));
        // The gateway payload is a JSON string holding the payload's character and server ids,
        // plus any extra values set with setValue.
        JSONObject gatewayPayload = new JSONObject(sent.get("payload"));
        assertEquals("char-9", gatewayPayload.getString("cha_id"));
        assertEquals(3, gatewayPayload.getInt("server_id"));
        // pm_type 1 marks an ordinary pay; fraudPay further down sends 5.
        assertEquals("1", gatewayPayload.getString("pm_type"));
        assertEquals("first", gatewayPayload.getString("note"));
        GPCPaymentClientPurchase purchase = events.purchases.get(0);
        assertEquals(String.valueOf(base + 2), purchase.getSku());
        // A delivered purchase is consumed in the store, so its token must be among the consumed
        // tokens.
        assertTrue(PlayStoreStandIn.consumedTokens().contains(purchase.getToken()));
        GPCPaymentGatewayResult result = events.results.get(0);
        // purchases, results and finished are filled together, so index 0 of each belongs to the
        // same finished call.
        assertEquals(GPCPaymentDeliveryState.REQUEST_ACK, result.deliveryState());
        assertEquals(user, result.getUserId());
        assertEquals(Integer.valueOf(base + 2), result.getItem().getId());
    }

    @Test
    public void redeliverAnOwnedPurchase() {
        String user = "u-redeliver";
        int base = listPlayProducts(GAME_ID);
        String sku = String.valueOf(base + 1);
        // bought earlier, never delivered: still owned and unconsumed
        String token = PlayStoreStandIn.addOwnedPurchase(activity.getPackageName(), sku, BillingClient.SkuType.INAPP, null).getPurchaseToken();
        List<GPCPaymentClientPurchase> redelivered = new CopyOnWriteArrayList<>();
        GPCPayment payment = new GPCPayment(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GAME_ID, user);
        // Set before initialize so it is in place when the redelivery is reported. Only error-free
        // redeliveries are kept.
        payment.setRedeliveryListener((e, purchase, result) -> {
            if (e.isNone()) redelivered.add(purchase);
        });
        payment.initialize(events);
        await(() -> !redelivered.isEmpty());

        assertEquals(sku, redelivered.get(0).getSku());
        assertTrue(PlayStoreStandIn.consumedTokens().contains(token));
        assertEquals(user, fields(lastSent("/pay/gateway/android/app/notify")).get("user_id"));
        payment.destroy();
    }

    @Test
    public void repaymentOffersAndBuysOnlyCategoryElevenItems() {
        int base = listPlayProducts(GAME_ID);
        GPCPayment payment = loadedPayment("u-repay");
        List<GPCProduct> offered = new ArrayList<>();
        GPCRepayment repayment = new GPCRepayment();
        // The proxy answers with the same user as the loaded payment above.
        repayment.setRepaymentCompatProxy(() -> "u-repay");
        repayment.initialize(activity, new RepaymentEvents());
        // answered from the items loaded above; an answer before any load (121006) starts one
        final GPCException[] answer = new GPCException[1];
        // At most two queries. If the first comes back with no products, the pause below lets the
        // load that answer started finish before asking again.
        for (int i = 0; i < 2 && offered.isEmpty(); i++) {
            answer[0] = null;
            repayment.queryProducts((e, hasMatchingPurchase, products) -> {
                offered.addAll(products);
                answer[0] = e;
            });
            await(() -> answer[0] != null);
            // A non-strict wait on a condition that is never true: a 1 s pause that keeps pumping
            // the main looper and never fails.
            if (offered.isEmpty()) await(() -> false, 1_000, false);
        }
        assertEquals(1, offered.size());
        // Only the category-eleven item base+11 is offered; its 4,990,000 micros are the 4.99 USD
        // that listPlayProducts gave it in the store.
        assertEquals(String.valueOf(base + 11), offered.get(0).id);
        assertEquals(4_990_000L, offered.get(0).priceAmountMicros);

        // fraudPay refuses an item that is not a repayment item
        payment.fraudPay(String.valueOf(base + 2), "rm-1", new GPCPaymentPayload("c", 1));
        await(() -> !events.starting.isEmpty());
        assertEquals("120309", events.starting.get(0).getCode());
        assertNull(lastSent("/pay/gateway/android/app/notify"));

        // and pays a repayment item as order type 5 with its rm id
        PlayStoreStandIn.payNextFlow();
        // Same rm id, now with base+11, paid by the store flow armed just above.
        payment.fraudPay(String.valueOf(base + 11), "rm-1", new GPCPaymentPayload("c", 1));
        await(() -> !events.finished.isEmpty());
        Map<String, String> sent = fields(lastSent("/pay/gateway/android/app/notify"));
        // The payload is checked as raw text, since pm_type 5 and the rm id travel inside the JSON
        // string.
        assertTrue(sent.get("payload").contains("\"pm_type\":\"5\""));
        assertTrue(sent.get("payload").contains("\"rmid\":\"rm-1\""));
    }

    @Test
    public void amazonReceiptThatTheGatewayFindsInvalidIsFulfilledAndFails() {
        String user = "u-amazon";
        int base = baseId(GAME_ID);
        String sku = String.valueOf(base + 1);
        AppstoreStandIn.addProduct(sku, "$0.99");
        List<String> failures = new CopyOnWriteArrayList<>();
        List<Receipt> finished = new CopyOnWriteArrayList<>();
        // A generic array can't be created with a type argument, so a raw array holds the product
        // map delivered to the listener.
        final Map<String, Product>[] products = new Map[1];
        GPCIapManager iap = new GPCIapManager(activity, GAME_ID, user);
        iap.initialize(new GPCIapManager.GPCPurchaseListener() {
            @Override
            public void onGPCPurchaseFinished(Receipt receipt) {
                finished.add(receipt);
            }

            @Override
            public void onGPCGetPurchaseProuduct(Map<String, Product> p) {
                products[0] = p;
            }

            @Override
            public void onGPCPurchaseFailed(GPCIapManager.GPCPurchaseFailureType failureType, String s) {
                failures.add(failureType + ":" + s);
            }

            @Override
            public void onGPCPurchasePreparingFailedFinished(GPCIapManager.AmazonPreparingFailureType failureType, String message) {
                failures.add(failureType + ":" + message);
            }
        });
        // Registered before the user, item and product data calls, so their answers reach this
        // manager.
        PurchasingService.registerListener(activity, new GPCIapPurchasingListener(iap));
        iap.getUserData();
        final List<GPCGameItem>[] items = new List[1];
        // Loads the gateway item list. Its ids become the skus asked of the store, and the wait on
        // products[0] covers the store's answer.
        iap.loadItems((e, list) -> items[0] = list);
        await(() -> items[0] != null);
        java.util.Set<String> skus = new java.util.HashSet<>();
        for (GPCGameItem item : items[0]) skus.add(String.valueOf(item.getId()));
        PurchasingService.getProductData(skus);
        await(() -> products[0] != null);

        // a receipt that is not the store's own: submitted, found invalid (-8), fulfilled, failed
        AppstoreStandIn.payNextFlowWithReceipt("1.forged");
        assertTrue(iap.pay(sku, new GPCPaymentPayload("c", 1)));
        await(() -> !failures.isEmpty());
        // The failure text is failure type, colon, sku; GPC_GATEWAY means the gateway refused the
        // receipt.
        assertEquals("GPC_GATEWAY:" + sku, failures.get(0));
        assertTrue(finished.isEmpty());
        // The refused receipt still shows among the fulfilled receipts, while no finished callback
        // came.
        assertTrue(AppstoreStandIn.fulfilledReceipts().contains("1.forged"));

        // the store's own receipt is accepted
        AppstoreStandIn.payNextFlow();
        assertTrue(iap.pay(sku, new GPCPaymentPayload("c", 1)));
        await(() -> !finished.isEmpty());
        assertEquals(sku, finished.get(0).getSku());
        // The Amazon manager loads items with the amazonmobile channel.
        assertEquals("amazonmobile", fields(lastSent("/pay/gateway/trade/app/items")).get("channel"));
    }

    @Test
    public void purchaseLimitStopsThePurchaseBeforeTheStore() {
        String user = "u-limit";
        int base = listPlayProducts(GAME_ID);
        GPCPayment payment = loadedPayment(user);
        // 49.99 of the 50.00 a day
        PlayStoreStandIn.payNextFlow();
        // Pays base+4, whose standard price leaves 0.01 of the day's 50.00 according to the
        // comment above.
        payment.pay(String.valueOf(base + 4), new GPCPaymentPayload("c", 1));
        await(() -> !events.finished.isEmpty());

        PlayStoreStandIn.payNextFlow();
        // A second paid flow is armed, yet the gateway's limit refuses base+1 before the store is
        // reached.
        payment.pay(String.valueOf(base + 1), new GPCPaymentPayload("c", 1));
        await(() -> !events.starting.isEmpty());
        // 120306 arrives on the starting callback, and no second purchase finishes.
        assertEquals("120306", events.starting.get(0).getCode());
        assertEquals(1, events.finished.size());
        // the store flow never ran: the paid flow is still waiting
        assertEquals(1, PlayStoreStandIn.consumedTokens().size());

        // the next items load carries the user limit
        List<List<GPCGameItem>> loads = new CopyOnWriteArrayList<>();
        // A new payment for the same user with its own Events, so the shared lists above stay as
        // they are.
        GPCPayment again = new GPCPayment(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GAME_ID, user);
        again.initialize(new Events());
        again.loadItems((e, list) -> loads.add(list));
        // Two answers, as in loadedPayment; the limit is read only after they have come.
        await(() -> loads.size() >= 2);
        assertEquals(GPCPaymentPurchaseLimitation.GPCPaymentPurchaseLimitationUser.getValue(), again.getPurchaseLimit());
    }

    @Test
    public void antiAddictionCountsWhatThePlayerSpent() {
        GPCSession session = com.garbelix.sdk.SdkTestSupport.quickLogin();
        String sso = com.garbelix.sdk.SdkTestSupport.ssoToken(session);
        int base = listPlayProducts(GAME_ID);
        GPCPurchaseRestriction caps = new GPCPurchaseRestriction();
        // A daily cap of 25: before any payment, the 4.99 item base+2 stays within it.
        caps.setDaily(25);
        assertFalse(antiAddiction(sso, base + 2, caps).getRestriction().isDaily());

        // 19.99 and 4.99 paid as a game pays them
        GPCPayment payment = loadedPayment(session.getUserId());
        // Pays base+3 then base+2, so 19.99 + 4.99 = 24.98 is spent.
        for (int item : new int[]{base + 3, base + 2}) {
            int paid = events.finished.size();
            PlayStoreStandIn.payNextFlow();
            payment.pay(String.valueOf(item), new GPCPaymentPayload("c", 1));
            // paid is read before each pay, so each pass waits for its own finished call.
            await(() -> events.finished.size() > paid);
        }
        // With 24.98 spent, another 4.99 makes 29.97, which is above the cap of 25, so the daily
        // restriction is now set.
        assertTrue(antiAddiction(sso, base + 2, caps).getRestriction().isDaily());
    }

    @Test
    public void loadItemsWithoutAUserFailsAtOnce() {
        GPCPayment payment = new GPCPayment(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GAME_ID, "");
        final GPCException[] error = new GPCException[1];
        // No await is needed: the callback has already run with 120105 by the time loadItems
        // returns false for the empty user id.
        assertFalse(payment.loadItems((e, items) -> error[0] = e));
        assertNotNull(error[0]);
        assertEquals("120105", error[0].getCode());
    }

    // ---- helpers

    /** The last request to path sent during this test. */
    private StandInServer.Request lastSent(String path) {
        List<StandInServer.Request> all = HubTestRunner.server().seen();
        // Walks back from the newest request so the latest match wins, and stops at seenBefore so
        // earlier tests' requests never match.
        for (int i = all.size() - 1; i >= seenBefore; i--) if (all.get(i).path.equals(path)) return all.get(i);
        return null;
    }

    /** The anti-addiction check of an item, as a game asks it with the player's web SSO token. */
    private static GPCAntiAddictionResult antiAddiction(String ssoToken, int itemId, GPCPurchaseRestriction caps) {
        AtomicReference<GPCAntiAddictionResult> result = new AtomicReference<>();
        // Only the result is kept and the error is dropped, so a call that yields no result makes
        // await time out.
        PaymentFactory.getExPaymentService().antiAddiction(ssoToken, itemId, "google_play", caps, "USD", (e, r) -> result.set(r));
        await(() -> result.get() != null);
        return result.get();
    }

    /**
     * Builds a payment on the shared events listener and waits for an error-free preparing report.
     * Tests that need a fresh listener build their own payment.
     */
    private GPCPayment preparedPayment(String user) {
        GPCPayment payment = new GPCPayment(activity, GPCSDKConstant.PaymentType.GOOGLE_PLAY, GAME_ID, user);
        payment.initialize(events);
        await(() -> !events.preparing.isEmpty());
        assertTrue(events.preparing.get(0).isNone());
        return payment;
    }

    /**
     * Also waits for at least two item answers, which in the first test are gateway prices
     * followed by store prices.
     */
    private GPCPayment loadedPayment(String user) {
        GPCPayment payment = preparedPayment(user);
        List<List<GPCGameItem>> loads = new CopyOnWriteArrayList<>();
        payment.loadItems((e, items) -> loads.add(items));
        await(() -> loads.size() >= 2);
        return payment;
    }

    /** Lists the game's in-app items in the Play stand-in store, each 0.50 USD above its standard price. */
    private int listPlayProducts(String gameId) {
        int base = baseId(gameId);
        // Each row is an offset and a store price in micros. For example, offset 2 at 5,490,000 is
        // 5.49 USD, the gateway's 4.99 plus 0.50. Offset 11 is the repayment item.
        long[][] rows = {{1, 1_490_000}, {2, 5_490_000}, {3, 20_490_000}, {4, 50_490_000}, {11, 4_990_000}};
        for (long[] r : rows) PlayStoreStandIn.addProduct(String.valueOf(base + r[0]), BillingClient.SkuType.INAPP, r[1], "USD");
        // A subscription at offset 21, listed as SUBS apart from the in-app rows.
        PlayStoreStandIn.addProduct(String.valueOf(base + 21), BillingClient.SkuType.SUBS, 10_490_000, "USD");
        return base;
    }

    /** The first item id of a game's catalogue at the stand-in gateway. */
    private static int baseId(String gameId) {
        // abs(hash) % 90 gives 0 to 89, adding 10 gives 10 to 99, and multiplying by 100 gives a
        // base from 1000 to 9900 in steps of 100. All offsets used here are below 100, so they fit
        // inside one block.
        return (Math.abs(gameId.hashCode()) % 90 + 10) * 100;
    }

    private static GPCGameItem find(List<GPCGameItem> items, int id) {
        for (GPCGameItem item : items) if (item.getId() == id) return item;
        return null;
    }

    private static Object inStorePrice(List<GPCGameItem> items, int id) {
        GPCGameItem item = find(items, id);
        // Null while the item is missing or has no store price yet, which the first test's wait
        // treats as not done.
        return item == null ? null : item.getPricing().getInStorePrice();
    }

    private static Map<String, String> fields(StandInServer.Request request) {
        assertNotNull(request);
        // Query parameters go in first, then form fields, so a form field replaces a query
        // parameter of the same name.
        Map<String, String> out = new java.util.LinkedHashMap<>(request.query);
        out.putAll(request.form());
        return out;
    }

    private static void await(BooleanSupplier condition) {
        await(condition, 5_000);
    }

    private static void await(BooleanSupplier condition, long millis) {
        await(condition, millis, true);
    }

    /** Runs the main looper until the condition holds, or the time is up (a failure when strict). */
    private static void await(BooleanSupplier condition, long millis, boolean strict) {
        long end = System.currentTimeMillis() + millis;
        while (true) {
            // Runs the tasks posted to the main looper before each check, so callbacks posted
            // there get delivered.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            // The deadline is checked only after a failed check, so a condition that holds at the
            // deadline still passes.
            if (System.currentTimeMillis() > end) {
                if (strict) throw new AssertionError("timed out");
                return;
            }
            try {
                // A short sleep lets work on other threads progress between looper runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Records each purchase callback into lists the tests read by index. CopyOnWriteArrayList lets
     * the test read them while callbacks may still be adding.
     */
    static final class Events implements GPCPayment.GPCPurchaseListener {
        final List<GPCException> preparing = new CopyOnWriteArrayList<>();
        final List<GPCException> starting = new CopyOnWriteArrayList<>();
        final List<GPCPaymentClientPurchase> purchases = new CopyOnWriteArrayList<>();
        final List<GPCPaymentGatewayResult> results = new CopyOnWriteArrayList<>();
        final List<GPCException> finished = new CopyOnWriteArrayList<>();
        final List<GPCPayment.GPCPurchaseFailureType> failed = new CopyOnWriteArrayList<>();

        @Override
        public void onGPCPurchaseStartingFinished(GPCException exception) {
            starting.add(exception);
        }

        @Override
        public void onGPCPurchaseFinished(GPCException exception, GPCPaymentClientPurchase purchase, GPCPaymentGatewayResult result) {
            // Three lists are filled together, so the same index in purchases, results and
            // finished belongs to one call.
            purchases.add(purchase);
            results.add(result);
            finished.add(exception);
        }

        @Override
        public void onGPCPurchaseFailed(GPCException exception, GPCPayment.GPCPurchaseFailureType failureType, GPCPaymentClientPurchase purchase) {
            failed.add(failureType);
        }

        @Override
        public void OnGPCPurchaseFailedDueToThePendingPurchaseOfTheSameItem(GPCException exception, String productId) {
            // A refusal because a purchase of the same item is pending is recorded as IAB_PURCHASE
            // in failed.
            failed.add(GPCPayment.GPCPurchaseFailureType.IAB_PURCHASE);
        }

        @Override
        public void onGPCPurchasePreparingFinished(GPCException exception) {
            preparing.add(exception);
        }

        /**
         * Ignored; no test here pays a subscription.
         */
        @Override
        public void onGPCSubscriptionShouldMakeRecurringPaymentsInstead(GPCGameItem gameItem) {
        }
    }

    /**
     * No-op listener: initialize needs one, and the repayment test checks results through
     * queryProducts and the payment's own events instead.
     */
    static final class RepaymentEvents implements com.garbelix.sdk.payment.listener.IGPCRepaymentListener {
        @Override
        public void onTransactionPurchasePurchasing(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }

        @Override
        public void onTransactionPurchasePurchased(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }

        @Override
        public void onTransactionPurchaseFinished(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }

        @Override
        public void onTransactionPurchaseFailed(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }

        @Override
        public void onGatewayFailed(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }

        @Override
        public void onRepaymentFailed(GPCException e, com.garbelix.sdk.payment.bean.GPCRepaymentItem item) {
        }
    }
}
