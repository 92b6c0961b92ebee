/*
 * Robolectric tests that browse the demo catalogue as a user would, through App. Each test resets
 * the app's static state, starts it in demo mode, taps pages and filter popups, then checks row
 * counts and texts read through the list adapters. The expected counts and titles are fixed values
 * for the demo data. Native graphics mode is needed for App.assertWhole.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.pelmezo.kphone.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DemoBrowseTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		// Reset comes first so that threads, singletons and flags from the previous test do not
		// leak into the fresh start.
		App.reset();
		main = App.startDemo();
	}

	private List<List<String>> songs() {
		// Read through the adapter, so rows scrolled off screen are counted too.
		return App.rows(main.getCurrentPage(), R.id.songs_filterable_listview);
	}

	private String topBar() {
		// The visible texts are joined into one string, so contains can look for a filter label.
		return App.texts(main.findViewById(R.id.main_topbar)).toString();
	}

	@Test
	public void songsNarrowByEachFilterAndResetClearsIt() {
		App.tap(main, R.id.home_bttn_songs);
		assertEquals(65, songs().size());

		App.tap(main, R.id.songs_filterable_bttn_pinyin);
		// Char codes passed as ints: the keypad key whose count equals the code is clicked, here
		// the initials Y and L.
		App.type('Y', 'L');
		App.assertWhole(App.popup());
		List<List<String>> byInitials = songs();
		assertEquals(2, byInitials.size());
		assertEquals("月亮代表我的心", byInitials.get(0).get(0));
		// -2 clears the typed initials, restoring all 65 songs.
		App.type(-2);
		assertEquals(65, songs().size());
		App.dismissPopup(main);

		App.tap(main, R.id.songs_filterable_bttn_lang);
		App.click(App.popup(), R.id.filter_lang_bttn_cantonese);
		assertEquals(8, songs().size());
		App.assertWhole(main.getCurrentPage().findViewById(R.id.songs_filterable_listview));
		// The top bar text is the failure message, so a miss shows what was there.
		assertTrue(topBar(), topBar().contains("Cantonese"));
		App.dismissPopup(main);

		App.tap(main, R.id.songs_filterable_bttn_titlelen);
		App.click(App.popup(), R.id.filter_title_len_bttn_2);
		assertEquals(1, songs().size());
		assertEquals("情书", songs().get(0).get(0));
		App.dismissPopup(main);

		// Reset must drop both the language and the title-length filters: all 65 songs again and
		// no Cantonese label.
		App.tap(main, R.id.topbar_filter_viewer_bttn_reset);
		assertEquals(65, songs().size());
		assertFalse(topBar().contains("Cantonese"));

		App.tap(main, R.id.songs_filterable_bttn_rating);
		// A tap at 99% of the bar's width hits its rightmost star.
		App.touch(App.popup().findViewById(R.id.filter_rating_ratingbar), 0.99f);
		assertEquals(20, songs().size());
	}

	@Test
	public void newSongsListsOnlyNewSongs() {
		App.tap(main, R.id.home_bttn_newsongs);
		List<List<String>> rows = songs();
		assertEquals(14, rows.size());
		assertEquals("春天里", rows.get(0).get(0));
	}

	/**
	 * Reads MaskedBmpView's private srcBmp and isDefault by reflection; true only when a bitmap is
	 * set and it is not the placeholder.
	 */
	static boolean photoShown(View maskedBmpView) throws Exception {
		java.lang.reflect.Field bmp = maskedBmpView.getClass().getDeclaredField("srcBmp");
		java.lang.reflect.Field isDefault = maskedBmpView.getClass().getDeclaredField("isDefault");
		bmp.setAccessible(true);
		isDefault.setAccessible(true);
		return bmp.get(maskedBmpView) != null && !(Boolean) isDefault.get(maskedBmpView);
	}

	@Test
	public void artistsByCategoryWithPhotosInitialsAndFastSwitch() throws Exception {
		View artists = App.tap(main, R.id.home_bttn_artists);
		com.pelmezo.kphone.widget.ViewSwitcher grid = artists.findViewById(R.id.artists_viewswitcher);
		// Two pages of category buttons, with two indicator children to match.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(2, ((android.view.ViewGroup) artists.findViewById(R.id.artists_page_indicator)).getChildCount());

		View list = App.tap(main, R.id.artists_bttn_gangtai_m);
		List<List<String>> rows = App.rows(list, R.id.artists_listview);
		// Each row gives the name and a heart sign, U+2661.
		assertEquals("[[张学友, \u2661], [周杰伦, \u2661]]", rows.toString());
		android.widget.ListView listView = list.findViewById(R.id.artists_listview);
		assertTrue(photoShown(listView.getChildAt(0).findViewById(R.id.artist_item_img)));

		App.tap(main, R.id.artistslist_bttn_pinyin);
		App.type('Z', 'J');
		assertEquals("[[周杰伦, \u2661]]", App.rows(list, R.id.artists_listview).toString());
		App.dismissPopup(main);
		App.tap(main, R.id.topbar_filter_viewer_bttn_reset);
		assertEquals(2, App.rows(list, R.id.artists_listview).size());

		App.tap(main, R.id.artistslist_bttn_fastswitch);
		View fastSwitch = App.popup();
		// The fast switch disables the button of the category already shown.
		assertFalse(fastSwitch.findViewById(R.id.fastswitch_artists_bttn_gangtai_m).isEnabled());
		App.click(fastSwitch, R.id.fastswitch_artists_bttn_group_foreign);
		assertEquals("[[The Beatles, \u2661], [ABBA, \u2661]]", App.rows(list, R.id.artists_listview).toString());

		// performItemClick clicks the item without touch events; the idle lets the page change
		// finish.
		listView.performItemClick(listView.getChildAt(0), 0, 0);
		App.idle(1000);
		View songs = main.getCurrentPage();
		assertEquals("The Beatles", ((android.widget.TextView) songs.findViewById(R.id.songs_artist_header_txt_name)).getText());
		assertTrue(photoShown(songs.findViewById(R.id.songs_artist_img)));
		assertEquals(3, App.rows(songs, R.id.songs_artist_listview).size());
		// a name past the photo bundle's 24-byte name field has no photo
		assertNull(com.pelmezo.kphone.database.ActorImageLoader.getInstance(main, true).getBitmap("Michael Jackson & Friends.jpg"));
	}

	@Test
	public void albumsWithCoversNarrowByInitialsAndOpenTheirSongs() {
		View albums = App.tap(main, R.id.home_bttn_albums);
		assertEquals(4, App.rows(albums, R.id.albums_listview).size());
		android.widget.ListView list = albums.findViewById(R.id.albums_listview);
		// The first row is laid out by then, so its cover can be checked on the child view.
		assertNotNull(((android.widget.ImageView) list.getChildAt(0).findViewById(R.id.album_item_img)).getDrawable());

		App.tap(main, R.id.albums_bttn_filter_pinyin);
		App.type('W', 'F');
		assertEquals("[[唱游, 王菲, \u2661]]", App.rows(albums, R.id.albums_listview).toString());
		App.dismissPopup(main);

		list.performItemClick(list.getChildAt(0), 0, 0);
		App.idle(1000);
		View songs = main.getCurrentPage();
		assertEquals("唱游", ((android.widget.TextView) songs.findViewById(R.id.songs_album_header_txt_name)).getText());
		assertNotNull(((android.widget.ImageView) songs.findViewById(R.id.songs_album_img)).getDrawable());
		assertEquals(3, App.rows(songs, R.id.songs_album_listview).size());
	}

	@Test
	public void topListsShowRanksAndFastSwitchChangesTheList() {
		App.tap(main, R.id.home_bttn_toplists);
		View list = App.tap(main, R.id.toplists_bttn_cantonese);
		List<List<String>> rows = App.rows(list, R.id.songs_toplist_listview);
		assertEquals(5, rows.size());
		// The rank is a text of its own, with a trailing space, ahead of the title.
		assertEquals("1. ", rows.get(0).get(0));
		assertEquals("一路上有你", rows.get(0).get(1));

		App.tap(main, R.id.toplistsongs_bttn_fastswitch);
		App.click(App.popup(), R.id.fastswitch_toplistsongs_bttn_weekly);
		assertEquals(56, App.rows(list, R.id.songs_toplist_listview).size());
	}

	@Test
	public void themesArePagedAndOpenTheirSongs() {
		View themes = App.tap(main, R.id.home_bttn_themes);
		com.pelmezo.kphone.widget.ViewSwitcher pages = themes.findViewById(R.id.themes_viewswitcher);
		assertEquals(2, pages.getAdapter().getCount());
		// First theme page, its first child group, then that group's second child; this depends on
		// the page layout's child order.
		android.widget.Button love = (android.widget.Button) ((android.view.ViewGroup) ((android.view.ViewGroup) ((com.pelmezo.kphone.widget.ViewListAdapter) pages.getAdapter())
				.getView(0)).getChildAt(0)).getChildAt(1);
		assertEquals("Love songs", love.getText());
		love.performClick();
		App.idle(1000);
		assertEquals(15, songs().size());
	}

	@Test
	public void backGoesUpAPageAndOnHomeOpensTheQuitDialog() {
		App.tap(main, R.id.home_bttn_toplists);
		App.tap(main, R.id.toplists_bttn_putonghua);
		assertTrue(main.getCurrentPage() instanceof com.pelmezo.kphone.view.ToplistSongsView);
		// Three titles in the top bar after two taps down from home.
		assertEquals(3, ((android.widget.ViewAnimator) main.findViewById(R.id.topbar_titleview)).getChildCount());

		App.tap(main, R.id.topbar_bttn_back);
		assertTrue(main.getCurrentPage() instanceof com.pelmezo.kphone.view.ToplistsView);
		// Back is pressed directly, as the hardware key would; the idle lets the page change run.
		main.onBackPressed();
		App.idle(1000);
		assertTrue(main.getCurrentPage() instanceof com.pelmezo.kphone.view.HomeView);

		// On home, back does not leave: it shows the quit dialog as a popup.
		main.onBackPressed();
		App.idle(1000);
		View quit = App.popup();
		assertNotNull(quit.findViewById(R.id.dialog_quit_dialog));
		App.click(quit, R.id.dialog_quit_bttn_cancel);
		// Cancel closes the popup and leaves home as the current page.
		assertEquals(null, App.popup());
		assertTrue(main.getCurrentPage() instanceof com.pelmezo.kphone.view.HomeView);
	}
}
