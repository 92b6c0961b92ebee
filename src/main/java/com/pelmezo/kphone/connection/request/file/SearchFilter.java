/*
 * Holds the user's extra search choices: language, initials, title length and rate. Once attached
 * to a SearchSongsRequest, it answers that request's getters, and each value falls back to the
 * request's own field when the choice is 0 or NULL. It also builds a readable summary of the
 * choices from string resources.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.R;

/**
 * Parameter provider and holder for {@link SearchSongsRequest}
 */
public class SearchFilter {

	/**
	 * Set by SearchSongsRequest.setFilter; it must be set before any getter that reads request
	 * fields, since those dereference it.
	 */
	private SearchSongsRequest request;

	private int language;
	private String initials;
	private int titleLength;
	private int rate;

	public SearchFilter() {
		this(null, 0, "NULL", 0, 0);
	}

	public SearchFilter(SearchSongsRequest request, int language,
			String initials, int titleLength, int rate) {
		this.request = request;
		this.language = language;
		this.initials = initials;
		this.titleLength = titleLength;
		this.rate = rate;
	}

	public int getRate() {
		return rate;
	}

	public String describe(Context context) {
		String description;

		// All four choices unset gives an empty description.
		if (language == 0 && "NULL".equals(initials) && titleLength == 0
				&& rate == 0) {
			description = "";
		} else {
			StringBuilder descBuilder = new StringBuilder("");
			String itemName;
			String itemValue;

			if (language != 0) {
				itemName = context.getString(R.string.language);
				itemValue = context.getResources().getStringArray(
						R.array.media_languages)[language - 2];
				descBuilder.append(itemName).append(":").append(itemValue)
						.append(" ");
			}

			if (!"NULL".equals(initials) && !"".equals(initials)) {
				itemName = context.getString(R.string.initials);
				itemValue = this.initials;
				descBuilder.append(itemName).append(":").append(itemValue)
						.append(" ");
			}

			if (titleLength != 0) {
				itemName = context.getString(R.string.title_length);
				itemValue = context.getResources().getStringArray(
						R.array.media_title_length)[titleLength - 1];
				descBuilder.append(itemName).append(":").append(itemValue)
						.append(" ");
			}

			if (rate != 0) {
				itemName = context.getString(R.string.rate);
				itemValue = context.getResources().getStringArray(
						R.array.media_rate)[rate - 1];
				// Only this last item has no trailing space, so the summary ends with a space
				// whenever rate is 0 and another item is set.
				descBuilder.append(itemName).append(":").append(itemValue);
			}

			description = descBuilder.toString();
		}

		return description;
	}

	public void setInitials(String initials) {
		this.initials = initials;
	}

	public void setLanguage(int language) {
		this.language = language;
	}

	public void setRequest(SearchSongsRequest request) {
		this.request = request;
	}

	/**
	 * This value, like actorId, mediaType and headStroke, is never overridden by the filter; it
	 * passes straight through from the request.
	 */
	public boolean isNewSong() {
		return request.newSong;
	}

	public void setTitleLength(int length) {
		this.titleLength = length;
	}

	public int getActorId() {
		return request.actorId;
	}

	public void setRate(int rate) {
		this.rate = rate;
	}

	public int getMediaType() {
		return request.mediaType;
	}

	public String getHeadStroke() {
		return request.headStroke;
	}

	public int getLanguageId() {
		// Example: language 0 with a request languageId of 3 returns 3; language 5 returns 5
		// whatever the request holds.
		return language == 0 ? request.languageId : language;
	}

	public String getSoundSequence() {
		// Empty or NULL initials fall back to the request's soundSequence.
		return "NULL".equals(initials) || "".equals(initials) ? request.soundSequence
				: initials;
	}

	public int getMediaLength() {
		return titleLength == 0 ? request.mediaLength : titleLength;
	}

	public int getTypeId() {
		// The rate is sent as the type id when it is set.
		return rate == 0 ? request.typeId : rate;
	}

}
