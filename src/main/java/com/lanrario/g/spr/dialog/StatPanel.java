/*
 * Builds a dialog holding a close button and four stacked rows, each with a background, a progress
 * track and a horizontal bar. Each bar gets a random fill when the panel is built and is not
 * updated afterwards. show() and hide() use the base class slide but ignore requests while content
 * is still animating.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.HpBar;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.parse.ValueCallback;
import com.lanrario.g.spr.state.AssetPaths;

public final class StatPanel extends BasePanel {
	private Image frame = UiHelper.loadFilteredImage(AssetPaths.dialogFrame);
	private Image closeButton;

	public StatPanel() {
		content.addActor(frame);
		frame.setPosition(getWidth() / 2, getHeight(), Align.top);

		closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		content.addActor(closeButton);
		// Placed at the same offsets from the frame as in SkillPanel, so both dialogs put their
		// close button in the same spot.
		closeButton.setPosition(frame.getX() + frame.getWidth() - 20, frame.getY() + 590 - 20, Align.center);
		final StatPanel panel = this;
		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object data) {
				panel.handleBack();
			}
		}));

		// Rows stack upward from 35 above the frame's bottom, 110 high with 20 between them: row
		// i's bottom is at frame.y + 35 + 130 * i, so row 3 sits at +425.
		for (int i = 0; i < 4; i++) {
			Group dataGroup = new Group();
			dataGroup.setSize(778, 110);
			Image background = new Image(new NinePatch(UiHelper.loadFilteredRegion(AssetPaths.achievementDataBackground), 15, 15, 15, 20));
			background.setSize(dataGroup.getWidth(), dataGroup.getHeight());
			dataGroup.addActor(background);
			Image progressBackground = UiHelper.loadFilteredImage(AssetPaths.achievementProgress);
			dataGroup.addActor(progressBackground);
			progressBackground.setPosition(dataGroup.getWidth() - 15, dataGroup.getHeight() / 2, Align.right);
			HpBar progressBar = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.achievementClaimButton), HpBar.BarType.Horizon);
			dataGroup.addActor(progressBar);
			progressBar.setPosition(progressBackground.getX() + progressBackground.getWidth() / 2, progressBackground.getY() + progressBackground.getHeight() / 2, Align.center);

			// A zero duration makes the random fill appear at once rather than animating in.
			progressBar.setDuration(0);
			progressBar.setPercent(RandomUtil.randomFloat(0, 1));

			content.addActor(dataGroup);
			dataGroup.setPosition(frame.getX() + frame.getWidth() / 2, frame.getY() + 35 + i * (dataGroup.getHeight() + 20), Align.bottom);
		}
	}

	@Override
	public final void show() {
		// A show request during a running slide is ignored, so the animation is never restarted
		// partway.
		if (!content.hasActions()) {
			showContent();
		}
	}

	@Override
	public final void hide() {
		if (!content.hasActions()) {
			hideContent();
		}
	}

	@Override
	protected final void onShow() {

	}

	@Override
	protected final void onHide() {

	}
}
