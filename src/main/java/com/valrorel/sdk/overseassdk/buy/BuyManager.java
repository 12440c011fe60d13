package com.valrorel.sdk.overseassdk.buy;

import android.app.Activity;
import java.util.List;
import org.json.JSONObject;
import com.valrorel.sdk.overseassdk.api.FooCatsCallback;
import com.valrorel.sdk.overseassdk.statistics.interf.FlowLoginCallback;

/**
 * Purchases through the store.
 */
public class BuyManager {
    private static final BuyManager instance = new BuyManager();

    public static BuyManager getInstance() {
        return instance;
    }

    public boolean canPay(Activity activity) {
        return false;
    }

    public void buy(Activity activity, JSONObject option) {
    }

    public void shopRecovery(FlowLoginCallback payCallback) {
    }

    public void chargeFinish(String orderId) {
    }

    public void chargeProducts(List<String> productIds, FooCatsCallback callback) {
    }

    public void getChargeCurrency(FooCatsCallback callback) {
    }
}
