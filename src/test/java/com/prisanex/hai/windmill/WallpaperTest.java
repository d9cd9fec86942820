/*
 * Robolectric tests of the running wallpaper. Each test saves settings, starts the service and
 * engine through WallpaperHost on a 480x800 surface and draws frames by hand. It then reads the
 * scene through MyGdxGame's static image and its parent group. New settings reach the scene only
 * through a fresh start or host.rebuild(), which raises the setting flag and draws one frame, as
 * the settings screen does. MyGdxGame and Wallpaper keep their state in static fields, which
 * outlive a single test.
 */
package com.prisanex.hai.windmill;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.res.Configuration;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.WindowManager;

import com.badlogic.gdx.backends.android.AndroidApplicationConfiguration;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {

	private final WallpaperHost host = new WallpaperHost();

	@Before
	public void portrait() {
		// Static, so it is set again before every test instead of carried over from the test
		// before.
		Wallpaper.screenStag = true;
	}

	private WallpaperHost start(String dayNight, boolean cloud, boolean meteor) throws Exception {
		WallpaperHost.save(null, dayNight, cloud, meteor);
		return host.start(480, 800);
	}

	/** The actors of the scene group other than the background, windmills and rods. */
	private static List<Actor> clouds() {
		List<Actor> clouds = new ArrayList<Actor>();
		for (Actor actor : MyGdxGame.image.getParent().getChildren()) {
			if (actor != MyGdxGame.image && !(actor instanceof Windmill) && !(actor instanceof Rod)) {
				clouds.add(actor);
			}
		}
		return clouds;
	}

	private static boolean night() {
		Time now = new Time();
		now.setToNow();
		// Night is 19:00 through 5:59, the same edges the hour table in the background test
		// checks: 18 and 6 are day, 19 and 5 are night.
		return now.hour > 18 || now.hour < 6;
	}

	@Test
	public void serviceCreatesTheAppWithItsConfiguration() throws Exception {
		start(null, false, false);
		assertEquals("com.prisanex.hai.windmill", Wallpaper.pkName);
		assertSame(RuntimeEnvironment.getApplication(), Wallpaper.mC);
		assertSame(PreferenceManager.getDefaultSharedPreferences(Wallpaper.mC), Wallpaper.pref);
		assertTrue(host.service.getLiveWallpaper().getApplicationListener() instanceof MyGdxGame);
		AndroidApplicationConfiguration config = ReflectionHelpers.getField(host.graphics, "config");
		// Touch events must reach the live wallpaper and audio is off; the sensors and the
		// wakelock stay off below.
		assertTrue(config.getTouchEventsForLiveWallpaper && config.disableAudio);
		assertFalse(config.useAccelerometer || config.useCompass || config.useRotationVectorSensor
				|| config.useGyroscope || config.useWakelock);
		int flags = ReflectionHelpers.getField(host.engine, "mWindowFlags");
		// A clear FLAG_NOT_TOUCHABLE bit means the engine's window takes touches.
		assertEquals(0, flags & WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE);
	}

	@Test
	public void backgroundFollowsTheHourAndFitsThePortraitHeight() throws Exception {
		start(null, false, false);
		// With no saved day_night the background follows the device clock, so the expected file
		// comes from the same hour rule.
		assertEquals(night() ? "data/bg2.jpg" : "data/bg1.jpg", WallpaperHost.background());
		// In portrait spSale is the surface height over 1000: 800 / 1000 = 0.8, and the background
		// image is drawn 800 high.
		assertEquals(800f / 1000, MyGdxGame.spSale, 1e-6f);
		assertEquals(800f, MyGdxGame.image.getHeight(), 0);
		// Saved day_night values act as the hour, and each pair gives the background that hour
		// must show, on both sides of each edge.
		String[][] hours = { { "18", "data/bg1.jpg" }, { "19", "data/bg2.jpg" }, { "5", "data/bg2.jpg" },
				{ "6", "data/bg1.jpg" } };
		for (String[] hour : hours) {
			WallpaperHost.save(null, hour[0], false, false);
			host.rebuild();
			assertEquals("hour " + hour[0], hour[1], WallpaperHost.background());
		}
	}

	@Test
	public void windmillRowsStandOnRodsAndTurnAtTheirSpeeds() throws Exception {
		start("12", false, false).frames(1);
		Map<Float, List<Float>> periods = new TreeMap<Float, List<Float>>();
		Map<Float, Integer> rods = new TreeMap<Float, Integer>();
		for (Actor actor : MyGdxGame.image.getParent().getChildren()) {
			if (actor instanceof Windmill) {
				// Windmills are grouped by scale, each with its turn period, so the output below
				// is ordered by scale through the TreeMap.
				periods.computeIfAbsent(((Windmill) actor).scale, scale -> new ArrayList<Float>())
						.add(WallpaperHost.period(actor));
			} else if (actor instanceof Rod) {
				rods.merge(((Rod) actor).scale, 1, Integer::sum);
			}
		}
		// Smaller windmills turn more slowly: a turn takes 4.0 s at scale 1.0, 4.2 s at 0.5 and
		// 4.5 s at 0.25, with 2, 3 and 4 windmills.
		assertEquals("{0.25=[4.5, 4.5, 4.5, 4.5], 0.5=[4.2, 4.2, 4.2], 1.0=[4.0, 4.0]}", periods.toString());
		// One rod per windmill at each scale.
		assertEquals("{0.25=4, 0.5=3, 1.0=2}", rods.toString());
	}

	@Test
	public void cloudsCrossTheDaySkyAgainAndAgainButNotTheNight() throws Exception {
		start("12", true, false).frames(1);
		assertEquals(2, clouds().size());
		// The cloud starts left of the screen, is past x 0 after 20 s and reaches the image's
		// right edge after 40 s. It is back left of 0 within 0.1 s more and crosses again.
		Actor cloud = clouds().get(0);
		assertTrue(cloud.getX() < 0);
		cloud.act(20);
		assertTrue(cloud.getX() > 0);
		cloud.act(20);
		assertEquals(MyGdxGame.image.getWidth(), cloud.getX(), 1e-3f);
		cloud.act(0.1f);
		assertTrue(cloud.getX() < 0);
		cloud.act(20);
		assertTrue(cloud.getX() > 0);

		// A rebuild after dispose draws the new cloud textures and keeps no old ones.
		int textures = Texture.getNumManagedTextures();
		host.game().dispose();
		host.game().resize(480, 800);
		host.frames(1);
		// An unchanged count of managed textures means every texture loaded for the new scene took
		// the place of a disposed one.
		assertEquals(textures, Texture.getNumManagedTextures());
		for (Actor actor : clouds()) {
			// ShadowGLES20 gives every created texture a handle of 1 or more, so 0 would mean this
			// texture was never created on the GL side.
			assertTrue(WallpaperHost.texture(actor).getTextureObjectHandle() != 0);
		}

		WallpaperHost.save(null, "22", true, false);
		host.rebuild();
		// Hour 22 is night, so the rebuilt scene has no clouds even with Cloud saved on.
		assertTrue(clouds().isEmpty());
	}

	@Test
	public void meteorsFallByNightButNotByDay() throws Exception {
		// Two frames are drawn before the emitter's live particles are counted.
		start("22", false, true).frames(2);
		ParticleEmitter meteor = host.game().particlelistYanHua.get(0).getEmitters().get(0);
		assertTrue(meteor.getActiveCount() > 0);
		// The first scene's meteors are scaled by the screen height, 800 / 1920.
		assertEquals(400 * 800 / 1920f, meteor.getXScale().getHighMax(), 1e-3f);
		assertEquals(1000 * 800 / 1920f, meteor.getVelocity().getHighMax(), 1e-3f);

		WallpaperHost.save(null, "12", false, true);
		host.rebuild();
		// By day the game turns meteors off, though Meteor is saved on.
		assertFalse((Boolean) ReflectionHelpers.getStaticField(MyGdxGame.class, "openMeteor"));
	}

	@Test
	public void eachFrameActsAndDrawsAndTheOffsetSlidesTheScene() throws Exception {
		start("12", false, false).frames(1);
		SpriteBatch batch = (SpriteBatch) MyGdxGame.image.getStage().getBatch();
		// totalRenderCalls only grows, so a higher count after one more frame shows that frame
		// drew.
		int drawn = batch.totalRenderCalls;
		Windmill windmill = host.game().myWindmill1;
		float turned = windmill.getRotation();
		host.frames(1);
		assertTrue(batch.totalRenderCalls > drawn);
		// The rotation falls from frame to frame: the windmills turn by negative degrees, which is
		// clockwise in libGDX.
		assertTrue(windmill.getRotation() < turned);

		host.engine.onOffsetsChanged(0.5f, 0, 0, 0, 0, 0);
		host.frames(1);
		// The scene is 960 wide on a 480 surface, so offset 0.5 moves the group left by half the
		// overhang: -0.5 * 480 = -240.
		assertEquals(-0.5f * (960 - 480), MyGdxGame.image.getParent().getX(), 1e-3f);
	}

	@Test
	public void landscapeFitsTheWidthFromTheNextRebuild() throws Exception {
		start("12", false, false);
		Configuration configuration = new Configuration();
		configuration.orientation = Configuration.ORIENTATION_LANDSCAPE;
		// The orientation change alone leaves spSale at 0.8; the new fit only takes effect on the
		// next rebuild.
		host.service.onConfigurationChanged(configuration);
		assertEquals(0.8f, MyGdxGame.spSale, 1e-6f);
		host.rebuild();
		// Landscape fits the width: 480 / 1200 = 0.4, and the image is drawn 480 wide.
		assertEquals(480f / 1200, MyGdxGame.spSale, 1e-6f);
		assertEquals(480f, MyGdxGame.image.getWidth(), 0);

		configuration.orientation = Configuration.ORIENTATION_PORTRAIT;
		host.service.onConfigurationChanged(configuration);
		host.rebuild();
		assertEquals(0.8f, MyGdxGame.spSale, 1e-6f);
	}

	@Test
	public void sceneIsRebuiltOnRequestAfterDisposeAndOnceMoreAcrossDayAndNight() throws Exception {
		start("1", false, false).frames(1);
		MyGdxGame game = host.game();
		Image scene = MyGdxGame.image;
		host.frames(1);
		// Without a request, a frame keeps the same scene image.
		assertSame(scene, MyGdxGame.image);
		int textures = Texture.getNumManagedTextures();
		host.rebuild();
		// The first argument is read before the assignment, so the old image is compared with the
		// new one, and scene then holds the new one for the next check.
		assertNotSame(scene, scene = MyGdxGame.image);
		// The same texture count after the rebuild shows the old scene's textures were disposed.
		assertEquals(textures, Texture.getNumManagedTextures());

		game.dispose();
		game.resize(480, 800);
		host.frames(1);
		assertNotSame(scene, scene = MyGdxGame.image);
		// lastTime is set to an hour on the other side of day or night from now (12 when it is
		// night, 22 when it is day), so resume rebuilds at once.
		ReflectionHelpers.setStaticField(MyGdxGame.class, "lastTime", night() ? 12 : 22);
		game.resume();
		assertNotSame(scene, MyGdxGame.image);
		// After that rebuild on resume, openSetting is still raised; once openUpdate is set, the
		// next resume clears it.
		assertTrue(MyGdxGame.openSetting);
		host.frames(1);
		MyGdxGame.openUpdate = true;
		game.resume();
		assertFalse(MyGdxGame.openSetting);
	}
}
