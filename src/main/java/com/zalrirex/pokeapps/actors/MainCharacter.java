/*
 * An animated player sprite backed by a static Box2D circle. Unlike BlackObstacle, it keeps its
 * position in meters and converts to pixels only when drawing. initBody creates the body; until it
 * runs, draw still moves and renders the sprite but skips the body update. While the game screen
 * reports the game as going, each draw moves the actor upward and the body with it.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.utils.Constants;
import com.zalrirex.pokeapps.utils.Factory;

public class MainCharacter extends GameActor {
    private World world;
    private Body body;
    private TextureRegion region;
    private Animation<TextureRegion> animation;
    /**
     * Seconds of animation elapsed, advanced in draw by the frame delta; the looping key frames
     * change every 0.5 s.
     */
    private float stateTime = 0f;
    public static final int COUNT = 8;

    public MainCharacter(World world) {
        this.world = world;
        this.animation = new Animation<>(0.5f, Factory.getInstance().getPlayerRegions());
        this.setPosition(5.4f, 2);
    }

    public void initBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.allowSleep = false;
        bodyDef.position.set(getX(), getY());

        CircleShape shape = new CircleShape();
        shape.setRadius(0.5f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0f;

        body = world.createBody(bodyDef);

        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();

        // The size is in pixels and is set after the body, so it does not touch the 0.5-meter
        // radius. draw centers the 175-pixel sprite on the meter position.
        setSize(175, 175);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        stateTime += Gdx.graphics.getDeltaTime();
        region = animation.getKeyFrame(stateTime, true);

        Color color = getColor();
        batch.setColor(color.r, color.g, color.b, parentAlpha * color.a);

        if (getGameScreen() != null && getGameScreen().isGameGoing()) {
            // The climb per frame is 3.5 times the stage's delta times its acceleration. With an
            // acceleration of 1 and a delta of 0.02, that is 0.07 meters per frame.
            setY(getY() + 3.5f * ((GameStage) getStage()).getDelta() * ((GameStage) getStage()).getAcceleration());
        }

        if (body != null) {
            // degrees to radians
            body.setTransform(getX(), getY(), getRotation() / Constants.DEGREE_PER_RADIAN);
        }

        // Meters are scaled to pixels and half the size is subtracted, so the sprite is centered
        // on the body; a scale of 1 keeps the 175-pixel size.
        batch.draw(region, getX()*Constants.PIXEL_PER_METER - getWidth() / 2, getY()*Constants.PIXEL_PER_METER - getHeight() / 2, getWidth() / 2,
                getHeight() / 2, getWidth(), getHeight(), 1, 1, getRotation());
    }

    public Body getBody() {
        return body;
    }
}
