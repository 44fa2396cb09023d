/*
 * Draws a bar filled to currentValue over maxValue and eases the shown value toward a target over
 * duration seconds. setValue and setPercent choose the target, act moves currentValue toward it,
 * and draw crops a horizontal bar or scales a vertical one by the resulting ratio.
 */
package com.evvebex.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.game.ActorRenderer;

public final class HpBar extends Actor {
	private float currentValue;
	private float changeRate;
	private float ratio;
	private float maxValue;
	private float targetValue;
	private BarType barType;
	private float duration = 1;
	private TextureRegion region;

	public enum BarType {
		Vertical, Horizon
	};

	public HpBar(TextureRegion region, BarType barType) {
		this.barType = barType;
		// The bar draws from its own copy of the region.
		TextureRegion newRegion = new TextureRegion(region);
		this.setSize(region.getRegionWidth(), region.getRegionHeight());
		// A new bar starts full, with both the value and the maximum at 1.
		this.setMaxValue(1.0F, true);
		this.region = newRegion;
	}

	public final void setMaxValue(float value, boolean setvalue) {
		this.maxValue = value;
		if (setvalue) {
			this.targetValue = value;
			this.currentValue = value;
		}

		// When setvalue is false the current value is kept, so the ratio can go above 1 if the
		// maximum is set below it.
		this.ratio = this.currentValue / value;
	}

	public final void setDuration(float duration) {
		this.duration = duration;
	}

	private void updateAnimation(float delta) {
		if (this.changeRate == 0.0F) {
			this.ratio = this.currentValue / this.maxValue;

		} else {
			if (this.maxValue == 0.0F) {
				this.maxValue = 1.0F;
				this.targetValue = 1.0F;
			}

			if (this.duration > 0.0F) {
				// changeRate is the whole gap at the moment the target was set, so the gap closes
				// in duration seconds: going from 100 to 40 with a duration of 1 and a delta of
				// 0.25, each act moves by -15 and reaches 40 after four acts. A duration of 0 or
				// less jumps the whole gap in one act.
				this.currentValue += this.changeRate * (delta / this.duration);
			} else {
				this.currentValue += this.changeRate;
			}

			// Any overshoot is clamped to the target and changeRate is reset to 0, which ends the
			// animation.
			if (this.changeRate < 0.0F) {
				if (this.currentValue <= this.targetValue) {
					this.changeRate = 0.0F;
					this.currentValue = this.targetValue;
				}
			} else if (this.currentValue >= this.targetValue) {
				this.changeRate = 0.0F;
				this.currentValue = this.targetValue;
			}

			this.ratio = this.currentValue / this.maxValue;
		}

	}

	public final void act(float delta) {
		super.act(delta);
		this.updateAnimation(delta);
	}

	public final void setPercent(float pr, boolean immediate) {
		pr = pr > 1.0F ? 1.0F : pr;
		pr = pr < 0.0F ? 0.0F : pr;
		this.targetValue = this.maxValue * pr;
		if (immediate) {
			this.currentValue = this.targetValue;
		}

		// After an immediate set the gap is 0, so the updateAnimation call only refreshes the
		// ratio.
		this.changeRate = this.targetValue - this.currentValue;
		if (immediate) {
			this.updateAnimation(this.duration);
		}

	}

	public final void setPercent(float pr) {
		this.setPercent(pr, false);
	}

	public final void setValue(float value) {
		this.setValue(value, false);
	}

	public final void setValue(float value, boolean immediate) {
		if (value > this.maxValue) {
			value = this.maxValue;
		}

		this.targetValue = value < 0.0F ? 0.0F : value;

		if (immediate) {
			this.currentValue = this.targetValue;
			this.ratio = this.currentValue / this.maxValue;
		}

		this.changeRate = this.targetValue - this.currentValue;
	}

	public final void draw(Batch batch, float parentAlpha) {
		if (this.ratio != 0.0F) {
			if (this.barType == BarType.Horizon) {
				ActorRenderer.drawTintedRegion(batch, parentAlpha, this.region,
						this, this.getX(), this.getY(), this.getWidth()
								* this.ratio, this.getHeight(),
						this.region.getRegionX(),
						this.region.getRegionY(),
						(int) ((this.region.getRegionWidth()) * this.ratio),
						this.region.getRegionHeight());
			} else if (this.barType == BarType.Vertical) {
				ActorRenderer.drawScaledRegion(batch, parentAlpha, this.region,
						this, this.getX(), this.getY(), this.getWidth(),
						this.getHeight(), this.ratio);
			}

		}
	}

}
