/*
 * Robolectric tests of the settings screen. A wallpaper started through WallpaperHost must show a
 * change made on the screen in its next frame. The wallpaper's metadata must name this activity as
 * an exported settings screen that opens with the saved values. The ad banner must carry a
 * ToastAdListener without getting in the way of the list.
 */
package com.prisanex.hai.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.WallpaperInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.service.wallpaper.WallpaperService;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

	private static SettingActivity open() {
		return Robolectric.setupActivity(SettingActivity.class);
	}

	/** Clicks the setting at the given row of the screen's list, as a user would. */
	private static void click(SettingActivity activity, int row) {
		ListView list = activity.getListView();
		// Passing the row's adapter view to performItemClick goes through the list's item click,
		// as a tap does; row 2 toggles Cloud and row 3 toggles Meteor.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	@Test
	public void aChangedSettingShowsInTheWallpapersNextFrame() throws Exception {
		// Day hour 12, with no clouds and no meteors, so only the background, windmills and rods
		// are in the scene.
		WallpaperHost.save(null, "12", false, false);
		Wallpaper.screenStag = true;
		WallpaperHost host = new WallpaperHost().start(480, 800);
		host.frames(1);
		// 19 children: the background plus 9 windmills and 9 rods (2, 3 and 4 at the three
		// scales).
		assertEquals(19, MyGdxGame.image.getParent().getChildren().size);

		SettingActivity activity = open();
		// Cloud goes from its saved false to true, and the listener raises the rebuild flag before
		// the wallpaper draws again.
		click(activity, 2);
		((ListPreference) activity.findPreference("rotateTime")).setValue("6");
		assertTrue(Wallpaper.pref.getBoolean("Cloud", false));
		host.frames(1);
		// 21 = 19 + the two clouds that the rebuilt scene adds.
		assertEquals(21, MyGdxGame.image.getParent().getChildren().size);
		// The turn period of myWindmill1 is 1 plus the saved rotateTime, so a value of 6 gives 7
		// seconds.
		assertEquals(1 + 6, WallpaperHost.period(host.game().myWindmill1), 0);
	}

	@Test
	public void theWallpaperOpensTheScreenWithTheSavedSettings() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		WallpaperInfo wallpaper = new WallpaperInfo(context, context.getPackageManager().resolveService(
				new Intent(WallpaperService.SERVICE_INTERFACE).setPackage(context.getPackageName()),
				PackageManager.GET_META_DATA));
		Intent settings = new Intent().setComponent(
				new ComponentName(wallpaper.getPackageName(), wallpaper.getSettingsActivity()));
		// The system's picker starts this activity from outside the app, so the activity must be
		// exported or it could not be opened.
		assertTrue(context.getPackageManager().resolveActivity(settings, 0).activityInfo.exported);

		// The checks read the labels the lists show for the saved values, not the raw strings.
		WallpaperHost.save("6", "22", false, true);
		SettingActivity activity = Robolectric.buildActivity(SettingActivity.class, settings).setup().get();
		assertEquals("Slow", ((ListPreference) activity.findPreference("rotateTime")).getEntry());
		assertEquals("Always night", ((ListPreference) activity.findPreference("day_night")).getEntry());
		assertTrue(((CheckBoxPreference) activity.findPreference("Meteor")).isChecked());
		assertEquals(false, ((CheckBoxPreference) activity.findPreference("Cloud")).isChecked());
	}

	@Test
	public void theBannerAnswersToastAdListenerAndTheScreenStaysUsable() {
		SettingActivity activity = open();
		ViewGroup screen = (ViewGroup) activity.getListView().getParent();
		// onCreate appends the banner after the layout's own views, so it is the last child.
		AdView banner = (AdView) screen.getChildAt(screen.getChildCount() - 1);
		assertTrue(banner.getAdListener() instanceof ToastAdListener);
		// The list still takes clicks with the banner added; row 3 turns Meteor on.
		click(activity, 3);
		assertTrue(activity.getPreferenceManager().getSharedPreferences().getBoolean("Meteor", false));
	}
}
