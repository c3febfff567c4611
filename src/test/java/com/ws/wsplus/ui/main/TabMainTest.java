/*
 * Checks the main tab screen after a real login: the chat reconnects, the three tabs switch the
 * fragment shown in the main container, and two back presses finish the screen. A second test puts
 * a minimal two-page BaseParentFragment in a plain activity and checks that recreating the
 * activity does not duplicate the parent's child fragments.
 */
package com.ws.wsplus.ui.main;

import static com.ws.wsplus.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.ws.wsplus.R;
import com.ws.wsplus.TestSupport;
import com.ws.wsplus.ui.mine.MineFragment;
import com.ws.wsplus.ui.msg.MsgMainFragment;
import com.ws.wsplus.ui.wscircle.CircleFragment;

import foundation.base.fragment.BaseFragment;
import foundation.base.fragment.BaseParentFragment;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient.ConnectionStatusListener.ConnectionStatus;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TabMainTest {

    /**
     * Returns the visible fragment whose container is main_container, or null if there is none;
     * top-level fragments in other containers are ignored.
     */
    private static Fragment shown(TabMainActivity screen) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.main_container) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void threeTabsReconnectTheChatAndBackTwiceExits() throws Exception {
        // A logged-in user is needed so the screen has a saved token to reconnect with.
        TestSupport.login(TestSupport.backend(), "13800000001");
        ActivityController<TabMainActivity> controller = Robolectric.buildActivity(TabMainActivity.class).setup();
        final TabMainActivity screen = controller.get();
        ShadowLooper.idleMainLooper();
        // The chat was disconnected when the screen opened: it reconnects with the saved token.
        waitFor(() -> RongIM.getInstance().getCurrentConnectionStatus() == ConnectionStatus.CONNECTED);

        ViewGroup tabs = screen.findViewById(R.id.mainTabBar);
        // Exactly three tabs, taken by index: 0 opens the circle, 1 the messages, 2 the personal
        // page.
        assertEquals(3, tabs.getChildCount());
        assertTrue(shown(screen) instanceof CircleFragment);
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof MsgMainFragment);
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(shown(screen) instanceof MineFragment);

        // The first back press only shows a toast ("再按一次退出程序", press again to exit) and keeps the
        // screen; a second press right after finishes it.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
        // This test builds its own controller instead of using Screens, so the teardown is done
        // here.
        controller.pause().stop().destroy();
    }

    /**
     * An empty BaseFragment subclass that serves as both pages.
     */
    public static class Page extends BaseFragment {
    }

    public static class Pages extends BaseParentFragment {
        @Override
        protected ArrayList<Class<? extends BaseFragment>> fragmentClasses() {
            // The same class is listed twice, so the pages can be counted only as instances, not
            // told apart by type.
            return new ArrayList<>(Arrays.asList(Page.class, Page.class));
        }

        @Override
        protected void onNavbarPageIndexSelected(int index) {
        }
    }

    @Test
    public void aRecreatedParentFragmentKeepsOnePerPage() {
        ActivityController<FragmentActivity> controller = Robolectric.buildActivity(FragmentActivity.class).setup();
        controller.get().getSupportFragmentManager().beginTransaction().add(new Pages(), "pages").commitNow();
        ((Pages) controller.get().getSupportFragmentManager().findFragmentByTag("pages")).selectPage(1);
        controller.recreate();
        Fragment pages = controller.get().getSupportFragmentManager().findFragmentByTag("pages");
        // Two pages were declared, so exactly two children after recreation means the restored
        // pages were kept and not added a second time.
        assertEquals(2, pages.getChildFragmentManager().getFragments().size());
        controller.pause().stop().destroy();
    }
}
