/*
 * Shows a level's tiled map as a scene2d actor and owns the Box2D static bodies for its blocks,
 * floating ledges, solid polygons and traps. The actor's x and y act as the map's world offset.
 * createBodies adds that offset to every shape, so the map must be positioned before that call.
 * followCamera takes an offset and moves a private camera so the map draws there. It hides the map
 * when the map is off either side of the view, and destroys it once it has passed fully off the
 * left. destroy frees the created bodies, the listed physics actors and the actor itself.
 */
package com.lanrario.g.spr.stage;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Polyline;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.EdgeShape;
import com.badlogic.gdx.physics.box2d.Fixture;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.lanrario.game.spr.data.ContactInfo;
import com.lanrario.game.spr.data.ContactType;
import com.lanrario.game.spr.data.LevelMap;
import com.lanrario.g.spr.physics.PhysicsActor;
import com.lanrario.g.spr.state.LevelState;
import com.lanrario.spr.view.UnitConverter;
import com.evvebex.game.Utils;

public final class MapActor 
extends Actor
{
	public void destroy () 
	{
		// Frees each body createBodies made, then empties the list so a second destroy does not
		// touch them again.
		for (Body b : bodies) {
			world.destroyBody(b);
		}
		bodies.clear();
		
		for (PhysicsActor a : actors) {
			// Only actors still attached to a parent are destroyed. Detached ones are dropped from
			// the list untouched.
			if (a.getParent() != null) {
				a.destroy();
			}
		}
		actors.clear();
		
		remove();
	}
	
	private LevelMap stageData;
	public LevelMap getStageData()
	{
		return stageData;
	}
	private Array<PhysicsActor> actors = new Array<PhysicsActor>();
	public Array<PhysicsActor> getActors()
	{ return actors; }

	private Array<Body> bodies = new Array<Body>();
	private World world;
	private TiledMap tiledMap;
	private OrthogonalTiledMapRenderer mapRenderer;
	
	private OrthographicCamera camera;
	private Vector2 cameraFocus = new Vector2(0, 0);
	/**
	 * 根据偏移更新可见性和相机位置
	 */
	public void followCamera (float x, float y)
	{
		cameraFocus.set(x, y);
		
		// Example: with the map 3000 px wide, an offset of -500 keeps it visible, while -3100
		// means it has scrolled fully past the left edge.
		if (cameraFocus.x < 0){
			if (-cameraFocus.x > getWidth()){
				// The isVisible guard makes the hide-and-destroy happen once. destroy also removes
				// this actor, taking its bodies with it.
				if (isVisible()){
					setVisible(false);
					
					destroy();
				}
			}else {
				if (!isVisible())
					setVisible(true);
			}
		}else if (cameraFocus.x > 0){
			// The map lies wholly ahead of the view, so it is only hidden and its bodies are kept.
			// An offset of exactly 0 leaves visibility unchanged.
			if (cameraFocus.x > camera.viewportWidth){
				if (isVisible()){
					setVisible(false);
				}
			}else {
				if (!isVisible())
					setVisible(true);
			}
		}
		
		// The camera centre is the negated offset plus half the viewport, so map-local (0,0) lands
		// at the offset on screen. A 1280x720 viewport with offset (-500, 0) gives a centre of
		// (1140, 360).
		camera.position.set(-cameraFocus.x + camera.viewportWidth / 2, - cameraFocus.y + camera.viewportHeight / 2, 0);
		
		camera.update();
	}
	
	public MapActor (LevelMap stageData, Batch batch, World world)
	{
		this.stageData = stageData;
		tiledMap = stageData.getTiledMap();
		this.world = world;

		setSize(stageData.getMapWidth(), stageData.getMapHeight());
		
		// Unit scale 1 keeps tiles in pixels, matching the actor's size. The renderer shares the
		// stage batch, which is why draw ends and restarts it.
		mapRenderer = new OrthogonalTiledMapRenderer(tiledMap, 1, batch);
		
		// A separate camera sized like LevelState's, so moving it for this map leaves the shared
		// camera alone.
		camera = new OrthographicCamera(LevelState.camera.viewportWidth, LevelState.camera.viewportHeight);
	}
	
	/**
	 * Returns the first land point, in list order, that is greater than the player's map-local x,
	 * or null if none is, shifted back by the map's x like the revive points. With the map at x
	 * 1000, a player at 1250 and points [100, 300], it returns 1300.
	 */
	public final Float nextCheckpoint (float playerX)
	{
		playerX -= getX();
		for (float checkpoint : stageData.getLandPoints())
		{
			if ( checkpoint > playerX)
				return checkpoint + getX();
		}
		
		return null;
	}
	
	public final void createBodies ()
	{
		// Each rectangle gets a static box centred on it plus a top edge. All rectangles are
		// shifted by the actor position.
		for (Rectangle r : stageData.getBlocks())
		{
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			
			Rectangle realR = new Rectangle(
				r.x + getX(), 
				r.y + getY(), 
				r.getWidth(), 
				r.getHeight());
			float rwh = UnitConverter.toPhysics(realR.getWidth()) / 2;
			float rhh = UnitConverter.toPhysics(realR.getHeight()) / 2;
			bdef.position.set(
				UnitConverter.toPhysics(realR.x) + rwh,
				UnitConverter.toPhysics(realR.y) + rhh);
			
			Body body = world.createBody(bdef);
			bodies.add(body);
			
			FixtureDef fdef = new FixtureDef();
			PolygonShape boxShape = new PolygonShape();
			boxShape.setAsBox(rwh, rhh);
			fdef.shape = boxShape;
			// The box and its top edge share one StageLandPhysic info that carries the world-space
			// rectangle.
			ContactInfo info = new ContactInfo(ContactType.StageLandPhysic, realR, realR);
			Fixture fx = body.createFixture(fdef);
			fx.setUserData(info);
			boxShape.dispose();
			
			// create top land
			EdgeShape edgeShape = new EdgeShape();
			// Measured from the body centre, half the height plus 1 px puts the edge 1 px above
			// the box top. Block (100,200,300,50) with the map at x 1000 becomes (1100,200) with
			// centre (1250,225), so the edge sits at y 251 px.
			float edgeY = UnitConverter.toPhysics(realR.height / 2 + 1);
			
			edgeShape.set(-rwh, edgeY, rwh, edgeY);
			
			// Ghost vertices 46 px past each end give Box2D's edge collision neighbour
			// information, so bodies sliding along the top do not snag at its ends.
			edgeShape.setVertex0(-rwh - UnitConverter.toPhysics(46), edgeY);
			edgeShape.setVertex3(rwh + UnitConverter.toPhysics(46), edgeY);
			
			fdef.shape = edgeShape;
			Fixture fx2 = body.createFixture(fdef);
			fx2.setUserData(info);
			edgeShape.dispose();
			
		}
		
		// stage land lines (air)
		for (PolylineMapObject line : stageData.getAirLandLines())
		{
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			
			// Object x and y are read from the map properties, with 0 passed as the parse
			// fallback.
			float baseX = Utils.parseFloat(line.getProperties().get("x").toString(), 0f);
			float baseY = Utils.parseFloat(line.getProperties().get("y").toString(), 0f);
			
			Polyline polyline = new Polyline(line.getPolyline().getVertices());
			polyline.setPosition(getX() + baseX, getY() + baseY);
			bdef.position.set(
				UnitConverter.toPhysics(polyline.getX()),
				UnitConverter.toPhysics(polyline.getY()));
			
			Body body = world.createBody(bdef);
			bodies.add(body);
			
			FixtureDef fdef = new FixtureDef();
			EdgeShape edgeShape = new EdgeShape(); 
			// Only the polyline's total length is used. The ledge is one horizontal edge from the
			// object origin, whatever shape the vertices trace, and its info rectangle has zero
			// height.
			edgeShape.set(0, 0, UnitConverter.toPhysics(polyline.getLength()), 0);
			fdef.shape = edgeShape;
			ContactInfo info = new ContactInfo(ContactType.StageAirLandPhysic, polyline, 
				new Rectangle(polyline.getX(), polyline.getY(), polyline.getLength(), 0));
			Fixture fx = body.createFixture(fdef);
			fx.setUserData(info);
			edgeShape.dispose();
		}
		
		// stage physic polygons
		for (Polygon polygon : stageData.getPhysicsPolygons())
		{
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			
			Rectangle realR = new Rectangle(
				polygon.getX(),
				polygon.getY(),
				polygon.getBoundingRectangle().width,
				polygon.getBoundingRectangle().height);
			
			// Vertices stay local to the polygon and are only converted to physics units. The body
			// position carries the polygon's and the map's offsets.
			float[] vertices = new float[polygon.getVertices().length];
			for (int v = 0; v < vertices.length; v+=2)
			{
				vertices[v] = UnitConverter.toPhysics(polygon.getVertices()[v]);
				vertices[v + 1] = UnitConverter.toPhysics(polygon.getVertices()[v + 1]);
			}
			
			realR.x += getX();
			realR.y += getY();
			bdef.position.set(
				UnitConverter.toPhysics(realR.x),
				UnitConverter.toPhysics(realR.y));
			
			Body body = world.createBody(bdef);
			bodies.add(body);
			
			FixtureDef fdef = new FixtureDef();
			// Solid polygons and traps both use zero friction.
			fdef.friction = 0;
			PolygonShape polygonShape = new PolygonShape();
			// The converted vertices must still form a polygon Box2D accepts.
			polygonShape.set(vertices);
			fdef.shape = polygonShape;
			ContactInfo info = new ContactInfo(ContactType.StageLandPhysic, realR, realR);
			Fixture fx = body.createFixture(fdef);
			fx.setUserData(info);
			
			polygonShape.dispose();
		}
		
		// trap polygons
		for (Polygon polygon : stageData.getTrapPolygons())
		{
			BodyDef bdef = new BodyDef();
			bdef.type = BodyDef.BodyType.StaticBody;
			
			Rectangle realR = new Rectangle(
				polygon.getX(),
				polygon.getY(),
				polygon.getBoundingRectangle().width,
				polygon.getBoundingRectangle().height);
			
			// Trap vertices are shifted by (-w/2, +h/2) and the body by (+w/2, -h/2). The two
			// cancel, so the shape lands where the polygon is. For a 40x20 polygon at (0,100),
			// vertex (0,0) becomes local (-20,10) with the body at (20,90), giving world (0,100).
			float bwh2 = UnitConverter.toPhysics(realR.width) / 2;
			float bhh2 = UnitConverter.toPhysics(realR.height) / 2;
			
			float[] vertices = new float[polygon.getVertices().length];
			for (int v = 0; v < vertices.length; v+=2)
			{
				vertices[v] = UnitConverter.toPhysics(polygon.getVertices()[v] - realR.width / 2);
				vertices[v + 1] = UnitConverter.toPhysics(polygon.getVertices()[v + 1] + realR.height / 2);
			}
			
			realR.x += getX();
			realR.y += getY();
			bdef.position.set(
				UnitConverter.toPhysics(realR.x) + bwh2,
				UnitConverter.toPhysics(realR.y) - bhh2);
			
			Body body = world.createBody(bdef);
			bodies.add(body);
			
			FixtureDef fdef = new FixtureDef();
			fdef.friction = 0;
			PolygonShape polygonShape = new PolygonShape();
			polygonShape.set(vertices);
			fdef.shape = polygonShape;
			// Trap contacts carry the world-shifted bounding rectangle like the other stage
			// shapes.
			ContactInfo info = new ContactInfo(ContactType.Trap, realR, realR);
			Fixture fx = body.createFixture(fdef);
			fx.setUserData(info);
			
			polygonShape.dispose();
			
		}
	}
	
	@Override
	public void draw(Batch batch, float parentAlpha)
	{
		// OrthogonalTiledMapRenderer begins the shared batch itself, so the stage's pass must be
		// ended first and restarted afterwards for the actors drawn later.
		batch.end();
		// Draws through this actor's camera, so the last followCamera call decides what part of
		// the map appears.
		mapRenderer.setView(camera);
		mapRenderer.render();
		batch.begin();
	}

}
