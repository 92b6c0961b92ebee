/*
 * Marks a song and an album as favourites in Room 101 of a StandIn server, orders the song from
 * the favourites page, then quits and restarts to check both favourites remain. App.joinWifi runs
 * before App.reset and App.start so the app starts in that room, and the try block closes the
 * server at the end.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.pelmezo.kphone.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Favourites with the stand-in server: ordered through the room's box, kept across a quit. */
@RunWith(RobolectricTestRunner.class)
public class ServerFavouritesTest {

	@Test
	public void aFavouriteSongIsOrderedThroughTheBoxAndTheFavouritesOutliveAQuit() throws Exception {
		try (StandIn server = new StandIn("progress.step.ms=600000")) {
			App.joinWifi("Room 101");
			App.reset();
			MainActivity main = App.start();
			View songs = App.tap(main, R.id.home_bttn_songs);
			App.settle();
			App.row(songs, R.id.songs_filterable_listview, 1).findViewById(R.id.media_item_toggle_myfav).performClick();
			App.tap(main, R.id.topbar_bttn_back);
			App.tap(main, R.id.home_bttn_albums);
			App.settle();
			App.row(main.getCurrentPage(), R.id.albums_listview, 0).findViewById(R.id.album_item_toggle_myfav).performClick();
			App.tap(main, R.id.topbar_bttn_back);
			View fav = App.tap(main, R.id.home_bttn_myfav);
			// The album row comes before the song, as on the demo favourites page.
			assertEquals("[[魔杰座, 周杰伦, \u2665], [弯弯的月亮, 刘欢 Mandarin, \u2665]]", App.rows(fav, R.id.myfavorate_listview).toString());
			App.tapRow(fav, R.id.myfavorate_listview, 1);
			App.settle();
			// The drawer handle names the song just ordered from favourites.
			assertEquals("弯弯的月亮", ((android.widget.TextView) main.findViewById(R.id.selected_handle_txt_media)).getText().toString());

			App.tap(main, R.id.topbar_bttn_back);
			main.onBackPressed();
			App.idle(1000);
			View quit = App.popup();
			// The quit must end with status 0 before the restart below reads the favourites back.
			assertEquals(Integer.valueOf(0), App.exitStatus(() -> quit.findViewById(R.id.dialog_quit_bttn_quit).performClick()));

			App.reset();
			main = App.start();
			fav = App.tap(main, R.id.home_bttn_myfav);
			assertEquals(2, App.rows(fav, R.id.myfavorate_listview).size());
		}
	}
}
