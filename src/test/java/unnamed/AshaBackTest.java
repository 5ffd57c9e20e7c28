/*
 * Boots the emulator headless with an in-memory record store and a device profile for which
 * isNokiaAsha501 is true, then picks Play. During a level it sends the game canvas its back
 * command, and passes once the main menu returns and the game has fallen back to its level menu
 * state.
 */
package unnamed;

import static org.junit.Assert.*;

import javax.microedition.lcdui.Command;

import org.junit.Test;
import org.microemu.app.Headless;

import com.sensiblemobiles.CycleRace_3D.CycleRace_3D;

public class AshaBackTest {

    @Test
    public void onAnAsha501TheBackCommandLeadsBackToTheMainMenu() throws Exception {
        Headless.main(new String[] { "--usesystemclassloader", "--rms", "memory",
                "--device", "org/microemu/device/default/asha501.xml", CycleRace_3D.class.getName() });
        assertTrue(CycleRace_3D.isNokiaAsha501());
        // The menu starts on item 0, so SELECT picks Play.
        Phone.menuKey(Phone.SELECT); // Play
        final RaceGameCanvas game = RaceGameCanvas.instance;
        assertSame(game, Phone.current());

        // On the event thread, as the emulator delivers a command; its paints do the rest.
        Phone.onEventThread(new Runnable() {
            public void run() {
                game.startLevel((byte) 1);
                game.commandAction((Command) Phone.get("backCommand"), game);
            }
        });
        Phone.awaitMainMenu();
        assertEquals(RaceGameCanvas.STATE_LEVEL_MENU, game.state);
    }
}
