/*
 * Runs the Game MIDlet under MicroEmulator's Headless host and checks it from the outside. start()
 * launches the MIDlet and keeps its start-up output. screen() then waits for the loaded Screen,
 * stops its engine and records it in driven. The helpers press keys, pick commands by label, call
 * Logic() once per frame and capture what is printed. The static fields game, driven and out are
 * shared by every test, and each test builds on the state the previous one left.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.TextField;
import javax.microedition.rms.RecordStore;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * The MIDlet as the host runs it, headless with an in-memory record store. Each test drives the
 * loaded Screen as the phone does, with its Engine stopped so that one Logic() is one frame.
 * Exit ends the MIDlet, so the tests run in the order of their names.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {
    /**
     * The running MIDlet, read back from MIDletBridge; the cast only works because the host loads
     * Game with the system class loader.
     */
    static Game game;
    /**
     * The Screen whose engine this class has stopped; screen() compares the current Screen with it
     * to spot a new one, as in test09 after game.screen is replaced.
     */
    static Screen driven;
    /**
     * Everything printed while the MIDlet started and its first Screen loaded; test11 searches it
     * for sound errors.
     */
    static String startOutput;
    /**
     * One buffer for all captures: start() fills it, and printed() resets it before each use.
     */
    static ByteArrayOutputStream out = new ByteArrayOutputStream();

    @BeforeClass
    public static void start() throws Exception {
        PrintStream console = System.out;
        System.setOut(new PrintStream(out, true));
        // Options: the system class loader, so Game and Screen here are the classes the MIDlet
        // uses; an in-memory record store, so saved scores do not outlive the run.
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory", "Game" });
        game = (Game) MIDletBridge.getCurrentMIDlet();
        // Waits for loading to end while output is still captured, so messages from loading go
        // into startOutput.
        screen();
        System.setOut(console);
        startOutput = out.toString();
    }

    static Screen screen() throws InterruptedException {
        Screen s;
        // Waits while there is no Screen, or while a new Screen is still loading or its engine has
        // not yet started; a Screen already in driven is returned at once.
        while ((s = game.screen) == null || s != driven && (s.loading || s.eng.stopped)) {
            Thread.sleep(10);
        }
        if (s != driven) {
            // After stop() only the tests call Logic(), so game state changes exactly one frame
            // per frames() step.
            s.eng.stop();
            Thread.sleep(300);
            driven = s;
        }
        return s;
    }

    /** n frames; a repaint that the host has pending (after the commands change) runs first. */
    static void frames(Screen s, int n) {
        for (int i = 0; i < n; i++) {
            // Runs before Logic() so a pending repaint is handled before the frame, not during it.
            s.serviceRepaints();
            s.Logic();
        }
    }

    /** What the display shows once it has switched to the given kind of screen. */
    static Displayable shown(Class<?> type) throws InterruptedException {
        Display display = Display.getDisplay(game);
        // Gives up after 300 waits of 10 ms, about 3 s, and returns whatever is current, so a
        // caller's cast or assertEquals reports the failure.
        for (int i = 0; i < 300 && !type.isInstance(display.getCurrent()); i++) {
            Thread.sleep(10);
        }
        return display.getCurrent();
    }

    static Command command(Displayable d, String label) throws Exception {
        // getCommands is not public on Displayable, so it is reached by reflection; it returns the
        // Vector of commands added to the screen.
        Method commands = Displayable.class.getDeclaredMethod("getCommands");
        commands.setAccessible(true);
        for (Object c : (Vector<?>) commands.invoke(d)) {
            if (((Command) c).getLabel().equals(label)) {
                return (Command) c;
            }
        }
        // No command with that label; tests use this null to assert that a command is absent.
        return null;
    }

    static void select(Screen s, String label) throws Exception {
        // Calls the screen's own listener as if the user had chosen the command.
        s.commandAction(command(s, label), s);
    }

    static void press(Screen s, int keyCode, int n) {
        // The key stays down for n frames and is released after them; for example, press(s,
        // KEY_NUM1, 50) holds the key for 50 Logic() calls.
        s.keyPressed(keyCode);
        frames(s, n);
        s.keyReleased(keyCode);
    }

    /** What the vibrator stand-in prints while the given work runs. */
    static String printed(Runnable work) {
        PrintStream console = System.out;
        out.reset();
        // Auto-flush makes each println reach the buffer before toString() reads it.
        System.setOut(new PrintStream(out, true));
        work.run();
        System.setOut(console);
        return out.toString();
    }

    /** Back on the title: Restart from a game, then the frame that shows the title. */
    static Screen title() throws Exception {
        Screen s = screen();
        // Restart exists only during a game; on the title this is null and the Screen is left as
        // it is.
        if (command(s, "Restart") != null) {
            select(s, "Restart");
        }
        // Frames run until game_mode is 20 or 19; test01 shows that 20 is the mode the title
        // starts in.
        while (s.game_mode != 20 && s.game_mode != 19) {
            frames(s, 1);
        }
        return s;
    }

    /** A new game from the title, played until the chopper is flying, with no sub on the way. */
    static Screen play() throws Exception {
        Screen s = title();
        // Any key on the title starts a game, as test02 shows with FIRE; NUM5 is also a key with
        // no flying direction in test03's table.
        s.keyPressed(Canvas.KEY_NUM5);
        s.keyReleased(Canvas.KEY_NUM5);
        // Set once the game has started, so the large spause covers the wait for mode 3 and no sub
        // appears during it.
        s.spause = 10000;
        while (s.game_mode != 3) {
            frames(s, 1);
        }
        return s;
    }

    /** A sub right under the chopper that fires at once; runs until the chopper is hit. */
    static String shootDown(Screen s) {
        // Puts a new sub at chop_x - bg_x - 1, just left of the chopper; the next two lines set
        // the y and the sub_t counter of that sub, the last in the arrays.
        s.New_Sub(s.chop_x - s.bg_x - 1, 0, 1);
        s.sub_y[s.num_of_subs - 1] = 40;
        s.sub_t[s.num_of_subs - 1] = 1;
        return printed(() -> {
            // Stops as soon as game_mode leaves 3 (flying), or after 60 frames if the chopper is
            // never hit.
            for (int i = 0; i < 60 && s.game_mode == 3; i++) {
                frames(s, 1);
            }
        });
    }

    @Test
    public void test01StartEndsOnTheTitleWithItsMenu() throws Exception {
        Screen s = screen();
        assertFalse(s.loading);
        assertEquals(20, s.game_mode);
        for (String label : new String[] { "Start", "Sound: ON", "Vibrator: ON", "Help", "About", "Exit" }) {
            assertTrue(label, command(s, label) != null);
        }
        assertNull(command(s, "Restart"));
        // A pause followed by a resume must keep the same Screen object, not build a new one.
        game.pauseApp();
        game.startApp();
        assertEquals(s, game.screen);
    }

    @Test
    public void test02NewGameFromAKeyOrStart() throws Exception {
        for (int way = 0; way < 2; way++) {
            Screen s = title();
            // Emptied first so the assertion below shows that a new game refills tube 0 to 2.
            s.tube[0] = 0;
            if (way == 0) {
                s.keyPressed(s.getKeyCode(Canvas.FIRE));
            } else {
                select(s, "Start");
            }
            assertEquals(0, s.game_mode);
            assertEquals(0, s.lvl);
            assertEquals(3, s.lives);
            assertEquals(3, s.tsubs);
            assertEquals(2, s.tube[0]);
            assertEquals(2, s.tube[1]);
            assertTrue(command(s, "Restart") != null);
            assertNull(command(s, "Start"));
            // Mode 0 must lead to mode 2 within 40 frames.
            frames(s, 40);
            assertEquals(2, s.game_mode);
        }
    }

    @Test
    public void test03FlyingWithinLimits() throws Exception {
        Screen s = play();
        // Each row is a key, then its x and y direction; a key moves the chopper 2 px per unit and
        // tilts chop_f by the x direction, for example NUM3: x 48 to 50, y 8 to 6, frame 3 to 4.
        int[][] keys = { { Canvas.KEY_NUM1, -1, -1 }, { Canvas.KEY_NUM2, 0, -1 }, { Canvas.KEY_NUM3, 1, -1 },
                { Canvas.KEY_NUM4, -1, 0 }, { Canvas.KEY_NUM6, 1, 0 }, { Canvas.KEY_NUM7, -1, 1 },
                { Canvas.KEY_NUM8, 0, 1 }, { Canvas.KEY_NUM9, 1, 1 }, { s.getKeyCode(Canvas.LEFT), -1, 0 },
                { s.getKeyCode(Canvas.RIGHT), 1, 0 }, { s.getKeyCode(Canvas.UP), 0, -1 },
                { s.getKeyCode(Canvas.DOWN), 0, 1 } };
        for (int[] key : keys) {
            s.chop_x = 48;
            s.chop_y = 8;
            s.chop_f = 3;
            press(s, key[0], 1);
            assertEquals(48 + 2 * key[1], s.chop_x);
            assertEquals(8 + 2 * key[2], s.chop_y);
            assertEquals(3 + key[1], s.chop_f);
            // One frame after the key is released, the chopper keeps its position and chop_f
            // returns to 3.
            frames(s, 1);
            assertEquals(48 + 2 * key[1], s.chop_x);
            assertEquals(8 + 2 * key[2], s.chop_y);
            assertEquals(3, s.chop_f);
        }
        // Held for 50 frames, the chopper stops at the top-left limit (x 10, y 0, frame 0); NUM9
        // then reaches x 86, y 16, frame 6.
        press(s, Canvas.KEY_NUM1, 50);
        assertEquals(10, s.chop_x);
        assertEquals(0, s.chop_y);
        assertEquals(0, s.chop_f);
        press(s, Canvas.KEY_NUM9, 50);
        assertEquals(86, s.chop_x);
        assertEquals(16, s.chop_y);
        assertEquals(6, s.chop_f);
    }

    @Test
    public void test04DepthChargesFromBothTubes() throws Exception {
        Screen s = play();
        s.lvl = 2;
        // Each charge drops the score by 2 in this test: 10, then 8, 6 and 4.
        s.score = 10;
        // Held down, the star key drops a leftward charge from tube 0 at once and another five
        // frames later, which empties that tube.
        s.keyPressed(Canvas.KEY_STAR);
        frames(s, 1);
        assertEquals(1, s.num_of_charges);
        assertTrue(s.charge_dx[0] < 0);
        assertEquals(1, s.tube[0]);
        assertEquals(8, s.score);
        frames(s, 4);
        assertEquals(1, s.tube[0]);
        frames(s, 1);
        assertEquals(0, s.tube[0]);
        assertEquals(6, s.score);
        s.keyReleased(Canvas.KEY_STAR);
        // The pound key uses tube 1 and its charge moves right (dx > 0).
        press(s, Canvas.KEY_POUND, 5);
        assertEquals(1, s.tube[1]);
        assertEquals(3, s.num_of_charges);
        assertTrue(s.charge_dx[2] > 0);
        assertEquals(4, s.score);
        // 54 frames later both tubes still hold 1; one more frame brings tube 1 back to 2.
        frames(s, 54);
        assertEquals(1, s.tube[1]);
        assertEquals(1, s.tube[0]);
        frames(s, 1);
        assertEquals(2, s.tube[1]);
    }

    @Test
    public void test05ChargeSinksASub() throws Exception {
        Screen s = play();
        s.lvl = 1;
        press(s, Canvas.KEY_POUND, 1);
        // The sub is placed 10 px left of the dropped charge at depth 40, and sub_t 1000 keeps it
        // from firing; a second charge is added 40 px to the right.
        s.New_Sub(s.charge_x[0] - 10, 0, 1);
        s.sub_y[0] = 40;
        s.sub_t[0] = 1000;
        s.New_Charge(s.charge_x[0] + 40, 30, 0, 1);
        int score = s.score;
        int y = 0;
        String hit = "";
        for (int i = 0; i < 60 && s.dsubs == 0; i++) {
            // Records the second charge's y before each frame, to check later how far it moved.
            y = s.charge_y[1];
            hit += printed(() -> frames(s, 1));
        }
        assertEquals(1, s.dsubs);
        assertEquals(score + 2, s.score);
        assertEquals(3, s.sub_s[0]);
        // The charge that hit is removed and the second charge moves to index 0, one pixel lower
        // than before that frame.
        assertEquals(1, s.num_of_charges);
        assertEquals(y + 1, s.charge_y[0]);
        assertTrue(hit.contains("Vibrator: 50 ms"));
        int x = s.sub_x[0];
        // The sunken sub must reach the bottom within 60 frames; when it does, it leaves 3
        // bubbles, the last at x + 20, and the vibrator runs again.
        String bottom = printed(() -> {
            for (int i = 0; i < 60 && s.num_of_subs > 0; i++) {
                frames(s, 1);
            }
        });
        assertEquals(0, s.num_of_subs);
        assertEquals(3, s.num_of_blubs);
        assertEquals(x + 20, s.blub_x[2]);
        assertTrue(bottom.contains("Vibrator: 50 ms"));
    }

    @Test
    public void test06MissilesKillTheChopper() throws Exception {
        Screen s = play();
        String hit = shootDown(s);
        assertEquals(10, s.game_mode);
        assertTrue(hit.contains("Vibrator: 200 ms"));
        // 45 frames after the hit, one life is gone and play restarts in mode 0.
        frames(s, 45);
        assertEquals(2, s.lives);
        assertEquals(0, s.game_mode);
        s.spause = 10000;
        while (s.game_mode != 3) {
            frames(s, 1);
        }
        // With the last life lost, the game reaches mode 15, then after 101 more frames it is back
        // on the title in mode 20.
        s.lives = 1;
        shootDown(s);
        frames(s, 45);
        assertEquals(15, s.game_mode);
        frames(s, 101);
        assertEquals(20, s.game_mode);
        assertTrue(command(s, "Start") != null);
        assertNull(command(s, "Restart"));
    }

    @Test
    public void test07LevelCompleteWithBonus() throws Exception {
        // Each row is the number of subs sunk and the score expected: 4 of 4 gives 4*3 + 30 = 42,
        // and 2 of 4 gives only 2*3 = 6.
        int[][] kills = { { 4, 4 * 3 + 30 }, { 2, 2 * 3 } };
        for (int[] kill : kills) {
            Screen s = play();
            s.lvl = 2;
            s.New_Level();
            assertEquals(4, s.tsubs);
            s.spause = 10000;
            while (s.game_mode != 3) {
                frames(s, 1);
            }
            // Marks every sub of the level as spawned, so the next frame ends the level (mode 4).
            s.spawned = s.tsubs;
            s.dsubs = kill[0];
            s.score = 0;
            frames(s, 1);
            assertEquals(4, s.game_mode);
            while (s.game_mode != 0) {
                frames(s, 1);
            }
            assertEquals(kill[1], s.score);
            assertEquals(3, s.lvl);
            assertEquals(5, s.tsubs);
        }
        Screen s = play();
        s.lvl = 14;
        s.New_Level();
        // Even at level 14, a second sub must appear within 500 frames.
        for (int i = 0; i < 500 && s.spawned < 2; i++) {
            frames(s, 1);
        }
        assertEquals(2, s.spawned);
    }

    @Test
    public void test08ExtraLives() throws Exception {
        Screen s = play();
        // Draw() gives extra lives by score: 500 and 1000 each add one, 1500 adds none, 2000 adds
        // one, and drawing again at the same score adds nothing more.
        int[][] steps = { { 499, 3 }, { 500, 4 }, { 999, 4 }, { 1000, 5 }, { 1500, 5 }, { 2000, 6 }, { 2001, 6 } };
        for (int[] step : steps) {
            s.score = step[0];
            s.Draw();
            assertEquals(step[1], s.lives);
        }
    }

    @Test
    public void test09HighScoresSavedAndReadBack() throws Exception {
        Screen s = play();
        // Both settings are turned off here so that a reloaded Screen can show they were saved.
        select(s, "Sound: ON");
        select(s, "Vibrator: ON");
        s.score = 420;
        s.lives = 1;
        shootDown(s);
        frames(s, 150);
        Form form = (Form) shown(Form.class);
        // The key goes through the host's display; callSerially then confirms that the event queue
        // has handled it before the name is typed.
        MIDletBridge.getMIDletAccess().getDisplayAccess().keyPressed(Canvas.KEY_NUM2);
        final boolean[] keyTaken = { false };
        Display.getDisplay(game).callSerially(() -> keyTaken[0] = true);
        for (int i = 0; i < 300 && !keyTaken[0]; i++) {
            Thread.sleep(10);
        }
        assertTrue("the form takes keys", keyTaken[0]);
        ((TextField) form.get(0)).setString("ACE");
        game.commandAction(command(form, "OK"), form);
        assertEquals(s, shown(Screen.class));
        // 420 goes into slot 2, between 450 and 400, and the lower entries move down; the score
        // table is static on Screen.
        assertEquals("ACE", Screen.hscoren[2]);
        assertEquals(420, Screen.hscore[2]);
        assertEquals(450, Screen.hscore[1]);
        assertEquals(400, Screen.hscore[3]);
        assertEquals("III", Screen.hscoren[9]);

        // Clears slot 2 in memory, so only loading from the record store can bring ACE and 420
        // back into the new Screen.
        Screen.hscoren[2] = "";
        Screen.hscore[2] = 0;
        game.screen = new Screen(game);
        s = screen();
        assertEquals("ACE", Screen.hscoren[2]);
        assertEquals(420, Screen.hscore[2]);
        assertFalse(s.useSound);
        assertFalse(s.useVibrator);
        assertTrue(command(s, "Sound: OFF") != null);
        assertTrue(command(s, "Vibrator: OFF") != null);
        RecordStore.deleteRecordStore("CobraS");
    }

    @Test
    public void test10Menu() throws Exception {
        Screen s = play();
        for (int flip = 0; flip < 2; flip++) {
            boolean on = s.useSound;
            // Each setting is flipped twice, so the test ends with the same settings it started
            // with.
            select(s, on ? "Sound: ON" : "Sound: OFF");
            assertEquals(!on, s.useSound);
            assertTrue(command(s, on ? "Sound: OFF" : "Sound: ON") != null);

            on = s.useVibrator;
            select(s, on ? "Vibrator: ON" : "Vibrator: OFF");
            assertEquals(!on, s.useVibrator);
            assertTrue(command(s, on ? "Vibrator: OFF" : "Vibrator: ON") != null);
            // Vibe prints a line only when the vibrator is on.
            assertEquals(!on, printed(() -> s.Vibe(50)).contains("Vibrator: 50 ms"));
        }

        select(s, "Help");
        String help = ((Alert) shown(Alert.class)).getString();
        // An Alert replaces the Screen, so the Screen is put back before the next command is
        // chosen.
        Display.getDisplay(game).setCurrent(s);
        shown(Screen.class);
        select(s, "About");
        String about = ((Alert) shown(Alert.class)).getString();
        assertTrue(help.length() > about.length());
        assertTrue(about.length() > 0);
        Display.getDisplay(game).setCurrent(s);
        shown(Screen.class);

        select(s, "Restart");
        assertTrue(command(s, "Start") != null);
        assertNull(command(s, "Restart"));
        frames(s, 1);
        assertEquals(20, s.game_mode);

        // Exit stops the engine and the host leaves the MIDlet, so later tests cannot use game or
        // its display.
        select(s, "Exit");
        assertTrue(s.eng.stopped);
        assertTrue(MIDletBridge.getCurrentMIDlet() != game);
    }

    @Test
    public void test11Tunes() throws Exception {
        assertFalse(startOutput, startOutput.contains("Failed to generate sound"));
        // Only needs a Screen object, so driven still works after test10 has exited the MIDlet.
        Sound sound = new Sound(driven, "S1-T120");
        assertTrue(sound.Generate("S1-T120-L16-c1-@-C2-L32-h0-L1-a1"));
        // The two strings that differ from the valid one by L3 and by x1 are rejected.
        assertFalse(sound.Generate("S1-T120-L3-c1"));
        assertFalse(sound.Generate("S1-T120-L4-x1"));
    }
}
