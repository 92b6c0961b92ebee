/*
 * Shows the launcher layout, looks up the application's StartupManager and hint text view, and
 * starts a LauncherTask in onCreate; that task updates hintView and later opens MainActivity.
 * Pressing back exits the process at once.
 */
package com.pelmezo.kphone.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.widget.TextView;

import com.mobclick.android.MobclickAgent;
import com.pelmezo.kphone.R;
import com.pelmezo.kphone.manager.KtvApplication;
import com.pelmezo.kphone.manager.StartupManager;

public class LauncherActivity extends Activity {

	KtvApplication application;
	StartupManager sessionManager;
	TextView hintView;

	@Override
	public void onBackPressed() {
		System.exit(1);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MobclickAgent.onError(this);
		setContentView(R.layout.launcher);
		application = (KtvApplication) getApplication();
		sessionManager = StartupManager.getInstance(application);
		hintView = (TextView) findViewById(R.id.launcher_txt_hint);
		new LauncherTask(this).execute(new Void[0]);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return false;
	}

	@Override
	protected void onResume() {
		// If the application already reports started when this screen comes back into view, the
		// process exits with status 0 instead of showing the launcher again.
		if (application.isStarted()) {
			System.exit(0);
		}
		super.onResume();
		MobclickAgent.onResume(this);
	}

}
