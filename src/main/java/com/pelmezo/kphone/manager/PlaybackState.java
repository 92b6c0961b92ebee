package com.pelmezo.kphone.manager;

import com.pelmezo.kphone.connection.request.SlowRetryPolicy;
import com.pelmezo.kphone.connection.request.SocketRequestManager;
import com.pelmezo.kphone.connection.request.file.DaochangShownRequest;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Client side singleton holding the state of the playing song.
 * <p>
 * Changes are reported to the registered {@link StateListener}s,
 * {@link PositionListener} and {@link ProgressListener}.
 * 
 */
public class PlaybackState {
	/**
	 * Single instance per process; the first application passed is kept.
	 */
	KtvApplication app;
	private static PlaybackState instance;
	
	int volume;
	
	int mic;
	
	int pitch;
	
	boolean muted;
	
	int playState;
	
	int channel;
	
	private int progress;
	
	private boolean daochangShown;
	
	private ProgressListener progressListener;
	
	PositionListener positionListener;
	
	ArrayList listeners;
	
	private PlaybackState(KtvApplication application) {
		this.app = application;
	}
	
	public static PlaybackState getInstance(KtvApplication application) {
		if (instance == null) {
			instance = new PlaybackState(application);
		}
		return instance;
	}
	
	/**
	 * Returns the volume value.
	 * @return volume.
	 */
	public int getVolume() {
		return volume;
	}

	/**
	 * Set volume and update UI accordingly.
	 * 
	 * @param vol The volume value.
	 */
	public void setVolume(int vol) {
		// Volume, mic and pitch notify only the position listener; equal values send nothing.
		if (volume != vol) {
			volume = vol;
			
			if (positionListener != null) {
				app.runOnMainThread(new VolumeChangedTask(this));
			}
		}
	}

	public void addListener(StateListener listener) {
		if (listeners == null) {
			listeners = new ArrayList();
		}
		// Adding the same listener twice has no effect.
		if (!listeners.contains(listener)) {
			listeners.add(listener);
		}
	}
	
	public void setProgressListener(ProgressListener listener) {
		progressListener = listener;
	}
	
	public void setPositionListener(PositionListener listener) {
		positionListener = listener;
	}
	
	public void setMuted(boolean isMute) {
		if (isMute != muted) {
			muted = isMute;
			
			if (listeners != null) {
				app.runOnMainThread(new MuteChangedTask(this));
			}
		}
	}
	
	public void removeListener(StateListener listener) {
		if (listeners != null) {
			listeners.remove(listener);
		}
	}
	
	public int getMic() {
		return mic;
	}
	
	public void setMic(int level) {
		if (mic != level) {
			// Compared before mic is overwritten: 3 to 5 gives true, 5 to 3 false.
			boolean raised = level > mic;
			mic = level;
			
			if (positionListener != null) {
				app.runOnMainThread(new MicChangedTask(this, raised));
			}
		}
	}
	
	public int getPitch() {
		return pitch;
	}
	
	public void setPitch(int pt) {
		if (pitch != pt) {
			pitch = pt;
			
			if (positionListener != null) {
				app.runOnMainThread(new PitchChangedTask(this));
			}
		}
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	public int getPlayState() {
		return playState;
	}
	
	public void setPlayState(int state) {
		if (playState != state) {
			playState = state;
			
			if (listeners != null) {
				app.runOnMainThread(new PlayStateChangedTask(this));
			}
		}
	}
	
	public int getProgress() {
		return progress;
	}
	
	public void setChannel(int value) {
		if (channel != value) {
			channel = value;
			
			if (listeners != null) {
				app.runOnMainThread(new ChannelChangedTask(this));
			}
		}
	}
	
	/**
	 * Unlike the other setters this always notifies, and on the caller's thread.
	 */
	public void setProgress(int time) {
		progress = time;
		
		if (progressListener != null) {
			progressListener.onProgress(progress);
		}
	}
	
	/**
	 * Only values that actually change fire events; muted and daochangShown are left as they are.
	 */
	public void reset() {
		setVolume(0);
		setPitch(0);
		setMic(0);
		setProgress(0);
		setChannel(0);
		setPlayState(0);
	}
	
	public int getChannel() {
		return channel;
	}
	
	/**
	 * Blocks the calling thread until the request completes.
	 */
	public void refreshDaochangShown() {
		DaochangShownRequest req = new DaochangShownRequest();
		
		SocketRequestManager requestManager = SocketRequestManager.getInstance(app);
		Future f = requestManager.submit(req, new SlowRetryPolicy());
		try {
			// Interruption or failure is only logged; the flag is still read from the request.
			f.get();
		} catch (InterruptedException e) {
			e.printStackTrace();
		} catch (ExecutionException e) {
			e.printStackTrace();
		}
		
		daochangShown = req.isDaochang();
		
		// Listeners are told on every call, even when daochangShown did not change, on the calling thread.
		if (listeners != null) {
			for (int i=0, size=listeners.size(); i<size; i++ ) {
				StateListener listener = (StateListener) listeners.get(i);
				
				listener.onDaochangShownChanged(daochangShown);
			}
		}
	}
	
	public boolean isDaochangShown() {
		return daochangShown;
	}
}
