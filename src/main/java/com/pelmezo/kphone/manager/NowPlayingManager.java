/*
 * Tracks the now-playing list as an array of media ids: ids[0] is the current media and the rest
 * form the queue shown through a SelectedAdapter. setIds is the entry point. When the array
 * differs it may post a count change, then updateState resolves the current media and queue. Each
 * id comes from a SparseArray cache or a blocking socket lookup. Listener callbacks are posted to
 * the main thread as Runnable tasks that read this object's package-private fields.
 */
package com.pelmezo.kphone.manager;

import android.util.SparseArray;

import com.pelmezo.kphone.adapter.SelectedAdapter;
import com.pelmezo.kphone.connection.request.FastFailPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.LookupMediaByIdRequest;
import com.pelmezo.kphone.model.Song;

import java.util.ArrayList;
import java.util.Arrays;

public class NowPlayingManager  implements RefreshListener{
	private static NowPlayingManager instance;
	CurrentListener currentListener;
	/**
	 * Read directly by ListenersNotifyTask when it runs on the main thread.
	 */
	ArrayList<ChangeListener> listeners;
	CountListener countListener;
	
	/**
	 * Set by updateState; null when the list is empty or the lookup returns no media.
	 */
	Song currentMedia;
	
	/**
	 * Mirrors ids[0], or -1 when the list is empty.
	 */
	private int currentId;
	
	private int ids[];
	
	private KtvApplication application;
    
	/**
	 * Per-id flags for ids 0 to 99999; an id outside that range is never flagged and is always
	 * looked up again.
	 */
	private boolean loaded[];
	
	private SparseArray cache;
    
    private SelectedAdapter mediaAdapter; 

	private NowPlayingManager(KtvApplication application) {
		this.application = application;
		mediaAdapter = new SelectedAdapter(this.application, new ArrayList<>());
		cache = new SparseArray();
		loaded = new boolean[100000];
		ids = new int[0];
		currentId = -1;
		listeners = new ArrayList<ChangeListener>();
	}
	
	// Returns the cached media, or looks it up by id and caches the result
	private Song loadMedia(int mediaId){
		Song media = null;
    	if(!isLoaded(mediaId)){
    		LookupMediaByIdRequest request = new LookupMediaByIdRequest(mediaId);
			SocketRequestManager.getInstance(application).sendBlocking(request,
					new FastFailPolicy());
			media = request.getMedia();
			if(media != null){
				cacheMedia(media);
			}
    	}else{
    		media = (Song) cache.get(mediaId);
    		if(media == null){
    			loaded[mediaId] = false;
    			LookupMediaByIdRequest request = new LookupMediaByIdRequest(mediaId);
    			SocketRequestManager.getInstance(application).sendBlocking(request,
    					new FastFailPolicy());
    			media = request.getMedia();
    			if(media != null){
    				cacheMedia(media);
    			}
    		}
    	}    	
		return media;
	}

	private boolean isLoaded(int mediaId){
		return mediaId >= 0 && mediaId < loaded.length && loaded[mediaId];
	}

	public static NowPlayingManager getInstance(KtvApplication application){
		if(instance == null){
			 instance = new NowPlayingManager(application);
		}
		return  instance;
	}
	
	// The first id is the current media; the rest form the queue
	private ArrayList<Song> buildQueue(){
		ArrayList<Song> songs = new ArrayList<Song>();
		if(ids.length >= 2){
			for(int i = 1; i < ids.length; i++){
				songs.add(loadMedia(ids[i]));
			}
		}
		return songs;		
	}
	
	@Override
	public void refresh() {
		mediaAdapter.notifyChanged();		
	}
	
	public void setCurrentListener(CurrentListener currentListener) {
		this.currentListener = currentListener;
	}


	public void addListener(ChangeListener listener) {
		if(!listeners.contains(listener)){
			listeners.add(listener);
		}
		
	}

	public void setCountListener(CountListener countListener) {
		this.countListener = countListener;
		
	}

    /**
     * Null is treated as an empty array, and content-equal arrays change nothing. The count task
     * is posted only when the length differs: going from {1, 2} to {2, 1} refreshes the state but
     * reports no count.
     */
    public synchronized void setIds(int[] ids) {
    	if(ids == null){
    		ids = new int[0];
    	}
    	if(!Arrays.equals(this.ids, ids)){
	    	int length = ids.length;
	    	if(length != this.ids.length && countListener != null){
	    		application.runOnMainThread(new CountNotifyTask(this, length));
	    	}
	        this.ids = ids;
	        if(this.ids.length > 0){
	        	this.currentId = this.ids[0];
	        }else{
	        	currentId = -1;
	        }
	        updateState();
		}    	
    }
	
	public boolean containsMedia(Song song) {
		if(song != null){
	        int mediaId = song.getId();
	        for(int i = 0; i < ids.length; i++){
	        	if(ids[i] == mediaId){
	        		return true;
	        	}
	        }
		}		
		return false;
	}

	public void clear() {
		setIds(null);		
	}

	public boolean canPlay(Song song) {
		return false;
	}

	public void removeListener(ChangeListener listener) {
		listeners.remove(listener);		
	}

	/**
	 * The notify tasks are posted before the queue is rebuilt, and CurrentNotifyTask reads
	 * currentMedia only when it runs.
	 */
	public void updateState() {
		if(ids != null){
			currentMedia = currentId == -1? null: loadMedia(currentId);
			if(currentListener != null){
				application.runOnMainThread(new CurrentNotifyTask(this));
			}			
			if(listeners != null){				
				application.runOnMainThread(new ListenersNotifyTask(this));				
			}
			mediaAdapter.setItems(buildQueue());
		}		
		
	}

	/**
	 * The cache accepts any id, but only ids inside the flag array's range are marked as loaded.
	 */
	public void cacheMedia(Song media) {
		int mediaId = media.getId();
		cache.put(mediaId, media);
		if(mediaId >= 0 && mediaId < loaded.length){
			loaded[mediaId] = true;
		}
	}

	public Song getCurrentMedia() {
		return currentMedia;
	}

	/**
	 * Counts the current media as well, so it is one more than the queue size when the list is not
	 * empty.
	 */
	public int getCount() {
		return ids == null? 0: ids.length;
	}

	public SelectedAdapter getMediaAdapter() {		
		return mediaAdapter;
	}

	public int[] getIds() {		
		return ids;
	}


}
