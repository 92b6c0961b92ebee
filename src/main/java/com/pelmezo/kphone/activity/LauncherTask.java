/*
 * Runs the startup work on a background thread for LauncherActivity, then opens MainActivity.
 * prepareResources starts the session manager. On success it downloads two image files one after
 * the other, reporting progress into the launcher's hint view. On failure it switches the
 * application into demo mode and copies bundled assets. The boolean result reaches MainActivity as
 * the INITIALIZED extra.
 */
package com.pelmezo.kphone.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Environment;

import com.pelmezo.kphone.R;
import com.pelmezo.kphone.connection.DownloadManager;
import com.pelmezo.kphone.connection.DownloadRequest;
import com.pelmezo.kphone.connection.FileDownloader;
import com.pelmezo.kphone.connection.FileEntry;
import com.pelmezo.kphone.connection.FileStateChecker;
import com.pelmezo.kphone.connection.NetworkInfo;
import com.pelmezo.kphone.database.ActorImageLoader;
import com.pelmezo.kphone.database.AlbumImageLoader;
import com.pelmezo.kphone.database.MediaDatabase;
import com.pelmezo.kphone.manager.ConfigStore;
import com.pelmezo.kphone.manager.KtvApplication;

class LauncherTask extends AsyncTask {

	final LauncherActivity activity;
	/**
	 * Which image is downloading: 0 none yet, 1 actor image, 2 album image; updateProgressHint
	 * picks its text from this.
	 */
	int downloadStep = 0;

	LauncherTask(LauncherActivity activity) {
		this.activity = activity;

	}

	/**
	 * Returns false when the file state is 0, when no server address is known, when no downloader
	 * starts, or when the download fails. States 1 to 3 download the file; any other state returns
	 * true with no download.
	 */
	private boolean downloadImage(FileEntry fileEntry) {
		switch (FileStateChecker.checkFileState(activity.application, fileEntry)) {
		case 0:
			return false;
		case 1:
		case 2:
		case 3:
			NetworkInfo myNetworkInfo = NetworkInfo
					.getInstance(activity.application);
			String serverAddress = myNetworkInfo.getServerAddress();
			if (serverAddress == null) {
				return false;
			}
			String fullFileUrl = String.format("http://%s/%s", serverAddress,
					fileEntry.getRemotePath());
			DownloadRequest downloadRequest = new DownloadRequest(fullFileUrl,
					fileEntry.getLocalPath(), 10);
			FileDownloader downloader = DownloadManager.getInstance(
					activity.application).startDownload(downloadRequest);
			if (downloader == null) {
				return false;
			}
			switch (fileEntry.getType()) {
			case 0:
				downloadStep = 1;
				break;
			case 1:
				downloadStep = 2;
				break;
			}
			int progress;
			// Blocks this background thread, polling every 500 ms until progress reaches 100 or a
			// part fails. An interrupt is only printed and the wait goes on.
			while ((progress = downloader.getProgress()) < 100) {
				if (downloader.isFailed()) {
					return false;
				}
				this.publishProgress(new Integer[] { progress });
				try {
					Thread.sleep(500L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// The loop exits before publishing the final value, so this publish is what shows 100%
			// in the hint.
			this.publishProgress(new Integer[] { progress });
			// Only after a finished download is the local path stored in ConfigStore, with the
			// source path as its value.
			ConfigStore.getInstance(activity.application).putValue(
					fileEntry.getLocalPath(), fileEntry.getSourcePath());
			break;
		}
		return true;
	}

	/**
	 * The actor image is fetched before the album image. Their results do not change the returned
	 * value, which is only the session start result.
	 */
	protected Boolean prepareResources(Void... params) {
		boolean startResult = this.activity.sessionManager.start();
		if (startResult) {
			String externalStoragePath = Environment.getExternalStorageDirectory()
					.toString();
			downloadImage(new FileEntry(
					0,
					"c:\\Thunder\\Apache\\Htdocs\\ActorImage3D\\ActorImage_KKPhone.img",
					"ActorImage3D/ActorImage_KKPhone.img", externalStoragePath
							+ "/kpad/ActorImage_KKPhone.img"));
			downloadImage(new FileEntry(
					1,
					"c:\\Thunder\\Apache\\Htdocs\\AlbumImage\\AlbumImage_small.img",
					"AlbumImage/AlbumImage_small.img", externalStoragePath
							+ "/kpad/AlbumImage_small.img"));
		} else {
			KtvApplication.demoMode = true;
			MediaDatabase.getInstance(activity.getApplication()).copyAssets();
		}
		// Both image loaders get a flag that is true when start failed, matching demo mode.
		ActorImageLoader.getInstance(activity.application, !startResult);
		AlbumImageLoader.getInstance(activity.application, !startResult);
		return startResult;
	}

	protected void launchMainActivity(Boolean initialized) {
		Intent intent = new Intent(this.activity, MainActivity.class);
		// MainActivity shows its intro popup only when this extra is false.
		intent.putExtra("INITIALIZED", initialized);
		this.activity.startActivity(intent);
		// Passing 0 for both animations suppresses the transition. finish removes the launcher
		// from the back stack.
		this.activity.overridePendingTransition(0, 0);
		this.activity.finish();
	}

	/**
	 * Progress 0 shows the image label followed by the launcher_hint_creat_file text; otherwise a
	 * percentage. For example, step 2 with progress 45 gives the album label, a space and "45%".
	 * Step 0 changes nothing.
	 */
	protected void updateProgressHint(Integer... progress) {
		switch (downloadStep) {
		case 1:
			if (progress[0] == 0)
				this.activity.hintView.setText(activity
						.getString(R.string.launcher_hint_downloading_actorImage)
						+ " "
						+ activity.getString(R.string.launcher_hint_creat_file));
			else
				this.activity.hintView.setText(activity
						.getString(R.string.launcher_hint_downloading_actorImage)
						+ " " + progress[0] + "%");
			break;
		case 2:
			if (progress[0] == 0)
				this.activity.hintView.setText(activity
						.getString(R.string.launcher_hint_downloading_albumImage)
						+ " "
						+ activity.getString(R.string.launcher_hint_creat_file));
			else
				this.activity.hintView.setText(activity
						.getString(R.string.launcher_hint_downloading_albumImage)
						+ " " + progress[0] + "%");
			break;
		}
	}

	@Override
	protected Object doInBackground(Object[] params) {
		// execute is called with new Void[0], so the runtime array is a Void[] and this cast
		// holds.
		return prepareResources((Void[]) params);
	}

	@Override
	protected void onPostExecute(Object result) {
		launchMainActivity((Boolean) result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected void onProgressUpdate(Object[] values) {
		// publishProgress is always given an Integer[], so this cast holds.
		updateProgressHint((Integer[]) values);
	}

}
