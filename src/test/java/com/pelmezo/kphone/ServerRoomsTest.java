/*
 * Checks room entry against a StandIn server set up by option strings: rooms lists id, name and
 * address split by |, with ; between rooms; boxes.off names an address whose box does not answer;
 * logon=false skips the staff logon. The first test sees a wrong password clear the logon, then
 * enters a room whose box answers and fails on one that is off. The second sets VirtualRoomsOn in
 * shared preferences before starting the app.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.connection.ConnectionManager;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.popupwindow.EnteringRoomFailedHint;
import com.pelmezo.kphone.popupwindow.Logon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The staff logon, the room list and entering a room through the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class ServerRoomsTest {

	@Test
	public void aStaffLogonOpensTheRoomsWhereABoxThatAnswersIsEnteredAndOneThatIsOffIsNot() throws Exception {
		try (StandIn server = new StandIn("rooms=101|Room 101|127.0.0.3;102|Room 102|127.0.0.4;103|Room 103|127.0.0.5", "boxes.off=127.0.0.5")) {
			App.reset();
			MainActivity main = App.start();
			App.tap(main, R.id.home_bttn_services);
			App.tap(main, R.id.services_bttn_rooms);
			App.settle();
			// The wrong password 0000 keeps the logon open with its serial field emptied.
			RoomsTest.logon("1234", "0000");
			View logon = ((ViewGroup) App.popup()).getChildAt(0);
			assertTrue(logon instanceof Logon);
			assertEquals("", ((TextView) logon.findViewById(R.id.logon_edit_serial_no_)).getText().toString());
			RoomsTest.logon("1234", "5678");
			View rooms = main.getCurrentPage();
			assertEquals("[[Room 101], [Room 102], [Room 103]]", App.rows(rooms, R.id.room_listview).toString());

			App.tapRow(rooms, R.id.room_listview, 1);
			App.idle(3000);
			assertEquals("127.0.0.4", ConnectionManager.getInstance((KtvApplication) main.getApplication()).getSessionKey());
			assertEquals(R.drawable.room_item_bg_cur, Shadows.shadowOf(App.row(rooms, R.id.room_listview, 1).getBackground()).getCreatedFromResId());
			assertEquals(R.drawable.room_item_bg_normal_header, Shadows.shadowOf(App.row(rooms, R.id.room_listview, 0).getBackground()).getCreatedFromResId());

			App.tapRow(rooms, R.id.room_listview, 2);
			App.idle(3000);
			assertTrue(((ViewGroup) App.popup()).getChildAt(0) instanceof EnteringRoomFailedHint);
		}
	}

	@Test
	public void withVirtualRoomsAndNoLogonTheExtendedRoomListOpensAtOnce() throws Exception {
		// The preference is committed before App.start so the app sees it from the start.
		RuntimeEnvironment.getApplication().getSharedPreferences("thunderConfig", Context.MODE_PRIVATE).edit()
				.putBoolean("VirtualRoomsOn", true).commit();
		try (StandIn server = new StandIn("logon=false", "rooms=201|Hall|127.0.0.5")) {
			App.reset();
			MainActivity main = App.start();
			App.tap(main, R.id.home_bttn_services);
			App.tap(main, R.id.services_bttn_rooms);
			App.settle();
			View rooms = main.getCurrentPage();
			// With no logon required, the room list opens straight after the rooms tap, showing
			// Hall.
			assertEquals("[[Hall]]", App.rows(rooms, R.id.room_listview).toString());
		}
	}
}
