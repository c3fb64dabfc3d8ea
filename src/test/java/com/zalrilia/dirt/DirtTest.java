/*
 * Drives the dirt ability through text actions on a Console over a fresh temporary world folder
 * per test, checking what it prints. The first run call starts the server, each run returns only
 * its own actions' output, and stop ends the server after every test, saving cooldowns to
 * dirt_cooldowns.json.
 */
package com.zalrilia.dirt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Pattern;

import net.minecraft.class_1542;
import net.minecraft.class_1703;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_3225;
import net.minecraft.server.Console;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Drives the mod through the stand-in server console, as a user does. */
class DirtTest {
    private static final String HUD_10S = "text \"DIRT CREATIVE: 10s\" at 10,10";
    /**
     * Later tests use it to tell a fresh refusal from a throttled one.
     */
    private static final String REFUSED = "chat to Steve: [DIRT] You cannot use this ability yet!";

    @TempDir
    Path world;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    /**
     * Null until the first run; setting it back to null makes the next run start a new server on
     * the same folder.
     */
    private Console console;

    /** Runs console actions, starting the server on first use, and returns what they printed. */
    private String run(String... actions) throws IOException {
        if (console == null) {
            console = new Console(world, new PrintStream(output, true));
        }
        output.reset();
        for (String action : actions) {
            console.handle(action);
        }
        return output.toString();
    }

    @AfterEach
    void stop() throws IOException {
        // A test that never called run starts a server here only to stop it.
        run("stop");
    }

    @Test
    void loadingAppliesEachMixin() {
        // Applied handlers appear as declared methods whose names end in a dollar sign and the
        // handler name.
        Map<Class<?>, String> handlers = Map.of(class_1542.class, "$onSuccessfulPickup",
                class_1703.class, "$afterSlotClick", class_3225.class, "$onExternalGameModeChange");
        handlers.forEach((target, handler) -> assertTrue(
                Arrays.stream(target.getDeclaredMethods()).anyMatch(m -> m.getName().endsWith(handler)), target + handler));
    }

    @Test
    void dirtFromTheGroundGivesCreative() throws IOException {
        // 3 dirt picked up leave 2, so turning on creative costs one dirt.
        assertTrue(run("join Steve survival", "pickup Steve 3", "status Steve").endsWith("joined the game\nSteve: creative, 2 dirt\n"));
    }

    @Test
    void dirtFromAContainerGivesCreative() throws IOException {
        assertTrue(run("join Steve adventure", "take Steve 5 cursor", "status Steve").endsWith("Steve: creative, 4 dirt\n"));
        assertTrue(run("join Alex survival", "take Alex 5", "status Alex").endsWith("Alex: creative, 4 dirt\n"));
    }

    @Test
    void countdownRestoresTheSavedMode() throws IOException {
        run("join Steve adventure", "pickup Steve 1");
        // At 19 ticks the HUD shows 10s; on the 20th tick it drops to 9s.
        assertTrue(run("tick 19", "hud").contains("DIRT CREATIVE: 10s"));
        assertTrue(run("tick", "hud").contains("DIRT CREATIVE: 9s"));
        // Still creative at 199 ticks; the 200th tick restores adventure and clears the HUD.
        assertEquals("Steve: creative, 0 dirt\n", run("tick 179", "status Steve"));
        assertEquals("Steve: adventure, 0 dirt\nhud: nothing drawn\n", run("tick", "status Steve", "hud"));
    }

    @Test
    void hudDrawsTheCountdownForTheClientOnly() throws IOException {
        // Alex's ability draws nothing, since payloads reach the client only for its own player,
        // here Steve.
        assertTrue(run("join Steve survival", "join Alex survival", "pickup Alex 1", "hud").endsWith("hud: nothing drawn\n"));
        assertTrue(run("pickup Steve 1", "hud").contains("hud: fill 7,7 to 121,21 color 88000000; " + HUD_10S));
        // While this option is true the HUD draws nothing; finally resets it for later tests.
        class_310.method_1551().field_1690.field_1842 = true;
        try {
            assertEquals("hud: nothing drawn\n", run("hud"));
        } finally {
            class_310.method_1551().field_1690.field_1842 = false;
        }
        assertTrue(run("leave Steve", "hud").endsWith("hud: nothing drawn\n"));
    }

    @Test
    void cooldownRefusesAgainWithAThrottledMessage() throws IOException, InterruptedException {
        // Both pickups after the ability ends are refused yet kept: one dirt was spent, 2 are
        // left.
        String refused = run("join Steve survival", "pickup Steve 1", "tick 200", "pickup Steve 1", "pickup Steve 1", "status Steve");
        // [^!]* keeps the refusal the first line with an exclamation mark, and only one refusal
        // may print, so the second is throttled; 590 to 600 seconds allow for clock time passing
        // during the test.
        assertTrue(refused.matches("(?s)[^!]*" + Pattern.quote(REFUSED) + "\nchat to Steve: \\[DIRT] Time remaining: "
                + "(10 minutes 0|9 minutes 5\\d) seconds\\.\nSteve: survival, 2 dirt\n"), refused);
        // After 2.1 seconds the throttle lets the refusal through again.
        Thread.sleep(2100);
        assertTrue(run("pickup Steve 1").startsWith(REFUSED));
    }

    @Test
    void remainingTimeText() {
        assertEquals("1 second.", DirtCooldownManager.formatRemainingTime(1));
        assertEquals("59 seconds.", DirtCooldownManager.formatRemainingTime(59));
        // From 60 seconds on, minutes appear, each part singular or plural on its own: 67 gives 1
        // minute 7 seconds, and 120 keeps 0 seconds.
        assertEquals("1 minute 7 seconds.", DirtCooldownManager.formatRemainingTime(67));
        assertEquals("2 minutes 0 seconds.", DirtCooldownManager.formatRemainingTime(120));
    }

    @Test
    void outsideGameModeChangeCancelsTheAbility() throws IOException {
        // An outside /gamemode at tick 40 ends the ability: only its line prints, the HUD clears,
        // and the cooldown still holds.
        run("join Steve survival", "pickup Steve 1", "tick 40");
        assertEquals("Set Steve's game mode to survival\nhud: nothing drawn\nSteve: survival, 0 dirt\n",
                run("/gamemode survival Steve", "tick 40", "hud", "status Steve"));
        assertTrue(run("pickup Steve 1").startsWith(REFUSED));
    }

    @Test
    void disconnectRestoresTheSavedMode() throws IOException {
        assertTrue(run("join Steve adventure", "pickup Steve 1", "leave Steve", "join Steve", "status Steve")
                .endsWith("Steve: adventure, 0 dirt\n"));
    }

    @Test
    void stopRestoresModesAndStartLoadsCooldowns() throws IOException {
        run("join Steve survival", "pickup Steve 1");
        class_3222 steve = console.server.method_3760().byName("Steve");
        run("stop");
        assertEquals("survival", steve.field_13974.method_14257().id);
        assertTrue(Files.readString(world.resolve("dirt_cooldowns.json")).contains(steve.method_5667().toString()));
        // A new server on the same folder loads the file, so Steve stays refused after the
        // restart.
        console = null;
        assertTrue(run("join Steve survival", "pickup Steve 1").contains(REFUSED));
    }

    @Test
    void loadingCooldownsDropsExpiredClampsLongAndSkipsBadIds() throws IOException {
        UUID expired = UUID.randomUUID();
        UUID later = UUID.randomUUID();
        long now = System.currentTimeMillis();
        Files.writeString(world.resolve("dirt_cooldowns.json"), String.format(
                "{\"%s\": %d, \"not-a-uuid\": %d, \"%s\": %d}", expired, now - 1000, now + 60_000, later, now + 3_600_000));
        // Only starts the server, which loads the file: the expired entry is dropped, the bad key
        // skipped, and an hour left is clamped to 600 seconds.
        run();
        assertFalse(DirtCooldownManager.isOnCooldown(expired));
        assertEquals(600, DirtCooldownManager.getRemainingCooldownSeconds(later));
    }

    @Test
    void nothingActivatesForOtherItemsCreativeARunningAbilityOrOwnSlots() throws IOException {
        assertTrue(run("join Steve survival", "pickup Steve 2 stick", "status Steve").endsWith("Steve: survival, 0 dirt\n"));
        assertTrue(run("/gamemode creative Steve", "pickup Steve 2", "status Steve").endsWith("creative\nSteve: creative, 2 dirt\n"));
        // While Alex's ability runs, the second dirt is not spent.
        assertTrue(run("join Alex survival", "pickup Alex 1", "pickup Alex 1", "status Alex").endsWith("game\nAlex: creative, 1 dirt\n"));
        class_3222 sam = console.server.join("Sam", null);
        // A click on a slot of Sam's own handler, with 3 dirt in slot 0, neither gives creative
        // nor costs dirt.
        sam.method_31548().method_5447(0, new class_1799(class_1802.field_8831, 3));
        sam.field_7512.method_7593(0, 0, class_1713.field_7790, sam);
        assertEquals("Sam: survival, 3 dirt\n", run("status Sam"));
    }

    @Test
    void dirtCommandsListHelpAndResetCooldowns() throws IOException {
        run("join Steve survival", "join Alex survival", "pickup Steve 1", "pickup Alex 1", "tick 200");
        String help = run("/dirt");
        assertTrue(help.startsWith("[DIRT] Available commands:\n/dirt reset <player>") && help.equals(run("/dirt help")), help);
        assertTrue(run("as Steve /dirt reset Steve").startsWith("chat to Steve: Unknown or incomplete command"));
        assertEquals("[DIRT] Cooldown reset for Steve.\n[DIRT] Steve does not have an active cooldown.\n",
                run("/dirt reset Steve", "/dirt reset Steve"));
        // Only Alex was still on cooldown, hence 1 cleared; the file is then rewritten as an empty
        // map.
        assertEquals("[DIRT] All player cooldowns have been reset. (1 cleared)\n", run("/dirt resetall"));
        assertEquals("{}", Files.readString(world.resolve("dirt_cooldowns.json")));
        assertEquals("Steve: creative, 0 dirt\nAlex: creative, 0 dirt\n", run("pickup Steve 1", "pickup Alex 1", "status Steve", "status Alex"));
    }
}
