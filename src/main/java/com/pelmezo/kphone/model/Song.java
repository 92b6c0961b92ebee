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
	 * Media type.
	 */
	private int mediaType;

	/**
	 * Media group.
	 */
	private int mediaGroup;

	/**
	 * Song title.
	 */
	private String title;

	/**
	 * The artist's id; 0 means none.
	 */
	private int artistId;

	/**
	 * Vocalist1, Vocalist2.
	 */
	private String[] singers;

	/**
	 * The concatenated singers' name.
	 */
	private String singerText;

	/**
	 * Rating of this song, 0 to 5 stars.
	 */
	private int rating;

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
	 * @param mediaType
	 *            Media type.
	 * @param mediaGroup
	 *            Media group.
	 * @param rating
	 *            Rating.
	 * @param languageIndex
	 *            Language index.
	 * @param singers
	 *            The two vocalist names.
	 * @param artistId
	 *            The artist's id.
	 */
	public Song(Context context, int id, String title, int mediaType, int mediaGroup,
			int rating, int languageIndex, String[] singers, int artistId) {

		this.artistId = artistId;
		this.title = title;
		this.singers = singers;
		this.mediaGroup = mediaGroup;
		this.id = id;
		this.languageIndex = languageIndex;
		this.rating = rating;
		this.mediaType = mediaType;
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
				// Single bytes are sign-extended, so a raw 0xFF reads as -1 for media type, media
				// group, rating and language.
				mediaType = buff[14];
				mediaGroup = buff[15];
				title = ByteParser
						.readString(buff, 16, 32, "gbk");
				// Layout for 92 and 220: id 0-3, media type 14, media group 15, title 16-47,
				// rating 50, language 51, singers 56-71 and 72-87, artist id 88-91; the rest is
				// not read.
				artistId = ByteParser.readIntAt(buff, 88);
				rating = buff[50];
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
			// Layout for 76: id 0-3, media type 4, media group 5, title 6-43, singers 44-59 and
			// 60-75; artist id, rating and language are zero.
			case 76:
				id = ByteParser.readInt(buff);
				mediaType = buff[4];
				mediaGroup = buff[5];
				title = ByteParser.readString(buff, 6, 38, "gbk");
				artistId = 0;
				rating = 0;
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

	public int getMediaType() {
		return mediaType;
	}

	public int getMediaGroup() {
		return mediaGroup;
	}

	public String getTitle() {
		return title;
	}

	public int getArtistId() {
		return artistId;
	}

	public String[] getSingers() {
		return singers;
	}

	public String getSingerText() {
		return singerText;
	}

	public int getRating() {
		return rating;
	}

	public int getLanguageIndex() {
		return languageIndex;
	}

	public String getDisplayText() {
		return displayText;
	}
}
