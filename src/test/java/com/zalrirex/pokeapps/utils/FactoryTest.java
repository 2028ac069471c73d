/*
 * Checks that Factory.getActor turns Tiled map objects into the right actors. The build helper
 * loads a .tmx map, passes each object's properties from one layer to getActor, and keys the
 * results by name. The first test walks the screen maps and checks the types, texts and button
 * kinds each screen expects. The second loads every level and checks that the levels together
 * produce each obstacle kind, including both bullet directions. The third feeds hand-built
 * properties to find which inputs give null.
 */
package com.zalrirex.pokeapps.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.zalrirex.pokeapps.GameTestBase;
import com.zalrirex.pokeapps.actors.Background;
import com.zalrirex.pokeapps.actors.BlackObstacle;
import com.zalrirex.pokeapps.actors.BulletObstacle;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.Image;
import com.zalrirex.pokeapps.actors.LevelText;
import com.zalrirex.pokeapps.actors.PhysicsObstacle;
import com.zalrirex.pokeapps.actors.RopeObstacle;
import com.zalrirex.pokeapps.actors.RotatableObstacle;
import com.zalrirex.pokeapps.actors.SpriteActor;
import com.zalrirex.pokeapps.actors.StaticObstacle;
import com.zalrirex.pokeapps.actors.TextActor;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.junit.Test;

/**
 * The game passed to the factory in build comes from GameTestBase.
 */
public class FactoryTest extends GameTestBase {

    /** Builds every object of the map's layer, keyed by "name" or, unnamed, by type and index. */
    private Map<String, Actor> build(String map, String layer) {
        Factory factory = Factory.getInstance();
        factory.setGame(game);
        // Each call gets a fresh Box2D world with gravity (0, -4) and sleeping allowed, so bodies
        // from earlier maps never pile up in one world.
        factory.setWorld(new World(new Vector2(0, -4), true));
        TiledMap tiledMap = new TmxMapLoader().load(map);
        Map<String, Actor> actors = new HashMap<>();
        for (MapObject object : tiledMap.getLayers().get(layer).getObjects()) {
            Actor actor = factory.getActor(object.getProperties());
            // A null actor fails the test instead of being skipped, and the message names the map
            // and object so the failing object can be found.
            assertNotNull(map + " " + object.getName(), actor);
            // An unnamed object is keyed by class name plus the current map size, so a third entry
            // that is an unnamed Image becomes "Image2". Two objects with the same name share one
            // key, so only the last one is kept.
            String key = object.getName() != null ? object.getName() : actor.getClass().getSimpleName() + actors.size();
            actors.put(key, actor);
        }
        return actors;
    }

    @Test
    public void everyScreenMapGivesTheActorsItsScreenNeeds() {
        // Only Image actors are counted, so other kinds in the dots layer don't change the
        // expected three.
        assertEquals(3, build("maps/splash.tmx", "dots").values().stream().filter(a -> a instanceof Image).count());
        // Layers with no further asserts are built only for build's non-null check on every
        // object.
        build("maps/splash.tmx", "objects");

        build("maps/menu.tmx", "bg");
        Map<String, Actor> menu = build("maps/menu.tmx", "objects");
        assertNotNull(menu.get("settings"));
        assertTrue(menu.get("highscore") instanceof TextActor);
        assertEquals(Button.ButtonType.PLAY, ((Button) menu.get("play")).getType());
        assertTrue(menu.get("player") instanceof SpriteActor);

        build("maps/highscore.tmx", "bg");
        Map<String, Actor> highscore = build("maps/highscore.tmx", "objects");
        // The map leaves the score text unset, so it reads null, while the overlay's seconds text
        // starts at "10".
        assertNull(((TextActor) highscore.get("score")).getText());
        assertEquals(Button.ButtonType.SHARE, ((Button) highscore.get("share")).getType());

        // Both overlay sizes must carry the same five objects with the same types and texts.
        for (String map : new String[]{"maps/continue_screen.tmx", "maps/continue_screen_small.tmx"}) {
            Map<String, Actor> overlay = build(map, "objects");
            assertTrue(overlay.get("background") instanceof Background);
            assertEquals("10", ((TextActor) overlay.get("seconds")).getText());
            assertNotNull(((TextActor) overlay.get("continue question")).getText());
            assertEquals(Button.ButtonType.CONTINUE, ((Button) overlay.get("continue")).getType());
            assertEquals(Button.ButtonType.GIVE_UP, ((Button) overlay.get("give_up")).getType());
        }
    }

    @Test
    public void theLevelsHoldEveryKindOfObstacle() {
        Set<String> kinds = new HashSet<>();
        // Levels are numbered from 1 up to LEVELS_COUNT inclusive, as level1.tmx, level2.tmx and
        // so on.
        for (int level = 1; level <= Constants.LEVELS_COUNT; level++) {
            TiledMap map = new TmxMapLoader().load("maps/levels/level" + level + ".tmx");
            // The map's "height" property, in tiles, must match TILES_HEIGHT for every level.
            assertEquals(Constants.TILES_HEIGHT, (int) map.getProperties().get("height", Integer.class));
            for (Actor actor : build("maps/levels/level" + level + ".tmx", "obstacles").values()) {
                // A bullet's key carries its type field, giving for example
                // "BulletObstacleLEFT_TO_RIGHT", so the two directions count as separate kinds.
                kinds.add(actor.getClass().getSimpleName() + (actor instanceof BulletObstacle ? field(actor, "type") : ""));
            }
            // Only the first background actor is checked; an empty layer would make next() throw
            // NoSuchElementException.
            assertTrue(build("maps/levels/level" + level + ".tmx", "background").values().iterator().next() instanceof Background);
        }
        // Kinds are gathered across all levels, so each needs to appear in at least one level, not
        // in every level.
        for (Class<?> kind : new Class<?>[]{StaticObstacle.class, PhysicsObstacle.class, RopeObstacle.class,
                RotatableObstacle.class, BlackObstacle.class, LevelText.class}) {
            assertTrue(kind.getSimpleName(), kinds.contains(kind.getSimpleName()));
        }
        assertTrue(kinds.contains("BulletObstacleLEFT_TO_RIGHT") && kinds.contains("BulletObstacleRIGHT_TO_LEFT"));
    }

    @Test
    public void getActorGivesNullForAMissingOrUnknownType() {
        Factory factory = Factory.getInstance();
        MapProperties properties = new MapProperties();
        assertNull(factory.getActor(properties));
        properties.put("type", "Unknown");
        assertNull(factory.getActor(properties));

        // The type and shape properties are complete here, so only the unknown "obstacle" value
        // can cause the null result.
        properties.put("type", "WhiteObstacle");
        properties.put("texture", "white_obstacles/box.png");
        properties.put("form", "box");
        properties.put("obstacle", "unknown");
        for (String key : new String[]{"x", "y", "width", "height", "rotation"}) properties.put(key, 10f);
        assertNull(factory.getActor(properties));

        properties.put("obstacle", "destroyable");
        // The cast fails with ClassCastException if "destroyable" yields anything but a
        // StaticObstacle.
        assertTrue(((StaticObstacle) factory.getActor(properties)).isDestroyable());
    }
}
