/*
 * Shows the preference list from R.xml.setting inside R.layout.setting and listens for preference
 * changes from onCreate until onDestroy; a change only raises MyGdxGame's setting flag.
 */
package com.prisanex.hai.windmill;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

/**
 * The wallpaper's settings screen, saved to the default SharedPreferences under the keys that
 * MyGdxGame reads. Any change rebuilds the scene on the wallpaper's next frame. An ad banner
 * shows under the list.
 */
public class SettingActivity extends PreferenceActivity implements
		SharedPreferences.OnSharedPreferenceChangeListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		addPreferencesFromResource(R.xml.setting);
		// SharedPreferences keeps its listeners only weakly, so the activity itself is what keeps
		// this registration alive until onDestroy removes it.
		getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

		AdView adView = new AdView(this);
		((ViewGroup) getListView().getParent()).addView(adView);
		adView.setAdListener(new ToastAdListener(this));
		adView.loadAd(new AdRequest.Builder().build());
	}

	@Override
	protected void onDestroy() {
		getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
		super.onDestroy();
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
		// Any key raises the flag, and neither the key nor the new value is passed on; the
		// wallpaper rereads all settings when it rebuilds.
		MyGdxGame.setOpenSetting(true);
	}
}
