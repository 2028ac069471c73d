/*
 * Obstacle variant whose addAction hook adds nothing, so it keeps the pose set by the
 * WhiteObstacle constructor, and act only defers to the parent.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;

//Obstacle that doesnt move
public class StaticObstacle extends WhiteObstacle {
    public StaticObstacle(Texture texture, World world, ObstacleForm form, float x, float y, float w, float h, float rotation) {
        super(texture, world, form, x, y, w, h, rotation);
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    /**
     * Left empty, so unlike the rotating variant no action is queued.
     */
    @Override
    protected void addAction() {
    }
}
