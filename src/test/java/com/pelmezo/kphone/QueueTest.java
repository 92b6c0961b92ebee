/*
 * Checks queue editing and the playback controls in demo mode, where the app changes its own
 * NowPlayingManager and PlaybackState instead of a server's. setUp starts the demo and opens the
 * songs page, and order taps song rows by position, so every test builds its queue the same way.
 * The first tapped song starts playing and the rest wait in the queue, as App.playing and
 * App.queue show. ids reads the manager's raw id array, which the tests compare with what the
 * drawer lists.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.manager.PlaybackState;
import com.pelmezo.kphone.popupwindow.MakeAir;
import com.pelmezo.kphone.popupwindow.ServiceCalledHint;
import com.pelmezo.kphone.view.SelectedModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;


/** The queue and playback in demo mode, where the app edits its local playlist and state. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QueueTest {
	MainActivity main;
	View songs;

	@Before
	public void setUp() throws Exception {
		App.reset();
		main = App.startDemo();
		songs = App.tap(main, R.id.home_bttn_songs);
	}

	private int[] ids() {
		return NowPlayingManager.getInstance((KtvApplication) main.getApplication()).getIds();
	}

	private void order(int... positions) {
		for (int p : positions) {
			App.tapRow(songs, R.id.songs_filterable_listview, p);
		}
	}

	@Test
	public void songRowsOrderAndTheSongMenuInsertsAtTheTopOrOpensTheArtist() {
		// Rows 0, 1 and 2 are tapped: row 0's song plays and the other two queue in tap order.
		order(0, 1, 2);
		assertEquals("好汉歌", App.playing(main));
		assertEquals("[弯弯的月亮, 春天里]", App.queue(main).toString());
		App.pressRow(songs, R.id.songs_filterable_listview, 4);
		// Insert puts row 4's song at the head of the queue, ahead of the songs ordered earlier.
		App.click(App.popup(), R.id.song_contxt_menu_bttn_insert);
		assertEquals("[红豆, 弯弯的月亮, 春天里]", App.queue(main).toString());

		App.pressRow(songs, R.id.songs_filterable_listview, 11);
		App.click(App.popup(), R.id.song_contxt_menu_bttn_search_artist);
		assertEquals("邓丽君", ((TextView) main.getCurrentPage().findViewById(R.id.songs_artist_header_txt_name)).getText());
	}

	@Test
	public void theDrawerShowsTheQueueWhoseRowsGoToTheTopMoveAndGo() {
		order(0, 1, 2, 3);
		View count = main.findViewById(R.id.main_selected_cnt);
		// Opening the drawer hides the count button, which shows again once back closes the
		// drawer.
		count.performClick();
		App.idle(1000);
		SelectedModule drawer = main.findViewById(R.id.main_selected);
		assertTrue(drawer.isDrawerOpen() && drawer.isShown());
		assertEquals(View.GONE, count.getVisibility());
		assertEquals("[弯弯的月亮, 春天里, 飞得更高]", App.queue(main).toString());

		// The top button on the third row moves 飞得更高 to the front of the queue.
		App.row(drawer, R.id.selected_content_listview, 2).findViewById(R.id.selected_item_bttn_top).performClick();
		App.idle(1000);
		assertEquals("[飞得更高, 弯弯的月亮, 春天里]", App.queue(main).toString());
		App.assertWhole(drawer.findViewById(R.id.selected_content_listview));

		App.row(drawer, R.id.selected_content_listview, 1).findViewById(R.id.selected_item_bttn_delete).performClick();
		App.idle(1000);
		assertEquals("[飞得更高, 春天里]", App.queue(main).toString());
		// With 好汉歌 playing and two songs queued, ids has 3 entries, so the array holds the playing
		// song as well as the queue.
		assertEquals(3, ids().length);

		View list = drawer.findViewById(R.id.selected_content_listview);
		View first = App.row(drawer, R.id.selected_content_listview, 0);
		int rowHeight = first.getHeight();
		// At x 10 the drag runs from the middle of row 0 (height/2) to the middle of row 1
		// (height*3/2), so the two remaining songs swap.
		App.drag(list, 10, rowHeight / 2, rowHeight * 3 / 2);
		assertEquals("[春天里, 飞得更高]", App.queue(main).toString());

		main.onBackPressed();
		App.idle(1000);
		assertFalse(drawer.isDrawerOpen() || drawer.isShown());
		assertTrue(count.isShown());
	}

	@Test
	public void theBottomBarSkipsPausesAndSwitchesTheChannel() {
		View bar = main.findViewById(R.id.main_bottombar);
		// Next with nothing ordered leaves the id list empty.
		App.click(bar, R.id.bottombar_bttn_next);
		assertEquals(0, ids().length);
		order(0, 1);
		// With two songs ordered, next skips the playing one and plays the queued 弯弯的月亮.
		App.click(bar, R.id.bottombar_bttn_next);
		assertEquals("弯弯的月亮", App.playing(main));

		PlaybackState state = PlaybackState.getInstance((KtvApplication) main.getApplication());
		View pause = bar.findViewById(R.id.bottombar_bttn_pause_play);
		// Pause sets play state 1 and the button background level 1; restart brings the level back
		// to 0.
		App.click(bar, R.id.bottombar_bttn_pause_play);
		assertEquals(1, state.getPlayState());
		assertEquals(1, pause.getBackground().getLevel());
		App.click(bar, R.id.bottombar_bttn_restart);
		assertEquals(0, pause.getBackground().getLevel());

		View channel = bar.findViewById(R.id.bottombar_bttn_audiochannel);
		// In demo mode the channel button toggles between levels 1 and 0, where the server's box
		// in ServerQueueTest steps through three.
		App.click(bar, R.id.bottombar_bttn_audiochannel);
		assertEquals(1, channel.getBackground().getLevel());
		App.click(bar, R.id.bottombar_bttn_audiochannel);
		assertEquals(0, channel.getBackground().getLevel());
	}

	@Test
	public void theTunePanelChangesVolumeMicAndKeyAndItsScenesLockTheVolume() {
		App.click(main.findViewById(R.id.main_bottombar), R.id.bottombar_bttn_tune);
		View tune = App.popup();
		// The volume text is kept before the click, so the check does not depend on the starting
		// volume.
		String volume = ((TextView) tune.findViewById(R.id.tune_tune_txt_vol)).getText().toString();
		App.click(tune, R.id.tune_tune_bttn_vol_up);
		assertFalse(volume.equals(((TextView) tune.findViewById(R.id.tune_tune_txt_vol)).getText().toString()));
		App.click(tune, R.id.tune_tune_bttn_mic_up);
		assertEquals("+", ((TextView) tune.findViewById(R.id.tune_tune_txt_mic)).getText());
		// Two tone-down clicks give -2.
		App.click(tune, R.id.tune_tune_bttn_tone_down);
		App.click(tune, R.id.tune_tune_bttn_tone_down);
		assertEquals("-2", ((TextView) tune.findViewById(R.id.tune_tune_txt_tone)).getText());

		App.click(tune, R.id.tune_bttn_scene);
		assertTrue(tune.findViewById(R.id.tune_scene).isShown());
		assertFalse(tune.findViewById(R.id.tune_tune).isShown());
		// Choosing the road scene locks the volume, so after going back to the tune tab the
		// volume-up button is disabled.
		App.click(tune, R.id.tune_scene_bttn_road);
		App.click(tune, R.id.tune_bttn_tune);
		assertFalse(tune.findViewById(R.id.tune_tune_bttn_vol_up).isEnabled());
	}

	@Test
	public void servicesCallShowsTheHintAndTheAtmospherePanelOpens() {
		// Back first leaves the songs page that setUp opened, so the services button on the home
		// page can be tapped.
		main.onBackPressed();
		App.idle(1000);
		App.tap(main, R.id.home_bttn_services);
		App.tap(main, R.id.services_bttn_call_services);
		assertTrue(((android.view.ViewGroup) App.popup()).getChildAt(0) instanceof ServiceCalledHint);
		App.dismissPopup(main);
		App.tap(main, R.id.services_bttn_air);
		View air = ((android.view.ViewGroup) App.popup()).getChildAt(0);
		assertTrue(air instanceof MakeAir);
		App.click(air, R.id.make_air_bttn_acclaim);
	}
}
