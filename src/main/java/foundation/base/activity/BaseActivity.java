/*
 * Each screen's onCreate registers it with AppManager and asks the subclass for a content view.
 * Only when one is returned does it wrap that view in the base layout and wire the title bar's
 * back, right text and right image. Otherwise the title-bar fields stay null and the setters
 * guarded by them do nothing. The title setters make the bar visible as they fill it. onDestroy
 * dismisses the loading dialog and unregisters the screen.
 */
package foundation.base.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.AppManager;

import com.common.library.R;

import foundation.ToastManager;

import org.droidparts.Injector;

/**
 * Base screen: a title bar (title, back, right text or image) above the content view that the
 * subclass returns from {@link #onCreateContentView()}, droidparts injection (views and bundle
 * extras), a loading dialog and navigation helpers. Registers itself with {@link AppManager}.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Set through showAcBack; it replaces the default finish when back is tapped.
     */
    public interface OnBackListener {
        void backListener();
    }

    protected Context mContext;
    private View titleBar;
    private TextView titleText;
    private TextView rightText;
    private ImageView rightImage;
    private OnBackListener onBackListener;
    /**
     * Chooses which hook a right-text tap calls: category when true, goNext when false. The last
     * showRightText call decides it.
     */
    private boolean rightTextIsCategory;
    private boolean swipeBackEnable = true;
    private ProgressDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assigned before onCreateContentView runs, so subclasses can use mContext while building
        // their content.
        mContext = this;
        AppManager.getAppManager().addActivity(this);
        // Called inside super.onCreate, so subclass fields set here, such as
        // BaseNavPagerActivity's tabs and pager, are ready when the subclass's onCreate continues
        // after super.
        View contentView = onCreateContentView();
        if (contentView != null) {
            // The base layout must be set first so that base_content exists before the content
            // view is added to it.
            setContentView(R.layout.base_activity);
            ((ViewGroup) findViewById(R.id.base_content)).addView(contentView,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            titleBar = findViewById(R.id.base_title_bar);
            titleText = (TextView) findViewById(R.id.title_text);
            rightText = (TextView) findViewById(R.id.title_right);
            rightImage = (ImageView) findViewById(R.id.title_right_img);
            findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onBackListener != null) {
                        onBackListener.backListener();
                    } else {
                        finish();
                    }
                }
            });
            rightText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (rightTextIsCategory) {
                        category();
                    } else {
                        goNext();
                    }
                }
            });
            rightImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    goNext();
                }
            });
        }
        // Runs after the base layout is in place, so views can be injected from it. A subclass
        // that sets its own layout after calling super gets injection before that layout exists.
        Injector.inject(this);
    }

    /** The screen's content, placed below the title bar; null when the subclass sets its own. */
    protected View onCreateContentView() {
        return null;
    }

    protected View inflateContentView(int layoutRes) {
        return LayoutInflater.from(this).inflate(layoutRes, null);
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void setTitle(CharSequence title) {
        super.setTitle(title);
        // titleText is null without the base layout; then only the window title changes.
        if (titleText != null) {
            titleBar.setVisibility(View.VISIBLE);
            titleText.setText(title);
        }
    }

    public void showBack() {
        if (titleBar != null) {
            titleBar.setVisibility(View.VISIBLE);
            findViewById(R.id.title_back).setVisibility(View.VISIBLE);
        }
    }

    /** Back in the title bar calls the listener instead of finishing. */
    public void showAcBack(OnBackListener listener) {
        onBackListener = listener;
        showBack();
    }

    /** Right text in the title bar; a tap calls {@link #goNext()}. */
    public void setRightTitle(String title) {
        showRightText(title, false);
    }

    /** Right text with a drop-down mark; a tap calls {@link #category()}. */
    public void setRightTitlev(String title) {
        // Adds a down-arrow mark. For example, "All" is shown as "All ▾", and a tap calls
        // category.
        showRightText(title + " ▾", true);
    }

    private void showRightText(String title, boolean category) {
        if (rightText != null) {
            titleBar.setVisibility(View.VISIBLE);
            rightTextIsCategory = category;
            rightText.setText(title);
            rightText.setVisibility(View.VISIBLE);
        }
    }

    /** Right image in the title bar; a tap calls {@link #goNext()}. */
    public void setRightImage(int resId) {
        if (rightImage != null) {
            titleBar.setVisibility(View.VISIBLE);
            rightImage.setImageResource(resId);
            rightImage.setVisibility(View.VISIBLE);
        }
    }

    /** A number badge on the title bar's right image (e.g. pending requests); hidden when 0. */
    public void setNum(int num) {
        // Looked up on every call rather than cached. A layout without title_num makes this a
        // no-op. setNum(3) shows "3", and setNum(0) hides the badge.
        TextView badge = (TextView) findViewById(R.id.title_num);
        if (badge != null) {
            badge.setText(String.valueOf(num));
            badge.setVisibility(num > 0 ? View.VISIBLE : View.GONE);
        }
    }

    protected void goNext() {
    }

    protected void category() {
    }

    public void showLoading() {
        // Does not open a dialog window for a screen that is already finishing.
        if (isFinishing()) {
            return;
        }
        // The dialog is created once and reused. Touches outside it do not close it.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setMessage("加载中...");
            loadingDialog.setCanceledOnTouchOutside(false);
        }
        loadingDialog.show();
    }

    public void hideLoading() {
        // Does nothing if the dialog was never shown or is already hidden, so it can be called
        // freely, as setListData and onDestroy do.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void showToast(String message) {
        ToastManager.manager.show(this, message);
    }

    public void readyGo(Class<?> clazz) {
        readyGo(clazz, null);
    }

    public void readyGo(Class<?> clazz, Bundle bundle) {
        Intent intent = new Intent(this, clazz);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        startActivity(intent);
    }

    /**
     * Starts the next screen before finishing this one, so the new screen opens over it.
     */
    public void readyGoThenKill(Class<?> clazz) {
        readyGo(clazz);
        finish();
    }

    public void replaceFragment(int containerId, Fragment fragment) {
        // Allowing state loss lets the swap go through even after state is saved, but then the
        // change may be missing when the activity is restored.
        getSupportFragmentManager().beginTransaction().replace(containerId, fragment).commitAllowingStateLoss();
    }

    /** This base has no swipe-back gesture; the flag is only kept. */
    public void setSwipeBackEnable(boolean enable) {
        swipeBackEnable = enable;
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the activity is destroyed so its window is not left
        // attached to a dead activity.
        hideLoading();
        AppManager.getAppManager().removeActivity(this);
        super.onDestroy();
    }
}
