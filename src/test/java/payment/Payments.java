package payment;

/** Test-only switch of the payment stand-in: makes it answer paid (or unpaid again). */
public final class Payments {
    private Payments() {
    }

    public static void answerPaid(boolean paid) {
        PaymentService.answerPaid = paid;
    }
}
