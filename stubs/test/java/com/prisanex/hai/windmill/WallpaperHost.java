/*
 * Plays the system and the GL thread on the test thread, where Android runs them from its own
 * threads.
 */
package com.prisanex.hai.windmill;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.service.wallpaper.WallpaperService;

import com.badlogic.gdx.backends.android.AndroidGraphics;
import com.badlogic.gdx.backends.android.AndroidLiveWallpaperService.AndroidWallpaperEngine;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.glutils.FileTextureData;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.RotateByAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

import javax.microedition.khronos.opengles.GL10;

import sun.misc.Unsafe;

/**
 * Stand-in for the Android system's part, run by Robolectric: it saves the settings given as -D
 * properties, starts the Wallpaper service and an engine on its surface, plays the GL thread
 * (which cannot run here) and prints what the scene holds.
 */
@RunWith(RobolectricTestRunner.class)
public class WallpaperHost {

	/** A GL10 whose glGetString answers the version; everything else does nothing. */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class },
			(proxy, method, args) -> method.getName().equals("glGetString") ? "OpenGL ES 2.0" : null);

	Wallpaper service;
	AndroidWallpaperEngine engine;
	AndroidGraphics graphics;

	/** Saves the settings as the settings screen would. */
	static void save(String rotateTime, String dayNight, boolean cloud, boolean meteor) {
		SharedPreferences.Editor editor = PreferenceManager
				.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
		if (rotateTime != null) {
			editor.putString("rotateTime", rotateTime);
		}
		if (dayNight != null) {
			editor.putString("day_night", dayNight);
		}
		editor.putBoolean("Cloud", cloud).putBoolean("Meteor", meteor).commit();
	}

	/** Creates the service and an attached engine, whose surface runs onCreateApplication. */
	WallpaperHost start(int width, int height) throws Exception {
		service = Robolectric.setupService(Wallpaper.class);
		engine = (AndroidWallpaperEngine) service.onCreateEngine();
		// The wrapper is allocated without its constructor running, so unlike the system's it
		// holds no connection or window token.
		Field unsafe = Unsafe.class.getDeclaredField("theUnsafe");
		unsafe.setAccessible(true);
		ReflectionHelpers.setField(engine, "mIWallpaperEngine", ((Unsafe) unsafe.get(null))
				.allocateInstance(Class.forName(WallpaperService.class.getName() + "$IWallpaperEngineWrapper")));
		engine.onCreate(engine.getSurfaceHolder());
		engine.onSurfaceCreated(engine.getSurfaceHolder());
		ReflectionHelpers.setField(engine, "mReportedVisible", true);
		engine.onVisibilityChanged(true);
		graphics = (AndroidGraphics) service.getLiveWallpaper().getGraphics();
		// The GL surface callbacks run on the test thread with the proxy GL, not on a GL thread
		// with a device GL.
		graphics.onSurfaceCreated(GL, null);
		graphics.onSurfaceChanged(GL, width, height);
		return this;
	}

	/** Draws frames about 60 a second, as the GL thread would. */
	void frames(int count) throws InterruptedException {
		// Unlike the GL thread, which keeps drawing until paused, only count frames are drawn, one
		// after another.
		for (int i = 0; i < count; i++) {
			graphics.onDrawFrame(GL);
			Thread.sleep(16);
		}
	}

	MyGdxGame game() {
		return (MyGdxGame) service.getLiveWallpaper().getApplicationListener();
	}

	/** Rebuilds the scene as the settings screen asks: on the next frame. */
	void rebuild() throws InterruptedException {
		MyGdxGame.setOpenSetting(true);
		frames(1);
	}

	/** The turn period of a windmill: its rotateBy action's duration. */
	static float period(Actor windmill) {
		RepeatAction forever = (RepeatAction) windmill.getActions().first();
		return ((RotateByAction) ((RepeatAction) forever.getAction()).getAction()).getDuration();
	}

	/** The texture that an image of the scene draws. */
	static Texture texture(Actor image) {
		return ((TextureRegionDrawable) ((Image) image).getDrawable()).getRegion().getTexture();
	}

	static String background() {
		return ((FileTextureData) texture(MyGdxGame.image).getTextureData()).getFileHandle().path();
	}

	String describe() {
		Image image = MyGdxGame.image;
		String out = String.format("background %s shown %.0fx%.0f on %dx%d, spSale %.3f, scene group x %.1f%n",
				background(), image.getWidth(), image.getHeight(), graphics.getWidth(), graphics.getHeight(),
				MyGdxGame.spSale, image.getParent().getX());
		for (Actor actor : image.getParent().getChildren()) {
			if (actor instanceof Windmill) {
				Windmill windmill = (Windmill) actor;
				out += String.format("  windmill at %.0f,%.0f scale %.2f, one turn in %.1f s, turned %.1f degrees%n",
						windmill.x, windmill.y, windmill.scale, period(windmill), windmill.getRotation());
			} else if (actor instanceof Rod) {
				Rod rod = (Rod) actor;
				out += String.format("  rod at %.0f,%.0f scale %.2f%n", rod.x, rod.y, rod.scale);
			} else if (actor != image) {
				out += String.format("  cloud at %.1f,%.1f size %.0fx%.0f%n", actor.getX(), actor.getY(),
						actor.getWidth(), actor.getHeight());
			}
		}
		if ((Boolean) ReflectionHelpers.getStaticField(MyGdxGame.class, "openMeteor")) {
			for (ParticleEffect effect : game().particlelistYanHua) {
				ParticleEmitter meteor = effect.getEmitters().get(0);
				out += String.format("  meteors from data/liu.p: %d falling, X scale up to %.0f, velocity up to %.0f%n",
						meteor.getActiveCount(), meteor.getXScale().getHighMax(), meteor.getVelocity().getHighMax());
			}
		}
		return out;
	}

	@Test
	public void run() throws Exception {
		String[] size = System.getProperty("size", "480x800").split("x");
		String offset = System.getProperty("offset", "0");
		save(System.getProperty("rotateTime"), System.getProperty("day_night"), Boolean.getBoolean("Cloud"),
				Boolean.getBoolean("Meteor"));
		start(Integer.parseInt(size[0]), Integer.parseInt(size[1])).frames(30);
		System.out.print("After the first frames:\n" + describe());
		engine.onOffsetsChanged(Float.parseFloat(offset), 0, 0, 0, 0, 0);
		frames(30);
		System.out.print("After offset " + offset + ":\n" + describe());
	}
}
