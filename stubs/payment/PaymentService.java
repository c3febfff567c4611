// Stand-in for the payment service behind PingPayUtil (WeChat Pay / Alipay, paying the charge that
// the backend created), which can't be had: it answers unpaid, so no payment goes through here.
// Only test code (in the tests' own payment package) may make it answer paid; then it first tells
// the backend stand-in that the charge is paid, as the provider notifies the merchant's server.
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import backend.Backend;

import org.json.JSONObject;

public final class PaymentService {
    public interface Callback {
        void onResult(boolean paid);
    }

    static boolean answerPaid;

    private PaymentService() {
    }

    /** Asks the user to pay the charge over the channel ("wx" or "alipay"); the answer comes on the main thread. */
    public static void pay(Activity activity, String channel, String charge, final Callback callback) {
        final boolean paid = answerPaid;
        if (paid) {
            try {
                Backend.start().chargePaid(new JSONObject(charge).getJSONObject("charge").getString("id"));
            } catch (Exception e) {
                throw new IllegalStateException("the backend was not told of the payment", e);
            }
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
