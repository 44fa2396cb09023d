/*
 * Static helpers build short scene2d effects: reward popups, a burst of sparkle fragments, and
 * frame animations cut from a sprite sheet grid. A reward popup adds its amount to the saved data
 * and saves partway through its animation. An instance captures the left and top of a RecyclerView
 * item view.
 */
package com.lanrario.spr.view;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeOut;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.parallel;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.removeActor;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.scaleTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.action.Callback;
import com.evvebex.action.SpinThrowAction;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.actor.FrameAnimation;
import com.evvebex.game.RandomUtil;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ScreenStack;
import com.lanrario.g.spr.state.AssetPaths;
import com.lanrario.g.spr.state.SaveManager;

import java.util.ArrayList;
import java.util.List;
import com.evvebex.game.Utils;

public class ActorBuilder {
	public int left; // 相对父控件的左侧坐标
	public int top; // 相对父控件的顶部坐标
	
	/**
	 * show reward at the given point of the parent
	 * @param rewardType = item type
	 * @param value = add value
	 * @param x = x component of point center
	 * @param y = y component of point center
	 * @param parent = parent actor
	 */
	public static void showRewardPopup(final int rewardType, int value, float x, float y, Group parent) {
		Group group = new Group();
		
		// Reward types start at 1 while the icon array starts at 0, so type 1 uses
		// shopIconImages[0].
		Image image = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[rewardType - 1]);
		group.addActor(image);
		image.setSize(75, 75);
		// Centering the icon on the group's origin makes the later scale actions grow and shrink
		// it around the given point, with the label below.
		image.setPosition(0, 0, Align.center);
		
		CharImageLabel label = Utils.countLabel();
		label.setText(Utils.format("x%d", new Object[]{value}));
		group.addActor(label);
		label.setPosition(0, -image.getHeight() / 2, Align.center);
		
		parent.addActor(group);
		group.setPosition(x, y);
		// The timeline is: grow to 1.2x in 0.2 s, credit the reward, wait 0.3 s, shrink to nothing
		// in 0.15 s, then remove, about 0.65 s in all. The count is added and saved only when the
		// Callback step runs, so removing the group before then grants nothing.
		group.addAction(sequence(
				scaleTo(1.2f, 1.2f, 0.2f), 
				new Callback(new int[]{rewardType, value}) {
					@Override
					public final void run() {
						int[] args = (int[])this.data;
						SaveManager.getData().getItemData(args[0]).increaseValue(args[1]);
						SaveManager.saveData();
					}
				}, 
				delay(0.3f), 
				scaleTo(0f, 0f, 0.15f), 
				removeActor()));
	}
	
	/**
	 * show reward on the center of the screen
	 * @param rewardType = item type
	 * @param value = add value
	 */
	public static void showRewardAtCenter(final int rewardType, int value) {
		Group group = new Group();
		
		Image image = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[rewardType - 1]);
		group.addActor(image);
		image.setSize(75, 75);
		image.setPosition(0, 0, Align.center);
		
		CharImageLabel label = Utils.countLabel();
		label.setText(Utils.format("x%d", new Object[]{value}));
		group.addActor(label);
		label.setPosition(0, -image.getHeight() / 2, Align.center);
		
		// Places the popup at the center of the screen on top of ScreenStack; otherwise it works
		// like showRewardPopup, including when the reward is saved.
		ScreenStack.peek().addActor(group);
		group.setPosition(ScreenStack.peek().getWidth() / 2, ScreenStack.peek().getHeight() / 2);
		group.addAction(sequence(
				scaleTo(1.2f, 1.2f, 0.2f), 
				new Callback(new int[]{rewardType, value}) {
					@Override
					public final void run() {
						int[] args = (int[])this.data;
						SaveManager.getData().getItemData(args[0]).increaseValue(args[1]);
						SaveManager.saveData();
					}
				}, 
				delay(0.3f), 
				scaleTo(0f, 0f, 0.15f), 
				removeActor()));
	}
	
	public static void emitSparkles(Group parent, float x, float y) {
		// Spawns 30 fragments, each 8 to 20 px square with a random fragment image.
		for (int i = 0; i < 30; i++) {
			Image image = UiHelper.loadFilteredImage(AssetPaths.fragmentImages[RandomUtil.randomBelow(AssetPaths.fragmentImages.length)]);
			float size = RandomUtil.randomFloat(8, 20);
			image.setSize(size, size);
			parent.addActor(image);
			image.setOrigin(Align.center);
			image.setPosition(x, y, Align.center);
			// Starts fully transparent so nothing shows during the random start delay of up to 0.4
			// s.
			image.getColor().a = 0;
			// After the start delay, the fade-in, the timed fade-out with removal, and the
			// spin-throw motion run together. A fragment lives at most about 1.3 s (0.4 + 0.6 +
			// 0.3).
			image.addAction(sequence(delay(RandomUtil.randomFloat(0, 0.4f)), parallel(
					fadeIn(0.2f), 
					sequence(delay(RandomUtil.randomFloat(0.2f, 0.6f)), fadeOut(0.3f), removeActor()), 
					new SpinThrowAction(RandomUtil.randomFloat(-20, 20), RandomUtil.randomFloat(0, 40))
			)));
		}
	}
	
	// the duration argument is not used; frames always last 0.07 seconds
	public static FrameAnimation createAnimation(String textureName, int col, int end, float duration) {
		return createAnimation(UiHelper.loadFilteredRegion(textureName), col, end, 0.07f);
	}
	
	public static FrameAnimation createAnimation(String textureName, int col, int rows, int start, int end, float duration) {
		return createAnimation(UiHelper.loadFilteredRegion(textureName), col, rows, start, end, duration);
	}
	
	public static FrameAnimation createAnimation(TextureRegion region, int col, int end, float duration) {
		// Uses a single row starting at frame 0, so end is the last frame index, inclusive: col 8
		// with end 7 gives all 8 frames.
		return createAnimation(region, col, 1, 0, end, duration);
	}
	
	public static FrameAnimation createAnimation(TextureRegion region, int col, int rows, int start, int end, float duration) {
		List<TextureRegion> frames = new ArrayList<TextureRegion>();
		int frameCount = 0;
		
		// Frames are numbered row by row, left to right, and frames start through end inclusive
		// are kept. For example, col 4, rows 2, start 2, end 5 takes cells (2,0), (3,0), (0,1),
		// (1,1) as (column, row).
		for (int r = 0; r < rows; r ++) {
			for (int c = 0; c < col; c ++) {
				if (frameCount < start) { // 跳过开始之前的帧
					frameCount ++;
					continue;
				}
				
				// The break leaves only the column loop, but frameCount stops growing, so every
				// later row also stops at its first cell.
				if (frameCount > end) { // 超过则停止
					break;
				}
				
				frames.add(UiHelper.subRegion(region, col, rows, c, r));
				
				frameCount ++;
			}
		}
		
		FrameAnimation animation = new FrameAnimation();
		animation.setFrames(frames, duration);
		return animation;
	}
	
	public ActorBuilder setItemView(RecyclerView.ViewHolder viewHolder) {
		return bindItemView(viewHolder);
	}
	
	/**
	 * Records the item view's left and top in the public fields and returns this for chaining;
	 * setItemView is an alias for it.
	 */
	public ActorBuilder bindItemView(RecyclerView.ViewHolder viewHolder) {
		View item = viewHolder.itemView;
		this.left = item.getLeft();
		this.top = item.getTop();
		item.getRight();
		item.getBottom();
		return this;
	}
}
