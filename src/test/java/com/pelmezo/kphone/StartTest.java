/*
 * Starts the app after a reset, without starting a server, and checks that it falls back to demo
 * mode. The page switcher must hold one page, and that page must show all eight home buttons, with
 * the top bar, bottom bar and selection count also shown and no wake lock held. A no-server dialog
 * must be open: its demo button closes it and keeps demo mode, and its quit button ends the app
 * with exit status 0.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.widget.ViewSwitcher;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void setUp() throws Exception {
		App.reset();
	}

	@Test
	public void withoutServerTheAppStartsInDemoModeBehindTheNoServerDialog() {
		MainActivity main = App.start();
		assertTrue(KtvApplication.demoMode);
		View screen = App.screen(main);
		ViewSwitcher pages = screen.findViewById(R.id.main_view_switcher);
		assertEquals(1, pages.getAdapter().getCount());
		View home = main.getCurrentPage();
		for (int id : new int[] { R.id.home_bttn_artists, R.id.home_bttn_songs, R.id.home_bttn_newsongs,
				R.id.home_bttn_albums, R.id.home_bttn_toplists, R.id.home_bttn_myfav, R.id.home_bttn_themes,
				R.id.home_bttn_services }) {
			assertTrue(home.findViewById(id).isShown());
		}
		assertTrue(screen.findViewById(R.id.main_topbar).isShown());
		assertTrue(screen.findViewById(R.id.main_bottombar).isShown());
		assertTrue(screen.findViewById(R.id.main_selected_cnt).isShown());
		// Robolectric keeps the last wake lock the app created; the test expects one to exist and
		// to be released at this point.
		assertFalse(org.robolectric.shadows.ShadowPowerManager.getLatestWakeLock().isHeld());

		View dialog = App.popup();
		assertNotNull(dialog);
		assertNotNull(dialog.findViewById(R.id.dialog_no_server_dialog));
		App.click(dialog, R.id.dialog_no_server_bttn_demo);
		assertNull(App.popup());
		assertTrue(KtvApplication.demoMode);
	}

	@Test
	public void quitOnTheNoServerDialogEndsTheApp() {
		App.start();
		View dialog = App.popup();
		assertEquals(Integer.valueOf(0), App.exitStatus(() -> dialog.findViewById(R.id.dialog_no_server_bttn_quit).performClick()));
	}
}
