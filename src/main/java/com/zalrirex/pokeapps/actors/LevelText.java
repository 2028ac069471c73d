/*
 * Draws the level number in a 120-pixel font that is rasterized once from a bundled TrueType file.
 */
package com.zalrirex.pokeapps.actors;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;
import com.zalrirex.pokeapps.actors.templates.GameActor;

public class LevelText extends GameActor {
    private BitmapFont font;
    private float level;

    public LevelText(float x, float y, int level) {
        this.level = level;

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(Gdx.files.internal("fonts/montserrat.ttf"));
        FreeTypeFontGenerator.FreeTypeFontParameter parameter = new FreeTypeFontGenerator.FreeTypeFontParameter();
        parameter.size = 120;

        font = generator.generateFont(parameter);
        // The generator is freed as soon as the font is built; the generated font stays with this
        // actor.
        generator.dispose();

        this.setPosition(x-15, y);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);

        GlyphLayout layout = new GlyphLayout();
        // The level is stored as a float but shown cut to an int, so 3.9 displays as 3.
        layout.setText(font, String.valueOf(((int)level)));
        font.draw(batch, layout, getX(), getY());
    }

    public void setLevel(float level) {
        this.level = level;
    }
}
