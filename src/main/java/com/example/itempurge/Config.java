package com.example.itempurge;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Live runtime settings. Persisted via Forge's TOML config (see {@link ServerConfig}).
 * This class is the in-memory cache the purge/warning logic reads; it is kept in sync
 * with {@link ServerConfig#SPEC} when the config loads/reloads and when the in-game
 * commands change a value.
 */
public class Config {
    /** Seconds between purges. */
    public static int intervalSeconds = 600;
    /** Seconds before a purge to warn players in chat. 0 disables the warning. */
    public static int warningSeconds = 10;
    /**
     * Whether the mod sends warning and purge notifications to the server chat.
     * When false the mod runs silently: purges still happen and are still logged to
     * the console, but nothing is shown in chat.
     */
    public static boolean broadcastMessages = true;
    /** Item IDs (e.g. "minecraft:nether_star") that are never purged. */
    public static final Set<String> whitelist = new LinkedHashSet<>();

    /**
     * Static holder only, never instantiated. ServerConfig and the in-game commands write these
     * fields, and the tick and purge code reads them directly on each use.
     */
    private Config() {}
}
