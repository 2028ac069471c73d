/*
 * Adds rope segments to the stage as actors and keeps a repeating timer task that pushes the
 * rope's last segment sideways. The push alternates direction every 1.5 seconds and is skipped
 * while that segment reports contact. The delta and acceleration values are only stored and
 * exposed here through getters and setters.
 */
package com.zalrirex.pokeapps.actors.stages;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.actors.RopeObstacle;
import com.zalrirex.pokeapps.actors.StaticObstacle;

public class GameStage extends Stage {
    private float delta = 0.16f;
    private float acceleration = 1f;

    public GameStage(Viewport viewport) {
        super(viewport);
    }

    public GameStage() {
        super();
    }

    public void addRopeObstacle(RopeObstacle ropeObstacle) {
        for (final StaticObstacle staticObstacle : ropeObstacle.getRopeElements()) {
            this.addActor(staticObstacle);
            // Only the last element of the rope list gets a timer task. The check re-reads the
            // list on each pass and relies on equals to spot that final segment.
            if (ropeObstacle.getRopeElements().get(ropeObstacle.getRopeElements().size() - 1).equals(staticObstacle)) {
                // The task starts with no delay and repeats every 1.5 seconds with no end. It
                // keeps running after the segment leaves the stage, because nothing here cancels
                // it.
                Timer.schedule(new Timer.Task() {
                    private float forceMul = 1f;

                    @Override
                    public void run() {
                        if (!staticObstacle.isContacted()) {
                            // A horizontal force of 100 (sign taken from forceMul) is applied at
                            // the centre, and the wake flag keeps the body awake.
                            staticObstacle.getBody().applyForceToCenter(forceMul * 100f, 0, true);
                        }
                        // The sign flips even when the push was skipped. Each rope's task has its own
                        // forceMul, so ropes on the same stage alternate independently.
                        if (forceMul == 1f)
                            forceMul = -1f;
                        else
                            forceMul = 1f;
                    }
                }, 0, 1.5f);
            }
        }
    }

    public float getAcceleration() {
        return acceleration;
    }

    public float getDelta() {
        return delta;
    }

    public void setAcceleration(float acceleration) {
        this.acceleration = acceleration;
    }

    public void setDelta(float delta) {
        this.delta = delta;
    }
}
