/*
 * A white obstacle that slides sideways without end, in the direction given by its BulletType. The
 * parent constructor receives everything except the type, which setType stores afterwards. The
 * addAction hook reads the type to queue the motion, so it can only work once setType has run.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.actions.RepeatAction;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;

public class BulletObstacle extends WhiteObstacle {
    private BulletType type;


    public BulletObstacle(Texture texture, World world, ObstacleForm form, BulletType type, float x, float y, float width, float height, float rotation) {
        super(texture, world, form, x, y, width, height, rotation);
        setType(type);
    }

    @Override
    protected void addAction() {
        switch (type) {
            case LEFT_TO_RIGHT:
                // Each 0.5 s step moves 100 units to the right, so repeating it gives a steady 200
                // units per second. RIGHT_TO_LEFT mirrors this.
                addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(100, 0, 0.5f)));
                break;
            case RIGHT_TO_LEFT:
                addAction(Actions.repeat(RepeatAction.FOREVER, Actions.moveBy(-100, 0, 0.5f)));
                break;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);
    }

    public void setType(BulletType type) {
        this.type = type;
    }

    public enum BulletType {
        LEFT_TO_RIGHT, RIGHT_TO_LEFT;

        /**
         * Parses a lowercase label. Any other text, uppercase labels included, falls back to
         * LEFT_TO_RIGHT, and a null text throws.
         */
        public static BulletType getType(String text) {
            if (text.equals("left_to_right"))
                return LEFT_TO_RIGHT;
            if (text.equals("right_to_left"))
                return RIGHT_TO_LEFT;

            return LEFT_TO_RIGHT;
        }
    }
}
