/*
 * Stand-in for the game engine's renderer (not rebuilt here). It keeps the frame's sprite list
 * and background and draws them with android.graphics onto the portrait canvas: every image is
 * in the game's landscape orientation and is turned a quarter clockwise, centred on its point;
 * higher attributes are drawn on top.
 */
package oms.GameEngine;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.SparseArray;

import java.util.ArrayList;
import java.util.List;

public class GameCanvas {
	public static final int WIDTH = 320;
	public static final int HEIGHT = 480;

	private final Resources res;
	private final SparseArray<Bitmap> images = new SparseArray<>();
	private final List<Sprite> sprites = new ArrayList<>();
	private int backId;

	GameCanvas(Resources res){
		this.res = res;
	}

	/** A sprite set (raw data) into a slot: images here are loaded as they are first drawn. */
	public void InitACT(int slot, int rawId){
	}
	public void FreeACT(int slot){
	}
	public void ClearACT(){
		sprites.clear();
	}
	/** The full-screen background image of a new screen, which starts with no sprites. */
	public void LoadText(int resId, int x, int y){
		backId = resId;
		sprites.clear();
	}
	public void WriteSprite(int id, int x, int y, int attr){
		WriteSprite(id, x, y, attr, 0f, 1f);
	}
	public void WriteSprite(int id, int x, int y, int attr, float rotate, float scale){
		int i = sprites.size();
		while(i > 0 && sprites.get(i - 1).attr > attr)
			i--;
		sprites.add(i, new Sprite(id, x, y, attr, rotate, scale));
	}
	/** Half the image's width: the hit box's extent along the game's x. */
	public int GetSpriteYHitD(int id){
		return image(id).getWidth() / 2;
	}
	/** Half the image's height: the hit box's extent along the game's y. */
	public int GetSpriteXHitL(int id){
		return image(id).getHeight() / 2;
	}

	void render(Canvas canvas){
		canvas.drawColor(0xFF000000);
		if(backId != 0)
			draw(canvas, backId, WIDTH / 2f, HEIGHT / 2f, 0f, 1f);
		for(Sprite s : sprites)
			draw(canvas, s.id, s.x, s.y, s.rotate, s.scale);
	}
	private void draw(Canvas canvas, int id, float x, float y, float rotate, float scale){
		Bitmap b = image(id);
		canvas.save();
		canvas.translate(x, y);
		canvas.rotate(90f + rotate);
		canvas.scale(scale, scale);
		canvas.drawBitmap(b, -b.getWidth() / 2f, -b.getHeight() / 2f, null);
		canvas.restore();
	}
	private Bitmap image(int id){
		Bitmap b = images.get(id);
		if(b == null){
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inScaled = false;
			b = BitmapFactory.decodeResource(res, id, o);
			images.put(id, b);
		}
		return b;
	}

	private static class Sprite {
		final int id, x, y, attr;
		final float rotate, scale;

		Sprite(int id, int x, int y, int attr, float rotate, float scale){
			this.id = id;
			this.x = x;
			this.y = y;
			this.attr = attr;
			this.rotate = rotate;
			this.scale = scale;
		}
	}
}
