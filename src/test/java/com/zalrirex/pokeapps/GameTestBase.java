package com.zalrirex.pokeapps;

import static org.mockito.Mockito.RETURNS_DEFAULTS;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.spy;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.pay.Transaction;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Timer;
import com.zalrirex.pokeapps.desktop.DesktopAppSettings;
import com.zalrirex.pokeapps.desktop.DesktopPurchaseManager;
import com.zalrirex.pokeapps.desktop.DesktopUIInterface;
import com.zalrirex.pokeapps.screens.MenuScreen;
import com.zalrirex.pokeapps.utils.Constants;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.function.Predicate;

import org.junit.Before;

/**
 * Runs the game on libGDX's headless backend, on the test's own thread, with a GL that compiles
 * every shader, and the game joined to the desktop stand-ins as the launcher joins it.
 */
public abstract class GameTestBase {
    protected static final HeadlessApplication app;
    protected static final float DELTA = 1 / 60f;

    static {
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.updatesPerSecond = -1;
        config.preferencesDirectory = ".prefs-test/";
        app = new HeadlessApplication(new ApplicationAdapter() {
        }, config);
        Gdx.gl = Gdx.gl20 = mock(GL20.class, invocation -> {
            switch (invocation.getMethod().getName()) {
                case "glGetShaderiv":
                case "glGetProgramiv":
                    int pname = invocation.getArgument(1);
                    ((IntBuffer) invocation.getArgument(2)).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    return null;
                case "glCreateShader":
                case "glCreateProgram":
                    return 1;
                default:
                    return RETURNS_DEFAULTS.answer(invocation);
            }
        });
    }

    protected DesktopUIInterface ui;
    protected DesktopAppSettings appSettings;
    protected DesktopPurchaseManager store;
    protected GamePoke game;
    protected Net net;

    @Before
    public void clearPreferences() {
        GamePoke.getPreferences().clear();
        GamePoke.getPreferences().flush();
        newGame();
    }

    /** A new start of the game, joined to new stand-ins; the stored preferences stay. */
    protected void newGame() {
        ui = spy(new DesktopUIInterface());
        game = new GamePoke(ui);
        ui.setGame(game);
        game.appSettingsInterface = appSettings = spy(new DesktopAppSettings());
        game.purchaseManager = store = new DesktopPurchaseManager();
        Gdx.net = net = mock(Net.class);
    }

    /** Starts the game as the launcher does, on a later run: the splash moves on to the menu. */
    protected MenuScreen startAtMenu() {
        GamePoke.getPreferences().putBoolean(Constants.PRIVACY_ACCEPTED, true);
        game.create();
        game.getScreen().render(DELTA);
        return (MenuScreen) game.getScreen();
    }

    protected static Transaction removeAds() {
        Transaction transaction = new Transaction();
        transaction.setIdentifier("remove_ads");
        transaction.setTransactionData("data");
        transaction.setTransactionDataSignature("signature");
        return transaction;
    }

    /** Runs the Timer tasks that have come due. */
    protected static void runTimers() {
        app.executeRunnables();
    }

    /** Moves the Timer's clock on, then runs the tasks that have come due. */
    protected static void advanceTimers(long millis) throws InterruptedException {
        Timer.instance().delay(-millis);
        // A new task wakes the timer thread, which then posts the tasks that are due.
        Timer.post(new Timer.Task() {
            @Override
            public void run() {
            }
        });
        Thread.sleep(50);
        runTimers();
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object owner, String name) {
        try {
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    protected static Stage stage(Object screen) {
        return field(screen, "stage");
    }

    @SuppressWarnings("unchecked")
    protected static <T extends Actor> T find(Group root, Class<T> type, Predicate<T> test) {
        for (Actor actor : root.getChildren()) {
            if (type.isInstance(actor) && test.test((T) actor)) return (T) actor;
            if (actor instanceof Group) {
                T found = find((Group) actor, type, test);
                if (found != null) return found;
            }
        }
        return null;
    }
}
