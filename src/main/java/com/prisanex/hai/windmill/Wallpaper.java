/*
 * Live-wallpaper service. When the application is created, it publishes the application context,
 * package name and default shared preferences as statics, turns off sensors, wakelock and audio,
 * and starts MyGdxGame with that configuration. The statics are set before initialize hands
 * control to MyGdxGame, whose scene build reads them. Orientation changes update screenStag, which
 * decides whether the background fits the screen height or width.
 */
package com.prisanex.hai.windmill;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.preference.PreferenceManager;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService;

public class Wallpaper extends AndroidLiveWallpaperService {

	// 获取主包名
	public static String pkName;
	// 屏幕状态
	public static boolean screenStag = true;
	// 获取SharedPreferences
	public static SharedPreferences pref;
	// 获取app context
	public static Context mC;

	@Override
	public void onCreateApplication() {
		super.onCreateApplication();

		// 获取ApplicationContext
		mC = getApplicationContext();
		pkName = this.getPackageName();// 获取包名
		// new一个AndroidApplicationConfiguration对象
		final AndroidApplicationConfiguration cfg = new AndroidApplicationConfiguration();

		cfg.getTouchEventsForLiveWallpaper = true;
		cfg.useAccelerometer = false;
		cfg.useCompass = false;

		cfg.useRotationVectorSensor = false;
		cfg.useGyroscope = false;
		cfg.useWakelock = false;

		cfg.disableAudio = true;
		// 获取配置文件的一个实例
		pref = PreferenceManager.getDefaultSharedPreferences(this);
		// new一个自定义的视图
		final ApplicationListener listener = new MyGdxGame();
		// 进行初始化
		initialize(listener, cfg);

	}

	// 判断屏幕为横屏还是竖屏作出相应处理
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		// Orientations other than portrait and landscape keep the previous value. The new value is
		// read only at the next updateScene.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
			screenStag = true;
		}
		if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			screenStag = false;
		}
		super.onConfigurationChanged(newConfig);
	}
}
