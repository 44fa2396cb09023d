/*
 * Turns a loaded Tiled map into level data and then into game actors. The constructor parses the
 * map once. The first tile layer gives the map size in pixels, and the physics, landPoint, trap,
 * airLand and param object layers fill the wall, polygon, land point, trap, boundary line and
 * reborn point lists. The elem tile layer becomes a list of Element records tied to
 * MapElementConfig rows, so those rows must be parsed before a LevelMap is built. spawnActors
 * later walks the records and builds an offset physics actor for each, drawing images from a
 * static cache shared by all LevelMap instances.
 */
package com.lanrario.game.spr.data;

import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.objects.PolygonMapObject;
import com.badlogic.gdx.maps.objects.PolylineMapObject;
import com.badlogic.gdx.maps.objects.RectangleMapObject;
import com.badlogic.gdx.maps.tiled.TiledMapTile;
import com.badlogic.gdx.maps.tiled.TiledMapTileLayer;
import com.badlogic.gdx.math.Polygon;
import com.badlogic.gdx.math.Rectangle;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.evvebex.manager.ConfigLoader;
import com.lanrario.g.spr.physics.BalloonCoin;
import com.lanrario.g.spr.physics.BlockBox;
import com.lanrario.g.spr.physics.BonusItem;
import com.lanrario.g.spr.physics.CarbItem;
import com.lanrario.g.spr.physics.EnemyBullet;
import com.lanrario.g.spr.physics.OctopusBody;
import com.lanrario.g.spr.physics.PhysicsActor;
import com.lanrario.g.spr.physics.SnowBallActor;
import com.lanrario.g.spr.physics.SnowManActor;
import com.lanrario.g.spr.data.shop.MapElementConfig;

import java.util.HashMap;
import java.util.Map;

public final class LevelMap {
    /**
     * Keyed by MapElementConfig id, not tile id. Being static, it is filled by whichever map first
     * contains a given element, and that region is then reused for every later map and every
     * spawnActors call.
     */
    private static Map<Integer, TextureRegion> tileRegions = new HashMap<>();

    private float mapWidth, mapHeight;
    /**
     * Position of the last PenguinStartPosition tile in scan order, in map pixels; both stay 0
     * when the elem layer has none.
     */
    private float startX, startY;
    /**
     * 墙壁 数据
     */
    private Array<Rectangle> blocks = new Array<Rectangle>();
    /**
     * 空气墙线集合
     */
    private Array<PolylineMapObject> airLandLines = new Array<>();
    private Array<Polygon> physicsPolygons = new Array<Polygon>();
    private Array<Polygon> trapPolygons = new Array<Polygon>();

    /**
     * Filled by parseElements in scan order, row y then column x; spawnActors only reads it.
     */
    private Array<Element> elements = new Array<Element>();
    /**
     * Only the x of each rectangle in the landPoint layer is kept.
     */
    private Array<Float> landPoints = new Array<Float>();
    private Array<Vector2> rebornPoints = new Array<Vector2>();

    private com.badlogic.gdx.maps.tiled.TiledMap tiledMap;

    /**
     * Parsing runs eagerly here, so a map without a usable tile layer throws from the constructor.
     */
    public LevelMap(com.badlogic.gdx.maps.tiled.TiledMap tiledMap) {
        this.tiledMap = tiledMap;
        parseMap(this.tiledMap);
    }

    /**
     * 获取地图内的所有元素图片资源
     */
    public static Map<Integer, TextureRegion> getTileRegions() {
        return tileRegions;
    }

    public final com.badlogic.gdx.maps.tiled.TiledMap getTiledMap() {
        return tiledMap;
    }

    public final Array<Polygon> getTrapPolygons() {
        return trapPolygons;
    }

    public final Array<Polygon> getPhysicsPolygons() {
        return physicsPolygons;
    }

    public final Array<PolylineMapObject> getAirLandLines() {
        return airLandLines;
    }

    public final float getStartX() {
        return startX;
    }

    public final float getStartY() {
        return startY;
    }

    /**
     * 获取地图内的墙壁信息
     *
     * @return Array
     */
    public final Array<Rectangle> getBlocks() {
        return blocks;
    }

    public final Array<Vector2> getRebornPoints() {
        return rebornPoints;
    }

    public final float getMapWidth() {
        return mapWidth;
    }

    public final float getMapHeight() {
        return mapHeight;
    }

    /**
     * 从 TMX 地图中解析出地图数据
     */
    private void parseMap(com.badlogic.gdx.maps.tiled.TiledMap map) {
        // Only the first tile layer is measured: for example, 100 columns of 32-pixel tiles give a
        // width of 3200; later tile layers are not read for size.
        for (MapLayer layer : map.getLayers()) {
            if (!(layer instanceof TiledMapTileLayer)) continue;
            TiledMapTileLayer tileLayer = (TiledMapTileLayer) layer;
            mapWidth = tileLayer.getTileWidth() * tileLayer.getWidth();
            mapHeight = tileLayer.getTileHeight() * tileLayer.getHeight();
            break;
        }
        // Zero width means no tile layer was found or the first one had no columns or zero-width
        // tiles, and the map is refused.
        if (mapWidth == 0) throw new RuntimeException("地图配置错误！！ 没有TiledLayer!无法获取地图宽度！");
        //元素物理 数据表
        MapLayer layer = map.getLayers().get("physics");
        // Rectangles and polygons in this layer go to separate lists; other object kinds are
        // dropped.
        if (layer != null) {
            for (MapObject object : layer.getObjects()) {
                if (object instanceof RectangleMapObject) {
                    RectangleMapObject rectangleMapObject = (RectangleMapObject) object;
                    blocks.add(rectangleMapObject.getRectangle());
                } else if (object instanceof PolygonMapObject) {
                    PolygonMapObject polygonMapObject = (PolygonMapObject) object;
                    physicsPolygons.add(polygonMapObject.getPolygon());
                }
            }
        }
        MapLayer layers = map.getLayers().get("landPoint");
        if (layers != null) {
            for (MapObject object : layers.getObjects()) {
                if (object instanceof RectangleMapObject) {
                    RectangleMapObject rectangleMapObject2 = (RectangleMapObject) object;
                    landPoints.add(rectangleMapObject2.getRectangle().getX());
                }
            }
        }
        MapLayer layer2 = map.getLayers().get("trap");
        if (layer2 != null) {
            for (MapObject object : layer2.getObjects()) {
                if (object instanceof PolygonMapObject) {
                    PolygonMapObject polygonMapObject = (PolygonMapObject) object;
                    trapPolygons.add(polygonMapObject.getPolygon());
                }
            }
        }
        //边界墙物理数据
        MapLayer layerAir = map.getLayers().get("airLand");
        if (layerAir != null) {
            for (MapObject object : layerAir.getObjects()) {
                if (object instanceof PolylineMapObject) {
                    PolylineMapObject polylineMapObject = (PolylineMapObject) object;
                    // The whole polyline object is kept, not just its vertices, so callers read
                    // both the vertices and the position through its Polyline.
                    airLandLines.add(polylineMapObject);
                }
            }
        }

        //其他参数 数据表
        MapLayer param = map.getLayers().get("param");
        if (param != null) {
            for (MapObject object : param.getObjects()) {
                if (!(object instanceof RectangleMapObject)) continue;
                RectangleMapObject rb = (RectangleMapObject) object;
                // Only rectangles named exactly reborn count; the x and y of their rectangle
                // become a reborn point.
                if ("reborn".equals(object.getName())) {
                    rebornPoints.add(new Vector2(rb.getRectangle().getX(), rb.getRectangle().getY()));
                }
            }
        }
        //地图元素数据 Tiled 格式
        TiledMapTileLayer layerElem = (TiledMapTileLayer) map.getLayers().get("elem");
        if (layerElem != null) {
            parseElements(layerElem);
            layerElem.setVisible(false);    //元素层数据之后全生产成动态精灵，map 隐藏此层显示
        }
    }

    public final Array<Float> getLandPoints() {
        return landPoints;
    }

    /**
     * 解析 TMX 地图中的元素数据
     */
    private void parseElements(TiledMapTileLayer layer) {
        // Cells are visited row by row, so the cell at column 3, row 2 of a layer with 32-pixel
        // tiles lands at (96, 64) in map pixels.
        for (int y = 0, rows = layer.getHeight(); y < rows; y++) {
            for (int x = 0, columns = layer.getWidth(); x < columns; x++) {
                TiledMapTileLayer.Cell cell = layer.getCell(x, y);
                // Empty cells, and cells that hold no tile, produce no element.
                if (cell == null) continue;
                TiledMapTile tile = cell.getTile();
                if (tile == null) continue;
                float elemX = x * layer.getTileWidth();
                float elemY = y * layer.getTileHeight();
                int tiledId = tile.getId();

                // The tile id is matched against tiledMapId, while everything stored afterwards
                // uses the config's own id.
                MapElementConfig config = MapElementConfig.configs.get(tiledId);
                //无配置数据的Tiled 数据不处理
                if (config == null) continue;

                // Only the first occurrence of an element builds its image; later cells with the
                // same config, in this map or any other, reuse it.
                if (!tileRegions.containsKey(config.getId())) {
                    // A copy is taken so that enlarging the region below leaves the tile's own
                    // region untouched.
                    TextureRegion image = new TextureRegion(tile.getTextureRegion());
                    int height, width;
                    // tiledSize must hold at least one value: on a 40 by 40 region, {2} gives 80
                    // by 80, while {3, 2} gives 120 wide and 80 high.
                    if (config.getTiledSize().length == 1) {    //长度相等
                        height = image.getRegionHeight() * config.getTiledSize()[0];
                        width = image.getRegionWidth() * config.getTiledSize()[0];
                    } else {  //规范宽度，高度
                        width = image.getRegionWidth() * config.getTiledSize()[0];
                        height = image.getRegionHeight() * config.getTiledSize()[1];
                    }
                    //按配置尺寸扩展区域，Y 上移 (height - 46)
                    image.setRegion(image.getRegionX(), image.getRegionY() - (height - 46), width, height);
                    tileRegions.put(config.getId(), image);
                }
                // Every configured cell becomes an element, the start position tile included.
                elements.add(new Element(elemX, elemY, config.getId()));
                if (config.getType() == MapElementType.PenguinStartPosition) {
                    startX = elemX;
                    startY = elemY;
                }
            }
        }
    }

    /**
     * 地图元素数据
     */
    public final class Element {
        /**
         * Position in map pixels before any spawn offset, plus the MapElementConfig id rather than
         * the tile id.
         */
        public float x, y;
        public int elementId;

        public Element(float x, float y, int elementId) {
            this.x = x;
            this.y = y;
            this.elementId = elementId;
        }
    }


    /**
     * 在世界中生成地图元素
     */
    public final void spawnActors(World world, Array<PhysicsActor> actors, Group stage, float offsetX, float offsetY) {
        // Each element is looked up again through ConfigLoader by config id, and its image is
        // taken from the shared tileRegions cache; an element whose config is not found there is
        // skipped.
        for (Element element : elements) {
            // offsetX and offsetY shift every element by the same amount, so one parsed LevelMap
            // can be spawned at different places.
            float drawX = element.x + offsetX;
            float drawY = element.y + offsetY;
            TextureRegion region = tileRegions.get(element.elementId);
            MapElementConfig config = ConfigLoader.get(MapElementConfig.class, element.elementId);
            if (config == null) continue;

            PhysicsActor actor = null;

            // Types with no case here, such as PenguinStartPosition, leave actor null and add
            // nothing.
            switch (config.getType()) {
                case Bullet:
                    EnemyBullet bullet = new EnemyBullet(world, region);
                    bullet.setPosition(drawX, drawY);
                    actor = bullet;
                    break;

                case BalloonCoin:
                    BalloonCoin coin = new BalloonCoin(world, region);
                    coin.score = config.getScore();
                    coin.power = config.getPower();

                    coin.buffId = config.getBuffId();
                    coin.setPosition(drawX, drawY);
                    coin.initBody();
                    actor = coin;
                    break;
                case Power:
                case PowerBuff:
                case CoinBuff:
                case Shield:
                case SpeedUp:
                case Fly:
                case PenguinBox:
                case Magnet:
                case Balloon:
                // All ten bonus types share one actor class and are told apart by the values
                // copied onto it, including the full config row in bonusType.
                case Coin: {
                    BonusItem bonusItem = new BonusItem(world, region);
                    bonusItem.setPosition(drawX, drawY);
                    bonusItem.bonusType = config;

                    bonusItem.score = config.getScore();
                    bonusItem.power = config.getPower();
                    bonusItem.buffId = config.getBuffId();
                    bonusItem.magnetic = config.isMagnet();
                    bonusItem.setPosition(drawX, drawY);
                    bonusItem.setCircleBody(config.isCircle());
                    // Only Power elements whose first size factor is 1 are enlarged about the
                    // image centre; larger Power tiles are left as built.
                    if (config.getType() == MapElementType.Power && config.getTiledSize()[0] == 1) {
                        Image image = bonusItem.getImage();
                        //修改原点才能缩放
                        image.setOrigin(Align.center);
                        image.setScale(1.15f);
                    }
                    actor = bonusItem;
                    break;
                }
                case SnowBall:
                    SnowBallActor snowBall = new SnowBallActor(world, region);
                    snowBall.setPosition(drawX, drawY);
                    snowBall.createSnowBallBody();
                    // Snowballs whose tiledMapId is above 600 are launched right after their body
                    // is created; others are only placed.
                    if (config.getTiledMapId() > 600) {
                        snowBall.launch(true);
                    }
                    actor = snowBall;
                    break;
                case SnowMan:
                    // 雪人
                    SnowManActor snowMan = new SnowManActor(world, region);
                    actor = snowMan;
                    snowMan.setPosition(drawX, drawY);
                    snowMan.makeStatic();
                    break;
                case BlockBox:
                    // 方块箱子
                    BlockBox blockBox = new BlockBox(world, region);
                    actor = blockBox;
                    blockBox.setPosition(drawX, drawY);
                    blockBox.initBody();
                    break;
                case Octopus:
                    OctopusBody octopusBody = new OctopusBody(world, region);
                    octopusBody.setPosition(drawX, drawY);
                    octopusBody.placeStatic();
                    actor = octopusBody;
                    break;
                case Carb:
                    // CarbItem is built without the cached region, unlike every other case.
                    CarbItem carbItem = new CarbItem(world);
                    actor = carbItem;
                    carbItem.setPosition(drawX, drawY);
                    carbItem.initBody();
                    break;
                default: {
                    break;
                }
            }

            // Each created actor goes both into the stage group and into the caller's actors list,
            // in element order.
            if (actor != null) {
                stage.addActor(actor);
                actors.add(actor);
            }
        }
    }

}
