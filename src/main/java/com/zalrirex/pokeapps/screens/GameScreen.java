/*
 * Runs one play session of a vertically scrolling game. The constructor loads fourteen tiled level
 * maps, shuffles them, builds actors from their object layers through the factory, and sets up a
 * Box2D world with a contact listener. Each frame advances the stages, scrolls the camera upward
 * while play is going, steps physics at a fixed rate, and loads the next shuffled map once the
 * camera passes the current level, shifting the new actors up by a per-level offset. Touch drags
 * move the player circle and record a drag vector used for contact forces. A hit on the main
 * character either opens a one-time continue overlay with a countdown or ends the session through
 * goToMenu, which saves a higher score and switches screens.
 */
package com.zalrirex.pokeapps.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.maps.MapLayer;
import com.badlogic.gdx.maps.MapObject;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.TiledMapRenderer;
import com.badlogic.gdx.maps.tiled.TmxMapLoader;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.Box2DDebugRenderer;
import com.badlogic.gdx.physics.box2d.Contact;
import com.badlogic.gdx.physics.box2d.ContactImpulse;
import com.badlogic.gdx.physics.box2d.ContactListener;
import com.badlogic.gdx.physics.box2d.Manifold;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Timer;
import com.badlogic.gdx.utils.viewport.FillViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.actors.Background;
import com.zalrirex.pokeapps.actors.BlackObstacle;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.LevelText;
import com.zalrirex.pokeapps.actors.MainCharacter;
import com.zalrirex.pokeapps.actors.PhysicsObstacle;
import com.zalrirex.pokeapps.actors.PlayerCircle;
import com.zalrirex.pokeapps.actors.RopeObstacle;
import com.zalrirex.pokeapps.actors.ScoreText;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.actors.templates.GameActor;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;
import com.zalrirex.pokeapps.interfaces.Obstacle;
import com.zalrirex.pokeapps.utils.Constants;
import com.zalrirex.pokeapps.utils.Factory;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The class is both the Screen and one of the input processors; show places it between the game
 * stage and the overlay stage.
 */
public class GameScreen implements Screen, InputProcessor
{

    private GamePoke game;
    private Background transparentBackground;
    /**
     * Holds the current level's obstacles, level texts and backgrounds, which get the camera, the
     * level offset shift and off-screen removal; it is cleared on each level change, and rope
     * obstacles never enter it.
     */
    private ArrayList<Actor> objects;
    /**
     * Last drag delta in world units, written by touchDragged and scaled into the force pushed
     * onto an obstacle the player circle hits.
     */
    private float vectorX;
    private float vectorY;
    private ArrayList<TiledMap> maps;
    /**
     * Fixed-step bookkeeping: the clamped frame time and the unstepped time carried between
     * frames.
     */
    private float frameTime;
    private float accumulator;
    /**
     * One-based number of the level reached, which drives the offsets, the score rate and the
     * next-level threshold.
     */
    private int level;
    /**
     * Index into the shuffled maps; manageLevel wraps it back to the start after the last map.
     */
    private int listLevel;
    private OrthographicCamera camera;
    /**
     * Makes the first level's offset shift and the creation of the two player bodies happen
     * exactly once, in the first render.
     */
    private boolean isFirstLevelMoved;
    /**
     * Count of level objects built by the factory; a rope obstacle adds five, every other object
     * one.
     */
    private int actorCount;
    private Actor factoryActor;
    private MapLayer layer;
    /**
     * False from a character hit until continueGame; while false the camera stops scrolling, the
     * score stops rising and further hits are ignored.
     */
    private boolean isGameGoing;
    /**
     * Contacts are acted on only while this is true; render clears it on a level load and sets it
     * after each physics step.
     */
    private boolean isGameStarted;
    private Factory factory;
    private Viewport viewport;
    private Preferences preferences;
    private ScoreText scoreText;
    private float score;
    private boolean drawTransparent;
    /**
     * Only one continue per session: the first character hit uses it up.
     */
    private boolean haveContinue;
    /**
     * Counts character hits; restartContacts keeps the count at the time the continue was offered,
     * so only a later hit ends the session.
     */
    private int numberContacts;
    private boolean isTransparentButtonClicked;
    private int restartSecondsLeft;
    /**
     * Reapplied to the main character's body after every physics step, so collisions can be
     * switched off around a continue.
     */
    private boolean isMainCharacterBodyActive;
    /**
     * Once set by goToMenu, render only clears the screen.
     */
    private boolean isScreenFinished;
    private Screen nextScreen;
    protected World world;
    private TiledMap transparentScreenMap;
    private TiledMapRenderer renderer;
    private GameStage stage;
    private GameStage backgroundStage;
    private GameStage transparentStage;
    private PlayerCircle playerCircle;
    private MainCharacter mainCharacter;
    /**
     * Last touch point in world units, used to turn drags into deltas; it starts at the player
     * circle's position.
     */
    private float startX, startY;
    private int restartContacts;
    private Box2DDebugRenderer box2DDebugRenderer;

    public GameScreen (GamePoke game) {
        numberContacts = 0;
        restartSecondsLeft = 10;
        objects = new ArrayList<>();
        vectorX = 0;
        vectorY = 0;
        maps = new ArrayList<>();
        accumulator = 0;
        level = 1;
        listLevel = 0;
        isFirstLevelMoved = false;
        actorCount = 0;
        isGameGoing = true;
        isGameStarted = false;
        scoreText = new ScoreText();
        score = 0;
        drawTransparent = false;
        haveContinue = true;
        isTransparentButtonClicked = false;
        restartContacts = 0;
        isMainCharacterBodyActive = true;
        isScreenFinished = false;
        this.game = game;
        factory = Factory.getInstance();
        this.camera = new OrthographicCamera();
        game.setInterstitialAdShown(false);
        game.getUIInterface().loadRewardedAd();
        game.getUIInterface().hideBannerAd();
        game.getUIInterface().loadInterstitialAd();
        // The virtual world is 1080 by 1920; setting the camera to that size puts its centre at
        // (540, 960).
        viewport = new FillViewport(1080, 1920, camera);
        camera.setToOrtho(false, viewport.getWorldWidth(), viewport.getWorldHeight());
        preferences = GamePoke.getPreferences();
        // Gravity pulls down at 4 units per second squared, and bodies may sleep; the factory
        // receives the world so the bodies it creates live in it.
        world = new World(new Vector2(0, -4), true);
        factory.setWorld(world);
        scoreText.setGameScreen(this);
        transparentScreenMap = new TmxMapLoader().load("maps/continue_screen.tmx");
        // Screens 760 pixels wide or less use a compact overlay layout.
        if (Gdx.graphics.getWidth() <= 760) {
            transparentScreenMap = new TmxMapLoader().load("maps/continue_screen_small.tmx");
        }
        maps.add(new TmxMapLoader().load("maps/levels/level1.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level2.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level3.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level4.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level5.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level6.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level7.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level8.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level9.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level10.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level11.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level12.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level13.tmx"));
        maps.add(new TmxMapLoader().load("maps/levels/level14.tmx"));
        // Shuffling sets a random level order; the renderer and initObstacles both start from
        // index 0, matching listLevel.
        Collections.shuffle(maps);
        renderer = new OrthogonalTiledMapRenderer(maps.get(0));
        stage = new GameStage();
        backgroundStage = new GameStage();
        transparentStage = new GameStage();
        playerCircle = new PlayerCircle(world);
        mainCharacter = new MainCharacter(world);
        playerCircle.setGameScreen(this);
        mainCharacter.setGameScreen(this);
        // The level builders need playerCircle to exist, and initCamera runs after them because it
        // walks the objects they filled.
        initObstacles();
        initBackground();
        initTransparentScreen();
        backgroundStage.addActor(new Background(new Texture(Gdx.files.internal("backgrounds/clouds.png")), 0,
                0, 1080, 2000));
        backgroundStage.addActor(new Background(new Texture(Gdx.files.internal("backgrounds/ground.png")), 0,
                -500, 1080, 1359));
        initCamera();
        stage.addActor(playerCircle);
        stage.addActor(mainCharacter);
        stage.addActor(scoreText);
        startX = playerCircle.getX();
        startY = playerCircle.getY();
        box2DDebugRenderer = new Box2DDebugRenderer();
        // The contact listener is installed last, after every body of the first level's obstacles
        // exists.
        manageContacts();
    }

    private void initTransparentScreen () {
        // Builds the overlay from the map's "objects" layer. The continue question is left out
        // when ads are removed or on iOS. The Background is kept for positioning, and buttons get
        // this screen so they can act on it.
        for (MapObject mapObject : transparentScreenMap.getLayers().get("objects").getObjects()) {
            if (mapObject.getName().equals("continue question")) {
                if (game.removeAdsPurchased || Gdx.app.getType().equals(Application.ApplicationType.iOS)) {
                    continue;
                }
            }
            factoryActor = factory.getActor(mapObject.getProperties());
            transparentStage.addActor(factoryActor);
            if (factoryActor instanceof Background) {
                transparentBackground = (Background) factoryActor;
            }
            if (factoryActor instanceof Button) {
                ((Button) factoryActor).setScreen(this);
            }
        }
    }

    private void initObstacles () {
        // Reads the "obstacles" layer of the map at listLevel and gives each created actor the
        // player circle, the screen and the camera as its type needs.
        layer = maps.get(listLevel).getLayers().get("obstacles");
        for (MapObject mapObject : layer.getObjects()) {
            factoryActor = factory.getActor(mapObject.getProperties());
            if (factoryActor instanceof GameActor) {
                ((GameActor) factoryActor).setPlayerCircle(playerCircle);
                ((GameActor) factoryActor).setGameScreen(this);
            }
            if (factoryActor instanceof WhiteObstacle) {
                ((WhiteObstacle) factoryActor).setCamera(camera);
                ((WhiteObstacle) factoryActor).setPlayerCircle(playerCircle);
            }
            if (factoryActor instanceof BlackObstacle) {
                ((BlackObstacle) factoryActor).setCamera(camera);
                ((BlackObstacle) factoryActor).setPlayerCircle(playerCircle);
            }
            if (factoryActor instanceof Obstacle) {
                // Physics obstacles are not given a body here; every other obstacle is, before it
                // is shifted by moveActorsOffset.
                if (!(factoryActor instanceof PhysicsObstacle)) {
                    ((Obstacle) factoryActor).initBody();
                }
                objects.add(factoryActor);
                stage.addActor(factoryActor);
            } else if (factoryActor instanceof RopeObstacle) {
                // Rope obstacles stay out of objects, so moveActorsOffset never shifts them; they
                // get the same level offset as a scroll value instead, for example 2 × 7500 +
                // 1124.9999 = 16124.9999 on level 3.
                if (level > 1) {
                    ((RopeObstacle) factoryActor).setScrollY(((level - 1) * 7500) + 1124.9999f);
                } else {
                    ((RopeObstacle) factoryActor).setScrollY(((level - 1) * 7500) + 1124.9999f);
                }
                // Together with the increment at the end of the loop, a rope obstacle counts as
                // five actors.
                actorCount += 4;
                ((RopeObstacle) factoryActor).initLists();
                stage.addRopeObstacle((RopeObstacle) factoryActor);
            }
            if (factoryActor instanceof LevelText) {
                ((LevelText) factoryActor).setLevel(level);
                objects.add(factoryActor);
                stage.addActor(factoryActor);
            }
            // Every object in the layer is counted, including ones added to no stage.
            actorCount++;
        }
    }

    private void initBackground () {
        // Reads the "background" layer of the current map into backgroundStage and objects.
        layer = maps.get(listLevel).getLayers().get("background");
        for (MapObject mapObject : layer.getObjects()) {
            factoryActor = factory.getActor(mapObject.getProperties());
            if (factoryActor instanceof Background) {
                ((Background) factoryActor).setPlayerCircle(playerCircle);
                backgroundStage.addActor(factoryActor);
                // The whole actor order of backgroundStage is reversed after each add, so the draw
                // order flips every time: adding B to [A] gives [B, A], then adding C gives [B, A,
                // C], reversed to [C, A, B].
                backgroundStage.getActors().reverse();
                objects.add(factoryActor);
                ((Background) factoryActor).setGameScreen(this);
                actorCount++;
            }
        }
    }

    private void manageLevel () {
        // Runs after level++ but before listLevel++. At the last of the 14 maps (index 13) it sets
        // -1, so the increment lands on 0, and it reshuffles for the next round.
        if (listLevel == 13) {
            listLevel = -1;
            Collections.shuffle(maps);
        }
    }

    private void initCamera () {
        // Only GameActors in objects and the player circle get the camera; it is rerun after each
        // level load for the new actors.
        for (Actor actor : objects) {
            if (actor instanceof GameActor) {
                ((GameActor) actor).setCamera(camera);
            }
        }
        playerCircle.setCamera(camera);
    }

    private void manageContacts () {

        world.setContactListener(new ContactListener()
        {
            // Each beginContact sets these afresh from its own contact, so no earlier match is
            // acted on again.
            WhiteObstacle obstacleCircle = null;
            WhiteObstacle obstaclePlayer = null;
            WhiteObstacle obstacleA = null;
            WhiteObstacle obstacleB = null;

            @Override
            public void beginContact (Contact contact) {
                // A contact matches at most one of the else-if patterns: obstacle with circle,
                // obstacle with obstacle, or obstacle with main character, with the two fixtures
                // in either order.
                obstacleCircle = obstaclePlayer = obstacleA = obstacleB = null;
                if (contact.getFixtureA().getUserData() instanceof WhiteObstacle &&
                        contact.getFixtureB().getUserData() instanceof PlayerCircle) {
                    obstacleCircle =
                            (WhiteObstacle) contact.getFixtureA().getUserData();
                } else if (contact.getFixtureB().getUserData() instanceof WhiteObstacle &&
                        contact.getFixtureA().getUserData() instanceof PlayerCircle) {
                    obstacleCircle =
                            (WhiteObstacle) contact.getFixtureB().getUserData();
                } else if (contact.getFixtureB().getUserData() instanceof WhiteObstacle &&
                        contact.getFixtureA().getUserData() instanceof WhiteObstacle) {
                    obstacleA = (WhiteObstacle) contact.getFixtureA().getUserData();
                    obstacleB = (WhiteObstacle) contact.getFixtureB().getUserData();
                } else if (contact.getFixtureA().getUserData() instanceof WhiteObstacle &&
                        contact.getFixtureB().getUserData() instanceof MainCharacter) {
                    obstaclePlayer = (WhiteObstacle) contact.getFixtureA().getUserData();
                } else if (contact.getFixtureB().getUserData() instanceof WhiteObstacle &&
                        contact.getFixtureA().getUserData() instanceof MainCharacter) {
                    obstaclePlayer = (WhiteObstacle) contact.getFixtureB().getUserData();
                }
                // Contacts during the first physics step and during the step of a level-loading
                // frame are ignored.
                if (isGameStarted) {
                    // An obstacle the circle touches switches to physics, can no longer be
                    // destroyed, and is marked as contacted.
                    if (obstacleCircle != null) {
                        obstacleCircle.activatePhysics();
                        obstacleCircle.setDestroyable(false);
                        obstacleCircle.setContacted(true);
                    }
                    if (obstacleA != null && obstacleB != null) {
                        // Two obstacles change only if at least one is already not destroyable, so
                        // a moving obstacle passes its state to the one it hits while two
                        // untouched ones stay as they are.
                        if (!(obstacleA.isDestroyable() && obstacleB.isDestroyable())) {
                            obstacleA.activatePhysics();
                            obstacleB.activatePhysics();
                            obstacleA.setDestroyable(false);
                            obstacleB.setDestroyable(false);
                            obstacleA.setContacted(true);
                            obstacleB.setContacted(true);
                        }
                    }
                    if (obstacleCircle != null) {
                        // Each force component is the drag delta times FORCE_MUL plus MIN_FORCE,
                        // so even a zero drag pushes the obstacle up and to the right; the body is
                        // woken.
                        obstacleCircle.getBody().applyForceToCenter(
                                new Vector2(vectorX * Constants.FORCE_MUL + Constants.MIN_FORCE, (vectorY * Constants.FORCE_MUL) + Constants.MIN_FORCE), true);
                    }
                    if (obstaclePlayer != null && isGameGoing) {
                        numberContacts++;
                        // The first hit opens the overlay instead of ending the game.
                        if (haveContinue) {
                            drawTransparent = true;
                            TextActor secondsText = null;
                            for (Actor actor : transparentStage.getActors()) {
                                if (!(actor instanceof Background)) {
                                    // Overlay actors other than the background are moved up by the
                                    // background's y plus TRANSPARENT_OFFSET, and buttons and
                                    // texts are centred on the screen width. The move adds to the
                                    // current y, and it runs only once because haveContinue is
                                    // then cleared.
                                    actor.setY(actor.getY() + transparentBackground.getY() + Constants.TRANSPARENT_OFFSET);
                                    if (actor instanceof Button) {
                                        actor.setX((Gdx.graphics.getWidth() / 2f) - (actor.getWidth() / 2));
                                    }
                                    if (actor instanceof TextActor) {
                                        actor.setX((Gdx.graphics.getWidth() / 2f) - (actor.getWidth() / 2));
                                    }
                                    if (Gdx.graphics.getWidth() <= 760) {
                                        actor.setY(actor.getY() - 210);
                                    }
                                }
                                if (actor instanceof TextActor) {
                                    // The countdown label is found by its starting text "10";
                                    // without a match the countdown still runs but shows nothing.
                                    if (((TextActor) actor).getText().equals("10")) {
                                        secondsText = (TextActor) actor;
                                    }
                                }
                            }
                            restartSecondsLeft = 10;
                            final TextActor finalSecondsText = secondsText;
                            // Countdown until the continue offer expires
                            Timer.schedule(new Timer.Task()
                            {
                                @Override
                                public void run () {
                                    restartSecondsLeft--;
                                    if (finalSecondsText != null) {
                                        finalSecondsText.setText(String.valueOf(restartSecondsLeft));
                                    }
                                    if (restartSecondsLeft == 0) {
                                        // The count ends at zero. It leaves for the menu only if
                                        // the overlay button was not pressed before then.
                                        cancel();
                                        if (!isTransparentButtonClicked) {
                                            goToMenu(game.needToShowInterstitial());
                                        }
                                    }
                                }
                            }, 0, 1);
                            // The character's body goes inactive after the next physics step, and
                            // the hit count is saved so that only a later hit ends the game.
                            isMainCharacterBodyActive = false;
                            haveContinue = false;
                            obstaclePlayer = null;
                            restartContacts = numberContacts;
                        } else if (numberContacts > restartContacts) {
                            goToMenu(false);
                        }
                        // Both branches stop scrolling and scoring; later hits are ignored until
                        // continueGame.
                        isGameGoing = false;
                    }
                }
            }

            @Override
            public void endContact (Contact contact) {

            }

            @Override
            public void preSolve (Contact contact, Manifold oldManifold) {

            }

            @Override
            public void postSolve (Contact contact, ContactImpulse impulse) {

            }
        });
    }

    @Override
    public void show () {
        // The game stage gets input first, then this screen, then the overlay; this screen's
        // handlers return false, so the overlay buttons still receive touches.
        InputMultiplexer inputMultiplexer = new InputMultiplexer();
        inputMultiplexer.addProcessor(stage);
        inputMultiplexer.addProcessor(this);
        inputMultiplexer.addProcessor(transparentStage);
        Gdx.input.setInputProcessor(inputMultiplexer);
    }

    // Fixed-timestep physics update
    private void doPhysicsStep (float deltaTime) {
        // The frame time is capped at 0.25 s so a long stall cannot set off a burst of steps;
        // leftover time below TIME_STEP carries into the next frame.
        frameTime = Math.min(deltaTime, 0.25f);
        accumulator += frameTime;
        while (accumulator >= Constants.TIME_STEP) {
            world.step(Constants.TIME_STEP, Constants.VELOCITY_ITERATIONS, Constants.POSITION_ITERATIONS);
            // The active flag is applied after each step, so a change to it takes effect within
            // one step.
            mainCharacter.getBody().setActive(isMainCharacterBodyActive);
            accumulator -= Constants.TIME_STEP;
        }
    }

    // Shifts the current level's actors and bodies up to the level's height
    private void moveActorsOffset () {
        for (Actor actor : objects) {
            // The offset for level n is (n − 1) × 7500 + 1124.9999 pixels, for example 8624.9999
            // on level 2. It adds to the current y, so it must run once per freshly built set of
            // objects.
            actor.setY(actor.getY() + ((level - 1) * 7500) + 1124.9999f);
            if (actor instanceof Obstacle) {
                Body body = ((Obstacle) actor).getBody();
                // The same offset in body units, pixels divided by 100.
                body.setTransform(body.getPosition().x, body.getPosition().y + ((level - 1) * 75) + 11.249999f, body.getAngle());
            }
        }
    }

    @Override
    public void render (float delta) {
        if (isScreenFinished) {
            // After goToMenu, frames only clear to the dark colour.
            Gdx.gl.glClearColor(32 / 255f, 27 / 255f, 48 / 255f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        } else {
            Gdx.gl.glClearColor(79 / 255f, 195 / 255f, 247 / 255f, 1);
            Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
            stage.act(delta);
            backgroundStage.act(delta);
            transparentStage.act();
            // Each frame, the circle, the character and the score are given the highest z indices,
            // in that order, so they draw above the obstacles.
            playerCircle.setZIndex(stage.getActors().size);
            mainCharacter.setZIndex(stage.getActors().size + 1);
            scoreText.setZIndex(stage.getActors().size + 2);
            if (isGameGoing) {
                // The camera rises by MOVEMENT_SPEED pixels per second only while play is going.
                camera.translate(0, Constants.MOVEMENT_SPEED * delta, 0);
            }
            renderer.setView(camera);
            renderer.render();
            stage.setDelta(delta);
            backgroundStage.setDelta(delta);
            transparentStage.setDelta(delta);
            backgroundStage.draw();
            stage.draw();
            if (drawTransparent) {
                transparentStage.draw();
            }
            camera.update();
            // Once an actor is removed, hasParent fails, so its shape is disposed only once.
            for (Actor actor : objects) {
                // Obstacles that have scrolled 300 px below the origin lose their shape and leave
                // the stage, once: a removed one stays in objects until the next level.
                if (actor instanceof Obstacle && actor.getY() < -300 && actor.hasParent() &&
                        !(actor instanceof PlayerCircle)) {
                    ((Obstacle) actor).getShape().dispose();
                    actor.remove();
                }
            }
            // The first frame shifts the level-1 actors by 1124.9999 and creates the two player
            // bodies.
            if (!isFirstLevelMoved) {
                moveActorsOffset();
                playerCircle.initBody();
                mainCharacter.initBody();
                isFirstLevelMoved = true;
            }
            // If the circle's y, scaled by PIXEL_PER_METER, is more than 100 above the top of the
            // screen (camera centre plus half the screen height), it is pulled down by one unit
            // per frame.
            if (playerCircle.getY() * Constants.PIXEL_PER_METER > camera.position.y + (Gdx.graphics.getHeight() / 2f) + 100) {
                playerCircle.setY(playerCircle.getY() - 1);
            }
            // Load the next level once the camera has passed the current one
            if (camera.position.y - (level * Constants.CAMERA_MINUS) > level * 6375) {
                isGameStarted = false;
                level++;
                manageLevel();
                objects.clear();
                listLevel++;
                ((OrthogonalTiledMapRenderer) renderer).dispose();
                renderer = new OrthogonalTiledMapRenderer(maps.get(listLevel));
                initObstacles();
                initBackground();
                initCamera();
                moveActorsOffset();
            }
            // Draws the Box2D fixtures over the scene.
            box2DDebugRenderer.render(world, camera.combined);
            doPhysicsStep(delta);
            // Set after the step, so contacts in the step right after a level load are still
            // ignored.
            isGameStarted = true;
            if (isGameGoing) {
                // The score grows by level / 10 each frame, for example 0.3 per frame on level 3,
                // so the rate follows the frame rate.
                score += level / 10f;
                scoreText.setScore(score);
            }
            if (game.getUIInterface().isBannerShown()) {
                game.getUIInterface().hideBannerAd();
            }
        }
    }

    @Override
    public void resize (int width, int height) {
        // Passing false keeps the camera where the scroll has taken it instead of recentring it.
        viewport.update(width, height, false);
    }

    @Override
    public void pause () {

    }

    @Override
    public void resume () {

    }

    @Override
    public void hide () {

    }

    @Override
    public void dispose () {
        // Frees the stages, every level map, the overlay map and both renderers.
        stage.dispose();
        backgroundStage.dispose();
        for (TiledMap map : maps) {
            map.dispose();
        }
        transparentScreenMap.dispose();
        ((OrthogonalTiledMapRenderer) renderer).dispose();
        box2DDebugRenderer.dispose();
        // Runs the same off-screen shape cleanup that render does.
        for (Actor actor : objects) {
            if (actor instanceof Obstacle && actor.getY() < -300 && actor.hasParent() &&
                    !(actor instanceof PlayerCircle)) {
                ((Obstacle) actor).getShape().dispose();
                actor.remove();
            }
        }
    }

    @Override
    public boolean keyDown (int keycode) {
        return false;
    }

    @Override
    public boolean keyUp (int keycode) {
        return false;
    }

    @Override
    public boolean keyTyped (char character) {
        return false;
    }

    @Override
    public boolean touchDown (int screenX, int screenY, int pointer, int button) {
        // Stores the touch point in world units as the base for the next drag.
        startX = screenX / Constants.PIXEL_PER_METER;
        startY = screenY / Constants.PIXEL_PER_METER;
        return false;
    }

    @Override
    public boolean touchUp (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchCancelled (int screenX, int screenY, int pointer, int button) {
        return false;
    }

    @Override
    public boolean touchDragged (int screenX, int screenY, int pointer) {
        float dx, dy;
        // Screen y grows downward, so dy is taken as start minus current to give an
        // upward-positive delta; for example, a finger moving from x 200 to 260 gives dx = 60 /
        // PIXEL_PER_METER.
        dx = (screenX / Constants.PIXEL_PER_METER) - startX;
        vectorX = dx;
        dy = startY - (screenY / Constants.PIXEL_PER_METER);
        vectorY = dy;
        // The circle glides by the delta over 0.1 s. The start point is then reset, so each drag
        // event measures only its own movement.
        playerCircle.addAction(Actions.moveBy(dx, dy, 0.1f));
        startX = screenX / Constants.PIXEL_PER_METER;
        startY = screenY / Constants.PIXEL_PER_METER;
        return false;
    }

    @Override
    public boolean mouseMoved (int screenX, int screenY) {
        return false;
    }

    @Override
    public boolean scrolled (float amountX, float amountY) {
        return false;
    }

    public void continueGame () {
        // Moves the camera back down one screen height, and the circle, the character and the
        // score text with it (the bodies' actors in world units, the text in pixels). The
        // character's body stays inactive for five seconds through a one-shot timer.
        isGameGoing = true;
        drawTransparent = false;
        camera.position.y -= Gdx.graphics.getHeight();
        isMainCharacterBodyActive = false;
        playerCircle.setY(playerCircle.getY() - (Gdx.graphics.getHeight() / Constants.PIXEL_PER_METER));
        mainCharacter.setY(mainCharacter.getY() - (Gdx.graphics.getHeight() / Constants.PIXEL_PER_METER));
        scoreText.setY(scoreText.getY() - (Gdx.graphics.getHeight()));
        Timer.schedule(new Timer.Task()
        {
            @Override
            public void run () {
                isMainCharacterBodyActive = true;
            }
        }, 5f);
    }

    public void goToMenu (boolean showInterstitial) {
        // Clears the screen, stops rendering, and sends the player to the highscore screen when
        // the score, truncated to an int, beats the stored one (123.7 beats 122 and is stored as
        // 123); otherwise it sends the player to the menu.
        Gdx.gl.glClearColor(32 / 255f, 27 / 255f, 48 / 255f, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        isScreenFinished = true;
        int highscore = preferences.getInteger("highscore", 0);
        Factory.getInstance().generatePlayerIndex();
        if ((int) score > highscore) {
            preferences.putInteger("highscore", (int) score);
            preferences.flush();
            nextScreen = new HighscoreScreen(game, showInterstitial);
        } else {
            nextScreen = new MenuScreen(game, showInterstitial);
        }
        game.setScreen(nextScreen);
    }

    private void showInterstitial () {
        // The interstitial is shown only if the UI interface reports it loaded.
        if (game.getUIInterface().interstitialAdLoaded()) {
            game.getUIInterface().showInterstitialAd();
        }
    }

    public boolean isDrawTransparent () {
        return drawTransparent;
    }

    public boolean isGameGoing () {
        return isGameGoing;
    }

    public boolean isGameStarted () {
        return isGameStarted;
    }

    public int getActorCount () {
        return actorCount;
    }

    public void setActorCount (int actorCount) {
        // Lets other code replace the actor count that initObstacles and initBackground increment.
        this.actorCount = actorCount;
    }

    public GameStage getTransparentStage () {
        return transparentStage;
    }

    /**
     * When this is true by the time the countdown reaches zero, the countdown does not go to the
     * menu.
     */
    public void setTransparentButtonClicked (boolean transparentButtonClicked) {
        isTransparentButtonClicked = transparentButtonClicked;
    }
}
