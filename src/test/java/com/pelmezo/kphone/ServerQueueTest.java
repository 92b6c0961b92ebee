/*
 * Runs queue and playback edits in Room 101 of a StandIn server, where the box keeps the queue and
 * the app shows what it reports. enterRoomAndOpenSongs joins the room's network before App.reset
 * and App.start, and each test calls it inside its try block, after the server is up. order
 * settles after every tap so each order reaches the box before the next one.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.popupwindow.ServiceCalledHint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;


/** The queue and playback in a room of the stand-in server: the box keeps them and reports them. */
@RunWith(RobolectricTestRunner.class)
public class ServerQueueTest {
	MainActivity main;
	View songs;

	private void enterRoomAndOpenSongs() throws Exception {
		App.joinWifi("Room 101");
		App.reset();
		main = App.start();
		App.tap(main, R.id.home_bttn_songs);
		App.settle();
		songs = main.getCurrentPage();
	}

	private void order(int... positions) {
		for (int p : positions) {
			App.tapRow(songs, R.id.songs_filterable_listview, p);
			App.settle();
		}
	}

	@Test
	public void theBoxKeepsTheQueueThatRowsTheSongMenuAndTheDrawerEdit() throws Exception {
		try (StandIn server = new StandIn("progress.step.ms=600000")) {
			enterRoomAndOpenSongs();
			order(0, 1, 2);
			assertEquals("好汉歌", App.playing(main));
			assertEquals("[弯弯的月亮, 春天里]", App.queue(main).toString());
			App.pressRow(songs, R.id.songs_filterable_listview, 4);
			App.click(App.popup(), R.id.song_contxt_menu_bttn_insert);
			App.settle();
			// The insert is checked only after settling, since the queue shown is the one the box
			// reports.
			assertEquals("[红豆, 弯弯的月亮, 春天里]", App.queue(main).toString());

			main.findViewById(R.id.main_selected_cnt).performClick();
			App.idle(1000);
			View drawer = main.findViewById(R.id.main_selected);
			App.row(drawer, R.id.selected_content_listview, 2).findViewById(R.id.selected_item_bttn_top).performClick();
			App.idle(1000);
			App.settle();
			// Top on the third row moves 春天里 ahead of 红豆 and 弯弯的月亮.
			assertEquals("[春天里, 红豆, 弯弯的月亮]", App.queue(main).toString());
			App.row(drawer, R.id.selected_content_listview, 1).findViewById(R.id.selected_item_bttn_delete).performClick();
			App.idle(1000);
			App.settle();
			assertEquals("[春天里, 弯弯的月亮]", App.queue(main).toString());
			View first = App.row(drawer, R.id.selected_content_listview, 0);
			// Dragging from the middle of row 0 to the middle of row 1 swaps the two songs left
			// after the delete.
			App.drag(drawer.findViewById(R.id.selected_content_listview), 10, first.getHeight() / 2, first.getHeight() * 3 / 2);
			App.settle();
			assertEquals("[弯弯的月亮, 春天里]", App.queue(main).toString());
		}
	}

	@Test
	public void theBarsAndTheTunePanelSendCommandsAndShowWhatTheBoxReports() throws Exception {
		// With a step of 1000, unlike the 600000 in the test above, the progress bar is expected
		// past 0 after settling.
		try (StandIn server = new StandIn("progress.step.ms=1000")) {
			enterRoomAndOpenSongs();
			View bar = main.findViewById(R.id.main_bottombar);
			App.click(bar, R.id.bottombar_bttn_next);
			App.settle();
			// Next with an empty queue leaves nothing playing, shown as an empty title.
			assertEquals("", App.playing(main));
			order(0, 1, 2);
			App.click(bar, R.id.bottombar_bttn_pause_play);
			App.settle();
			assertEquals(1, bar.findViewById(R.id.bottombar_bttn_pause_play).getBackground().getLevel());
			assertTrue(((ProgressBar) bar.findViewById(R.id.bottombar_progressbar)).getProgress() > 0);
			String before = App.playing(main);
			App.click(bar, R.id.bottombar_bttn_next);
			App.settle();
			assertFalse(before.equals(App.playing(main)));

			View channel = bar.findViewById(R.id.bottombar_bttn_audiochannel);
			// The box steps the channel through three levels, 1, 2 and back to 0.
			for (int level : new int[] { 1, 2, 0 }) {
				App.click(bar, R.id.bottombar_bttn_audiochannel);
				App.settle();
				assertEquals(level, channel.getBackground().getLevel());
			}

			App.click(bar, R.id.bottombar_bttn_tune);
			View tune = App.popup();
			App.click(tune, R.id.tune_tune_bttn_vol_up);
			App.click(tune, R.id.tune_tune_bttn_tone_down);
			App.settle();
			// One volume step up from the box's value shows 33, and one key step down shows -1.
			assertEquals("33", ((TextView) tune.findViewById(R.id.tune_tune_txt_vol)).getText());
			assertEquals("-1", ((TextView) tune.findViewById(R.id.tune_tune_txt_tone)).getText());
			App.click(tune, R.id.tune_bttn_scene);
			// The mahjong scene locks the volume, so the volume-up button is disabled on return to
			// the tune tab.
			App.click(tune, R.id.tune_scene_bttn_mahjong);
			App.settle();
			App.click(tune, R.id.tune_bttn_tune);
			assertFalse(tune.findViewById(R.id.tune_tune_bttn_vol_up).isEnabled());
			App.dismissPopup(main);

			main.onBackPressed();
			App.idle(1000);
			App.tap(main, R.id.home_bttn_services);
			App.tap(main, R.id.services_bttn_call_services);
			assertTrue(((ViewGroup) App.popup()).getChildAt(0) instanceof ServiceCalledHint);
		}
	}
}
