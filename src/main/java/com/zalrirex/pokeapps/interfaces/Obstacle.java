/*
 * Contract for actors backed by a Box2D body: build it with initBody, then read the body and
 * shape.
 */
package com.zalrirex.pokeapps.interfaces;

import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Shape;

public interface Obstacle {
    void initBody();
    Body getBody();
    Shape getShape();
}
