/*
 * Drives the ItemPurge mod end to end through a simulated server and checks what it prints and
 * what it saves. Before each test, `captureAndClean` redirects both output streams into one buffer
 * and empties `config/`. Each test then calls `start`, which loads the mod and builds the server.
 * After that it sends console lines through `run` and advances time through `tick`. Assertions
 * read the captured text, the static `Config` fields, and the TOML file on disk.
 */
package com.example.itempurge;

import net.minecraft.server.MinecraftServer;
import net.minecraftforge.fml.ModLoader;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;
import org.junit.jupiter.params.provider.ValueSource;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

/** Drives the mod as the stand-in server loads it: config from config/ in Surefire's folder, commands through the dispatcher. */
class ItemPurgeModTest {
    /**
     * Relative to the working directory. Tests read it back after commands to confirm that changes
     * were saved.
     */
    private static final Path TOML = Path.of("config/itempurge-common.toml");
    /**
     * After a valid import this file is renamed with an `.imported` suffix. An invalid file is
     * left where it is.
     */
    private static final Path JSON = Path.of("config/itempurge.json");
    /**
     * Collects both stdout and stderr. `run` and `tick` reset it so each returns only its own
     * output, while `start` does not, so the load messages stay readable through `out.toString()`.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Saved when the instance is built, before capture begins, so `restore` can put the real
     * streams back.
     */
    private final PrintStream stdout = System.out, stderr = System.err;
    private MinecraftServer server;

    @BeforeEach
    void captureAndClean() throws Exception {
        // Autoflush makes each `println` reach the buffer at once.
        PrintStream capture = new PrintStream(out, true, StandardCharsets.UTF_8);
        System.setOut(capture);
        System.setErr(capture);
        // `listFiles` gives null while `config` does not exist yet. Only the files inside it are
        // deleted, so every test starts without a TOML or JSON file.
        File[] files = new File("config").listFiles();
        if (files != null) for (File f : files) Files.delete(f.toPath());
        // Recreates the folder so tests can write config files before `start`.
        Files.createDirectories(TOML.getParent());
    }

    @AfterEach
    void restore() {
        System.setOut(stdout);
        System.setErr(stderr);
    }

    /**
     * The mod must be loaded before the server is built, because the constructor posts
     * `RegisterCommandsEvent`. A second call builds a new server over the same config files.
     */
    private void start(boolean singleplayer) throws Exception {
        ModLoader.load(List.of(ItemPurgeMod.class));
        server = new MinecraftServer(singleplayer);
    }

    /** Output of the lines, each run as the console does (a leading slash: a player). */
    private String run(String... lines) {
        out.reset();
        for (String line : lines) server.runCommand(line);
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * One call of `server.tick()` is one tick; twenty make a second. A 5s interval is therefore
     * 100 ticks.
     */
    private String tick(int n) {
        out.reset();
        for (int i = 0; i < n; i++) server.tick();
        return out.toString(StandardCharsets.UTF_8);
    }

    private String toml() throws Exception {
        return Files.readString(TOML);
    }

    @Test
    void loadWritesDefaultsWithComments() throws Exception {
        start(false);
        assertTrue(out.toString().contains("[ItemPurge] Config loaded: interval=600s, warning=10s, broadcast=true, whitelist=0 entries"));
        String toml = toml();
        for (String s : List.of("[itempurge]", "#How often to auto purge", "intervalSeconds = 600", "warningSeconds = 10",
                "broadcastMessages = true", "whitelist = []")) assertTrue(toml.contains(s), s);
    }

    @Test
    void loadDropsBlankWhitelistEntriesAndHoldsMinimums() throws Exception {
        // Interval 2 and warning -1 are out of range. The test expects them to fall back to the
        // defaults 600 and 10, not to be clamped, and expects the two blank whitelist entries to
        // be dropped.
        Files.writeString(TOML, "[itempurge]\nintervalSeconds = 2\nwarningSeconds = -1\nwhitelist = [\"minecraft:dirt\", \" \", \"\"]\n");
        start(false);
        assertEquals(List.of(600, 10, 1), List.of(Config.intervalSeconds, Config.warningSeconds, Config.whitelist.size()));
        assertTrue(toml().contains("intervalSeconds = 600"));
    }

    @Test
    void legacyJsonIsClampedImportedAndRetired() throws Exception {
        // Unlike the TOML case, legacy values are clamped into range: interval 1 becomes 5 and
        // warning 999 becomes 300.
        Files.writeString(JSON, "{\"intervalSeconds\": 1, \"warningSeconds\": 999, \"broadcastMessages\": false, \"whitelist\": [\"minecraft:dirt\"]}");
        start(false);
        String toml = toml();
        for (String s : List.of("intervalSeconds = 5", "warningSeconds = 300", "broadcastMessages = false",
                "whitelist = [\"minecraft:dirt\"]")) assertTrue(toml.contains(s), s);
        assertFalse(Files.exists(JSON));
        assertTrue(Files.exists(Path.of("config/itempurge.json.imported")));
    }

    @ParameterizedTest
    @ValueSource(strings = {"[600]", "{\"intervalSeconds\": 30, \"whitelist\": [\"minecraft:dirt\", 5]}"})
    void legacyJsonThatIsNotValidStaysInPlace(String json) throws Exception {
        Files.writeString(JSON, json);
        start(false);
        assertTrue(out.toString().contains("WARN"));
        assertTrue(Files.exists(JSON));
        assertTrue(toml().contains("intervalSeconds = 600") && toml().contains("whitelist = []"));
        assertEquals(600, Config.intervalSeconds);
    }

    @Test
    void editingTheFileReloadsAndRestartsTheCountdown() throws Exception {
        start(false);
        tick(400);
        Files.writeString(TOML, toml().replace("intervalSeconds = 600", "intervalSeconds = 30"));
        // The reload is reported from another thread, so the test polls up to 100 × 50 ms = 5 s
        // for the message instead of ticking.
        for (int i = 0; i < 100 && !out.toString().contains("[ItemPurge] Config reloaded."); i++) Thread.sleep(50);
        tick(1);
        // 400 ticks (20 s) had passed. A new countdown shows the full 30s rather than 30 minus the
        // time already spent.
        assertTrue(run("itempurge").contains("Next purge in 30s (every 30s"));
    }

    @Test
    void purgeRemovesDroppedItemsOfAllLevelsButTheWhitelistedOnTime() throws Exception {
        start(false);
        // Items are dropped in three levels. Diamond is whitelisted, so 2 dirt + 1 stone = 3 are
        // purged at tick 100.
        run("drop dirt 2", "drop stone 1 the_nether", "drop diamond 1 the_end", "itempurge whitelist add diamond", "itempurge set 5");
        assertFalse(tick(99).contains("Removed"));
        String purge = tick(1);
        assertTrue(purge.contains("[ItemPurge] Auto purge removed 3 items (interval=5s)."));
        assertTrue(purge.contains("[Chat] ✔ [ItemPurge] Removed 3 dropped items."));
        assertTrue(run("itempurge whitelist remove diamond", "itempurge now").contains("Removed 1 dropped items."));
    }

    @Test
    void emptyPurgeSaysNothing() throws Exception {
        start(false);
        run("itempurge warning 0", "itempurge set 5");
        // With no warning and nothing dropped, the two purges at ticks 100 and 200 print nothing
        // at all.
        assertEquals("", tick(200));
    }

    @Test
    void warningFiresOncePerCycleAndNotOnThePurgeTick() throws Exception {
        start(false);
        // With interval 5s and warning 2s, the warning falls at tick 100 − 40 = 60. Ticks 61–100
        // include an empty purge, and ticks 101–199 include exactly one warning, at tick 160.
        run("itempurge warning 2", "itempurge set 5");
        assertEquals("", tick(59));
        assertEquals("[Chat] ⚠ Items will be purged in 2 seconds!", tick(1).trim());
        assertEquals("", tick(40));
        assertEquals(1, tick(99).split("⚠").length - 1);
        run("itempurge warning 2"); // clears the once-per-cycle flag just before the purge tick
        assertFalse(tick(1).contains("⚠"));
    }

    @ParameterizedTest
    @CsvSource({"45, 45 seconds", "120, 2 minutes", "90, 1m 30s"})
    void warningTellsTheTime(int seconds, String text) throws Exception {
        start(false);
        run("itempurge set 5", "itempurge warning " + seconds);
        assertTrue(tick(1).contains("Items will be purged in " + text + "!"));
    }

    @Test
    void statusIsOpenToAll() throws Exception {
        start(false);
        // 201 ticks is 10 whole seconds plus one tick, and the status is expected to read 590s.
        tick(201);
        String status = run("/itempurge", "itempurge status");
        // Both the level-0 player line and the console line must print the status, so the match
        // count is 2.
        assertEquals(2, status.split("Next purge in 590s \\(every 600s, warning 10s\\)").length - 1);
        assertTrue(status.contains("Chat notifications: ON"));
    }

    @Test
    void purgeNowReportsAndRestartsTheCountdownAlsoWhilePaused() throws Exception {
        start(false);
        tick(201);
        // After a manual purge the countdown restarts at the full 600s.
        assertTrue(run("drop dirt 2", "itempurge now").contains("✔ [ItemPurge] Removed 2 dropped items."));
        assertTrue(run("itempurge").contains("Next purge in 600s"));
        assertTrue(run("itempurge now").contains("ℹ [ItemPurge] Nothing to purge."));
        assertTrue(run("itempurge stop", "drop dirt 1", "itempurge now").contains("Removed 1 dropped items."));
    }

    @Test
    void setSavesAndRefusesOutOfRange() throws Exception {
        start(false);
        tick(201);
        assertTrue(run("itempurge set 30").contains("Interval set to 30s (saved to config)."));
        assertTrue(toml().contains("intervalSeconds = 30"));
        assertTrue(run("itempurge").contains("Next purge in 30s"));
        // 4 and 86401 lie just outside 5..86400. The dispatcher prints a parse error, so no
        // confirmation appears.
        assertFalse(run("itempurge set 4", "itempurge set 86401").contains("Interval set"));
        assertTrue(run("itempurge set 86400").contains("Interval set to 86400s"));
    }

    @Test
    void warningZeroIsSavedAndDisablesTheWarning() throws Exception {
        start(false);
        assertTrue(run("itempurge warning 0").contains("Purge warning disabled."));
        assertTrue(toml().contains("warningSeconds = 0"));
        run("drop dirt 1", "itempurge set 5");
        assertFalse(tick(100).contains("⚠"));
    }

    @Test
    void broadcastFalseKeepsChatSilentWhilePurging() throws Exception {
        start(false);
        assertTrue(run("itempurge broadcast false").contains("Chat notifications DISABLED (silent mode)."));
        assertTrue(toml().contains("broadcastMessages = false"));
        run("drop dirt 1", "itempurge set 5");
        String purge = tick(100);
        assertTrue(purge.contains("Auto purge removed 1 items"));
        assertFalse(purge.contains("[Chat]"));
    }

    @Test
    void stopFreezesTheTimerAndResumeStartsAFullInterval() throws Exception {
        start(false);
        run("itempurge set 5", "drop dirt 1");
        assertTrue(run("itempurge stop").contains("Automatic purging PAUSED."));
        // 300 ticks would have covered three 100-tick intervals if the timer were running.
        assertFalse(tick(300).contains("Removed"));
        assertTrue(run("/itempurge").contains("Status: PAUSED"));
        assertTrue(run("itempurge resume").contains("Automatic purging RESUMED."));
        // Resuming starts a full 100-tick interval, so the purge lands on the 100th tick.
        assertFalse(tick(99).contains("Removed"));
        assertTrue(tick(1).contains("Removed 1 dropped items."));
    }

    @Test
    void whitelistAddRemoveAndList() throws Exception {
        start(false);
        assertTrue(run("itempurge whitelist add dirt").contains("Whitelisted: minecraft:dirt"));
        assertTrue(run("itempurge whitelist add minecraft:dirt").contains("Already whitelisted: minecraft:dirt"));
        run("itempurge whitelist add mymod:gem", "itempurge whitelist add stone");
        // Entries keep their insertion order. Bare names are saved with the `minecraft` namespace.
        assertTrue(toml().contains("whitelist = [\"minecraft:dirt\", \"mymod:gem\", \"minecraft:stone\"]"));
        assertTrue(run("/itempurge whitelist list").contains("Whitelist (3): minecraft:dirt, mymod:gem, minecraft:stone"));
        assertTrue(run("itempurge whitelist remove dirt").contains("Removed from whitelist: minecraft:dirt"));
        assertTrue(run("itempurge whitelist remove dirt").contains("Not in whitelist: minecraft:dirt"));
        assertTrue(toml().contains("whitelist = [\"mymod:gem\", \"minecraft:stone\"]"));
    }

    @Test
    void helpListsTheCommands() throws Exception {
        start(false);
        String help = run("/itempurge help");
        assertTrue(help.contains("=== ItemPurge Commands ===") && help.contains("/itempurge whitelist add|remove|list <item>"));
    }

    @Test
    void playerWithoutPermissionIsRefusedOnADedicatedServerOnly() throws Exception {
        start(false);
        // A leading slash runs as a player at level 0. The dedicated server refuses it, and the
        // setting stays at 600.
        assertTrue(run("/itempurge set 30").contains("[ItemPurge] You are not allowed to do that on this server."));
        assertEquals(600, Config.intervalSeconds);
        start(true);
        assertTrue(run("/itempurge set 30").contains("Interval set to 30s"));
    }

}
