/*
 * Obstacle actor with a Box2D body that is positioned by its actions until physics takes over.
 * Before activation, draw renders at the actor's position and teleports the body there with zero
 * velocity. Once act finds the player close enough, it starts the subclass action, and a
 * PhysicsObstacle then hands control to the body through activatePhysics. Far below the player,
 * the obstacle removes itself, disposes its shape and texture, and decrements the screen's actor
 * count.
 */
package com.zalrirex.pokeapps.actors.templates;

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
import com.badlogic.gdx.scenes.scene2d.Action;
import com.zalrirex.pokeapps.actors.PhysicsObstacle;
import com.zalrirex.pokeapps.interfaces.Obstacle;
import com.zalrirex.pokeapps.utils.Constants;

public abstract class WhiteObstacle extends GameActor implements Obstacle {

    private Body body;
    private World world;
    private ObstacleForm form;
    private Texture texture;

    /**
     * False means the actor drives the body; true means the drawing follows the simulated body.
     */
    private boolean isTouched = false;
    private boolean isContacted = false;
    /**
     * Guards addAction so it runs at most once per obstacle.
     */
    private boolean isActiveAction = false;
    private boolean isDestroyable = false;
    /**
     * Constructor arguments in pixels, kept so initBody can build the body later.
     */
    private float x, y, width, height, rotation;
    private Shape shape;

    TextureRegion region;

    public WhiteObstacle(
            Texture texture,
            World world, ObstacleForm form, float x, float y, float width, float height, float rotation) {
        this.texture = texture;
        this.world = world;
        this.form = form;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.rotation = rotation;

        setPosition(x, y);
        // Size is stored in meters while position stays in pixels; draw scales the size back by
        // PIXEL_PER_METER, so a 64-pixel width is drawn 64 units wide.
        setSize(width / Constants.PIXEL_PER_METER, height / Constants.PIXEL_PER_METER);
        setOrigin(x - getWidth() / 2f, y - getHeight() / 2);
        setRotation(rotation);
    }

    /**
     * Must run before the first draw or act that reaches the body, since body is null until then.
     */
    @Override
    public void initBody() {
        initBody(x, y, width, height);
    }

    private void initBody(float x, float y, float width, float height) {
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.type = BodyDef.BodyType.DynamicBody;
        // Bullet mode requests continuous collision checks, and sleeping is disabled so pushes
        // always take effect.
        bodyDef.bullet = true;
        bodyDef.allowSleep = false;
        // This later assignment overrides the one above, so the body may rotate.
        bodyDef.fixedRotation = false;
        bodyDef.position.set(x / Constants.PIXEL_PER_METER, y / Constants.PIXEL_PER_METER);

        shape = null;
        switch (form) {
            case BOX:
                shape = new PolygonShape();
                ((PolygonShape) shape).setAsBox(((Math.abs(width)) / 2f) / Constants.PIXEL_PER_METER, (Math.abs(height) / 2f) / Constants.PIXEL_PER_METER);
                break;
            case CIRCLE:
                CircleShape circleShape = new CircleShape();
                // The radius comes from the width alone, so the height is ignored for circles.
                circleShape.setRadius((Math.abs(width) / 2f) / Constants.PIXEL_PER_METER);
                shape = circleShape;
                break;
        }

        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 0.8f;
        fixtureDef.friction = 0f;
        fixtureDef.restitution = 0.4f;

        body = world.createBody(bodyDef);

        // The fixture's user data points back to this obstacle, so code holding the fixture can
        // reach the actor.
        body.createFixture(fixtureDef).setUserData(this);
    }

    @Override
    public void draw(final Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        if (getCamera() != null) {
            batch.setProjectionMatrix(getCamera().combined);
        }

        region = new TextureRegion(texture);
        setOrigin(body.getPosition().x, body.getPosition().y);
        // Once touched, the sprite is placed at the body's position converted to pixels, and the
        // body angle is converted from radians to degrees.
        if (isTouched) {
            batch.draw(region,
                    body.getPosition().x * Constants.PIXEL_PER_METER,
                    body.getPosition().y * Constants.PIXEL_PER_METER, getWidth() / 2f, getHeight() / 2f,
                    getWidth(), getHeight(), Constants.PIXEL_PER_METER, Constants.PIXEL_PER_METER,
                    body.getAngle() * Constants.DEGREE_PER_RADIAN);
        } else {
            batch.draw(region,
                    getX(), getY(), getWidth() / 2f, getHeight() / 2f,
                    getWidth(), getHeight(), Constants.PIXEL_PER_METER, Constants.PIXEL_PER_METER,
                    getRotation());

            // Rotation is converted from degrees back to radians, and the velocity is zeroed, so
            // the body stays locked to the actor every frame.
            body.setTransform(getX() / Constants.PIXEL_PER_METER, getY() / Constants.PIXEL_PER_METER, getRotation() / Constants.DEGREE_PER_RADIAN);
            body.setLinearVelocity(0, 0);
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
        if (getPlayerCircle() != null) {
            // The gap is this actor's y divided by PIXEL_PER_METER minus the player's y. A gap of
            // 9 triggers the action once the game has started, while a gap of 12 does not yet.
            if (getY() / Constants.PIXEL_PER_METER - getPlayerCircle().getY() < 10
                    && !isActiveAction
                    && getGameScreen() != null
                    && getGameScreen().isGameStarted()) {
                addAction();
                isActiveAction = true;

                // Physics obstacles switch to body-driven motion right after their action is
                // added.
                if (this instanceof PhysicsObstacle) {
                    activatePhysics();
                }
            }

            // A gap below -25 means the obstacle is well beneath the player. It is then removed,
            // its shape is disposed and the screen's actor count drops by one.
            if (getY() / Constants.PIXEL_PER_METER - getPlayerCircle().getY() < -25) {
                remove();
                getShape().dispose();
                if (getGameScreen() != null) {
                    getGameScreen().setActorCount(getGameScreen().getActorCount() - 1);
                }
            }
        }
    }

    public void activatePhysics() {
        // Velocity is cleared only on the first activation, and later calls keep the current
        // motion.
        if (!isTouched) {
            body.setLinearVelocity(0, 0);
        }
        isTouched = true;

        // Backwards, so a removal shifts no action that is still to come, and the first action,
        // whose text is the pattern, is removed last.
        for (int i = getActions().size - 1; i >= 0; i--) {
            Action action = getActions().get(i);
            if (action.toString().equals(getActionPattern())) {
                removeAction(action);
            }
        }
    }

    /**
     * Requires at least one action, because get(0) on an empty action array throws.
     */
    private String getActionPattern() {
        return getActions().get(0).toString();
    }

    protected abstract void addAction();

    @Override
    public boolean remove() {
        // The texture is disposed here, so it must not be shared with actors that are still
        // drawing.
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

    public World getWorld() {
        return world;
    }

    public boolean isContacted() {
        return isContacted;
    }

    public boolean isDestroyable() {
        return isDestroyable;
    }

    public void setContacted(boolean contacted) {
        isContacted = contacted;
    }

    public void setDestroyable(boolean destroyable) {
        isDestroyable = destroyable;
    }
}
