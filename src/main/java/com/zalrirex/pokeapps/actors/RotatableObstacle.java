/*
 * Obstacle variant that uses the addAction hook of its WhiteObstacle parent to give itself an
 * endless rotation, while construction goes straight to the parent unchanged.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;

//Obstacle that keeps rotating
public class RotatableObstacle extends WhiteObstacle {
    public RotatableObstacle(Texture texture, World world, ObstacleForm form, float x, float y, float w, float h, float rotation) {
        super(texture, world, form, x, y, w, h, rotation);
    }


    @Override
    protected void addAction() {
        // A repeat count of -1 runs forever, so the actor turns 30 degrees every half second: 60
        // degrees per second, one full turn every 6 seconds.
        RepeatAction repeatedAction = Actions.repeat(-1, Actions.rotateBy(30, 0.5f));
        addAction(repeatedAction);
    }
}
