/*
 * A per-buff icon widget. It finds a shop item icon for the buff, overlays a countdown label and a
 * vertical bar, and on each act redraws them from the buff's remaining timer, or for Fly its
 * remaining value. It removes itself once the buff reports expiry. A null or Shield buff yields a
 * widget that only schedules its own removal, and with buff null its act does nothing more.
 */
package com.lanrario.g.spr.stage;

import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.evvebex.actor.CharImageLabel;
import com.evvebex.actor.HpBar;
import com.evvebex.game.UiHelper;
import com.evvebex.manager.ConfigLoader;
import com.evvebex.parse.ConfigRow;
import com.lanrario.g.spr.data.game.PlayerBuff;
import com.lanrario.g.spr.data.game.PlayerBuffType;
import com.lanrario.g.spr.data.shop.BuffConfig;
import com.lanrario.g.spr.data.shop.ItemConfig;
import com.lanrario.g.spr.state.AssetPaths;

import java.util.Map;
import com.evvebex.game.Utils;

public final class BuffIndicator extends Group {
    private PlayerBuff buff;
    private CharImageLabel label;
    private HpBar hpBar;
    private float maxValue;

    public BuffIndicator(PlayerBuff buff) {
        this.setTransform(false);
        this.buff = buff;
        if (this.buff == null) {
            addAction(Actions.removeActor());
        } else if(this.buff.type == PlayerBuffType.Shield) {
            // Cleared so that act and getBuff treat a Shield like a missing buff.
            this.buff = null;
            addAction(Actions.removeActor());
        } else {
            Map<?, ? extends ConfigRow> itemRows = ConfigLoader.getTable(ItemConfig.class);
            ItemConfig item = null;
            // First look for an item whose buff id equals buff.buffId; id 0 goes straight to the
            // fallback.
            if (this.buff.buffId != 0) {
                for (ConfigRow row : itemRows.values()) {
                    if (((ItemConfig) row).getItemBuff() == this.buff.buffId) {
                        item = (ItemConfig) row;
                        break;
                    }
                }
            }

            Image img = null;
            // Fallback: take the first item whose buff config has the same type as this buff. If
            // none matches, img stays null and no icon is added.
            if (item == null) {
                for (ConfigRow row : itemRows.values()) {
                    item = ((ItemConfig) row);
                    if (item.getItemBuff() != 0 && ConfigLoader.get(BuffConfig.class, item.getItemBuff()).getType() == this.buff.type) {
                        // Item ids start at 1, so id 1 maps to shopIconImages[0].
                        img = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[item.getId() - 1]);
                        break;
                    }
                }
            } else {
                img = UiHelper.loadFilteredImage(AssetPaths.shopIconImages[item.getId() - 1]);
            }

            if (img != null) {
                this.addActor(img);
                img.setSize(75f, 75f);
                this.setSize(img.getWidth(), img.getHeight());
            }

            this.label = Utils.countLabel();
            this.label.setAlignment(Align.center);
            // This runs before hpBar exists, so refresh's null check skips the bar and only sets
            // the label text; maxValue is not yet read.
            this.refresh();
            this.addActor(this.label);
            this.label.setOrigin(Align.bottomRight);

            hpBar = new HpBar(UiHelper.loadFilteredRegion(AssetPaths.itemCountdownBar), HpBar.BarType.Vertical);
            hpBar.setDuration(0);
            this.addActor(hpBar);

            // The group ends up sized to the bar, which replaces the earlier 75x75 size, and the
            // icon is stretched to match it.
            this.setSize(hpBar.getWidth(), hpBar.getHeight());
            if (img != null) {
                img.setSize(this.getWidth(), this.getHeight());
            }

            this.label.setPosition(this.getWidth() / 2f, this.getHeight() / 2f, Align.center);
            hpBar.setPercent(0f);

            // The starting time is the bar's full length: Fly uses value, other types use
            // timer.
            if (this.buff.type == PlayerBuffType.Fly) {
                maxValue = this.buff.value;
            } else {
                maxValue = this.buff.timer;
            }
        }
    }

    public final PlayerBuff getBuff() {
        return this.buff;
    }

    public final void act(float delta) {
        super.act(delta);

        if (this.buff != null) {
            // Expiry is checked before refresh, so an expired buff is removed without one more
            // redraw.
            if (this.buff.isExpired()) {
                remove();
            } else {
                this.refresh();
            }
        }
    }

    private void refresh() {
        if (buff.type == PlayerBuffType.Fly) {
            // %.0f shows the remaining amount as a whole number, so 2.6 shows as 3.
            label.setText(Utils.format("%.0f", new Object[]{buff.value}));
            if (hpBar != null) {
                // Fraction elapsed: a value of 3 against a max of 10 gives 0.7.
                hpBar.setPercent(1f - buff.value / maxValue);
                // The bar is re-pinned to the group's top-left corner on every refresh.
                hpBar.setPosition(0, getHeight(), Align.topLeft);
            }
        } else {
            label.setText(Utils.format("%.0f", new Object[]{buff.timer}));
            if (hpBar != null) {
                hpBar.setPercent(1f - buff.timer / maxValue);
                hpBar.setPosition(0, getHeight(), Align.topLeft);
            }
        }
    }
}
