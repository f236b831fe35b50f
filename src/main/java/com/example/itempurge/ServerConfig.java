package com.example.itempurge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import net.minecraftforge.common.ForgeConfigSpec;

import org.slf4j.Logger;

/**
 * Forge TOML config spec for ItemPurge.
 *
 * Settings are persisted to {@code config/itempurge-common.toml} under the {@code itempurge}
 * section. The in-memory {@link Config} cache is the single runtime source of truth used by the
 * purge/warning logic; this class syncs it from the loaded spec on load/reload and pushes
 * in-game command changes back into the spec.
 *
 * Migration: on load we look for the pre-existing {@code config/itempurge.json}; if present
 * its values are imported into the new TOML and the JSON file is renamed out of the way so it is
 * not re-imported on every startup.
 */
public class ServerConfig {
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Legacy JSON config file. Migrated on load. */
    private static final String LEGACY_NAME = "itempurge.json";
    /** Where the legacy JSON is moved once its values have been imported into the TOML. */
    private static final String LEGACY_RETIRED_NAME = "itempurge.json.imported";

    /**
     * Built once in the static block below, so every field here is set before any other method can
     * run.
     */
    public static final ForgeConfigSpec SPEC;

    public static final ForgeConfigSpec.IntValue INTERVAL_SECONDS;
    public static final ForgeConfigSpec.IntValue WARNING_SECONDS;
    public static final ForgeConfigSpec.BooleanValue BROADCAST_MESSAGES;
    public static final ForgeConfigSpec.ConfigValue<List<? extends String>> WHITELIST;

    static {
        ForgeConfigSpec.Builder builder = new ForgeConfigSpec.Builder();
        builder.push("itempurge");

        // The file accepts up to Integer.MAX_VALUE, while the in-game set command caps at 86400.
        INTERVAL_SECONDS = builder
                .comment("How often to auto purge dropped items, in seconds. Minimum 5.")
                .defineInRange("intervalSeconds", 600, 5, Integer.MAX_VALUE);

        WARNING_SECONDS = builder
                .comment("How many seconds before a purge to warn players. Set to 0 to disable the warning.")
                .defineInRange("warningSeconds", 10, 0, 300);

        // If false, the mod runs silently: purges still happen and are still logged
        // to the console, but no warning or notification is sent to the server chat.
        BROADCAST_MESSAGES = builder
                .comment("Send warning and purge messages in chat. Set to false for silent operation (purges still run and still log to console).")
                .define("broadcastMessages", true);

        WHITELIST = builder
                .comment("Item IDs that are never purged (ex: minecraft:nether_star)")
                .defineList("whitelist", new ArrayList<>(), o -> o instanceof String);

        builder.pop();
        SPEC = builder.build();
    }

    private ServerConfig() {}

    /** Copy the loaded spec values into the runtime {@link Config} cache. */
    public static void syncFromSpec() {
        // Clamped again so Config matches the same minimums scheduleNext and the commands rely on.
        Config.intervalSeconds = Math.max(5, INTERVAL_SECONDS.get());
        Config.warningSeconds = Math.max(0, WARNING_SECONDS.get());
        Config.broadcastMessages = BROADCAST_MESSAGES.get();
        // Cleared first so ids deleted from the file also leave the cache. Null and blank entries
        // are skipped, and duplicates collapse in the set.
        Config.whitelist.clear();
        for (String s : WHITELIST.get()) {
            if (s != null && !s.isBlank()) Config.whitelist.add(s);
        }
        LOGGER.info("[ItemPurge] Config loaded: interval={}s, warning={}s, broadcast={}, whitelist={} entries",
                Config.intervalSeconds, Config.warningSeconds, Config.broadcastMessages, Config.whitelist.size());
    }

    /**
     * Push the runtime {@link Config} cache back into the spec backing the saved file.
     * Called after commands change settings.
     */
    public static void pushToSpec() {
        // Any failure, including during save, is only logged. The in-memory Config keeps the new
        // values either way.
        try {
            INTERVAL_SECONDS.set(Config.intervalSeconds);
            WARNING_SECONDS.set(Config.warningSeconds);
            BROADCAST_MESSAGES.set(Config.broadcastMessages);
            // Copied into a list in the set's insertion order, which is the order written to the
            // file.
            WHITELIST.set(new ArrayList<>(Config.whitelist));
            SPEC.save();
        } catch (Throwable t) {
            // Avoid crashing a server command if the config cannot be saved.
            LOGGER.warn("[ItemPurge] Could not save config to TOML: {}", t.toString());
        }
    }

    /**
     * Import an old {@code config/itempurge.json} into the new TOML, then retire the JSON.
     * Safe to call when the JSON does not exist (no-op). Only runs on {@code Loading}.
     */
    public static void importLegacyJson() {
        // A relative path, resolved against the process working directory.
        File legacy = new File("config/" + LEGACY_NAME);
        if (!legacy.exists()) return;

        boolean parsed = false;
        try (FileReader reader = new FileReader(legacy)) {
            JsonElement root = JsonParser.parseReader(reader);
            if (root != null && root.isJsonObject()) {
                JsonObject obj = root.getAsJsonObject();
                // Clamped to the same ranges the TOML enforces, so the later pushToSpec writes
                // values inside the spec's bounds.
                if (obj.has("intervalSeconds"))   Config.intervalSeconds   = Math.max(5, obj.get("intervalSeconds").getAsInt());
                if (obj.has("warningSeconds"))    Config.warningSeconds    = Math.max(0, Math.min(300, obj.get("warningSeconds").getAsInt()));
                if (obj.has("broadcastMessages")) Config.broadcastMessages = obj.get("broadcastMessages").getAsBoolean();
                // The whitelist is replaced only when the JSON holds an array; otherwise the TOML
                // list from the earlier sync stays.
                if (obj.has("whitelist") && obj.get("whitelist").isJsonArray()) {
                    Config.whitelist.clear();
                    for (JsonElement e : obj.getAsJsonArray("whitelist")) {
                        // A non-string element throws here. The catch below then keeps the file
                        // and skips pushToSpec.
                        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isString()) throw new IllegalStateException("whitelist entry is not a string: " + e);
                        Config.whitelist.add(e.getAsString());
                    }
                }
                parsed = true;
            } else {
                LOGGER.warn("[ItemPurge] config/{} is not a valid JSON object, skipping import.", LEGACY_NAME);
            }
        } catch (Exception e) {
            LOGGER.warn("[ItemPurge] Could not read old {}: {}", LEGACY_NAME, e.toString());
            // Nothing is written to the TOML in this case.
            return; // leave the file in place to retry next time
        }

        // A non-object root also leaves the file in place, so it is retried, and warned about, on
        // every load.
        if (!parsed) return;

        // Persist the imported values into the new TOML.
        pushToSpec();

        // Retire the old JSON so it is not imported again. If the rename fails, delete it
        // instead; otherwise it would be re-imported on every startup.
        if (retireLegacyFile(legacy)) {
            LOGGER.info("[ItemPurge] Imported old {} into itempurge-common.toml (interval={}s). "
                    + "The old file was renamed to {} and is no longer used.",
                    LEGACY_NAME, Config.intervalSeconds, LEGACY_RETIRED_NAME);
        }
    }

    /** Move the legacy JSON aside, falling back to {@code delete} if the move fails. */
    private static boolean retireLegacyFile(File legacy) {
        Path src = legacy.toPath();
        Path dst = src.resolveSibling(LEGACY_RETIRED_NAME);
        try {
            // REPLACE_EXISTING means an earlier itempurge.json.imported is overwritten.
            Files.move(src, dst, StandardCopyOption.REPLACE_EXISTING);
            return true;
        } catch (IOException e) {
            LOGGER.warn("[ItemPurge] Could not rename {} to {}: {}", LEGACY_NAME, LEGACY_RETIRED_NAME, e.toString());
        }
        try {
            // Returns false if the file has already vanished, which falls through to the error
            // below.
            if (Files.deleteIfExists(src)) {
                LOGGER.info("[ItemPurge] Imported old {} into itempurge-common.toml (interval={}s), "
                        + "then deleted it.", LEGACY_NAME, Config.intervalSeconds);
                return true;
            }
        } catch (IOException e) {
            LOGGER.error("[ItemPurge] Could not delete config/{}: {}", LEGACY_NAME, e.toString());
        }
        // The JSON is still on disk, so warn loudly that it will win again next startup.
        LOGGER.error("[ItemPurge] IMPORTANT: settings from config/{} were imported, but the file could "
                + "not be removed. It will be re-imported on every startup and will override your "
                + "config until you delete it manually.", LEGACY_NAME);
        // False makes the caller skip its success log.
        return false;
    }
}
