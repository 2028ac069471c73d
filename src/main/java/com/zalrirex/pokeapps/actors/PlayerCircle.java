/*
 * The player circle sprite, backed by a static Box2D circle of 0.7 m radius. It is positioned in
 * meters like MainCharacter and climbs at the same rate while the game is going. Other actors
 * compare their position with its y to decide when to leave the stage. initBody must be called to
 * create the body; the texture is loaded here and freed on removal.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.utils.Constants;

public class PlayerCircle extends GameActor {
    private World world;
    private Body body;

    private Texture texture;

    public PlayerCircle(World world) {
        this.world = world;
        this.texture = new Texture(Gdx.files.internal("actors/player_circle.png"));
        // Bounds are in meters: 5.4 across and 8 up, which puts it 6 m above MainCharacter's
        // starting y of 2.
        this.setBounds(5.4f, 8, 1, 1);
    }

    public void initBody() {
        BodyDef bodyDef = new BodyDef();
        bodyDef.fixedRotation = true;
        bodyDef.type = BodyDef.BodyType.StaticBody;
        bodyDef.allowSleep = false;
        bodyDef.position.set(getX(), getY());

        CircleShape shape = new CircleShape();
        shape.setRadius(0.7f);
        FixtureDef fixtureDef = new FixtureDef();
        fixtureDef.shape = shape;
        fixtureDef.density = 1.0f;
        fixtureDef.friction = 0f;

        body = world.createBody(bodyDef);

        body.createFixture(fixtureDef).setUserData(this);
        shape.dispose();

        // The 1 by 1 meter size from the constructor is replaced by a 150-pixel drawing size.
        setSize(150, 150);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // Resets the batch tint to opaque white, so a tint left by an earlier actor does not carry
        // over.
        batch.setColor(Color.WHITE);

        if (getGameScreen() != null && getGameScreen().isGameGoing()) {
            setY(getY() + 3.5f * ((GameStage) getStage()).getDelta() * ((GameStage) getStage()).getAcceleration());
        }

        if (body != null) {
            // The angle is always 0, so rotating this actor never rotates its body.
            body.setTransform(getX(), getY(), 0);
        }

        // Scaled to pixels and offset by half the size so the texture is centered on the body,
        // with no rotation applied.
        batch.draw(texture, getX()*Constants.PIXEL_PER_METER - getWidth() / 2, getY()*Constants.PIXEL_PER_METER - getHeight() / 2, getWidth(), getHeight());
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    @Override
    public boolean remove() {
        texture.dispose();
        return super.remove();
    }

    public Body getBody() {
        return body;
    }
}
