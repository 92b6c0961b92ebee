/*
 * Browses songs, artists, albums, top lists, themes and keyword search against a StandIn server,
 * which setUp creates before starting the app outside demo mode and tearDown closes. open taps a
 * button, settles so the server's reply is in, and returns the page now shown. keyEnabled scans
 * the keypad popup for a letter's key and reports whether it is enabled. Each filter step is
 * checked by how many rows of the StandIn catalogue remain.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.popupwindow.Logon;
import com.pelmezo.kphone.view.FilterableSongsView;
import com.pelmezo.kphone.view.SearchBox;
import com.pelmezo.kphone.view.SearchResultView;
import com.pelmezo.kphone.widget.TextKey;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Browsing and searching through the stand-in KTV server. */
@RunWith(RobolectricTestRunner.class)
public class ServerBrowseTest {
	StandIn server;
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		server = new StandIn();
		App.reset();
		main = App.start();
		// Confirms the app runs against the server and not the demo data.
		assertFalse(KtvApplication.demoMode);
	}

	@After
	public void tearDown() throws Exception {
		server.close();
	}

	private View open(int id) {
		App.tap(main, id);
		App.settle();
		return main.getCurrentPage();
	}

	/**
	 * Each TextKey's getCount is compared with the letter as a char; a letter with no key fails
	 * the test instead of returning false.
	 */
	private static boolean keyEnabled(char letter) {
		for (View key : App.keys((ViewGroup) App.popup(), new java.util.ArrayList<>())) {
			if (((TextKey) key).getCount() == letter) {
				return key.isEnabled();
			}
		}
		throw new AssertionError("no key " + letter);
	}

	@Test
	public void songsArePagedFilteredAndTheKeypadOffersOnlyLettersThatMatch() {
		View songs = open(R.id.home_bttn_songs);
		ListView list = songs.findViewById(R.id.songs_filterable_listview);
		// The first page holds 50 rows; selecting the last one and swiping up loads the next page,
		// bringing the count to 65.
		assertEquals(50, list.getAdapter().getCount());
		list.setSelection(49);
		App.idle(500);
		App.swipeUp(list);
		App.settle();
		assertEquals(65, list.getAdapter().getCount());

		App.tap(main, R.id.songs_filterable_bttn_pinyin);
		App.settle();
		// Only letters that some title can still match stay enabled: Y but not V, then after Y, L
		// but not A, with 7 rows left.
		assertTrue(keyEnabled('Y'));
		assertFalse(keyEnabled('V'));
		App.type('Y');
		App.settle();
		assertTrue(keyEnabled('L'));
		assertFalse(keyEnabled('A'));
		assertEquals(7, App.rows(songs, R.id.songs_filterable_listview).size());
		App.dismissPopup(main);

		// Filters stack: the language filter narrows the Y rows to 4, then a title length of 4
		// narrows them to 2, 一生有你 first.
		App.tap(main, R.id.songs_filterable_bttn_lang);
		App.click(App.popup(), R.id.filter_lang_bttn_putonghua);
		App.settle();
		assertEquals(4, App.rows(songs, R.id.songs_filterable_listview).size());
		App.dismissPopup(main);
		App.tap(main, R.id.songs_filterable_bttn_titlelen);
		App.click(App.popup(), R.id.filter_title_len_bttn_4);
		App.settle();
		List<List<String>> rows = App.rows(songs, R.id.songs_filterable_listview);
		assertEquals(2, rows.size());
		assertEquals("一生有你", rows.get(0).get(0));
		App.dismissPopup(main);

		main.onBackPressed();
		App.idle(1000);
		// New songs is its own list of 14 rows, not narrowed by the filters set on the songs page.
		View newSongs = open(R.id.home_bttn_newsongs);
		assertEquals(14, App.rows(newSongs, R.id.songs_filterable_listview).size());
	}

	@Test
	public void artistsAndAlbumsComeWithTheDownloadedPhotosAndOpenTheirSongs() throws Exception {
		App.tap(main, R.id.home_bttn_artists);
		View artists = open(R.id.artists_bttn_foreign);
		assertEquals("[[Adele, \u2661], [Michael Jackson, \u2661]]", App.rows(artists, R.id.artists_listview).toString());
		// DemoBrowseTest.photoShown checks the image view shows the downloaded photo.
		assertTrue(DemoBrowseTest.photoShown(App.row(artists, R.id.artists_listview, 0).findViewById(R.id.artist_item_img)));
		App.tap(main, R.id.artistslist_bttn_pinyin);
		App.type('M');
		App.settle();
		assertEquals("[[Michael Jackson, \u2661]]", App.rows(artists, R.id.artists_listview).toString());
		App.dismissPopup(main);
		// Reset clears the M filter before the fast switch picks the native group.
		App.tap(main, R.id.topbar_filter_viewer_bttn_reset);
		App.tap(main, R.id.artistslist_bttn_fastswitch);
		App.click(App.popup(), R.id.fastswitch_artists_bttn_group_native);
		App.settle();
		assertEquals("[[五月天, \u2661], [水木年华, \u2661]]", App.rows(artists, R.id.artists_listview).toString());
		App.tapRow(artists, R.id.artists_listview, 0);
		App.settle();
		View songs = main.getCurrentPage();
		assertTrue(DemoBrowseTest.photoShown(songs.findViewById(R.id.songs_artist_img)));
		assertEquals(2, App.rows(songs, R.id.songs_artist_listview).size());

		// Three backs leave the artist's songs, the artist list and the artist categories,
		// returning home.
		App.tap(main, R.id.topbar_bttn_back);
		App.tap(main, R.id.topbar_bttn_back);
		App.tap(main, R.id.topbar_bttn_back);
		View albums = open(R.id.home_bttn_albums);
		assertEquals(4, App.rows(albums, R.id.albums_listview).size());
		assertNotNull(((android.widget.ImageView) App.row(albums, R.id.albums_listview, 0).findViewById(R.id.album_item_img)).getDrawable());
		App.tap(main, R.id.albums_bttn_filter_pinyin);
		// After the earlier dismiss, the albums keypad enables W and not B; W leaves the two
		// albums 唱游 and 知足.
		assertTrue(keyEnabled('W'));
		assertFalse(keyEnabled('B'));
		App.type('W');
		App.settle();
		assertEquals("[[唱游, 王菲, \u2661], [知足, 五月天, \u2661]]", App.rows(albums, R.id.albums_listview).toString());
		App.dismissPopup(main);
		App.tapRow(albums, R.id.albums_listview, 1);
		App.settle();
		assertEquals(2, App.rows(main.getCurrentPage(), R.id.songs_album_listview).size());
	}

	@Test
	public void topListsThemesAndTheDiscoThemeBehindItsLogon() {
		App.tap(main, R.id.home_bttn_toplists);
		View list = open(R.id.toplists_bttn_taiwanese);
		List<List<String>> rows = App.rows(list, R.id.songs_toplist_listview);
		assertEquals(2, rows.size());
		// Each top-list row starts with its rank, "1. ", before the title.
		assertEquals("[1. , 爱拼才会赢]", rows.get(0).subList(0, 2).toString());
		App.tap(main, R.id.toplistsongs_bttn_fastswitch);
		// The monthly switch replaces the 2-row list with 61 rows.
		App.click(App.popup(), R.id.fastswitch_toplistsongs_bttn_monthly);
		App.settle();
		assertEquals(61, App.rows(list, R.id.songs_toplist_listview).size());

		App.tap(main, R.id.topbar_bttn_back);
		App.tap(main, R.id.topbar_bttn_back);
		View themes = open(R.id.home_bttn_themes);
		com.pelmezo.kphone.widget.ViewSwitcher pages = themes.findViewById(R.id.themes_viewswitcher);
		// The first theme page is taken from the ViewSwitcher's adapter, and the disco button is
		// the first child of its second child.
		ViewGroup first = (ViewGroup) ((com.pelmezo.kphone.widget.ViewListAdapter) pages.getAdapter()).getView(0);
		android.widget.Button disco = (android.widget.Button) ((ViewGroup) first.getChildAt(1)).getChildAt(0);
		assertEquals("disco", disco.getText());
		disco.performClick();
		App.idle(1000);
		assertTrue(((ViewGroup) App.popup()).getChildAt(0) instanceof Logon);
		// The wrong pair keeps the logon open; 1234 with 5678 is accepted and opens the 9 disco
		// songs.
		RoomsTest.logon("1", "2");
		assertTrue(((ViewGroup) App.popup()).getChildAt(0) instanceof Logon);
		RoomsTest.logon("1234", "5678");
		App.settle();
		assertTrue(main.getCurrentPage() instanceof FilterableSongsView);
		assertEquals(9, App.rows(main.getCurrentPage(), R.id.songs_filterable_listview).size());
	}

	@Test
	public void keywordSearchShowsHintsAndResultsAndSearchesAgainInPlace() {
		App.tap(main, R.id.topbar_bttn_search);
		SearchBox box = main.findViewById(R.id.topbar_search_box);
		assertTrue(box.isShown());
		assertTrue(main.findViewById(R.id.main_search_mask).isShown());
		// Typing Be shows 2 hints with Beat It first; completing with it runs the search, which
		// finds 1 song.
		box.setText("Be");
		App.settle();
		assertTrue(box.isPopupShowing());
		assertEquals(2, box.getAdapter().getCount());
		assertEquals("Beat It", box.getAdapter().getItem(0));
		box.setListSelection(0);
		box.performCompletion();
		App.settle();
		View results = main.getCurrentPage();
		assertTrue(results instanceof SearchResultView);
		assertEquals("1", ((TextView) results.findViewById(R.id.search_result_txt_count)).getText());

		App.tap(main, R.id.topbar_bttn_search);
		box.setText("zzz");
		App.settle();
		// Searching again while on the results page reuses that page: zzz finds 0 and 月亮 finds 2.
		App.tap(main, R.id.topbar_bttn_search);
		assertTrue(main.getCurrentPage() == results);
		assertEquals("0", ((TextView) results.findViewById(R.id.search_result_txt_count)).getText());
		box.setText("月亮");
		App.tap(main, R.id.topbar_bttn_search);
		assertEquals("2", ((TextView) results.findViewById(R.id.search_result_txt_count)).getText());

		main.onBackPressed();
		App.idle(1000);
		App.tap(main, R.id.topbar_bttn_search);
		// Tapping the mask closes the search box and hides the mask.
		main.findViewById(R.id.main_search_mask).performClick();
		App.idle(1000);
		assertFalse(main.findViewById(R.id.main_search_mask).isShown());
		assertFalse(box.isShown());
	}
}
