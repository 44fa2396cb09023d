/*
 * Modal message box made through the static show methods. create builds it, sets the text, adds it
 * to the top screen of ScreenStack and shows it. The close button goes through handleBack, which
 * hides the box, and onHide then removes it. The OK button removes the box at once and then runs
 * closeCallback, if one is set.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.parse.Callback;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.ScreenStack;
import com.evvebex.manager.AudioManager2;
import com.evvebex.ui.Panel;
import com.lanrario.g.spr.state.AssetPaths;
import com.evvebex.game.Utils;

/**
 * <code>MessageDialog</code> serves as a notification or warning of sort.
 */
public final class MessageDialog extends Panel {

	private Label	messageLabel;
	/**
	 * Run only by the OK button, not by the close button or by back.
	 */
	public Callback	closeCallback;

	@Override
	public boolean handleBack() {
		hide();
		return false;
	}

	@Override
	protected void onHide() {
		// Removal waits until hiding finishes, so each closed box leaves its screen.
		remove();
	}

	@Override
	public boolean isShowing() {
		// Visibility stands for the showing state.
		return isVisible();
	}

	public MessageDialog() {
		Image bg = UiHelper.createBackdrop();
		bg.setColor(Color.BLACK);
		// 40% black backdrop behind the panel.
		bg.getColor().a = 0.4f;
		addActor(bg);

		// Nine-patch with 15 px borders, so the frame stretches to 510x280 without distorting its
		// edges.
		Image panel = new Image(new NinePatch(
				UiHelper.loadFilteredRegion(AssetPaths.tipBackground), 15, 15,
				15, 15));
		panel.setSize(510, 280);
		addActor(panel);
		panel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		Image exitButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		addActor(exitButton);
		// The close button is centred on the panel's top-right corner.
		exitButton.setPosition(panel.getX() + panel.getWidth(), panel.getY()
				+ panel.getHeight(), Align.center);
		exitButton.addListener(new TapHighlightListener(new ValueCallback() {
			private MessageDialog	dialog	= MessageDialog.this;

			@Override
			public void call(Object arg) {
				AudioManager2.playSound(AssetPaths.closeButtonSound);
				dialog.handleBack();
			}
		}));

		messageLabel = Utils.tinyLabel("ABC");
		addActor(messageLabel);
		messageLabel.setAlignment(Align.center);
		messageLabel.setWidth(500);
		messageLabel.setWrap(true);
		messageLabel.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		Image okButton = UiHelper.loadFilteredImage(AssetPaths.buyButton);
		addActor(okButton);
		okButton.setPosition(panel.getX() + panel.getWidth() / 2,
				panel.getY() + 5, Align.bottom);
		okButton.addListener(new TapHighlightListener(new ValueCallback() {
			private MessageDialog	dialog	= MessageDialog.this;

			@Override
			public void call(Object arg) {
				AudioManager2.playSound(AssetPaths.clickSound);
				// OK skips the hide transition and removes the box before the callback runs.
				dialog.remove();
				if (dialog.closeCallback != null) {
					dialog.closeCallback.call();
				}
			}
		}));

		Label l = Utils.mediumLabel("OK");
		addActor(l);
		l.setPosition(okButton.getX() + okButton.getWidth() / 2,
				okButton.getY() + okButton.getHeight() / 2 + 5, Align.center);

		// Raises the message by half the button height so the text sits above the OK button.
		messageLabel.moveBy(0, okButton.getHeight() / 2);
	}

	public static MessageDialog show(String message) {
		return create(message, null, null);
	}

	public static MessageDialog show(String message, Callback closeCallback) {
		return create(message, null, closeCallback);
	}

	private static MessageDialog create(String message, Callback showCallback,
			Callback closeCallback) {
		MessageDialog m = new MessageDialog();
		m.messageLabel.setText(message);
		// Added to the current top screen before show so it is on stage, and brought to front when
		// shown.
		ScreenStack.peek().addActor(m);
		m.toFrontOnShow = true;
		m.hideListener = new ValueCallback() {
			private Callback	callback	= null;

			@Override
			public void call(Object arg) {
				if (callback != null) {
					callback.call();
				}
			}
		};
		m.closeCallback = closeCallback;
		m.show();
		return m;
	}

	@Override
	protected void onShow() {
	}
}
