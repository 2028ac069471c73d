/*
 * Builds a hanging rope from five StaticObstacle circles, four small links plus a larger end
 * piece, chained by Box2D distance joints, with the top link kept static as the anchor. Positions
 * are in pixels. setScrollY must be called before initLists, because the offset is built into
 * every element's position. Bodies are created before the joints, which need the bodies'
 * positions. When the anchor is 36 meters below the player circle, act removes every element,
 * frees their shapes, lowers the actor count once per element and removes the rope.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.physics.box2d.joints.DistanceJointDef;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.actors.templates.ObstacleForm;
import com.zalrirex.pokeapps.utils.Constants;

import java.util.ArrayList;

public class RopeObstacle extends GameActor {
    private World world;
    private ArrayList<StaticObstacle> ropeElements;
    private ArrayList<DistanceJointDef> distanceJointDefs;
    /**
     * The anchor position in pixels, and a vertical offset added to every element when the rope is
     * built.
     */
    private float x, y, scrollY;

    public RopeObstacle(World world, float x, float y) {
        this.world = world;
        this.x = x;
        this.y = y;
    }

    public void initLists() {
        ropeElements = new ArrayList<>();
        distanceJointDefs = new ArrayList<>();
        // The rope stands where its anchor hangs, so act measures its distance from there.
        setPosition(x, y + scrollY);

        // One texture is shared by the four small links.
        Texture texture = new Texture(Gdx.files.internal("white_obstacles/circle.png"));

        // Links sit 50 pixels apart, from y down to y - 150, each 25 pixels across.
        ropeElements.add(new StaticObstacle(texture, world, ObstacleForm.CIRCLE, x, y + scrollY, 25, 25, 0));
        ropeElements.add(new StaticObstacle(texture, world, ObstacleForm.CIRCLE, x, y - 50 + scrollY, 25, 25, 0));
        ropeElements.add(new StaticObstacle(texture, world, ObstacleForm.CIRCLE, x, y - 100 + scrollY, 25, 25, 0));
        ropeElements.add(new StaticObstacle(texture, world, ObstacleForm.CIRCLE, x, y - 150 + scrollY, 25, 25, 0));

        // The end piece hangs 75 pixels below the last link, at y - 225.
        ropeElements.add(new StaticObstacle(new Texture(Gdx.files.internal("white_obstacles/rope_end.png")), world, ObstacleForm.CIRCLE, x, y - 225 + scrollY, 50, 67.5f, 0));

        for (StaticObstacle ropeElement : ropeElements) {
            ropeElement.initBody();
        }

        initJoints();
    }

    private void initJoints() {
        distanceJointDefs.add(new DistanceJointDef());
        distanceJointDefs.add(new DistanceJointDef());
        distanceJointDefs.add(new DistanceJointDef());
        distanceJointDefs.add(new DistanceJointDef());
        distanceJointDefs.add(new DistanceJointDef());

        int i = 0;
        // For i = 0 to 3, element i is joined to i + 1, giving the pairs 0-1, 1-2, 2-3 and 3-4. At
        // i = 4, element 4 is joined back to 3, so that pair gets a second joint.
        for (DistanceJointDef jointDef : distanceJointDefs) {
            // collideConnected lets joined elements still collide with each other.
            jointDef.collideConnected = true;

            // each element is joined to the next one; the last one is joined back to its predecessor
            if (i < 4)
                jointDef.initialize(ropeElements.get(i).getBody(), ropeElements.get(i + 1).getBody(), ropeElements.get(i).getBody().getPosition(), ropeElements.get(i + 1).getBody().getPosition());
            else
                jointDef.initialize(ropeElements.get(i).getBody(), ropeElements.get(i - 1).getBody(), ropeElements.get(i).getBody().getPosition(), ropeElements.get(i - 1).getBody().getPosition());

            // the first element stays static as the anchor
            if (i > 0)
                ropeElements.get(i).activatePhysics();

            world.createJoint(jointDef);
            i++;
        }
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // The distance is measured from the anchor position set in initLists; being more than 36
        // meters below the player circle triggers cleanup.
        if (getPlayerCircle() != null && getY() / Constants.PIXEL_PER_METER - getPlayerCircle().getY() < -36) {
            for (StaticObstacle ropeElement : ropeElements) {
                ropeElement.remove();
                ropeElement.getShape().dispose();

                // The count drops once per element, five times in total, while removing the rope
                // actor itself does not lower it.
                if (getGameScreen() != null)
                    getGameScreen().setActorCount(getGameScreen().getActorCount() - 1);
            }

            this.remove();
        }
    }

    public ArrayList<StaticObstacle> getRopeElements() {
        return ropeElements;
    }

    public ArrayList<DistanceJointDef> getRopeJointDefs() {
        return distanceJointDefs;
    }

    public void setScrollY(float scrollY) {
        this.scrollY = scrollY;
    }
}
