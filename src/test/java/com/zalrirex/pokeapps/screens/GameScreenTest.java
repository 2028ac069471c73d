/*
 * Plays the game screen headlessly, starting from the menu's PLAY button. It checks climbing,
 * scoring, obstacle behaviour, the continue offer after a hit, high-score saving and level
 * changes. The helpers read the screen's private fields by name, move obstacles by hand and step
 * frames; each frame renders once and then runs the Timer tasks posted for it. Obstacle positions
 * are set in pixels, while body, circle and character positions read in world units at 100 pixels
 * to a unit, as the conversions throughout show.
 */
package com.zalrirex.pokeapps.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.mockito.ArgumentMatchers.contains;
import static org.mockito.Mockito.never;
import static org.mockito.Mockito.verify;

import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.maps.tiled.TiledMap;
import com.badlogic.gdx.maps.tiled.renderers.OrthogonalTiledMapRenderer;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.utils.Timer;
import com.zalrirex.pokeapps.GamePoke;
import com.zalrirex.pokeapps.GameTestBase;
import com.zalrirex.pokeapps.actors.Button;
import com.zalrirex.pokeapps.actors.BulletObstacle;
import com.zalrirex.pokeapps.actors.MainCharacter;
import com.zalrirex.pokeapps.actors.PhysicsObstacle;
import com.zalrirex.pokeapps.actors.PlayerCircle;
import com.zalrirex.pokeapps.actors.RopeObstacle;
import com.zalrirex.pokeapps.actors.RotatableObstacle;
import com.zalrirex.pokeapps.actors.StaticObstacle;
import com.zalrirex.pokeapps.actors.TextActor;
import com.zalrirex.pokeapps.actors.stages.GameStage;
import com.zalrirex.pokeapps.actors.templates.WhiteObstacle;
import com.zalrirex.pokeapps.interfaces.Obstacle;
import com.zalrirex.pokeapps.utils.Factory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.Test;

public class GameScreenTest extends GameTestBase {

    private GameScreen screen;

    private GameScreen play() {
        // The two frames after PLAY run the first renders and Timer passes before a test changes
        // anything.
        GamePoke.performClick(find(stage(startAtMenu()).getRoot(), Button.class, b -> b.getType() == Button.ButtonType.PLAY));
        screen = (GameScreen) game.getScreen();
        frames(2);
        return screen;
    }

    private void frames(int count) {
        for (int i = 0; i < count; i++) {
            screen.render(DELTA);
            // Timer tasks reach the game as posted runnables, so without this call they would
            // never run on the test thread.
            runTimers();
        }
    }

    /** An obstacle of the level that nothing has touched yet. */
    private <T extends WhiteObstacle> T obstacle(Class<T> type, int index) {
        List<Actor> objects = field(screen, "objects");
        // Skipping contacted obstacles keeps the helper from returning one that an earlier step
        // already hit; orElseThrow fails the test when the level has too few.
        return type.cast(objects.stream().filter(actor -> type.isInstance(actor) && !((WhiteObstacle) actor).isContacted())
                .skip(index).findFirst().orElseThrow());
    }

    private MainCharacter mainCharacter() {
        return field(screen, "mainCharacter");
    }

    private PlayerCircle circle() {
        return field(screen, "playerCircle");
    }

    /** Puts an untouched obstacle on the main character; the next steps bring the contact. */
    private StaticObstacle hitMainCharacter() {
        StaticObstacle obstacle = obstacle(StaticObstacle.class, 0);
        // Placed at x 540 and at the character's height converted to pixels, the obstacle overlaps
        // the character, and the two frames let the contact be handled.
        obstacle.setPosition(540, mainCharacter().getY() * 100);
        frames(2);
        return obstacle;
    }

    private void press(Button.ButtonType type) {
        GamePoke.performClick(find(screen.getTransparentStage().getRoot(), Button.class, b -> b.getType() == type));
    }

    private TextActor countdown() {
        // The countdown is taken to be the first overlay text made only of digits.
        return find(screen.getTransparentStage().getRoot(), TextActor.class, t -> t.getText().matches("\\d+"));
    }

    @Test
    public void playClimbsScoresAndTheCircleFollowsTheDrag() {
        play();
        List<TiledMap> maps = field(screen, "maps");
        // The screen holds fourteen distinct level maps, and the last test relies on that count
        // when it walks to the end of the order.
        assertEquals(14, new HashSet<>(maps).size());
        OrthographicCamera camera = field(screen, "camera");
        float cameraY = camera.position.y, circleY = circle().getY(), characterY = mainCharacter().getY();
        screen.touchDown(100, 500, 0, 0);
        screen.touchDragged(200, 500, 0);
        // Sixty frames of DELTA make one second. In it the camera rises 350 pixels while circle
        // and character rise 3.5 units, which is the same climb at 100 pixels a unit, and the
        // circle ends at x 6.4 after the 100-pixel drag to the right.
        frames(60);
        assertEquals(cameraY + 350, camera.position.y, 1);
        assertEquals(circleY + 3.5f, circle().getY(), 0.1f);
        assertEquals(characterY + 3.5f, mainCharacter().getY(), 0.1f);
        assertEquals(6.4f, circle().getX(), 0.01f);
        assertTrue((float) field(screen, "score") > 5);
    }

    @Test
    public void obstaclesStartMovingAsThePlayerNearsThem() {
        play();
        // Five hundred pixels above the circle is close enough for the obstacles to start moving
        // within the next frames.
        float above = circle().getY() * 100 + 500;
        RotatableObstacle rotatable = obstacle(RotatableObstacle.class, 0);
        BulletObstacle bullet = obstacle(BulletObstacle.class, 0);
        PhysicsObstacle physics = obstacle(PhysicsObstacle.class, 0);
        rotatable.setPosition(150, above);
        bullet.setPosition(540, above + 300);
        physics.setPosition(930, above);
        float rotation = rotatable.getRotation(), bulletX = bullet.getX();
        frames(2);
        // Read after two frames, so the drop checked below is measured from this point on.
        float physicsY = physics.getBody().getPosition().y;
        frames(30);
        assertNotEquals(rotation, rotatable.getRotation(), 1);
        // Thirty frames are half a second, in which the bullet must cover about 100 pixels in its
        // own direction, give or take 10.
        assertEquals(field(bullet, "type") == BulletObstacle.BulletType.LEFT_TO_RIGHT ? 100 : -100, bullet.getX() - bulletX, 10);
        assertTrue(physics.getBody().getPosition().y < physicsY - 0.1f);
    }

    @Test
    public void theCircleSetsAnObstacleMovingAlongTheDragAndNoLaterContactPushesItAgain() {
        play();
        screen.touchDown(100, 500, 0, 0);
        screen.touchDragged(200, 500, 0);
        frames(10);
        List<Actor> objects = field(screen, "objects");
        StaticObstacle obstacle = (StaticObstacle) objects.stream().filter(actor -> actor instanceof StaticObstacle
                && ((StaticObstacle) actor).getShape() instanceof CircleShape).findFirst().orElseThrow();
        // Made destroyable first, so the test can see the contact below clear the flag.
        obstacle.setDestroyable(true);
        // Sixty pixels above the circle's centre, so a single frame brings the contact.
        obstacle.setPosition(circle().getX() * 100, circle().getY() * 100 + 60);
        frames(1);
        assertTrue(obstacle.isContacted());
        assertFalse(obstacle.isDestroyable());
        // The drag went right, from x 100 to 200, so the push must be to the right.
        assertTrue(obstacle.getBody().getLinearVelocity().x > 0);

        // Parked at rest out of the way, the obstacle could only gain speed again from a later
        // contact being passed on to it.
        obstacle.getBody().setTransform(-50, 0, 0);
        obstacle.getBody().setLinearVelocity(0, 0);
        StaticObstacle first = obstacle(StaticObstacle.class, 0), second = obstacle(StaticObstacle.class, 1);
        first.setDestroyable(false);
        first.setPosition(150, circle().getY() * 100 + 400);
        second.setPosition(150, first.getY() + 40);
        frames(2);
        assertTrue(first.isContacted());
        // It is still at rest, so the contact between first and second did not push the obstacle
        // that was already contacted.
        assertEquals(0, obstacle.getBody().getLinearVelocity().x, 0.001f);
    }

    @Test
    public void touchingObstaclesSpreadTheMovementUnlessBothAreDestroyable() {
        play();
        float y = circle().getY() * 100 + 400;
        StaticObstacle first = obstacle(StaticObstacle.class, 0), second = obstacle(StaticObstacle.class, 1);
        first.setDestroyable(true);
        second.setDestroyable(true);
        first.setPosition(150, y);
        second.setPosition(150, y + 40);
        // Two destroyable obstacles placed 40 pixels apart touch, yet neither becomes contacted.
        frames(2);
        assertFalse(first.isContacted() || second.isContacted());

        StaticObstacle third = obstacle(StaticObstacle.class, 2);
        third.setDestroyable(false);
        third.setPosition(930, y);
        // With a partner that is not destroyable, both become contacted and the destroyable one
        // loses that flag.
        second.setPosition(930, y + 40);
        frames(2);
        assertTrue(third.isContacted() && second.isContacted());
        assertFalse(second.isDestroyable());
    }

    @Test
    public void twoRopesOnOneStageSwingEachItsOwnWay() throws Exception {
        World world = new World(new Vector2(0, -4), true);
        GameStage stage = new GameStage();
        List<StaticObstacle> ends = new ArrayList<>();
        for (float x : new float[]{200, 800}) {
            RopeObstacle rope = new RopeObstacle(world, x, 1000);
            rope.initLists();
            stage.addRopeObstacle(rope);
            ends.add(rope.getRopeElements().get(4));
        }
        // Runs the Timer tasks already due, including any the stage scheduled as the ropes were
        // added, before the single physics step.
        advanceTimers(0);
        world.step(DELTA, 6, 2);
        // Both ends must already be moving right, so neither rope is left hanging still.
        for (StaticObstacle end : ends) assertTrue(end.getBody().getLinearVelocity().x > 0);
    }

    @Test
    public void aHitOffersAContinueThatTheAdPaysForAndASecondHitEndsTheGame() throws Exception {
        play();
        StaticObstacle obstacle = hitMainCharacter();
        assertTrue(screen.isDrawTransparent());
        assertFalse(screen.isGameGoing());
        // The countdown starts at 9 or more, and one simulated second later it must show one less.
        int seconds = Integer.parseInt(countdown().getText());
        assertTrue(seconds >= 9);
        advanceTimers(1000);
        assertEquals(String.valueOf(seconds - 1), countdown().getText());

        press(Button.ButtonType.CONTINUE);
        verify(ui).showRewardedAd();
        // Ten milliseconds of Timer time are enough for play to resume after the rewarded ad.
        advanceTimers(10);
        assertTrue(screen.isGameGoing());
        assertFalse(screen.isDrawTransparent());
        // Moving the obstacle aside and stepping once shows that the character's body stays
        // inactive after the continue; five seconds later it is active again.
        obstacle.setPosition(150, obstacle.getY());
        frames(1);
        assertFalse(mainCharacter().getBody().isActive());
        advanceTimers(5000);
        frames(1);
        assertTrue(mainCharacter().getBody().isActive());
        assertSame(screen, game.getScreen());
        // Nine more seconds would run out any countdown still ticking, so it must rest at 0 and
        // leave no task from Button scheduled.
        for (int second = 0; second < 9; second++) advanceTimers(1000);
        assertEquals(0, (int) field(screen, "restartSecondsLeft"));
        // The Timer's own scheduling methods lock on the instance, so reading its task list under
        // the same lock keeps the timer thread from changing it during the loop.
        synchronized (Timer.instance()) {
            for (Timer.Task task : GameScreenTest.<Array<Timer.Task>>field(Timer.instance(), "tasks")) {
                // Anonymous tasks declared inside Button get class names that begin with Button's
                // name.
                assertFalse(task.getClass().getName().startsWith(Button.class.getName()));
            }
        }

        // A second hit in the same game goes straight to the menu instead of offering another
        // continue.
        hitMainCharacter();
        assertTrue(game.getScreen() instanceof MenuScreen);
    }

    @Test
    public void withAPurchaseContinueNeedsNoAd() {
        game.removeAdsPurchased = true;
        play();
        hitMainCharacter();
        // No prompt to watch an ad appears on the overlay while the purchase is in force.
        assertNull(find(screen.getTransparentStage().getRoot(), TextActor.class, t -> t.getText().startsWith("Watch")));
        press(Button.ButtonType.CONTINUE);
        verify(ui, never()).showRewardedAd();
        assertTrue(screen.isGameGoing());
    }

    @Test
    public void giveUpOrTheCountdownEndTheGame() throws Exception {
        GamePoke.getPreferences().putInteger("highscore", 1000);
        play();
        hitMainCharacter();
        press(Button.ButtonType.GIVE_UP);
        assertTrue(game.getScreen() instanceof MenuScreen);

        play();
        hitMainCharacter();
        // Ten one-second steps run the countdown out, which ends the game just as GIVE_UP does;
        // 1000 stays the high score because this short game scores less.
        for (int second = 0; second < 10; second++) advanceTimers(1000);
        assertTrue(game.getScreen() instanceof MenuScreen);
        assertEquals(1000, GamePoke.getPreferences().getInteger("highscore"));
    }

    @Test
    public void aBetterScoreIsStoredAndSharedAndThePlayerLookChanges() {
        GamePoke.getPreferences().putInteger("highscore", 3);
        play();
        // Read before the game ends, so the change of player look can be compared.
        int look = field(Factory.getInstance(), "playerIndex");
        frames(60);
        int score = (int) (float) field(screen, "score");
        // Here goToMenu(false) leads to the high-score screen, since a score above 5 beat the
        // stored 3.
        screen.goToMenu(false);
        assertNotEquals(look, (int) field(Factory.getInstance(), "playerIndex"));
        assertEquals(score, GamePoke.getPreferences().getInteger("highscore"));

        HighscoreScreen highscore = (HighscoreScreen) game.getScreen();
        highscore.render(DELTA);
        // After one render the renderer's view is 1920 pixels high.
        assertEquals(1920, ((OrthogonalTiledMapRenderer) field(highscore, "renderer")).getViewBounds().height, 1);
        assertNotNull(find(stage(highscore).getRoot(), TextActor.class, t -> String.valueOf(score).equals(t.getText())));
        GamePoke.performClick(find(stage(highscore).getRoot(), Button.class, b -> b.getType() == Button.ButtonType.SHARE));
        verify(ui).shareData(contains("score " + score + " "));
        GamePoke.performClick(find(stage(highscore).getRoot(), Button.class, b -> b.getType() == Button.ButtonType.PLAY));
        assertTrue(game.getScreen() instanceof GameScreen);
    }

    @Test
    public void theNextLevelIsPlacedAboveAndTheOrderStartsAgainAfterTheLast() {
        play();
        OrthographicCamera camera = field(screen, "camera");
        List<TiledMap> maps = new ArrayList<>(field(screen, "maps"));
        // 7376 is one pixel past the first level's 7375-pixel height, so one frame moves on to
        // level 2, which is drawn with the second map.
        camera.position.y = 7376;
        frames(1);
        assertEquals(2, (int) field(screen, "level"));
        assertSame(maps.get(1), ((OrthogonalTiledMapRenderer) field(screen, "renderer")).getMap());
        List<Actor> objects = field(screen, "objects");
        // Every object of the new level lies above 7500 + 1124 pixels, and each obstacle's body
        // stays within one unit of its actor's pixel position divided by 100.
        assertTrue(objects.stream().allMatch(actor -> actor.getY() > 7500 + 1124));
        assertTrue(objects.stream().filter(actor -> actor instanceof Obstacle)
                .allMatch(actor -> Math.abs(((Obstacle) actor).getBody().getPosition().y - actor.getY() / 100) < 1));

        for (int level = 2; level <= 14; level++) {
            // Setting the camera to level * 7375 + 1 (103251 for level 14) passes each level
            // boundary in turn. After the fourteenth map the list index starts again at 0, while
            // the level number goes on to 15.
            camera.position.y = level * 7375 + 1;
            frames(1);
        }
        assertEquals(15, (int) field(screen, "level"));
        assertEquals(0, (int) field(screen, "listLevel"));
    }
}
