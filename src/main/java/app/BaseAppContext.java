package app;

import android.app.Application;

import foundation.ToastManager;

/**
 * Base Application of the library: keeps the running instance and sets up the toast manager.
 */
public class BaseAppContext extends Application {
    private static BaseAppContext instance;

    public static BaseAppContext getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        ToastManager.manager = new ToastManager(this);
    }
}
