// Stand-in for the payment service behind PingPayUtil (WeChat Pay / Alipay, paying the charge that
// the backend created), which can't be had: it answers unpaid, so no payment goes through here.
// Only test code (in the tests' own payment package) may make it answer paid.
package payment;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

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
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(paid);
            }
        });
    }
}
