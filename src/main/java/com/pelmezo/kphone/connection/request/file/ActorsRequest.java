/*
 * Asks the server for a page of artists and adds each returned 144-byte record to an ArtistAdapter
 * as an Artist. The create factory sets the page start, the page size and the actor type. The
 * setters let the same object be changed and sent again, for example for the next page. The reply
 * has a header, and its status is handed to the adapter as its position.
 */
package com.pelmezo.kphone.connection.request.file;

import android.content.Context;

import com.pelmezo.kphone.adapter.ArtistAdapter;
import com.pelmezo.kphone.connection.request.LittleEndianInputStream;
import com.pelmezo.kphone.model.Artist;

import java.io.IOException;

public class ActorsRequest extends BaseRequest {

	public static ActorsRequest create(ArtistAdapter actors, int beginIndex,
			int actorNum, int actorTypeId) {
		ActorsRequest request = new ActorsRequest(actors,
				beginIndex, actorNum);
		request.actorTypeId = actorTypeId;
		return request;
	}

	private int actorId = 0;
	/**
	 * Stays the literal "", which getCommand compares by reference and then sends as NULL.
	 */
	private String actorName = "";
	private int actorTypeId = 0;
	/**
	 * Null until setActorSs is called; a null value is sent as NULL.
	 */
	private String actorSs;
	private int beginIndex;
	private int actorNum;
	private ArtistAdapter actors;

	private ActorsRequest(ArtistAdapter actors, int beginIndex, int actorNum) {
		this.actors = actors;
		this.beginIndex = beginIndex;
		this.actorNum = actorNum;
		this.actorSs = null;
	}

	public String getActorSs() {
		return actorSs;
	}

	public void setActorTypeId(int typeId) {
		this.actorTypeId = typeId;
	}

	@Override
	public void readBody(int status, int recordCount,
			LittleEndianInputStream input, Context context) throws IOException {

		// A header status of 0 forces a count of 0, so nothing is added and the adapter's position
		// is left as it was.
		if (recordCount != 0) {
			// One buffer is reused for every record, so each Artist is built from it before the
			// next readFully overwrites it.
			byte[] buffer = new byte[144];
			for (int i = 0; i < recordCount; i++) {
				input.readFully(buffer);
				actors.addLater(new Artist(buffer, context));
			}
			actors.setPosition(status);
		}
	}

	public void setActorSs(String actorSs) {
		this.actorSs = actorSs;
	}

	@Override
	public String getCommand() {
		// Type_ID is always 1. Example: create(actors, 0, 20, 3) gives Actor_ID:0 Actor_Name:NULL
		// ActorType_ID:3 Actor_SS:NULL Type_ID:1 Actor_Begin:0 Actor_Num:20, then a blank line.
		return String
				.format("Lookup_Actors_Android Actor_ID:%d Actor_Name:%s ActorType_ID:%d Actor_SS:%s Type_ID:%d Actor_Begin:%d Actor_Num:%d\r\n\r\n",
						actorId, actorName == "" ? "NULL" : actorName,
						actorTypeId, actorSs == null ? "NULL" : actorSs, 1,
						beginIndex, actorNum);
	}

	public void setBeginIndex(int beginIndex) {
		this.beginIndex = beginIndex;
	}

	public void setActorNum(int actorNum) {
		this.actorNum = actorNum;
	}

	@Override
	public boolean hasHeader() {
		return true;
	}

	public int getActorTypeId() {
		return actorTypeId;
	}

	public ArtistAdapter getActors() {
		return actors;
	}
}
