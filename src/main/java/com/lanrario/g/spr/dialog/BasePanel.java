/*
 * Base for dialog panels that slide their content in from above and back out while a dimmer image
 * fades. showContent() drops content from the panel's top edge with a small bounce, and
 * hideContent() slides it back up. The panel stays visible, and isShowing() stays true, until the
 * hide slide ends. Both notify the inherited show or hide listener at once, not when the animation
 * ends.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.evvebex.action.Callback;
import com.evvebex.ui.Panel;

/**
 * Subclasses put their actors in `content`, which showContent() and hideContent() slide vertically.
 */
public abstract class BasePanel extends Panel {

	/**
	 * All animated actors live in this group, so subclasses must add theirs here, not to the panel
	 * itself.
	 */
	protected Group content = new Group();
	private Image dimmer;

	public BasePanel() {
		setTransform(false);
		content.setTransform(false);

		dimmer = createDimmer();
		addActor(content);
	}

	@Override
	public final boolean handleBack() {
		hide();
		return false;
	}

	/**
	 * Content starts one panel height up, falls to y=20, rises to 30, then settles at 0, giving a
	 * short bounce that lasts 0.4 s in all.
	 */
	protected final void showContent() {
		setVisible(true);
		dimmer.addAction(Actions.alpha(0.4f, 0.15f));

		content.setPosition(0, getHeight());
		content.addAction(Actions.sequence(
				Actions.moveTo(0, 20, 0.2f, Interpolation.circleIn),
				Actions.moveTo(0, 30, 0.1f, Interpolation.circleOut),
				Actions.moveTo(0, 0, 0.1f, Interpolation.circleIn)));

		if (showListener != null) {
			showListener.call(this);
		}
	}

	protected final void hideContent() {
		dimmer.addAction(Actions.fadeOut(0.15f));

		final BasePanel panel = this;
		// The Callback runs after the 0.2 s slide, so the panel is hidden only once the content is
		// off screen.
		content.addAction(Actions.sequence(Actions.moveTo(0, getHeight(), 0.2f),
				new Callback() {
					@Override
					public void run() {
						panel.setVisible(false);
					}
				}));

		if (hideListener != null) {
			hideListener.call(this);
		}
	}

	@Override
	public final boolean isShowing() {
		return isVisible();
	}
}
