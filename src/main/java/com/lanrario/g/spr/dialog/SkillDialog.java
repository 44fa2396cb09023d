/*
 * Builds a modal panel once and refills it for the current roleId on every show(). The constructor
 * lays out a fixed frame: an icon slot, a wrapped description, a "Skill:" caption and two stacked
 * skill rows. show() clamps roleId, swaps in the role icon and sets the description from
 * RoleConfig. It then rebuilds the two rows from RoleSkillConfig entries.
 */
package com.lanrario.g.spr.dialog;

import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.utils.Align;
import com.evvebex.ui.Panel;
import com.evvebex.event.TapHighlightListener;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.AudioManager2;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.parse.ValueCallback;
import com.lanrario.game.spr.data.DataKeys;
import com.lanrario.g.spr.data.shop.RoleConfig;
import com.lanrario.g.spr.data.shop.RoleSkillConfig;
import com.lanrario.g.spr.state.AssetPaths;
import com.evvebex.game.Utils;

/**
 * Modal role info panel: role icon, introduction text and up to two skills for the role in
 * roleId.
 */
public final class SkillDialog extends Panel {
	private Image panelBackground;
	private Image closeButton;
	private Image skillIcon;
	private Label descriptionLabel;
	/**
	 * Two fixed rows; for any role other than 1, show() reads exactly two skill ids.
	 */
	private Group[] skillGroups = new Group[2];
	
	/**
	 * Public so it can be set before show(), which clamps it.
	 */
	public int roleId = 1;
	
	public SkillDialog(){
		createDimmer();
		
		panelBackground = new Image(new NinePatch(UiHelper
				.loadFilteredRegion(AssetPaths.tipBackground), 16, 16, 16, 16));
		panelBackground.setSize(380, 430);
		addActor(panelBackground);
		panelBackground.setPosition(getWidth() / 2, getHeight() / 2, Align.center);

		closeButton = UiHelper
				.loadFilteredImage(AssetPaths.dialogCloseButton);
		addActor(closeButton);
		closeButton.setPosition(panelBackground.getX()
				+ panelBackground.getWidth(), panelBackground.getY()
				+ panelBackground.getHeight(), Align.center);

		closeButton.addListener(new TapHighlightListener(new ValueCallback() {
			@Override
			public void call(Object param) {
				AudioManager2.playSound(AssetPaths.closeButtonSound);
				handleBack();
			}
		}));

		// The backdrop only reserves a 70x70 slot; show() centers the role icon on it and then
		// replaces it.
		skillIcon = UiHelper.createBackdrop();
		skillIcon.setSize(70, 70);
		addActor(skillIcon);
		skillIcon.setPosition(getWidth()/2, panelBackground.getY()+panelBackground.getHeight()-20, Align.top);
		
		descriptionLabel = Utils.largeLabel("BLBALBLABLBBALBALBLABALBLABLBA");
		descriptionLabel.setWrap(true);
		// Wraps at 315 units and 0.6 scale. The fixed 90-unit height keeps the caption below at
		// one place whatever the text length.
		descriptionLabel.setWidth(315);
		descriptionLabel.setHeight(90);
		descriptionLabel.setFontScale(0.6f);
		addActor(descriptionLabel);
		descriptionLabel.setAlignment(Align.topLeft);
		
		descriptionLabel.setPosition(getWidth()/2, skillIcon.getY()-20, Align.top);
		
		Label skillText = Utils.largeLabel("Skill:");
		addActor(skillText);
		skillText.setPosition(panelBackground.getX()+30, descriptionLabel.getY()-10, Align.topLeft);
		
		Group skillGroup1 = new Group();
		skillGroup1.setTransform(false);
		skillGroup1.setSize(300, 75);
		Group skillGroup2 = new Group();
		skillGroup2.setTransform(false);
		skillGroup2.setSize(skillGroup1.getWidth(), skillGroup1.getHeight());
		
		addActor(skillGroup1);
		addActor(skillGroup2);
		skillGroup1.setPosition(getWidth()/2, skillText.getY()-5, Align.top);
		// Row two's top-left sits at row one's x, 5 units below row one's bottom.
		skillGroup2.setPosition(skillGroup1.getX(), skillGroup1.getY()-5, Align.topLeft);
		
		skillGroups[0] = skillGroup1;
		skillGroups[1] = skillGroup2;
	}
	
	@Override
	public boolean handleBack() {
		// Hides directly and returns false.
		setVisible(false);
		return false;
	}

	@Override
	public boolean isShowing() {
		return isVisible();
	}

	@Override
	public void show() {
		setVisible(true);
		
		// Clamped to 1..4 because roleIcons is read at roleId - 1. Example: 0 becomes 1, 7
		// becomes 4.
		if(roleId <= 0){
			roleId = 1;
		} else if(roleId > DataKeys.ROLE_COUNT){
			roleId = DataKeys.ROLE_COUNT;
		}
		
		// The new icon takes the old icon's center before the old actor is removed, so repeated
		// shows keep the icon in the same spot.
		Image newSkillIcon = UiHelper.loadFilteredImage(AssetPaths.roleIcons[roleId-1]);
		addActor(newSkillIcon);
		newSkillIcon.setPosition(skillIcon.getX()+skillIcon.getWidth()/2, skillIcon.getY()+skillIcon.getHeight()/2, Align.center);
		skillIcon.remove();
		skillIcon = newSkillIcon;
		
		RoleConfig config = ConfigLoader.get(RoleConfig.class, roleId);
		
		String description = config.getIntroduce();
		// Config text stores line breaks as a backslash followed by n; each pair becomes a real
		// newline.
		while(description.indexOf("\\n")>=0){// 替换掉
			description = description.replace("\\n", "\n");
		}
		descriptionLabel.setText(description);
		
		// Both rows are cleared on each show, so the previous role's skills don't stack.
		for(int i=0; i<skillGroups.length; i++ ){
			skillGroups[i].clear();
		}
		
		// Role 1 shows only a "No skill." line in row one and leaves row two empty.
		if(roleId == 1){
			Label noSkillLabel = Utils.largeLabel("No skill.");
			skillGroups[0].addActor(noSkillLabel);
			noSkillLabel.setPosition(0, skillGroups[0].getHeight()/2, Align.left);
			
			
		} else {
			for(int i=0; i<2; i++){
				RoleSkillConfig roleSkillConfig = ConfigLoader.get(RoleSkillConfig.class, config.getSkills()[i]);
				
				// Skill ids index skillIcons from 1: id 3 uses skillIcons[2].
				Image normal = UiHelper.loadFilteredImage(AssetPaths.skillIcons[config.getSkills()[i]-1]);
				
				skillGroups[i].addActor(normal);
				normal.setPosition(0, skillGroups[i].getHeight()/2, Align.left);
				
				String info = roleSkillConfig.getInfo();
				while(info.indexOf("\\n")>=0){
					info = info.replace("\\n", "\n");
				}
				Label skillDescription = Utils.largeLabel(info);
				skillDescription.setFontScale(0.6f);
				skillDescription.setWrap(true);
				// The text wraps in the row's width minus the icon's width and starts 5 units
				// right of the icon.
				skillDescription.setWidth(skillGroups[i].getWidth()-normal.getWidth());
				skillGroups[i].addActor(skillDescription);
				skillDescription.setPosition(normal.getX()+normal.getWidth()+5, skillGroups[i].getHeight()/2, Align.left);
			}
			
		}
	}
	@Override
	public void hide() {
		setVisible(false);
	}
	@Override
	protected void onShow() {
		
	}
	@Override
	protected void onHide() {
		
	}
}
