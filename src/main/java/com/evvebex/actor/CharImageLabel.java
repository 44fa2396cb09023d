package com.evvebex.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Text drawn as one image child per character, laid out left to right. Characters without a glyph
 * leave a blank gap of charWidth by charHeight.
 */
public final class CharImageLabel extends Group {
	private Map<Character, TextureRegion> glyphs;
	private float charWidth;
	private float charHeight;
	private int alignment;
	private String text;
	private float spacing;

	public CharImageLabel() {
		this.glyphs = new HashMap<Character, TextureRegion>();
		this.alignment = 12;
		this.text = "";
		this.spacing = 0.0F;
	}

	public final Map<Character, TextureRegion> getGlyphs() {
		return this.glyphs;
	}

	/**
	 * Colour is pushed to every glyph child so the whole text is tinted.
	 */
	public final void setColor(Color color) {
		super.setColor(color);
		Iterator<?> iterator = this.getChildren().iterator();

		while (iterator.hasNext()) {
			Actor e = (Actor) iterator.next();
			e.setColor(color);
		}
	}

	/**
	 * Rebuilds every child from text, sizes to the total width and the tallest glyph, then moves
	 * so the alignment anchor stays put.
	 */
	private void layout() {
		// Old bounds are read before rebuilding, so the anchor uses the previous size.
		float x = this.getX();
		float y = this.getY();
		float width = this.getWidth();
		float height = this.getHeight();
		this.clearChildren();
		float mh = 0.0F;
		float cx = 0.0F;

		for (int i = 0; i < this.text.length(); ++i) {
			char c = this.text.charAt(i);
			Actor ac = null;
			if (!this.glyphs.containsKey(Character.valueOf(c))) {
				ac = new Actor();
				((Actor) ac).setSize(this.charWidth, this.charHeight);
			} else {
				ac = new Image((TextureRegion) this.glyphs.get(Character.valueOf(c)));
			}

			this.addActor(ac);
			((Actor) ac).setPosition(cx, 0.0F);
			cx += ((Actor) ac).getWidth() + 0.0F;
			if (mh < ((Actor) ac).getHeight()) {
				mh = ((Actor) ac).getHeight();
			}
		}

		this.setWidth(cx);
		this.setHeight(mh);

		// Values are scene2d Align flags: 1 keeps the centre fixed and 18 the top-right. The
		// default 12 is bottom-left, which needs no move.
		switch (this.alignment) {
		case 1:
			this.setPosition(width / 2.0F + x, height / 2.0F + y, 1);
			break;
		case 2:
			this.setPosition(width / 2.0F + x, y + height, 2);
			break;
		case 4:
			this.setPosition(width / 2.0F + x, y, 4);
			break;
		case 8:
			this.setPosition(x, height / 2.0F + y, 8);
			break;
		case 10:
			this.setPosition(x, y + height, 10);
			break;
		case 16:
			this.setPosition(x + width, height / 2.0F + y, 16);
			break;
		case 18:
			this.setPosition(x + width, y + height, 18);
			break;
		case 20:
			this.setPosition(x + width, y, 20);
		case 3:
		case 5:
		case 6:
		case 7:
		case 9:
		case 11:
		case 12:
		case 13:
		case 14:
		case 15:
		case 17:
		case 19:
		}
	}

	public final void setText(String text) {
		this.text = text;
		this.layout();
	}

	public final void setAlignment(int alignment) {
		this.alignment = alignment;
		this.layout();
	}

	public final void putGlyph(char c, TextureRegion ac) {
		this.glyphs.put(Character.valueOf(c), ac);
		this.layout();
	}

	/**
	 * Takes effect only at the next layout; setting it alone does not rebuild.
	 */
	public final void setCharWidth(float charWidth) {
		this.charWidth = charWidth;
	}

	public final void setCharHeight(float charHeight) {
		this.charHeight = charHeight;
	}
}
