/*
 * Draws a rod from gan.png at a fixed position given in background pixels, multiplied by
 * MyGdxGame.spSale and by its own scale. initResource must run before the first draw, and each
 * call loads a texture that dispose releases.
 */
package com.prisanex.hai.windmill;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Disposable;

public class Rod extends Actor implements Disposable {

	// 是否显示设置界面
	static boolean openSetting = false;
	// 是否开始动画
	static boolean openRotation = true;

	// 当前帧
	TextureRegion currentFrame;
	// 图像纹理
	Texture rod;
	float x, y, scale = 1;

	@Override
	public void draw(Batch batch, float parentAlpha) {

		// The size is an 89 by 346 base times spSale and scale; for example scale 0.5 with spSale
		// 1 draws 44.5 by 173.
		batch.draw(currentFrame, MyGdxGame.spSale * x, MyGdxGame.spSale * y,
				scale * (89 * MyGdxGame.spSale),
				scale * (346 * MyGdxGame.spSale));

	}

	/**
	 * Returns this actor for any point, whatever the coordinates.
	 */
	@Override
	public Actor hit(float x, float y, boolean touchable) {
		return this;
	}

	public void initResource(float xx, float yy, float scalef) {
		this.x = xx;
		this.y = yy;
		this.scale = scalef;
		rod = new Texture(new FileReader("data/gan.png", Wallpaper.mC,
				Wallpaper.pkName.length()));
		rod.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		currentFrame = new TextureRegion(rod);
		
	}

	@Override
	public void dispose() {
		// 释放图片内存
		rod.dispose();
	}

}
