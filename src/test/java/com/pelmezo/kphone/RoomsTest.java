/*
 * Checks the staff logon and the room list in demo mode, where any serial number and password open
 * a single demo room. logon types each field by clicking the keypad buttons found by the name
 * logon_bttn_ plus the character, and confirms each field with OK, so the serial number always
 * goes before the password. ServerBrowseTest and ServerRoomsTest reuse it.
 */
package com.pelmezo.kphone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelmezo.kphone.activity.MainActivity;
import com.pelmezo.kphone.popupwindow.EnteringRoomHint;
import com.pelmezo.kphone.popupwindow.Logon;
import com.pelmezo.kphone.view.RoomView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

@RunWith(RobolectricTestRunner.class)
public class RoomsTest {
	MainActivity main;

	@Before
	public void setUp() throws Exception {
		App.reset();
		main = App.startDemo();
		App.tap(main, R.id.home_bttn_services);
	}

	static void logon(String serialNo, String password) {
		View logon = ((ViewGroup) App.popup()).getChildAt(0);
		assertTrue(logon instanceof Logon);
		for (String field : new String[] { serialNo, password }) {
			for (char c : field.toCharArray()) {
				// Only characters that have a matching logon_bttn_ id in the layout can be typed
				// this way.
				logon.findViewById(logon.getResources().getIdentifier("logon_bttn_" + c, "id", "com.pelmezo.kphone")).performClick();
			}
			logon.findViewById(R.id.logon_bttn_ok).performClick();
		}
		// Settling lets the logon's reply arrive before the caller checks the page or popup.
		App.settle();
	}

	@Test
	public void inDemoModeAnyLogonOpensTheDemoRoomWhichIsEnteredAtATap() {
		App.tap(main, R.id.services_bttn_rooms);
		View logon = ((ViewGroup) App.popup()).getChildAt(0);
		logon.findViewById(R.id.logon_bttn_1).performClick();
		logon.findViewById(R.id.logon_bttn_2).performClick();
		// Backspace removes the last digit, leaving "1" from "12"; clear then empties the serial
		// field.
		logon.findViewById(R.id.logon_bttn_backspace).performClick();
		assertEquals("1", ((TextView) logon.findViewById(R.id.logon_edit_serial_no_)).getText().toString());
		logon.findViewById(R.id.logon_bttn_clear).performClick();
		assertEquals("", ((TextView) logon.findViewById(R.id.logon_edit_serial_no_)).getText().toString());
		// In demo mode this logon is accepted and opens the room list.
		logon("12", "34");

		View rooms = main.getCurrentPage();
		assertTrue(rooms instanceof RoomView);
		assertEquals("[[Demo room]]", App.rows(rooms, R.id.room_listview).toString());
		App.tapRow(rooms, R.id.room_listview, 0);
		App.idle(2000);
		// Tapping the demo room enters it with no popup left after the 2000 ms idle.
		assertEquals(null, App.popup());
		View row = App.row(rooms, R.id.room_listview, 0);
		// The entered room's row uses the current-room header background, checked by resource id
		// through the Robolectric shadow.
		assertEquals(R.drawable.room_item_bg_cur_header, Shadows.shadowOf(row.getBackground()).getCreatedFromResId());
	}
}
