/*
 * Draws windmill blades from ye.png, turned by the actor rotation that the RepeatAction added in
 * MyGdxGame drives. Position and size are in background pixels, scaled by MyGdxGame.spSale and its
 * own scale. initResource must load the texture before the first draw, and dispose frees it.
 */
package com.prisanex.hai.windmill;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.badlogic.gdx.utils.Disposable;

public class Windmill extends Actor implements Disposable {
	// 设置界面是否被打开
	static boolean openSetting = false;
	// 是否开始动画
	static boolean openRotation = true;
	float x, y, scale = 1;

	RepeatAction rotationAction = null;// 动画组
	// 当前帧
	TextureRegion currentFrame;
	// 图像纹理
	Texture windmill;

	/**
	 * The origin is half the texture's size times spSale and scale, while the drawn size uses a
	 * 512 base. For example scale 0.25 with spSale 1 draws 128 by 128.
	 */
	@Override
	public void draw(Batch batch, float parentAlpha) {
		// 以纹理中心为旋转原点绘制
		batch.draw(currentFrame, MyGdxGame.spSale * x, MyGdxGame.spSale * y,
				scale * (MyGdxGame.spSale * windmill.getWidth() / 2),
				scale * (MyGdxGame.spSale * windmill.getHeight() / 2),
				scale * (MyGdxGame.spSale * 512), scale * (MyGdxGame.spSale * 512), 1, 1,
				this.getRotation());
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
		windmill = new Texture(new FileReader("data/ye.png",
				Wallpaper.mC, Wallpaper.pkName.length()));
		windmill.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
		currentFrame = new TextureRegion(windmill);
	}

	@Override
	public void dispose() {
		windmill.dispose();
	}
}
