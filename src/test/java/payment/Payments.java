package payment;

import org.json.JSONObject;

/** Test-only switch of the payment stand-in: makes it answer paid (or unpaid again). */
public final class Payments {
    private Payments() {
    }

    public static void answerPaid(boolean paid) {
        PaymentService.answerPaid = paid;
    }

    /** Pays a charge the backend created (its create-charge reply) with the stand-in answering paid; answers the charge id. */
    public static String pay(JSONObject created) throws Exception {
        boolean was = PaymentService.answerPaid;
        answerPaid(true);
        PaymentService.pay(null, "wx", created.toString(), paid -> { });
        answerPaid(was);
        return created.getString("data");
    }
}
