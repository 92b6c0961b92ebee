/*
 * Drives the demo build under Robolectric to check favourites. addFavourites marks one song, one
 * artist and one album from their list rows, and each test then reads the favourites page. home
 * presses back until the page position reaches 0, so that each marking starts from the home page,
 * where the home buttons are tapped. The second test quits through the dialog, restarts after
 * App.reset and expects all three favourites back, so they must be stored beyond the activity.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.NowPlayingManager;
import com.pelmezo.kphone.popupwindow.ContextMenu;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FavouritesTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		App.reset();
		main = App.startDemo();
	}

	/**
	 * The idle after each back press lets the page change finish before getCurrentPosition is read
	 * again.
	 */
	private void home() {
		while (main.getCurrentPosition() > 0) {
			main.onBackPressed();
			App.idle(1000);
		}
	}

	/** Marks the song 稻香, the artist 周杰伦 and the album 唱游 as favourites from their rows. */
	private void addFavourites() {
		View songs = App.tap(main, R.id.home_bttn_songs);
		App.row(songs, R.id.songs_filterable_listview, 9).findViewById(R.id.media_item_toggle_myfav).performClick();
		home();
		App.tap(main, R.id.home_bttn_artists);
		View artists = App.tap(main, R.id.artists_bttn_gangtai_m);
		App.row(artists, R.id.artists_listview, 1).findViewById(R.id.artist_item_toggle_myfav).performClick();
		home();
		View albums = App.tap(main, R.id.home_bttn_albums);
		App.row(albums, R.id.albums_listview, 1).findViewById(R.id.album_item_toggle_myfav).performClick();
		home();
	}

	@Test
	public void favouritesListArtistsAlbumsAndSongsThatOpenOrderAndGo() {
		addFavourites();
		View fav = App.tap(main, R.id.home_bttn_myfav);
		assertEquals("[[周杰伦, \u2665], [唱游, 王菲, \u2665], [稻香, 周杰伦 Mandarin, \u2665]]",
				App.rows(fav, R.id.myfavorate_listview).toString());

		// Tapping the song row orders it, so the now-playing count becomes 1.
		App.tapRow(fav, R.id.myfavorate_listview, 2);
		assertEquals(1, NowPlayingManager.getInstance((KtvApplication) main.getApplication()).getCount());
		// A long press opens the context menu instead of ordering, which is why the count is still
		// 1 afterwards.
		App.pressRow(fav, R.id.myfavorate_listview, 2);
		assertTrue(((android.view.ViewGroup) App.popup()).getChildAt(0) instanceof ContextMenu);
		assertEquals(1, NowPlayingManager.getInstance((KtvApplication) main.getApplication()).getCount());
		App.dismissPopup(main);

		App.tapRow(fav, R.id.myfavorate_listview, 0);
		assertEquals("周杰伦", ((android.widget.TextView) main.getCurrentPage().findViewById(R.id.songs_artist_header_txt_name)).getText());
		main.onBackPressed();
		App.idle(1000);
		App.tapRow(fav, R.id.myfavorate_listview, 1);
		assertEquals("唱游", ((android.widget.TextView) main.getCurrentPage().findViewById(R.id.songs_album_header_txt_name)).getText());
		main.onBackPressed();
		App.idle(1000);

		// Clearing the artist's heart on the favourites page itself drops its row, leaving 2 of
		// the 3.
		App.row(fav, R.id.myfavorate_listview, 0).findViewById(R.id.artist_item_toggle_myfav).performClick();
		App.idle(1000);
		assertEquals(2, App.rows(fav, R.id.myfavorate_listview).size());
	}

	@Test
	public void quitSavesTheFavouritesForTheNextStartAndCancelKeepsTheApp() throws Exception {
		addFavourites();
		// The first back on the home page opens the quit dialog, and cancel must close it with no
		// popup left.
		main.onBackPressed();
		App.idle(1000);
		App.click(App.popup(), R.id.dialog_quit_bttn_cancel);
		assertEquals(null, App.popup());
		main.onBackPressed();
		App.idle(1000);
		View quit = App.popup();
		// Quitting is expected to end with status 0, which App.exitStatus captures around the
		// click.
		assertEquals(Integer.valueOf(0), App.exitStatus(() -> quit.findViewById(R.id.dialog_quit_bttn_quit).performClick()));

		App.reset();
		main = App.startDemo();
		View fav = App.tap(main, R.id.home_bttn_myfav);
		assertEquals(3, App.rows(fav, R.id.myfavorate_listview).size());
	}
}
