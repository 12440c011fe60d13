package store;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the Google Play store's billing service: a catalogue of the app's products
 * (AppActivity.productList values) with prices and currency; a purchase is unpaid unless a test's
 * own call sets the store paid; owned purchases are kept until consumed, and a product owned
 * cannot be bought again before. Answers come later on the main thread, as the service's do.
 */
public final class Store {
    /**
     * A request's answer: whether it went through, and the purchases or products it gave.
     */
    public interface Answer {
        void onAnswer(boolean ok, JSONArray items);
    }

    public static final String CURRENCY = "USD";
    private static final Map<String, String> PRICES = new HashMap<>();
    private static final Map<String, JSONObject> owned = new LinkedHashMap<>();
    private static boolean paid = false;

    static {
        PRICES.put("fc_speed_ads_forever", "4.99");
        PRICES.put("fc_no_force_ads", "2.99");
        PRICES.put("fc_skip_reward_ads", "1.99");
    }

    private Store() {
    }

    /**
     * Whether the player pays for the next purchases (only a test sets it).
     */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /**
     * The service is always up here.
     */
    public static boolean isAvailable() {
        return true;
    }

    public static void purchase(final String productId, final Answer answer) {
        later(() -> {
            boolean owns = false;
            for (JSONObject p : owned.values()) {
                owns |= p.optString("productId").equals(productId);
            }
            if (!paid || owns || !PRICES.containsKey(productId)) {
                answer.onAnswer(false, null);
                return;
            }
            String token = UUID.randomUUID().toString();
            JSONObject purchase = new JSONObject(Map.of("orderId", "GPA." + UUID.randomUUID(), "productId", productId, "purchaseToken", token));
            owned.put(token, purchase);
            answer.onAnswer(true, new JSONArray().put(purchase));
        });
    }

    /**
     * The purchases owned and not consumed.
     */
    public static void queryPurchases(final Answer answer) {
        later(() -> answer.onAnswer(true, new JSONArray(owned.values())));
    }

    public static void consume(final String purchaseToken, final Answer answer) {
        later(() -> answer.onAnswer(owned.remove(purchaseToken) != null, null));
    }

    /**
     * Price and currency of each catalogue product among the ids.
     */
    public static void products(final List<String> productIds, final Answer answer) {
        later(() -> {
            JSONArray items = new JSONArray();
            for (String id : productIds) {
                if (PRICES.containsKey(id)) {
                    items.put(new JSONObject(Map.of("productId", id, "price", PRICES.get(id), "currency", CURRENCY)));
                }
            }
            answer.onAnswer(true, items);
        });
    }

    private static void later(Runnable work) {
        new Handler(Looper.getMainLooper()).post(work);
    }
}
