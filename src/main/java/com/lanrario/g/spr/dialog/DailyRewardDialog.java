/*
 * Builds a seven-day check-in panel and keeps its progress in save data. claimDailyReward must run
 * before show, because it sets currentDay and rewardItems, which show reads. It decides whether
 * today's claim is new and advances a day counter kept in a save record. It then either rolls
 * seven fresh rewards, saved as a "index_count;..." string, or reloads the saved list. show
 * rebuilds every day slot with claimed or pending art, an item icon and a count, and for the day
 * just claimed animates a corner mark and schedules a DailyRewardCallback to pop up the reward.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Scaling;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.parse.ValueCallback;
import com.evvebex.game.DateUtil;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.manager.AudioManager2;
import com.evvebex.oldapi.Data;
import com.lanrario.g.spr.data.shop.RewardConfig;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;
import com.lanrario.spr.view.ActorBuilder;

import java.util.ArrayList;
import java.util.List;
import com.evvebex.game.Utils;

public final class DailyRewardDialog extends BasePanel {

	private Image					background;
	private Image					closeButton;
	/**
	 * Slots 0 to 6 stand for days 1 to 7.
	 */
	private Group[]				dayGroups	= new Group[7];
	/**
	 * Zero-based slot of the latest claim; every slot at or below it is drawn as claimed.
	 */
	private int						currentDay;

	/**
	 * Each entry is {itemIndex, itemCount}; itemIndex is 1-based into AssetPaths.shopIconImages.
	 */
	private List<int[]>			rewardItems;
	
	/**
	 * Static so DailyRewardCallback can reach it; the popup is added to content so it moves with
	 * the panel.
	 */
	static void showReward(DailyRewardDialog d, int i, int k, float x, float y) {
		ActorBuilder.showRewardPopup(i, k, x, y, d.content);
	}

	public DailyRewardDialog() {
		background = UiHelper.loadFilteredImage(AssetPaths.dialogFrame);
		content.addActor(background);
		background.setPosition(getWidth() / 2, getHeight(), Align.top);

		closeButton = UiHelper.loadFilteredImage(AssetPaths.dialogCloseButton);
		content.addActor(closeButton);
		// The close button is centred 20 px in from the frame's top-right corner, with 590 used as
		// the frame height.
		closeButton.setPosition(background.getX() + background.getWidth()
				- 20, background.getY() + 590 - 20,
				Align.center);

		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			private DailyRewardDialog	dialog	= DailyRewardDialog.this;

			@Override
			public void call(Object arg) {
				AudioManager2.playSound(AssetPaths.closeButtonSound);
				dialog.handleBack();
			}
		}));

		Image thankyouText = UiHelper.loadFilteredImage(AssetPaths.checkInTitleImage);
		content.addActor(thankyouText);
		thankyouText.setPosition(background.getX() + background.getWidth() / 2,
				background.getY() + 560, Align.bottom);

		for (int i = 0; i < dayGroups.length; i++) {
			Group g = new Group();
			g.setTransform(false);
			dayGroups[i] = g;
			content.addActor(g);
		}

		// First row starts at frame x+180, y+417.5 (80+225+112.5); slots 1 to 3 follow 200 px
		// apart on the same row.
		dayGroups[0].setPosition(background.getX() + 80 + 100, background.getY()
				+ 80 + 225 + 112.5f);
		for (int i = 1; i < 4; i++) {
			dayGroups[i].setPosition(dayGroups[0].getX() + i * 200,
					dayGroups[0].getY());
		}
		// Second row sits 225 px lower.
		dayGroups[4].setPosition(dayGroups[0].getX(), dayGroups[0].getY()
				- 225);
		dayGroups[5].setPosition(dayGroups[4].getX() + 200, dayGroups[4].getY());
		// Slot 6 sits 300 px after slot 5, i.e. 500 px right of slot 4.
		dayGroups[6].setPosition(dayGroups[4].getX() + 200 + 300,
				dayGroups[4].getY());
	}

	/**
	 * Returns true only when a new day's claim was recorded and currentDay and rewardItems are
	 * ready for show; returns false on a same-day repeat or on the very first run.
	 */
	public boolean claimDailyReward() {

		long lastDay = SaveManager.getData().getLastCheckInTime();

		if (DateUtil.isSameDay(lastDay)) {
			return false;
		}

		// First run (no stored time): the time is stamped and the counter set to 8, so the next
		// day's claim starts a fresh cycle and no reward is given today.
		if (lastDay == 0) {
			lastDay = System.currentTimeMillis();
			SaveManager.getData().setLastCheckInTime(lastDay);
			SaveManager.getData().getRecordData("dailyReweardIndexDay").setValue(8f);
			SaveManager.saveData();
			return false;
		}

		lastDay = System.currentTimeMillis();
		SaveManager.getData().setLastCheckInTime(lastDay);

		Data d = SaveManager.getData().getRecordData("dailyReweardIndexDay");
		// A counter of 0 or 8 means no cycle is running or the last one finished; for example 8 is
		// reset to 1, giving currentDay 0, and then stored as 2.
		if (d.getIntValue() == 0 || d.getIntValue() == 8) {

			d.setValue(1f);

			rewardItems = new ArrayList<int[]>();
			StringBuilder sb = new StringBuilder();
			// Day i draws from the RewardConfig with id i, and the string joins the pairs as
			// "a_b;c_d;...".
			for (int i = 1; i <= 7; i++) {
				int[] r = pickRandomReward(ConfigLoader
						.get(RewardConfig.class, i));
				rewardItems.add(r);
				sb.append(r[0]);
				sb.append('_');
				sb.append(r[1]);
				if (i < 7) {
					sb.append(';');
				}
			}
			SaveManager.getData().putRecordString("dritemsList", sb.toString());
		} else {
			// Mid-cycle, the saved list is reloaded so the week's rewards stay the same from day
			// to day.
			rewardItems = Utils
					.parseIntPairs(SaveManager.getData().getRecordString("dritemsList"));
		}

		// Counter values 1 to 7 map to slots 0 to 6; after day 7 the increase leaves 8, which
		// starts a new cycle on the next claim.
		currentDay = d.getIntValue() - 1;

		d.increaseValue(1f);

		SaveManager.saveData();

		return true;
	}

	/**
	 * Each config entry is {itemIndex, count, weight}; the weight column picks an entry, and only
	 * the first two values are returned.
	 */
	private static int[] pickRandomReward(RewardConfig rc) {

		List<int[]> rl = rc.getRewards();
		int[] w = new int[rl.size()];
		for (int i = 0; i < rl.size(); i++) {
			w[i] = rl.get(i)[2];
		}

		int idx = RandomUtil.randomWeightedIndex(w);

		int[] tt = rl.get(idx);
		return new int[] { tt[0], tt[1] };
	}

	@Override
	protected void onShow() {
	}

	@Override
	public void show() {
		// Skipped while content is still animating, so a repeat call mid-transition does not
		// rebuild the slots.
		if (!content.hasActions()) {
			for (int i = 0; i < 7; i++) {
				Group g = dayGroups[i];
				// Clearing first keeps repeat shows from stacking actors in a slot.
				g.clear();

				Image im;
				// Slots 0 to 5 use the normal art; slot 6 uses the day-7 variants.
				if (i < 6) {
					if (currentDay < i) {
						im = UiHelper
								.loadFilteredImage(AssetPaths.checkInPendingBackground);
					} else {
						im = UiHelper
								.loadFilteredImage(AssetPaths.checkInClaimedBackground);
					}
				} else {
					if (currentDay < i) {
						im = UiHelper
								.loadFilteredImage(AssetPaths.checkInDay7PendingBackground);
					} else {
						im = UiHelper
								.loadFilteredImage(AssetPaths.checkInDay7ClaimedBackground);
					}
				}
				g.addActor(im);
				im.setPosition(0, 0, Align.center);

				Image t = UiHelper.loadFilteredImage(Utils.format(
						AssetPaths.checkInDayImageFormat, new Object[] { i + 1 }));
				g.addActor(t);
				t.setPosition(-7, (im.getHeight() / 2 - 10), Align.top);

				int[] r = rewardItems.get(i);

				int itemIndex = r[0];
				int itemCount = r[1];

				Image shopItem = UiHelper.loadFilteredImage(
						AssetPaths.shopIconImages[itemIndex - 1]);
				g.addActor(shopItem);
				shopItem.setScaling(Scaling.fit);
				shopItem.setSize(80, 80);
				shopItem.setPosition(-7, 0, Align.center);

				CharImageLabel l = Utils
						.countLabel();
				l.setText(Utils.format("x%d",
						new Object[] { itemCount }));
				l.setAlignment(Align.center);
				g.addActor(l);
				l.setPosition(-7, -60, Align.center);

				if (currentDay >= i) {
					Image cornerMark = UiHelper
							.loadFilteredImage(AssetPaths.checkInCornerMark);
					g.addActor(cornerMark);
					cornerMark.setPosition(
							im.getX() + im.getWidth() - 20f,
							im.getY() + 20,
							Align.center);

					// Only the slot just claimed animates: the mark starts invisible at 2x scale,
					// then after 0.4 s scales to 1 over 0.2 s while fading in over 0.1 s.
					if (currentDay == i) {

						cornerMark.setOrigin(Align.center);
						cornerMark.getColor().a = 0;
						cornerMark.setScale(2f);
						cornerMark.addAction(Actions.sequence(
								Actions.delay(0.4f), Actions.parallel(
										Actions.scaleTo(1, 1, 0.2f),
										Actions.fadeIn(0.1f))));

						// The popup fires after the same 0.4 s delay and gets the slot's position
						// as floats.
						addActor(UiHelper.runDelayedThenRemove(0.4f,
								new DailyRewardCallback(this, new float[]{itemIndex, itemCount, g.getX(), g.getY()})));
					}
				}
			}

			showContent();
		}
	}

	@Override
	public void hide() {
		// Same animation guard as show.
		if (!content.hasActions()) {
			hideContent();
		}
	}

	@Override
	protected void onHide() {
	}
}
