/*
 * Inflates the popup view for a numeric popup type, where each listed code has its own layout and
 * view class; an unlisted code yields null.
 */
package com.pelmezo.kphone.popupwindow;

import android.content.Context;
import android.view.LayoutInflater;

import com.pelmezo.kphone.R;

/**
 * factory class to create concrete PopupView's
 * 
 */
public class PopupFactory 
{
	/**
	 * Each cast checks that the layout's root is the expected PopupView class; a layout with a
	 * different root throws ClassCastException here.
	 */
	public static PopupView create(Context context, int type)
	{
		// Stays null when no case matches, for example type 15 or any negative type.
		PopupView result = null;
		
		switch (type)
		{
			case 1:
				// Types 1 to 3 pass attachToRoot false, while types 0 and 4 to 14 use the
				// two-argument form. With a null root, both return the layout's root, unattached.
				result = (LangFilter) LayoutInflater.from(context)
						.inflate(R.layout.filter_language, null, false);
				break;
			case 2:
				result = (TitleLenFilter) LayoutInflater.from(context)
						.inflate(R.layout.filter_title_len, null, false);
				break;
			case 3:
				result = (RatingFilter) LayoutInflater.from(context)
						.inflate(R.layout.filter_rating, null, false);
				break;	
			case 0:
				result = (PinyinFilter) LayoutInflater.from(context)
						.inflate(R.layout.filter_pinyin, null);
				break;
			case 4:
				result = (MakeAir) LayoutInflater.from(context)
								.inflate(R.layout.make_air, null);
				break;	
			case 5:
				result = (ContextMenu) LayoutInflater.from(context)
						.inflate(R.layout.song_context_menu, null);
				break;	
			case 6:
				result = (QuitDialog) LayoutInflater.from(context)
						.inflate(R.layout.dialog_quit, null);
				break;	
			case 7:
				result = (ServiceCalledHint) LayoutInflater.from(context)
						.inflate(R.layout.service_called_hint, null);
				break;	
			case 8:
				result = (Logon) LayoutInflater.from(context)
						.inflate(R.layout.logon, null);
				break;	
			case 9:
				result = (TunePanel) LayoutInflater.from(context)
						.inflate(R.layout.tune, null);
				break;
			case 10:
				result = (FastSwitch_Artists) LayoutInflater.from(context)
						.inflate(R.layout.fastswitch_artists, null);
				break;
			case 11:
				result = (NoServerDialog) LayoutInflater.from(context)
						.inflate(R.layout.dialog_no_server, null);
				break;
			case 12:
				result = (EnteringRoomHint) LayoutInflater.from(context)
						.inflate(R.layout.entering_room, null);
				break;
			case 13:
				result = (EnteringRoomFailedHint) LayoutInflater.from(context)
						.inflate(R.layout.entering_room_failed, null);
				break;
			case 14:
				result = (FastSwitch_ToplistSongs) LayoutInflater.from(context)
						.inflate(R.layout.fastswitch_toplistsongs, null);
				break;
		}
		
		return result;
	}

}
