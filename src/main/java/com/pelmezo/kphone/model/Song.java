package com.pelmezo.kphone.model;

import android.content.Context;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.protocol.ByteParser;

/**
 *
 * Model class for a song.
 * 
 */
public class Song implements Entity {
	/**
	 * Song ID.
	 */
	private int id;

	/**
	 * Disc number.
	 */
	private int disc;

	/**
	 * Track number.
	 */
	private int track;

	/**
	 * Song title.
	 */
	private String title;

	/**
	 * Song duration.
	 */
	private int duration;

	/**
	 * Vocalist1, Vocalist2.
	 */
	private String[] singers;

	/**
	 * The concatenated singers' name.
	 */
	private String singerText;

	/**
	 * Pitch value for this song.
	 */
	private int pitch;

	/**
	 * The language for this song; values 2 to 8 select an entry of
	 * R.array.media_languages.
	 */
	private int languageIndex;

	/**
	 * The display text for this song which includes singer text and language
	 * information.
	 */
	private String displayText;

	/**
	 * Constructs an empty song object.
	 */
	public Song() {
		// Both nulls select the byte[] constructor, which takes the empty-buffer branch.
		this(null, null);
	}

	/**
	 * Constructs a song object with all attributes specified.
	 * 
	 * @param context
	 *            Android Context object.
	 * @param id
	 *            Song ID.
	 * @param title
	 *            Song title.
	 * @param disc
	 *            Disc number.
	 * @param track
	 *            Track number.
	 * @param pitch
	 *            Pitch value.
	 * @param languageIndex
	 *            Language index.
	 * @param singers
	 *            The two vocalist names.
	 * @param duration
	 *            Song duration.
	 */
	public Song(Context context, int id, String title, int disc, int track,
			int pitch, int languageIndex, String[] singers, int duration) {

		this.duration = duration;
		this.title = title;
		this.singers = singers;
		this.track = track;
		this.id = id;
		this.languageIndex = languageIndex;
		this.pitch = pitch;
		this.disc = disc;
		// singers must hold at least two entries. cleanString trims the joined text, so {"", "B"}
		// gives "B".
		this.singerText = ByteParser
				.cleanString(this.singers[0] + " " + this.singers[1]);

		// With no context the display text has no language part and equals the singer text.
		if (context == null) {
			this.displayText = this.singerText;
		} else {
			this.displayText = ByteParser.cleanString(this.singerText + " "
					+ resolveLanguage(context));
		}
	}

	/**
	 * Initialize object model with raw data.
	 * 
	 * @param buff
	 *            raw data bytes.
	 * @param context
	 *            Android Context object.
	 */
	public Song(byte[] buff, Context context) {
		// Only three record sizes are accepted; 92 and 220 share one layout, 76 has a shorter one.
		if (buff != null
				&& (buff.length == 92
						|| buff.length == 76 || buff.length == 220)) {
			switch (buff.length) {
			case 92:
			case 220:
				id = ByteParser.readInt(buff);
				// Single bytes are sign-extended, so a raw 0xFF reads as -1 for disc, track, pitch
				// and language.
				disc = buff[14];
				track = buff[15];
				title = ByteParser
						.readString(buff, 16, 32, "gbk");
				// Layout for 92 and 220: id 0-3, disc 14, track 15, title 16-47, pitch 50,
				// language 51, singers 56-71 and 72-87, duration 88-91; the rest is not read.
				duration = ByteParser.readIntAt(buff, 88);
				pitch = buff[50];
				languageIndex = buff[51];
				singers = new String[2];
				singers[0] = ByteParser.readString(buff, 56, 16,
						"gbk");
				singers[1] = ByteParser.readString(buff, 72, 16,
						"gbk");
				// A singer field that reads exactly "ull" is treated as empty; the 76-byte layout
				// has no such check.
				if ("ull".equals(singers[0])) {
					singers[0] = "";
				}
				if ("ull".equals(singers[1])) {
					singers[1] = "";
				}
				break;
			// Layout for 76: id 0-3, disc 4, track 5, title 6-43, singers 44-59 and 60-75;
			// duration, pitch and language are zero.
			case 76:
				id = ByteParser.readInt(buff);
				disc = buff[4];
				track = buff[5];
				title = ByteParser.readString(buff, 6, 38, "gbk");
				duration = 0;
				pitch = 0;
				languageIndex = 0;
				singers = new String[2];
				singers[0] = ByteParser.readString(buff, 44, 16,
						"gbk");
				singers[1] = ByteParser.readString(buff, 60, 16,
						"gbk");
				break;
			}

			// For 76-byte records languageIndex is 0, so resolveLanguage returns "" and the
			// trailing space is trimmed: "A " becomes "A".
			this.singerText = ByteParser.cleanString(singers[0] + " "
					+ singers[1]);

			if (context == null) {
				this.displayText = this.singerText;
			} else {
				this.displayText = ByteParser.cleanString(this.singerText + " "
						+ resolveLanguage(context));
			}
		} else {
			// Other lengths give id 0, empty title, singers and texts; numeric fields keep their
			// default 0.
			id = 0;
			title = "";
			singers = new String[2];
			singers[0] = "";
			singers[1] = "";
			displayText = singerText = "";
		}
	}

	private String resolveLanguage(Context context) {
		String lang = "";

		// Indexes 2 to 8 map to array entries 0 to 6, e.g. languageIndex 5 selects arr[3];
		// anything else gives "".
		if (languageIndex >= 2 && languageIndex <= 8) {
			String[] arr = context.getResources().getStringArray(
					R.array.media_languages);
			lang = arr[languageIndex - 2];
		}
		return lang;
	}

	public int getId() {
		return id;
	}

	public int getDisc() {
		return disc;
	}

	public int getTrack() {
		return track;
	}

	public String getTitle() {
		return title;
	}

	public int getDuration() {
		return duration;
	}

	public String[] getSingers() {
		return singers;
	}

	public String getSingerText() {
		return singerText;
	}

	public int getPitch() {
		return pitch;
	}

	public int getLanguageIndex() {
		return languageIndex;
	}

	public String getDisplayText() {
		return displayText;
	}
}
