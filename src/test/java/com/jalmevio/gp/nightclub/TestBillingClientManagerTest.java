package com.jalmevio.gp.nightclub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.SkuType;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.function.ThrowingRunnable;

public class TestBillingClientManagerTest extends AppTestBase {

    @Test
    public void everyCallBeforeInitThrows() {
        TestBillingClientManager.billingClient = null;
        for (ThrowingRunnable call : Arrays.<ThrowingRunnable>asList(
                TestBillingClientManager::connectionService,
                () -> TestBillingClientManager.querySkuDetailsAsync(SkuType.INAPP, (r, l) -> { }, "a"),
                () -> TestBillingClientManager.launchBillingFlow(null),
                () -> TestBillingClientManager.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS),
                () -> TestBillingClientManager.consumeAsync(null, (r, t) -> { }),
                () -> TestBillingClientManager.acknowledgePurchase(null, r -> { }),
                () -> TestBillingClientManager.queryPurchases(SkuType.INAPP),
                () -> TestBillingClientManager.queryPurchaseHistoryAsync(SkuType.INAPP, (r, l) -> { }))) {
            assertThrows(IllegalArgumentException.class, call);
        }
    }

    private static Purchase buy(SkuDetails details) {
        BillingClient.payNextFlow();
        assertEquals(BillingClient.BillingResponseCode.OK, TestBillingClientManager.launchBillingFlow(details).getResponseCode());
        settle();
        Purchase bought = null;
        for (Purchase p : TestBillingClientManager.queryPurchases(SkuType.INAPP)) {
            bought = p.getSku().equals(details.getSku()) ? p : bought;
        }
        return bought;
    }

    @Test
    public void afterInitEachCallReachesTheBillingClient() {
        TestBillingClientManager.init(launch());
        settle();
        List<String> skus = new ArrayList<>();
        List<SkuDetails> details = new ArrayList<>();
        TestBillingClientManager.querySkuDetailsAsync(SkuType.INAPP, (r, l) -> details.addAll(l), "tbcm_a", "tbcm_b");
        settle();
        details.forEach(d -> skus.add(d.getSku()));
        assertEquals(Arrays.asList("tbcm_a", "tbcm_b"), skus);
        assertTrue(TestBillingClientManager.isFeatureSupported(BillingClient.FeatureType.SUBSCRIPTIONS));
        assertFalse(TestBillingClientManager.isFeatureSupported("noSuchFeature"));

        Purchase acked = buy(details.get(0));
        Purchase fresh = buy(details.get(1));
        try {
            List<Object> answers = new ArrayList<>();
            TestBillingClientManager.acknowledgePurchase(acked, r -> answers.add(r.getResponseCode()));
            settle();
            assertTrue(acked.isAcknowledged());
            TestBillingClientManager.acknowledgePurchase(acked, r -> answers.add("acknowledged twice"));
            TestBillingClientManager.consumeAsync(acked, (r, t) -> answers.add("consumed acknowledged"));
            TestBillingClientManager.consumeAsync(fresh, (r, t) -> answers.add(t));
            settle();
            assertEquals(Arrays.asList(BillingClient.BillingResponseCode.OK, fresh.getPurchaseToken()), answers);
            List<Purchase> owned = TestBillingClientManager.queryPurchases(SkuType.INAPP);
            assertTrue(owned.contains(acked) && !owned.contains(fresh));

            List<String> history = new ArrayList<>();
            TestBillingClientManager.queryPurchaseHistoryAsync(SkuType.INAPP, (r, l) -> l.forEach(h -> history.add(h.getPurchaseToken())));
            settle();
            assertTrue(history.containsAll(Arrays.asList(acked.getPurchaseToken(), fresh.getPurchaseToken())));
        } finally {
            BillingClient.owned.remove(acked.getPurchaseToken());
        }
    }
}
