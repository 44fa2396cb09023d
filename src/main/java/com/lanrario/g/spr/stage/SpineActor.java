/*
 * A scene2d actor that animates and draws a Spine skeleton. act advances the animation state,
 * applies it to the skeleton, copies the actor's scale and position onto it, then updates world
 * transforms. draw hands the skeleton to a mesh renderer on a separate polygon batch. Color is
 * stored on the skeleton rather than the actor, and scale and rotation are mirrored onto the root
 * bone.
 */
package com.lanrario.g.spr.stage;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.PolygonSpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.evvebex.manager.ResourceManager;
import com.esotericsoftware.spine.AnimationState;
import com.esotericsoftware.spine.AnimationStateData;
import com.esotericsoftware.spine.Skeleton;
import com.esotericsoftware.spine.SkeletonMeshRenderer;

public final class SpineActor extends Actor {
    private Skeleton skeleton;
    private AnimationState animationState;
    private SkeletonMeshRenderer skeletonRenderer;

    private float savedAlpha;

    public final AnimationState getAnimationState() {
        return animationState;
    }

    public SpineActor(Skeleton skeleton) {
        this.skeleton = skeleton;
        AnimationStateData stateData = new AnimationStateData(skeleton.getData());
        this.animationState = new AnimationState(stateData);
        this.skeletonRenderer = new SkeletonMeshRenderer();
        // Texture colors are treated as not premultiplied by alpha.
        this.skeletonRenderer.setPremultipliedAlpha(false);
    }

    public final void setColor(Color color) {
        skeleton.setColor(color);
    }

    public final void setColor(float r, float g, float b, float alpha) {
        skeleton.setColor(new Color(r, g, b, alpha));
    }

    public final Color getColor() {
        return skeleton.getColor();
    }

    public final void act(float delta) {
        animationState.update(delta);
        animationState.apply(skeleton);
        syncRootBoneScale();
        positionChanged();
        // World transforms are computed last, after the new pose, root-bone scale and position are
        // in place, so drawing uses this frame's state.
        skeleton.updateWorldTransform();
        super.act(delta);
    }

    /**
     * The skeleton is placed at the actor's origin point, not its lower-left corner.
     */
    protected final void positionChanged() {
        skeleton.setPosition(getX() + getOriginX(), getY() + getOriginY());
    }

    public final void setScale(float scaleX, float scaleY) {
        super.setScale(scaleX, scaleY);
        syncRootBoneScale();
    }

    public final void setScaleX(float scaleX) {
        super.setScaleX(scaleX);
        syncRootBoneScale();
    }

    public final void setScale(float scale) {
        super.setScale(scale);
        syncRootBoneScale();
    }

    public final void setScaleY(float scaleY) {
        super.setScaleY(scaleY);
        syncRootBoneScale();
    }

    public final void scaleBy(float scale) {
        super.scaleBy(scale);
        syncRootBoneScale();
    }

    public final void scaleBy(float scaleX, float scaleY) {
        super.scaleBy(scaleX, scaleY);
        syncRootBoneScale();
    }

    /**
     * The root bone's scale follows the actor's; every scale setter above and act call this
     * method, so the two stay in step.
     */
    private void syncRootBoneScale() {
        skeleton.getRootBone().setScaleX(getScaleX());
        skeleton.getRootBone().setScaleY(getScaleY());
    }

    protected final void rotationChanged() {
        skeleton.getRootBone().setRotation(getRotation());
    }

    public final void draw(Batch batch, float parentAlpha) {
        savedAlpha = skeleton.getColor().a;
        // Parent alpha is applied by scaling the skeleton's own alpha for this draw only. The
        // alpha is restored at the end, so fades do not compound across frames.
        skeleton.getColor().a *= parentAlpha;

        // The stage's batch is ended before the other batch draws. A single PolygonSpriteBatch is
        // created on first use and registered with ResourceManager under PolygonBatch for reuse.
        batch.end();
        PolygonSpriteBatch polygonSpriteBatch = (PolygonSpriteBatch) ResourceManager.getDisposable("PolygonBatch");
        if (polygonSpriteBatch == null) {
            polygonSpriteBatch = new PolygonSpriteBatch();
            ResourceManager.register("PolygonBatch", polygonSpriteBatch);
        }
        // Copying both matrices puts the skeleton in the same coordinate space as the stage's
        // batch.
        polygonSpriteBatch.setProjectionMatrix(batch.getProjectionMatrix());
        polygonSpriteBatch.setTransformMatrix(batch.getTransformMatrix());
        polygonSpriteBatch.begin();
        skeletonRenderer.draw(polygonSpriteBatch, skeleton);
        polygonSpriteBatch.end();
        // Restarts the caller's batch so it is left begun, as it was on entry.
        batch.begin();

        skeleton.getColor().a = savedAlpha;
    }
}
