/*
 * Builds the paged song search command and adds each 92-byte record of the reply to a MediaAdapter
 * as a Song, then hands the header status to the adapter as its position. The factories preset one
 * criterion (actor, new songs or media type) on top of defaults of 0, false and the string NULL.
 * Once a SearchFilter is attached, every criterion getter asks the filter, and the filter reads
 * this request's package-visible fields as its fallbacks; setFilter links the two both ways.
 * CanSelectLetterRequest reads the same getters, so both commands carry the same criteria.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.MediaAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Song;

import java.io.IOException;

public class SearchSongsRequest extends BaseRequest {

	public static SearchSongsRequest create(MediaAdapter results,
			int mediaBegin, int mediaNum) {
		SearchSongsRequest request = new SearchSongsRequest(results, mediaBegin,
				mediaNum);
		return request;
	}

	public static SearchSongsRequest createWithActor(MediaAdapter results,
			int mediaBegin, int mediaNum, int actorId) {
		SearchSongsRequest request = new SearchSongsRequest(results, mediaBegin,
				mediaNum);
		request.actorId = actorId;
		return request;
	}

	public static SearchSongsRequest createNewSong(MediaAdapter results,
			int mediaBegin, int mediaNum) {
		SearchSongsRequest request = new SearchSongsRequest(results, mediaBegin,
				mediaNum);
		request.newSong = true;
		return request;
	}

	public static SearchSongsRequest createWithType(MediaAdapter results,
			int mediaBegin, int mediaNum, int mediaType) {
		SearchSongsRequest request = new SearchSongsRequest(results, mediaBegin,
				mediaNum);
		request.mediaType = mediaType;
		return request;
	}

	private int mediaBegin;
	private int mediaNum;
	private MediaAdapter results;

	/**
	 * Package-visible so that SearchFilter can read them as fallbacks; NULL and 0 are sent to the
	 * server as they are.
	 */
	boolean newSong;
	int actorId;
	int mediaType;
	int languageId;
	String headStroke;
	String soundSequence;
	int mediaLength;
	int typeId;

	/**
	 * While null, each getter returns the matching field of this object directly.
	 */
	private SearchFilter filter;

	private SearchSongsRequest(MediaAdapter results, int mediaBegin, int mediaNum) {
		this.results = results;
		this.mediaBegin = mediaBegin;
		this.mediaNum = mediaNum;
		newSong = false;
		actorId = 0;
		mediaType = 0;
		languageId = 0;
		headStroke = "NULL";
		soundSequence = "NULL";
		mediaLength = 0;
		typeId = 0;
		filter = null;
	}

	public SearchFilter getFilter() {
		return filter;
	}

	/**
	 * Lets the same object be sent again for another page; the new records are added to the same
	 * adapter.
	 */
	public void setMediaBegin(int begin) {
		this.mediaBegin = begin;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {
		// A header status of 0 forces a count of 0, so the adapter's position is left unchanged
		// when no records arrive.
		if (recordCount != 0) {
			byte[] buffer = new byte[92];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				results.addLater(new Song(buffer, context));
			}
			results.setPosition(status);
		}
	}

	public void setFilter(SearchFilter filter) {
		this.filter = filter;
		// Links the filter back to this request; a null filter throws here, so a filter cannot be
		// removed through this method.
		filter.setRequest(this);
	}

	@Override
	public String getCommand() {
		// MediaLength and StrokeNum_Sequence are always 0 and STB_IP is NULL, while Length carries
		// getMediaLength(). Example: createNewSong(results, 0, 20) with no filter gives ActorID:0
		// IsNewSong:1 MediaTypeID:0 LanguageID:0 MediaLength:0 HeadStroke_Sequence:NULL
		// StrokeNum_Sequence:0 Media_SS:NULL Length:0 Type_ID:0 STB_IP:NULL Media_Begin:0
		// Media_Num:20.
		return String
				.format("New3DSearchSongs_Android ActorID:%d IsNewSong:%d MediaTypeID:%d LanguageID:%d MediaLength:%d HeadStroke_Sequence:%s StrokeNum_Sequence:%d Media_SS:%s Length:%d Type_ID:%d STB_IP:%s Media_Begin:%d Media_Num:%d\r\n\r\n",
						getActorId(), isNewSong() ? 1 : 0, getMediaType(),
						getLanguageId(), 0, getHeadStroke(), 0,
						getSoundSequence(), getMediaLength(), getTypeId(),
						"NULL", mediaBegin, mediaNum);
	}

	public void setMediaNum(int num) {
		this.mediaNum = num;
	}

	public boolean isNewSong() {
		// With a filter, newSong, actorId, mediaType and headStroke still come from this object's
		// fields by way of the filter; only language, sound sequence, media length and type id can
		// be overridden.
		return filter == null ? newSong : filter.isNewSong();
	}

	public int getActorId() {
		return filter == null ? actorId : filter.getActorId();
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	public int getLanguageId() {
		return filter == null ? languageId : filter.getLanguageId();
	}

	public int getMediaLength() {
		return filter == null ? mediaLength : filter.getMediaLength();
	}

	public String getSoundSequence() {
		return filter == null ? soundSequence : filter.getSoundSequence();
	}

	public int getMediaType() {
		return filter == null ? mediaType : filter.getMediaType();
	}

	public String getHeadStroke() {
		return filter == null ? headStroke : filter.getHeadStroke();
	}

	public int getTypeId() {
		return filter == null ? typeId : filter.getTypeId();
	}

	public MediaAdapter getResults() {
		return results;
	}

}
