/*
 * Lays out a string as a row of glyph images, one child actor per character, then sizes itself to
 * the row and moves so the chosen alignment point stays where the old bounds had it. Changes to
 * the text, the alignment or the glyphs rebuild the row at once, while character width and height
 * only take effect at the next rebuild.
 */
package com.evvebex.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class CharImageLabel extends Group {
	/**
	 * Maps each character to its image; characters missing here become empty gaps of charWidth by
	 * charHeight.
	 */
	private Map<Character, TextureRegion> glyphs;
	private float charWidth;
	private float charHeight;
	private int alignment;
	private String text;
	private float spacing;

	public CharImageLabel() {
		this.glyphs = new HashMap<Character, TextureRegion>();
		this.alignment = Align.bottomLeft;
		this.text = "";
		this.spacing = 0.0F;
	}

	public final Map<Character, TextureRegion> getGlyphs() {
		return this.glyphs;
	}

	/**
	 * Recolours the group and every child it has at the moment.
	 */
	public final void setColor(Color color) {
		super.setColor(color);
		Iterator<?> iterator = this.getChildren().iterator();

		while (iterator.hasNext()) {
			Actor e = (Actor) iterator.next();
			e.setColor(color);
		}
	}

	private void layout() {
		// The old bounds are read before the children are rebuilt, because the new size replaces
		// them and alignment needs the old anchor point.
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
			if (!this.glyphs.containsKey(c)) {
				ac = new Actor();
				ac.setSize(this.charWidth, this.charHeight);
			} else {
				ac = new Image(this.glyphs.get(c));
			}

			this.addActor(ac);
			ac.setPosition(cx, 0.0F);
			// Glyphs sit edge to edge from x 0, so the row's width is the sum of their widths and
			// its height is the tallest glyph: "12" with 20 by 30 glyphs gives 40 by 30.
			cx += ac.getWidth() + 0.0F;
			if (mh < ac.getHeight()) {
				mh = ac.getHeight();
			}
		}

		this.setWidth(cx);
		this.setHeight(mh);

		// Align.center keeps the centre fixed and Align.topRight the top-right. The default
		// bottomLeft needs no move.
		switch (this.alignment) {
		case Align.center:
			// For example, old bounds at x 0 with width 100 and a new width of 40 put the label at
			// x 30, which keeps the centre at 50.
			this.setPosition(width / 2.0F + x, height / 2.0F + y, Align.center);
			break;
		case Align.top:
			this.setPosition(width / 2.0F + x, y + height, Align.top);
			break;
		case Align.bottom:
			this.setPosition(width / 2.0F + x, y, Align.bottom);
			break;
		case Align.left:
			this.setPosition(x, height / 2.0F + y, Align.left);
			break;
		case Align.topLeft:
			this.setPosition(x, y + height, Align.topLeft);
			break;
		case Align.right:
			this.setPosition(x + width, height / 2.0F + y, Align.right);
			break;
		case Align.topRight:
			this.setPosition(x + width, y + height, Align.topRight);
			break;
		case Align.bottomRight:
			this.setPosition(x + width, y, Align.bottomRight);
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
		this.glyphs.put(c, ac);
		this.layout();
	}

	public final void setCharWidth(float charWidth) {
		this.charWidth = charWidth;
	}

	public final void setCharHeight(float charHeight) {
		this.charHeight = charHeight;
	}
}
