/*
 * Turns map-object properties into game actors through a single shared Factory instance. getActor
 * reads the "type" property, and for obstacles a nested "obstacle" kind, to choose which actor to
 * build, drawing on the World and GamePoke stored by setWorld and setGame. The player's look is a
 * randomly chosen index into one player atlas; getPlayerRegions and the "Player" case both read
 * it, and generatePlayerIndex changes it. So setWorld must come before obstacles are built, and
 * setGame before buttons.
 */
package com.zalrirex.pokeapps.utils;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.maps.MapProperties;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.Background;
import com.zalrirex.pokeapps.actors.BlackObstacle;
import com.zalrirex.pokeapps.actors.BulletObstacle;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.Image;
import com.zalrirex.pokeapps.actors.LevelText;
import com.zalrirex.pokeapps.actors.MainCharacter;
import com.zalrirex.pokeapps.actors.PhysicsObstacle;
import com.zalrirex.pokeapps.actors.RopeObstacle;
import com.zalrirex.pokeapps.actors.RotatableObstacle;
import com.zalrirex.pokeapps.actors.SpriteActor;
import com.zalrirex.pokeapps.actors.StaticObstacle;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;

import java.util.Random;

public class Factory {

    /**
     * Created lazily on the first getInstance call and reused afterwards.
     */
    private static Factory factory;
    private World world;
    private GamePoke game;
    /**
     * Starts as a random value from 0 up to MainCharacter.COUNT - 1.
     */
    private int playerIndex = new Random().nextInt(MainCharacter.COUNT);

    /**
     * Loaded once, when the single instance is constructed.
     */
    private final TextureAtlas playerAtlas = new TextureAtlas("actors/poke/player.atlas");

    private Factory() {

    }

    public static Factory getInstance() {
        if (factory == null) {
            factory = new Factory();
        }
        return factory;
    }

    public Array<TextureAtlas.AtlasRegion> getPlayerRegions() {
        // With playerIndex 2 this returns every region named "player_2" in the atlas, whereas the
        // "Player" case below takes only one such region.
        return playerAtlas.findRegions("player_" + playerIndex);
    }

    /**
     * Keeps drawing until the new index differs from the old one, so the loop can only end when
     * MainCharacter.COUNT is at least 2.
     */
    public void generatePlayerIndex() {
        int index = playerIndex;
        while (index == playerIndex) playerIndex = new Random().nextInt(MainCharacter.COUNT);
    }

    /**
     * Returns null when "type" is missing, when the type is not one of the listed cases, or when a
     * WhiteObstacle has an unlisted "obstacle" kind. The x, y, width, height and rotation values
     * are cast to Float, and they must be present wherever they are unboxed.
     */
    public Actor getActor(MapProperties p) {
        if (p.get("type") == null) return null;
        String type = p.get("type").toString();
        Float x = (Float) p.get("x");
        Float y = (Float) p.get("y");
        Float width = (Float) p.get("width");
        Float height = (Float) p.get("height");
        Float rotation = (Float) p.get("rotation");
        Texture texture;
        ObstacleForm form;
        Float cordX;
        Float cordY;
        switch (type) {
            case "WhiteObstacle":
                texture = new Texture(p.get("texture").toString());
                form = ObstacleForm.getForm(p.get("form").toString());
                String obstacle = p.get("obstacle").toString();
                // Obstacles receive the centre of the object's rectangle: x = 30 with width = 60
                // gives cordX = 60.
                cordX = x + (width / 2f);
                cordY = y + (height / 2f);
                switch (obstacle) {
                    case "static":
                        return new StaticObstacle(texture, world, form, cordX, cordY, width, height, rotation);
                    case "destroyable":
                        StaticObstacle staticObstacle = new StaticObstacle(texture, world, form, cordX, cordY, width, height, rotation);
                        staticObstacle.setDestroyable(true);
                        return staticObstacle;
                    case "physics":
                        return new PhysicsObstacle(texture, world, form, cordX, cordY, width, height, rotation);
                    case "rope":
                        // A rope loads its own textures.
                        texture.dispose();
                        return new RopeObstacle(world, cordX, cordY);
                    case "rotatable":
                        return new RotatableObstacle(texture, world, form, cordX, cordY, width, height, rotation);
                    case "bullet":
                        BulletObstacle.BulletType bulletType = BulletObstacle.BulletType.getType(p.get("bullet_type").toString());
                        return new BulletObstacle(texture, world, form, bulletType, cordX, cordY, width, height, rotation);
                }
                // An unmatched obstacle kind leaves this switch and reaches the final return null.
                break;
            case "BlackObstacle":
                texture = new Texture(p.get("texture").toString());
                form = ObstacleForm.getForm(p.get("form").toString());
                cordX = x + (width / 2f);
                cordY = y + (height / 2f);
                return new BlackObstacle(texture, world, form, cordX, cordY, width, height, rotation);
            case "Background":
                texture = new Texture(p.get("texture").toString());
                return new Background(texture, x, y, width, height);
            case "Player":
                Sprite sprite = new Sprite(playerAtlas.findRegion("player_" + playerIndex));
                return new SpriteActor(sprite, x, y, width, height);
            case "Button":
                String buttonType = (String) p.get("button_type");
                // The button gets the game stored by setGame.
                return new Button(Button.ButtonType.getType(buttonType), game, x, y, width, height);
            case "Image":
                texture = new Texture(p.get("texture").toString());
                return new Image(texture, x, y, width, height);
            case "TextActor":
                Integer size = (Integer) p.get("size");
                String text = (String) p.get("text");
                // An empty "text" uses the constructor without a text argument; a missing "text"
                // throws here because equals is called on null.
                if (text.equals("")) return new TextActor(x, y, width, height, size);
                else return new TextActor(x, y, width, height, size, text);
            case "LevelText":
                Integer level = (Integer) p.get("level");
                // Receives only the position and the "level" integer; width and height are not
                // used here.
                return new LevelText(x, y, level);
        }
        return null;
    }

    public void setGame(GamePoke game) {
        this.game = game;
    }

    /**
     * Obstacles created afterwards are built in this world, so it must be set before getActor
     * builds any of them.
     */
    public void setWorld(World world) {
        this.world = world;
    }
}
