/*
 * Draws a live-wallpaper scene: a background, rows of rods with turning windmills, and either
 * drifting clouds by day or a meteor particle effect by night. The scene is built by updateScene
 * from the preferences, context and orientation flag that Wallpaper publishes. Each rebuild first
 * disposes the previous background, stage and actors. The scene must be built after create has set
 * scalecont. render runs a rebuild when openSetting is set, then acts and draws the stage and
 * draws meteors on a separate batch. dispose sets openUpdate so that the next resume or resize
 * brings the scene back.
 */
package com.prisanex.hai.windmill;

import android.text.format.Time;

import com.badlogic.gdx.ApplicationListener;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.android.AndroidWallpaperListener;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEffectPool;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.scenes.scene2d.actions.SequenceAction;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Disposable;

import java.util.ArrayList;

/**
 * Live-wallpaper listener. The whole scene is rebuilt by updateScene, and render runs that rebuild
 * on the next frame whenever openSetting is true.
 */
public class MyGdxGame implements AndroidWallpaperListener, ApplicationListener {

	/**
	 * Factor from background pixels to screen pixels, set in updateScene and read by Rod and
	 * Windmill when drawing; for example an 800-high portrait screen and a 1600-high image give
	 * 0.5.
	 */
	public static float spSale = 1.0f;// 图片缩放比例
	public static float widthSize = 480;// 默认屏幕宽度
	public static float heightSize = 800;// 默认屏幕高度
	/**
	 * Horizontal wallpaper scroll fraction stored by offsetChange and read by render for the
	 * parallax shift.
	 */
	public static float offset = 0.0f;// x偏移量
	/**
	 * Set by setOpenSetting, resize and resume; render clears it and rebuilds the scene.
	 */
	static boolean openSetting = false;// 是否打开设置
	/**
	 * Set by dispose; resume consumes it to rebuild once, and while it is set resize also requests
	 * a rebuild.
	 */
	static boolean openUpdate = false;// 是否需要重新加载场景
	public static RepeatAction windmillRotation = null;// 风车旋转动画

	// 风车
	public Windmill myWindmill1, myWindmill2, myWindmill3;
	// 连接杆
	public Rod myRod1, myRod2, myRod3;

	// 背景和场景舞台等
	public static Image image;
	/**
	 * Holds every actor of the scene; render shifts it for parallax and disposeSceneActors walks
	 * its children.
	 */
	private Group sceneGroup;
	private Stage stage;
	private Texture texture;

	// 云朵
	private Texture textureCloud;
	private Image imageCloud1;
	private Image imageCloud2;
	// 时间 晚上还是白天
	private static int Hour = 0;
	/**
	 * Hour of day that picks the night or day scene.
	 */
	private static int nowTime = 1;
	/**
	 * Hour seen at the previous rebuilding resume, compared with nowTime to detect a switch
	 * between day and night; its start value 0 counts as night.
	 */
	private static int lastTime = 0;
	// 云朵和流星
	private static boolean openCloud = false;
	/**
	 * Chosen in updateScene: meteors only at night and clouds only by day, each only when its
	 * preference is on.
	 */
	private static boolean openMeteor = false;
	/**
	 * Template meteor effect; the pool copies it, and temYanHua1 is the one instance placed in the
	 * draw list.
	 */
	ParticleEffect effectYanHua1;
	ParticleEffectPool particlepoolYanHua1;
	ParticleEffect temYanHua1;
	/**
	 * Effects drawn each frame by render; an entry is removed once isComplete reports it finished.
	 */
	ArrayList<ParticleEffect> particlelistYanHua;

	float fpsCounter;
	/**
	 * Longer screen side; it is the clouds' top line, the meteor spawn width and height, and the
	 * base of the meteor start height.
	 */
	float yy = 1920;
	/**
	 * Screen height over 1920, which scales meteor size and speed; for example a 960-high screen
	 * gives 0.5.
	 */
	float scalecont;
	private SpriteBatch spriteBatch;
	/**
	 * Keeps the two cloud textures so disposeClouds can free them before a reload or on dispose.
	 */
	ArrayList<TextureRegion> cloudRegions = new ArrayList<TextureRegion>();

	/**
	 * The rebuild happens in render on the next frame, not in this call.
	 */
	public static void setOpenSetting(boolean flag) {
		openSetting = flag;
	}

	@Override
	public void create() {
		spriteBatch = new SpriteBatch();

		// Computed only here, so a later size change does not alter the meteor scale.
		scalecont = Gdx.graphics.getHeight() / 1920f;
		updateScene();
	}

	/**
	 * Preferences are read on each call, so a settings change takes effect only through a rebuild.
	 */
	public void updateScene() {

		widthSize = Gdx.graphics.getWidth();// 获取屏幕的宽
		heightSize = Gdx.graphics.getHeight();// 获取屏幕的高

		// Each added unit lengthens one full turn of every windmill by one second.
		int rotateTime = Integer.parseInt(Wallpaper.pref.getString("rotateTime",
				"3"));// 获取设置界面的各个值-小风车速度
		Hour = Integer.parseInt(Wallpaper.pref.getString("day_night", "1"));// 获取设置界面的各个值-白天黑夜

		// A value of 1 follows the system clock. Any other value is used directly as the hour, so
		// 20 forces the night scene and 12 the day scene.
		if (Hour == 1) {
			Time t = new Time();
			t.setToNow(); // 取得系统时间。
			nowTime = t.hour;

		} else {
			nowTime = Hour;
		}

		// 释放上一个场景的背景图
		if (texture != null) {
			// Each rebuild loads a new background texture, so the previous one is freed first.
			texture.dispose();
		}
		// Hours 19 to 23 and 0 to 5 count as night; hours 6 to 18 count as day.
		if (18 < nowTime || nowTime < 6) {// 晚上: 18点以后或6点以前
			texture = new Texture(new FileReader("data/bg2.jpg",
					Wallpaper.mC, Wallpaper.pkName.length())); // 获取晚上场景图片
			openCloud = false;
			openMeteor = Wallpaper.pref.getBoolean("Meteor", false);
		} else {
			texture = new Texture(new FileReader("data/bg1.jpg",
					Wallpaper.mC, Wallpaper.pkName.length())); // 获取白天场景图片
			openMeteor = false;
			openCloud = Wallpaper.pref.getBoolean("Cloud", false);

		}

		texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		image = new Image(texture);
		image.setPosition(0, 0);
		// 设置背景图的尺寸
		if (Wallpaper.screenStag) {// 判断是否为纵向
			spSale = heightSize / image.getHeight();
			image.setSize(spSale * image.getWidth(), heightSize);
		} else {
			spSale = widthSize / image.getWidth();
			image.setSize(widthSize, spSale * image.getHeight());
		}

		// 释放上一个场景的风车和连接杆
		disposeSceneActors();
		// 场景初始化
		sceneGroup = new Group();
		sceneGroup.setPosition(0, 0);

		// The old stage is disposed before a new one becomes the input processor.
		if (stage != null) {
			stage.dispose();
		}
		stage = new Stage();
		Gdx.input.setInputProcessor(stage);
		// The background is added first, so it is drawn beneath every rod, windmill and cloud.
		sceneGroup.addActor(image);
		// For example a 1080x1920 screen gives yy = 1920 in either orientation.
		if (heightSize > widthSize)
			yy = heightSize;
		else
			yy = widthSize;
		// *******************云朵动画********************
		if (openCloud) {
			// 释放上一次的云朵图片
			disposeClouds();
			// disposeClouds has just emptied cloudRegions, so the two regions loaded here are
			// entries 0 and 1.
			for (int i = 0; i < 2; i++) {
				textureCloud = new Texture(new FileReader("data/cloud"
						+ (i + 1) + ".png", Wallpaper.mC,
						Wallpaper.pkName.length())); // 获取云朵图片
				textureCloud.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
				cloudRegions.add(new TextureRegion(textureCloud));
			}
			imageCloud1 = new Image(cloudRegions.get(0));// 云1
			// Starts just off the left edge, with 70 percent of its height below the line yy.
			// Cloud 2 starts three of its widths to the left, so it enters later.
			imageCloud1.setPosition(-imageCloud1.getWidth(), yy - 0.7f
					* imageCloud1.getHeight());

			imageCloud2 = new Image(cloudRegions.get(1));// 云2
			imageCloud2.setPosition(-3f * imageCloud2.getWidth(), yy - 0.7f
					* imageCloud2.getHeight());

			imageCloud1.setSize(spSale * imageCloud1.getWidth(),
					spSale * imageCloud1.getHeight());
			imageCloud2.setSize(spSale * imageCloud2.getWidth(),
					spSale * imageCloud2.getHeight());

			// 云动画
			// 此处添加动画 最小值小于-云宽度 最大值为背景图宽度
			Action endAction1 = Actions.run(new Runnable() {
				@Override
				public void run() {
					imageCloud1.setPosition(-imageCloud1.getWidth(),
							yy - 0.7f * imageCloud1.getHeight());
				}
			});
			Action endAction2 = Actions.run(new Runnable() {
				@Override
				public void run() {
					imageCloud2.setPosition(-3f * imageCloud2.getWidth(),
							yy - 0.7f * imageCloud2.getHeight());
				}
			});

			// Each cloud crosses to the background's right edge in 40 or 50 seconds, and then the
			// run action puts it back at its start. repeat(-1) loops this forever.
			SequenceAction cloudAction1 = Actions.sequence(Actions.moveTo(
					image.getWidth(), yy - 0.7f * imageCloud1.getHeight(), 40),
					endAction1);
			SequenceAction cloudAction2 = Actions.sequence(Actions.moveTo(
					image.getWidth(), yy - 0.7f * imageCloud2.getHeight(), 50),
					endAction2);

			// 添加至动画
			imageCloud1.addAction(Actions.repeat(-1, cloudAction1));
			imageCloud2.addAction(Actions.repeat(-1, cloudAction2));
			// 释放流星粒子
			if (effectYanHua1 != null) {
				// Clouds mean the day scene, so any meteor effect left from an earlier night scene
				// is released here.
				effectYanHua1.dispose();
			}
			if (temYanHua1 != null) {
				temYanHua1.dispose();
			}
			if (particlepoolYanHua1 != null) {
				particlepoolYanHua1.clear();
			}
			if (particlelistYanHua != null) {
				particlelistYanHua.clear();
			}
		}

		// *******************************************
		// 流星
		if (openMeteor) {

			if (effectYanHua1 != null) {
				// The meteor template is reloaded on each rebuild, so the previous one is released
				// first.
				effectYanHua1.dispose();
			}
			effectYanHua1 = new ParticleEffect();
			effectYanHua1
					.load(Gdx.files.internal("data/liu.p"),
							Gdx.files.internal("data"));

			// Only the first emitter is tuned, and its scale and speed follow scalecont.
			effectYanHua1.getEmitters().get(0).getXScale()
					.setLow(100 * scalecont, 150 * scalecont);
			effectYanHua1.getEmitters().get(0).getXScale()
					.setHigh(200 * scalecont, 400 * scalecont);
			effectYanHua1
					.getEmitters()
					.get(0)
					.getVelocity()
					.setHigh(500 * scalecont, 1000 * scalecont);

			// All four bounds are set to yy, so the spawn area is fixed at yy in both directions.
			effectYanHua1.getEmitters().get(0).getSpawnWidth().setLowMin(yy);
			effectYanHua1.getEmitters().get(0).getSpawnWidth().setLowMax(yy);
			effectYanHua1.getEmitters().get(0).getSpawnWidth().setHighMin(yy);
			effectYanHua1.getEmitters().get(0).getSpawnWidth().setHighMax(yy);
			effectYanHua1.getEmitters().get(0).getSpawnHeight().setLowMin(yy);
			effectYanHua1.getEmitters().get(0).getSpawnHeight().setLowMax(yy);
			effectYanHua1.getEmitters().get(0).getSpawnHeight().setHighMin(yy);
			effectYanHua1.getEmitters().get(0).getSpawnHeight().setHighMax(yy);

			// The pool starts with room for 5 free effects and keeps at most 10. One effect is
			// taken from it and placed centred horizontally, above the screen at 1.3 times yy.
			particlepoolYanHua1 = new ParticleEffectPool(effectYanHua1, 5, 10);
			particlelistYanHua = new ArrayList<ParticleEffect>();
			temYanHua1 = particlepoolYanHua1.obtain();
			temYanHua1.setPosition(widthSize / 2, 1.3f * yy);
			particlelistYanHua.add(temYanHua1);
		}
		// **********初始化风车动画**************
		for (int i = 0; i < 4; i++) {
			myRod3 = new Rod();
			if (1 < i)
				myRod3.initResource(223 + i * 168 + 100, 386, 0.25f);
			else
				myRod3.initResource(223 + i * 168, 386, 0.25f);
			sceneGroup.addActor(myRod3);

			// Sixty turns of 1.5 + rotateTime seconds each, wrapped in an endless repeat. The
			// negative angle turns the blades clockwise.
			RepeatAction windmillTemp = Actions.repeat(60, Actions.rotateBy(
					-360f, 1.5f + rotateTime));
			// windmillRotation is overwritten on every pass and only holds the last action created.
			windmillRotation = Actions.repeat(-1, windmillTemp);
			myWindmill3 = new Windmill();
			if (1 < i)
				myWindmill3.initResource(170 + i * 168 + 100, 402, 0.25f);
			else
				myWindmill3.initResource(170 + i * 168, 402, 0.25f);

			myWindmill3.addAction(windmillRotation);
			sceneGroup.addActor(myWindmill3);
		}

		// Middle row: three windmills at half scale, spaced 414 apart, each turn taking 0.3 s less
		// than in the back row.
		for (int i = 0; i < 3; i++) {
			myRod2 = new Rod();
			myRod2.initResource(84 + i * 414, 323, 0.5f);
			sceneGroup.addActor(myRod2);

			RepeatAction windmillTemp = Actions.repeat(60, Actions.rotateBy(
					-360f, 1.2f + rotateTime));
			windmillRotation = Actions.repeat(-1, windmillTemp);
			myWindmill2 = new Windmill();
			myWindmill2.initResource(-22 + i * 414, 356, 0.5f);
			myWindmill2.addAction(windmillRotation);
			sceneGroup.addActor(myWindmill2);
		}

		// Front row: two full-size windmills spaced 500 apart, with the shortest turn of 1 +
		// rotateTime seconds. They are added after the other rows, so they are drawn on top.
		for (int i = 0; i < 2; i++) {
			myRod1 = new Rod();
			myRod1.initResource(238 + i * 500, 219, 1f);
			sceneGroup.addActor(myRod1);

			RepeatAction windmillTemp = Actions.repeat(60, Actions.rotateBy(
					-360f, 1 + rotateTime));
			windmillRotation = Actions.repeat(-1, windmillTemp);
			myWindmill1 = new Windmill();
			myWindmill1.initResource(25 + i * 500, 283, 1f);
			myWindmill1.addAction(windmillRotation);
			sceneGroup.addActor(myWindmill1);
		}

		// Clouds are added last, so they pass in front of the windmills.
		if (openCloud) {
			sceneGroup.addActor(imageCloud1);
			sceneGroup.addActor(imageCloud2);
		}

		stage.addActor(sceneGroup);

	}

	/**
	 * The setting of openUpdate at the end makes the next resume rebuild the scene.
	 */
	@Override
	public void dispose() {
		if (texture != null) {
			texture.dispose();
		}

		disposeClouds();
		stage.dispose();
		// So that the next updateScene does not dispose it a second time.
		stage = null;
		spriteBatch.dispose();

		disposeSceneActors();
		// 释放流星粒子
		if (effectYanHua1 != null) {
			effectYanHua1.dispose();
		}
		if (temYanHua1 != null) {
			temYanHua1.dispose();
		}
		if (particlepoolYanHua1 != null) {
			particlepoolYanHua1.clear();
		}

		if (particlelistYanHua != null) {
			particlelistYanHua.clear();
		}

		openUpdate = true;
	}

	/** Disposes each rod and windmill of the current scene group, if there is one. */
	private void disposeSceneActors() {
		if (sceneGroup != null) {
			for (Actor actor : sceneGroup.getChildren()) {
				if (actor instanceof Disposable) {
					((Disposable) actor).dispose();
				}
			}
		}
	}

	/** Disposes the loaded cloud textures and forgets them. */
	private void disposeClouds() {
		for (TextureRegion region : cloudRegions) {
			region.getTexture().dispose();
		}
		cloudRegions.clear();
	}

	@Override
	public void render() {

		// Clearing the flag before rebuilding means each request yields one rebuild.
		if (openSetting) {
			openSetting = false;
			updateScene();
		}
		// Reset each frame, so the meteor batch matches the current screen size.
		spriteBatch.getProjectionMatrix().setToOrtho2D(0, 0,
				Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

		Gdx.gl.glClearColor(1, 1, 1, 1);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

		// 渲染舞台及场景
		try {
			// An exception while drawing the stage is caught, so the meteor pass still runs.
			widthSize = Gdx.graphics.getWidth();// 获取屏幕的宽
			heightSize = Gdx.graphics.getHeight();// 获取屏幕的高
			stage.act();
			stage.draw();
			// Parallax: offset from 0 to 1 slides the group across the part of the background
			// wider than the screen. For example, a 1200 image on a 480 screen at 0.5 gives x =
			// -360.
			sceneGroup.setPosition(-offset * (image.getWidth() - widthSize),
					0);
		} catch (Exception e) {

		}
		try {
			// Meteors are drawn on their own batch after the stage, so they appear above the
			// scene.
			if (openMeteor) {
				spriteBatch.begin();
				for (int i = 0; i < particlelistYanHua.size(); i++) {
					particlelistYanHua.get(i).draw(
							spriteBatch,
							Gdx.graphics.getDeltaTime());
				}
				spriteBatch.end();
				// Finished effects are dropped. An element that shifts into a removed slot is
				// checked on the next frame.
				for (int i = 0; i < particlelistYanHua.size(); i++) {
					if (particlelistYanHua.get(i).isComplete()) {
						particlelistYanHua.remove(i);

					}
				}

			}

		} catch (Exception e) {

		}
	}

	/**
	 * After a dispose, the rebuild is only requested here and then done by the next render.
	 */
	@Override
	public void resize(int width, int height) {

		if (openUpdate) {
			openSetting = true;
		}

	}

	@Override
	public void pause() {

	}

	/**
	 * After a dispose, rebuilds once. In clock mode it then compares the current hour with
	 * lastTime and requests another rebuild if the scene crossed between night and day. For
	 * example lastTime 17 and now 20 set openSetting.
	 */
	@Override
	public void resume() {
		if (openUpdate) {
			openUpdate = false;
			updateScene();
			if (Hour == 1) {
				Time t = new Time();
				t.setToNow(); // 取得系统时间。
				nowTime = t.hour;
				if ((18 < nowTime || nowTime < 6) && (5 < lastTime) && (lastTime < 19)) {
					openSetting = true;
				}
				if ((5 < nowTime && nowTime < 19) && (18 < lastTime || lastTime < 6)) {
					openSetting = true; 
				}
				lastTime = nowTime;
			}
		}
	}

	public boolean needsGL20() {
		return false;
	}

	@Override
	public void iconDropped(int x, int y) {

	}

	/**
	 * Only the horizontal fraction is kept; render reads it each frame.
	 */
	@Override
	public void offsetChange(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep,
			int xPixelOffset, int yPixelOffset) {
		offset = xOffset;
	}

	@Override
	public void previewStateChange(boolean isPreview) {

	}

}
