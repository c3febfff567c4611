package com.ws.wsplus.ui.main;

/** Holds the callback the circle list fragments use to show or hide the host's bars. */
public class MainActivity {
    public interface wsCallback {
        void show();

        void hide();
    }
}
