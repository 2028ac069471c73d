/*
 * Holds shared numeric settings for scaling, movement, tiles, levels and the fixed physics step,
 * plus fixed string names.
 */
package com.zalrirex.pokeapps.utils;

public class Constants {
    /**
     * Equals 180/π, so an angle of 1 radian comes out as about 57.3 degrees.
     */
    public static final float DEGREE_PER_RADIAN = 57.2958f;
    /**
     * At this ratio, 300 pixels correspond to 3 meters and 1 meter to 100 pixels.
     */
    public static final float PIXEL_PER_METER = 100.0f;

    public static final float MOVEMENT_SPEED = 350;
    public static final float FORCE_MUL = 400.0f;
    public static final float CAMERA_MINUS = 1000f;
    public static final float MIN_FORCE = 10f;
    public static final int TILE_SIZE = 30;
    public static final int TILES_HEIGHT = 250;
    /**
     * Fourteen tiles of 30 pixels each, which is 420.
     */
    public static final int TRANSPARENT_OFFSET = 14 * TILE_SIZE;
    public static final int LEVELS_COUNT = 14;
    public static final int LEVEL_DESTROY = 25;
    public static final float LEVEL_PERCENT = 0.85f;

    /**
     * A fixed step of 1/300 second, about 3.33 milliseconds.
     */
    public static final float TIME_STEP = 1.0f / 300f;
    public static final int VELOCITY_ITERATIONS = 6;
    public static final int POSITION_ITERATIONS = 2;

    public static final String PRIVACY_ACCEPTED = "privacy_accepted";
    public static final String FIRST_APP_START = "first_app_start";
    public static final String ANALYTICAL_COOKIES_ENABLED = "analytical_cookies_enabled";
    public static final String MARKETING_COOKIES_ENABLED = "marketing_cookies_enabled";

    public static final String REMOVE_ADS_PURCHASED = "remove_ads_purchased";
}
