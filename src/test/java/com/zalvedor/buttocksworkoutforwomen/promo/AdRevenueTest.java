/*
 * Feeds AdValue objects straight into CommonMethods and reads the results back from two places.
 * The first is the FirebaseAnalytics events as ShadowLog records them, each a message of the event
 * name followed by space-separated key=value fields. The second is the running total kept in the
 * app's shared preferences under TroasCache. Amounts go in as micros, so 10000 micros is one cent
 * (0.01).
 */
package com.zalvedor.buttocksworkoutforwomen.promo;

import static org.junit.Assert.assertEquals;

import com.google.android.gms.ads.AdValue;
import com.zalvedor.buttocksworkoutforwomen.utils.AbsWomenApplication;
import com.zalvedor.buttocksworkoutforwomen.utils.CommonMethods;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

/** Ad revenue as ads report it through CommonMethods: each impression, and the one-cent Daily_Ads_Revenue total. */
@RunWith(RobolectricTestRunner.class)
public class AdRevenueTest {

    private final CommonMethods revenue = new CommonMethods(RuntimeEnvironment.getApplication());

    @Test
    public void impressionsAddUpUntilTheTotalPassesOneCentThenItIsLoggedAndTheCacheReset() {
        revenue.Daily_Ads_Revenue(usd(4000));
        revenue.Daily_Ads_Revenue(usd(4000));
        assertEquals(List.of(), events("Daily_Ads_Revenue"));
        // 4000 + 4000 micros = 0.008, still under one cent, so it is only kept in TroasCache and
        // nothing is logged.
        assertEquals(0.008f, cache(), 1e-6f);

        revenue.Daily_Ads_Revenue(usd(4000));
        List<String> logged = events("Daily_Ads_Revenue");
        assertEquals(1, logged.size());
        // 0.008 + 0.004 = 0.012 passes 0.01, so the logged value is the whole accumulated total,
        // not just the last impression.
        assertEquals(0.012, value(logged.get(0)), 1e-6);
        assertEquals(0f, cache(), 0f);
    }

    @Test
    public void anImpressionOfExactlyOneCentReachesTheThreshold() {
        revenue.Daily_Ads_Revenue(usd(10000));
        // 10000 micros = 0.01 exactly, so the threshold check includes equality.
        assertEquals(1, events("Daily_Ads_Revenue").size());
        assertEquals(0f, cache(), 0f);
    }

    @Test
    public void eachPaidImpressionIsLoggedInCurrencyUnitsWithItsUnit() {
        revenue.Paid_Ad_Impression(new AdValue(2, "EUR", 2500), "unit-7");
        String logged = events("paid_ad_impression").get(0);
        // 2500 micros divided by one million gives 0.0025 in the ad's own currency.
        assertEquals(0.0025, value(logged), 1e-9);
        assertEquals(List.of("currency=EUR", "precision=2", "adunitid=unit-7"),
                List.of(field(logged, "currency"), field(logged, "precision"), field(logged, "adunitid")));
    }

    private static AdValue usd(long micros) {
        return new AdValue(1, "USD", micros);
    }

    private static float cache() {
        // The default of -1 tells a missing key apart from a total that was reset to 0.
        return AbsWomenApplication.sharedPref.getFloat("TroasCache", -1);
    }

    /**
     * Matches the name plus a space, so one event name cannot match a longer name that merely
     * starts with it.
     */
    private static List<String> events(String name) {
        return ShadowLog.getLogsForTag("FirebaseAnalytics").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith(name + " ")).collect(Collectors.toList());
    }

    private static double value(String event) {
        return Double.parseDouble(field(event, "value").substring("value=".length()));
    }

    /**
     * Returns the whole key=value token, or null when the event lacks the key; value() then strips
     * the key off.
     */
    private static String field(String event, String key) {
        for (String part : event.split(" ")) {
            if (part.startsWith(key + "=")) {
                return part;
            }
        }
        return null;
    }
}
