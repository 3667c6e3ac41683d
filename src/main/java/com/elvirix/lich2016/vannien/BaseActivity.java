/*
 * Parent for the app's screens that logs each screen's simple class name through
 * AppEventsController and sets up Firebase Remote Config before the activity itself is created.
 * onCreate turns developer mode off, loads defaults from an XML resource and starts a fetch. Every
 * completed fetch, whether or not it succeeded, ends in the onConfigCompleted hook for subclasses.
 * getConfigString and getRemoteConfigNumber read from the shared remoteConfig field, which is only
 * assigned once onCreate has run.
 */
package com.elvirix.lich2016.vannien;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import com.elvirix.lich2016.vannien.utils.AppEventsController;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

public class BaseActivity extends AppCompatActivity {

	public AppEventsController appEventsController;

	/**
	 * Fetches the controller when the field is still null, so a caller gets one even before
	 * onCreate has assigned it.
	 */
	public AppEventsController getAppEventControler() {
		if (appEventsController == null) {
			appEventsController = AppEventsController.getInstance(this);
		}
		return appEventsController;
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.open_main,
				R.anim.close_next);
	}

	public FirebaseRemoteConfig remoteConfig;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		appEventsController = AppEventsController.getInstance(this);
		appEventsController.log(getClass().getSimpleName().replace(".","_"));

		remoteConfig = FirebaseRemoteConfig.getInstance();
		FirebaseRemoteConfigSettings.Builder configSettingsBuilder = new FirebaseRemoteConfigSettings.Builder();
		configSettingsBuilder.setDeveloperModeEnabled(false);
		FirebaseRemoteConfigSettings configSettings = configSettingsBuilder.build();
		remoteConfig.setConfigSettings(configSettings);
		remoteConfig.setDefaults(R.xml.remote_config_defaults);

		// The listener is registered with this activity as its scope, so it is dropped when the
		// activity stops.
		fetchRemoteConfig();
		super.onCreate(savedInstanceState);
		overridePendingTransition(R.anim.open_next,
				R.anim.close_main);
	}

	// fetch config data
	private void fetchRemoteConfig() {
		// If developer mode is enabled reduce cacheExpiration to 0 so that each fetch goes to the
		// server. This should not be used in release builds.
		long cacheExpiration = 3600; // 1 hour in seconds.
		// Developer mode is set to false in onCreate, so this stays 3600 and a fetch within an
		// hour of the last one can be answered from cache.
		if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
			cacheExpiration = 0;
		}
		remoteConfig.fetch(cacheExpiration).addOnCompleteListener(this, new OnCompleteListener<Void>() {
			@Override
			public void onComplete(Task<Void> task) {
				if (task.isSuccessful()) {
					if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
						Toast.makeText(BaseActivity.this, "Fetch Succeeded",
								Toast.LENGTH_SHORT).show();
					}
					// Fetched values reach getString and getLong only after activation; on failure
					// the defaults or earlier activated values stay in use.
					remoteConfig.activateFetched();
				} else {
					if (remoteConfig.getInfo().getConfigSettings().isDeveloperModeEnabled()) {
						Toast.makeText(BaseActivity.this, "Fetch Failed",
								Toast.LENGTH_SHORT).show();
					}
				}

				// Runs on both outcomes, so an override must not assume that new values arrived.
				onConfigCompleted();
			}
		});
	}

	public void onConfigCompleted() {

	}

	public String getConfigString(String key) {
		String value = remoteConfig.getString(key);
		if (value == null) {
			return null;
		}
		// Turns the literal two-character sequences backslash-n and backslash-t stored in the
		// config into real newline and tab characters.
		return value.replace("\\n", "\n").replace("\\t", "\t");
	}

	public Long getRemoteConfigNumber(String key) {
		return remoteConfig.getLong(key);
	}
}
