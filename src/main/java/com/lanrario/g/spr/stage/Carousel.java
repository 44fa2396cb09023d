/*
 * A horizontally paged view. Pages sit side by side on a track group that the first finger drags,
 * and on release the track snaps to the nearest page with a short slide. A row of ToggleGroup dots
 * in indicatorGroup mirrors the current page, and tapping a dot jumps to its page. Callers fill
 * getPages(), call setPageWidth, then call rebuild before any page move, because a move looks up
 * the dot for the target page.
 */
package com.lanrario.g.spr.stage;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.action.Callback;
import com.evvebex.game.UiHelper;
import com.evvebex.oldapi.ToggleGroup;
import com.lanrario.g.spr.state.AssetPaths;

public final class Carousel extends Group {
    private Array<Group> pages;
    private float pageWidth;
    private Array<ToggleGroup> toggles;
    private Group indicatorGroup;
    private Group track;
    private int currentIndex;
    private InputListener dragListener;

    public Carousel() {
        super();

        pages = new Array<Group>();
        toggles = new Array<ToggleGroup>();
        indicatorGroup = new Group();
        track = new Group();

        dragListener = new InputListener() {
            // These hold the press point and track x at touch-down, which serve as the origin for
            // drag offsets.
            private float startX, startY, startTrackX;

            @Override
            public final boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
                // Only the first pointer drives the drag; other pointers are not handled here.
                if (pointer != 0) return false;
                startX = x;
                startY = y;
                startTrackX = track.getX();
                return true;
            }

            @Override
            public final void touchDragged(InputEvent event, float x, float y, int pointer) {
                if (pointer != 0) return;
                // The track follows the finger horizontally only, and its y is kept.
                track.setPosition(startTrackX + (x - startX), track.getY());
                updateCurrentIndex();
            }

            @Override
            public final void touchUp(InputEvent event, float x, float y, int pointer, int button) {
                if (pointer != 0) return;
                // A release 5 units or more away from the press on either axis cancels the event;
                // smaller movements leave it alone.
                if (!(Math.abs(x - startX) < 5f) || !(Math.abs(y - startY) < 5f)) {
                    event.cancel();
                }
                updateCurrentIndex();
                goToPage(currentIndex);
            }
        };

        this.setTransform(false);
        UiHelper.fitToStage(this);
        addActor(track);
        addActor(indicatorGroup);
        track.setPosition(getWidth() / 2f, getHeight() / 2f, Align.center);
        indicatorGroup.setPosition(getWidth() / 2f, 80f);
        addListener(dragListener);
    }

    public final void updateCurrentIndex() {
        // This finds the nearest page from the track offset. With pageWidth 400 and track x -620,
        // 620/400 = 1.55 rounds to 2, which is then clamped to the page range. pageWidth must
        // already be set.
        currentIndex = Math.round(-track.getX() / pageWidth);
        if (currentIndex < 0) currentIndex = 0;
        if (currentIndex >= pages.size) currentIndex = pages.size - 1;
    }

    public final void setPageWidth(float width) {
        pageWidth = width;
    }

    public final Array<Group> getPages() {
        return pages;
    }

    public final Group getIndicatorGroup() {
        return indicatorGroup;
    }

    private void moveToPage(int page, boolean animated) {
        currentIndex = page;
        if (currentIndex < 0) currentIndex = 0;
        if (currentIndex >= pages.size) currentIndex = pages.size - 1;
        // Stops any slide still running, so it cannot keep moving the track after the new target
        // is set.
        track.clearActions();
        float newX = -currentIndex * pageWidth, newY = track.getY();
        if (animated) {
            track.addAction(Actions.moveTo(newX, newY, 0.2f, Interpolation.sineOut));
        } else {
            track.setPosition(newX, newY);
        }
        // Uses showSecond rather than activate, so the dot's callback, which calls goToPage, is
        // not run again.
        ToggleGroup tg = toggles.get(currentIndex);
        if (!tg.isSecondShown()) tg.showSecond();
    }

    public final void goToPage(int page) {
        moveToPage(page, true);
    }

    public final void resetToFirst(int page) {
        // Jumps to the first page without animation.
        moveToPage(0, false);
    }

    public final void rebuild() {
        // Removes pages and dots from the display only; the pages list is kept and its pages are
        // added back below.
        track.clear();

        indicatorGroup.clear();
        toggles.clear();

        // Bounds check.
        if (currentIndex < 0) {
            currentIndex = 0;
        }
        if (currentIndex >= pages.size) {
            currentIndex = pages.size - 1;
        }

        for (int i = 0; i < pages.size; i++) {
            Group group = pages.get(i);
            track.addActor(group);

            // Page i is centered i page widths to the right of the first page.
            float newX = (getWidth() / 2f + i * pageWidth);
            float newY = 0;
            group.setPosition(newX, newY, Align.center);

            System.out.println("G: " + group.getX() + "-" + group.getY());

            final int pageIndex = i;
            final Carousel self = this;
            // Each dot's callback captures its own index. All dots share indicatorGroup, so
            // ToggleGroup's sibling reset leaves one dot shown at a time.
            ToggleGroup toggle = new ToggleGroup(
                    UiHelper.loadFilteredImage(AssetPaths.selectBallBackground),
                    UiHelper.loadFilteredImage(AssetPaths.selectBall),
                    new Callback() {
                        @Override
                        public void run() {
                            self.goToPage(pageIndex);
                        }
                    });
            indicatorGroup.addActor(toggle);
            toggles.add(toggle);
            // Indicator offsets for 4 pages with 30-wide toggles: -60, -20, 20, 60.
            toggle.setPosition((i - (pages.size - 1) / 2f) * (toggle.getWidth() + 10f), indicatorGroup.getHeight() / 2f, Align.center);
        }
    }
}
