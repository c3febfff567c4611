package foundation.helper;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a button: while running it shows "prefix + seconds + s" and is disabled; at the
 * end it shows the idle text again, is enabled, and the finish listener runs.
 */
public class CountDownHelper {
    public interface OnFinishListener {
        void finish();
    }

    private final TextView button;
    private final String idleText;
    private final String prefix;
    private final CountDownTimer timer;
    private OnFinishListener listener;

    public CountDownHelper(TextView button, String idleText, String prefix, int seconds, int stepSeconds) {
        this.button = button;
        this.idleText = idleText;
        this.prefix = prefix;
        this.timer = new CountDownTimer(seconds * 1000L, stepSeconds * 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
                CountDownHelper.this.button.setText(CountDownHelper.this.prefix + ((millisUntilFinished + 999) / 1000) + "s");
            }

            @Override
            public void onFinish() {
                CountDownHelper.this.button.setEnabled(true);
                CountDownHelper.this.button.setText(CountDownHelper.this.idleText);
                if (listener != null) {
                    listener.finish();
                }
            }
        };
    }

    public void setOnFinishListener(OnFinishListener listener) {
        this.listener = listener;
    }

    public void start() {
        button.setEnabled(false);
        timer.start();
    }
}
