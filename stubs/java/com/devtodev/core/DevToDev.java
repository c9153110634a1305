// Stand-in for the DevToDev analytics SDK's com.devtodev.core.DevToDev (the SDK and its servers
// are not available here). What tests read is recorded in memory; the current level and in-app
// purchases are not kept.
package com.devtodev.core;

import android.content.Context;

import com.devtodev.core.data.metrics.aggregated.events.CustomEventParams;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Analytics calls; they are recorded whether or not init has run. */
public final class DevToDev {

    private static final Object LOCK = new Object();
    private static String appKey;
    private static String secretKey;
    private static final List<Integer> levelUps = new ArrayList<>();
    private static final List<CustomEvent> customEvents = new ArrayList<>();
    private static final List<RealPayment> realPayments = new ArrayList<>();

    private DevToDev() {
    }

    /** Starts the SDK with the app's DevToDev keys (kept for tests to read). */
    public static void init(Context context, String appKey, String secretKey) {
        synchronized (LOCK) {
            DevToDev.appKey = appKey;
            DevToDev.secretKey = secretKey;
        }
    }

    /** Records the event with a copy of its parameters (an empty map for null params). */
    public static void customEvent(String eventName, CustomEventParams params) {
        Map<String, Object> copy = params == null
                ? new LinkedHashMap<String, Object>() : new LinkedHashMap<>(params.asMap());
        synchronized (LOCK) {
            customEvents.add(new CustomEvent(eventName, Collections.unmodifiableMap(copy)));
        }
    }

    public static void setCurrentLevel(int level) {
    }

    /** Records the level reached. */
    public static void levelUp(int level) {
        synchronized (LOCK) {
            levelUps.add(level);
        }
    }

    public static void realPayment(String paymentId, float price, String name, String currencyCode) {
        synchronized (LOCK) {
            realPayments.add(new RealPayment(paymentId, price, name, currencyCode));
        }
    }

    public static void inAppPurchase(String purchaseId, String purchaseType, int purchaseAmount,
                                     int purchasePrice, String purchaseCurrency) {
    }

    // ---- read by tests ----

    public static String getAppKey() {
        synchronized (LOCK) {
            return appKey;
        }
    }

    public static String getSecretKey() {
        synchronized (LOCK) {
            return secretKey;
        }
    }

    public static List<Integer> getLevelUps() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(levelUps));
        }
    }

    public static List<CustomEvent> getCustomEvents() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(customEvents));
        }
    }

    public static List<RealPayment> getRealPayments() {
        synchronized (LOCK) {
            return Collections.unmodifiableList(new ArrayList<>(realPayments));
        }
    }

    /** Test hook: forgets the keys and everything recorded. */
    public static void reset() {
        synchronized (LOCK) {
            appKey = null;
            secretKey = null;
            levelUps.clear();
            customEvents.clear();
            realPayments.clear();
        }
    }

    /** One customEvent call. */
    public static final class CustomEvent {
        public final String name;
        public final Map<String, Object> params;

        CustomEvent(String name, Map<String, Object> params) {
            this.name = name;
            this.params = params;
        }

        @Override
        public String toString() {
            return name + params;
        }
    }

    /** One realPayment call. */
    public static final class RealPayment {
        public final String paymentId;
        public final float price;
        public final String name;
        public final String currencyCode;

        RealPayment(String paymentId, float price, String name, String currencyCode) {
            this.paymentId = paymentId;
            this.price = price;
            this.name = name;
            this.currencyCode = currencyCode;
        }
    }
}
