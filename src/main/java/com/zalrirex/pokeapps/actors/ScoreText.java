/*
 * Actor that draws the current score as "Score: N" in a 36-pixel font built once at construction,
 * starting at (50, 1870). While the game is running, each draw call moves it along Y by the
 * stage's frame delta times the movement speed and acceleration. setScore only stores the value,
 * which the next draw shows.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.utils.Constants;

//Bitmap implemented text
public class ScoreText extends GameActor {
    private float score = 0;
    private BitmapFont font;

    public ScoreText() {
        //generate a font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/montserrat.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 36; // font size in pixels
        font = generator.generateFont(parameter);
        generator.dispose();

        setPosition(50, 1870);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        // The int cast truncates, so a score of 12.9 shows as 12.
        GlyphLayout layout = new GlyphLayout(font, "Score: " + (int)score);

        // The position changes inside draw, so it moves once per draw call. The casts require the
        // actor to sit in a GameStage whenever the game is going.
        if(getGameScreen() != null && getGameScreen().isGameGoing())
            setY(getY() + ((GameStage) getStage()).getDelta() * Constants.MOVEMENT_SPEED * ((GameStage) getStage()).getAcceleration());

        font.draw(batch, layout, getX(), getY());
    }

    public void setScore(float score) {
        this.score = score;
    }
}
