/*
 * Actor that draws a string centred in its bounding box with a font whose pixel size is chosen per
 * instance. Both constructors build the font the same way and set the bounds, and the second also
 * seeds the text. draw lays the text out again on every call, so setText takes effect on the next
 * frame.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.badlogic.gdx.scenes.scene2d.Actor;

//Actor to always draw font text in middle of bounding area
public class TextActor extends Actor {
    /**
     * Stays null after the five-argument constructor until setText is called.
     */
    private String text = null;
    private BitmapFont font;

    public TextActor(float x, float y, float width, float height, int fontSize) {
        //generate a font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/montserrat.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize; // font size in pixels
        font = generator.generateFont(parameter);
        generator.dispose();

        setBounds(x, y, width, height);
    }

    public TextActor(float x, float y, float width, float height, int fontSize, String text) {
        this.text = text;

        //generate a font
        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/montserrat.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = fontSize; // font size in pixels
        font = generator.generateFont(parameter);
        generator.dispose();

        setBounds(x, y, width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        GlyphLayout layout = new GlyphLayout(font, text);
        // Horizontal centring from the measured width: a 400-wide box with 100-wide text gives
        // textX = getX() + 150.
        float textX = getX()  + (getWidth() - layout.width) / 2;
        // The height is added because the font draws downward from y. A 100-high box with 30-high
        // text gives textY = getY() + 65, leaving 35 above and 35 below.
        float textY = getY() + (getHeight() + layout.height) / 2;

        font.draw(batch, layout, textX, textY);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
