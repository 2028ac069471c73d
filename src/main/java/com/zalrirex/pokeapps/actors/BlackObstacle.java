/*
 * Builds a static Box2D obstacle, box or circle, from a placement given in pixels, and draws its
 * texture while moving the body to the actor's drawn position and rotation every frame. The
 * constructor only stores the placement. initBody must run before the first draw, because draw
 * calls setTransform on the body. The fixture's user data points back at this actor, so contact
 * handling can find it. Once the actor is 25 meters below the player circle, act lowers the
 * screen's actor count and removes it, which also frees the texture.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.Shape;
import com.badlogic.gdx.physics.box2d.World;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.interfaces.Obstacle;
import com.zalrirex.pokeapps.utils.Constants;

public class BlackObstacle extends GameActor implements Obstacle {

    private World world;
    private Body body;
    private Shape shape;
    private Texture texture;
    TextureRegion region;

    private ObstacleForm form;
    /**
     * Pixel-space placement kept for initBody, which converts it to meters for the body
     * definition.
     */
    private float x, y, width, height, rotation;

    public BlackObstacle(Texture texture, World world, ObstacleForm form, float x, float y, float width, float height, float rotation) {
        this.texture = texture;
        this.world = world;
        this.form = form;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;

        setPosition(x, y);
        // Position stays in pixels but size is stored in meters; draw scales the size back up by
        // PIXEL_PER_METER.
        setSize(width/Constants.PIXEL_PER_METER, height/Constants.PIXEL_PER_METER);
        setOrigin(getWidth()/2, getHeight()/2);
        setRotation(rotation);
    }

    @Override
    public void initBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.position.set(x / Constants.PIXEL_PER_METER, y / Constants.PIXEL_PER_METER);

        shape = null;
        switch (form) {
            case BOX:
                shape = new PolygonShape();
                ((PolygonShape) shape).setAsBox(Math.abs(width) / 2 / Constants.PIXEL_PER_METER, Math.abs(height) / 2 / Constants.PIXEL_PER_METER);
                break;
            case CIRCLE:
                shape = new CircleShape();
                // A circle takes its radius from width alone, so height has no effect on the body.
                shape.setRadius(Math.abs(width) / 2 / Constants.PIXEL_PER_METER);
                break;
        }
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.001f;

        body = world.createBody(bodyDef);
        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        if (getCamera() != null)
            batch.setProjectionMatrix(getCamera().combined);

        region = new TextureRegion(texture);
        // The origin is the center of the meter-sized actor, and a scale of PIXEL_PER_METER on
        // both axes restores the pixel size, so the texture rotates about its middle.
        batch.draw(region, getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), Constants.PIXEL_PER_METER, Constants.PIXEL_PER_METER, getRotation());
        // degrees to radians
        body.setTransform(getX()/Constants.PIXEL_PER_METER, getY()/Constants.PIXEL_PER_METER, getRotation() / Constants.DEGREE_PER_RADIAN);
        body.setLinearVelocity(0, 0);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        if (getPlayerCircle() != null && getY() / Constants.PIXEL_PER_METER - getPlayerCircle().getY() < -25) {
            if (getGameScreen() != null)
                getGameScreen().setActorCount(getGameScreen().getActorCount() - 1);

            this.remove();
            // The shape is kept until now because getShape exposes it; it is freed only once the
            // obstacle has left the stage.
            this.getShape().dispose();
        }
    }

    @Override
    public boolean remove() {
        // Removal disposes the texture passed to the constructor, so the caller must not need that
        // texture afterwards.
        texture.dispose();
        return super.remove();
    }

    @Override
    public Body getBody() {
        return body;
    }

    @Override
    public Shape getShape() {
        return shape;
    }
}
