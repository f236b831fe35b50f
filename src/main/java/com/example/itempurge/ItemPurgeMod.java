/*
 * Runs a server-side timer that periodically removes dropped item entities from every level, warns
 * players beforehand, and provides /itempurge commands to view and change the schedule. The
 * constructor hooks config load and reload events on the mod bus and puts this instance on the
 * game bus. Config events copy the TOML values into the static Config cache and clear the
 * deadline. onServerTick then counts down to nextPurgeTick, sends at most one warning per cycle,
 * and calls purgeAll when the deadline is reached. Command handlers edit Config, save it through
 * ServerConfig.pushToSpec, and reset the countdown through scheduleNext, sharing nextPurgeTick,
 * warningSent and purgePaused with the tick handler.
 */
package com.example.itempurge;

import com.mojang.brigadier.arguments.BoolArgumentType;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.logging.LogUtils;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;

import org.slf4j.Logger;

@Mod(ItemPurgeMod.MODID)
public class ItemPurgeMod {
    public static final String MODID = "itempurge";
    private static final Logger LOGGER = LogUtils.getLogger();

    /** Game tick (server tick) at which the next purge should run. */
    private long nextPurgeTick = -1L;
    /** True once the warning message has been sent for the current cycle. */
    private boolean warningSent = false;
    /** When true, automatic purging is paused (resumed manually). */
    private boolean purgePaused = false;

    public ItemPurgeMod() {
        var modBus = FMLJavaModLoadingContext.get().getModEventBus();
        // Wire config load + hot reload to sync Config from the TOML spec.
        modBus.addListener(this::onConfigLoading);
        modBus.addListener(this::onConfigReloading);
        // Register the common config spec (persisted to config/itempurge-common.toml).
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, ServerConfig.SPEC);
        // Registering this instance on the game event bus is what lets its @SubscribeEvent methods
        // receive server ticks and command registration; the config listeners above live on the
        // mod bus instead.
        MinecraftForge.EVENT_BUS.register(this);
    }

    /** Fired once per config file shortly after it is loaded. */
    private void onConfigLoading(final ModConfigEvent.Loading event) {
        // The identity check returns early for any config whose spec is not ServerConfig.SPEC, so
        // only this mod's TOML drives the sync.
        if (event.getConfig().getSpec() != ServerConfig.SPEC) return;
        // The first sync gives the legacy import a starting point from the TOML, so the JSON only
        // overrides the keys it actually contains.
        ServerConfig.syncFromSpec();
        // Migration from the old itempurge.json, if present.
        ServerConfig.importLegacyJson();
        // The second sync copies the spec back into Config, clamping again and dropping blank
        // whitelist entries. If the import succeeded, pushToSpec has already stored its values in
        // the spec. If the import failed partway, this sync discards any half-applied changes,
        // such as a partly rebuilt whitelist.
        ServerConfig.syncFromSpec();
        // A negative deadline means unscheduled, so the next server tick computes a fresh deadline
        // from the newly loaded interval rather than keeping one based on old settings.
        nextPurgeTick = -1L;
        warningSent = false;
    }

    /** Fired when the TOML config changes on disk and is hot-reloaded. */
    private void onConfigReloading(final ModConfigEvent.Reloading event) {
        if (event.getConfig().getSpec() != ServerConfig.SPEC) return;
        ServerConfig.syncFromSpec();
        // A hot reload resets the countdown the same way a load does, so a changed interval takes
        // effect from the next tick.
        nextPurgeTick = -1L;
        warningSent = false;
        LOGGER.info("[ItemPurge] Config reloaded.");
    }

    // ---------- Timer / purge logic ----------

    @SubscribeEvent
    public void onServerTick(TickEvent.ServerTickEvent event) {
        // Forge fires ServerTickEvent in both START and END phases; keeping only END handles each
        // server tick exactly once.
        if (event.phase != TickEvent.Phase.END) return;
        MinecraftServer server = event.getServer();
        // While paused, nothing below runs and the stale deadline stays frozen; resume replaces it
        // through scheduleNext, so it never fires late.
        if (server == null || purgePaused) return;

        // now is the tick value that every deadline in this class is measured against, at 20 ticks
        // per second.
        long now = server.m_129921_();

        // The first tick after startup or a config load only sets the deadline, so no purge can
        // happen on that tick.
        if (nextPurgeTick < 0) {
            scheduleNext(now);
            return;
        }

        // Example: with warningSeconds 10, the warning fires on the first tick where ticksLeft is
        // 200 or less. The ticksLeft > 0 test keeps it off the tick where the purge itself runs,
        // and warningSent stops it repeating until scheduleNext clears the flag.
        long ticksLeft = nextPurgeTick - now;

        // Pre-purge warning
        if (!warningSent
                && Config.warningSeconds > 0
                && ticksLeft > 0
                && ticksLeft <= Config.warningSeconds * 20L) {
            warningSent = true;
            broadcast(server, Component.m_237113_(
                    "⚠ Items will be purged in " + formatTime(Config.warningSeconds) + "!")
                    .m_130940_(ChatFormatting.YELLOW));
        }

        // Time to purge?
        if (now >= nextPurgeTick) {
            // With zero removed items nothing is logged or broadcast, but the next cycle is still
            // scheduled below.
            int removed = purgeAll(server);
            if (removed > 0) {
                LOGGER.info("[ItemPurge] Auto purge removed {} items (interval={}s).",
                        removed, Config.intervalSeconds);
                broadcast(server, Component.m_237113_(
                        "✔ [ItemPurge] Removed " + removed + " dropped items.")
                        .m_130940_(ChatFormatting.GREEN));
            }
            // The next cycle is counted from the tick the purge ran, not from the old deadline.
            scheduleNext(now);
        }
    }

    /**
     * Clearing warningSent here re-arms the warning for each new cycle. The tick handler and the
     * now, set and resume commands all start a new countdown through this method.
     */
    private void scheduleNext(long now) {
        // The 5-second floor applies even if Config holds less. The long 20L keeps the * 20 from
        // overflowing int, since the TOML allows up to Integer.MAX_VALUE. Example: 600 s gives
        // now + 12000.
        nextPurgeTick = now + Math.max(5, Config.intervalSeconds) * 20L;
        warningSent = false;
    }

    private void broadcast(MinecraftServer server, Component message) {
        // Only chat output is suppressed here; the console log lines written by callers still
        // appear.
        if (!Config.broadcastMessages) return;
        server.m_6846_().m_240416_(message, false);
    }

    /**
     * For each level the server returns, this builds a box from the border bounds plus 16 blocks
     * horizontally and 64 blocks past the vertical bounds. It then discards every item entity in
     * that box whose id string is not whitelisted. The return value is the total discarded across
     * all levels, so a result of 0 means nothing matched anywhere.
     */
    private int purgeAll(MinecraftServer server) {
        int removed = 0;
        for (ServerLevel level : server.m_129785_()) {
            // Cover the whole world border area (plus a margin) over the full build height.
            double minX = level.m_6857_().m_61955_() - 16;
            double minZ = level.m_6857_().m_61956_() - 16;
            double maxX = level.m_6857_().m_61957_() + 16;
            double maxZ = level.m_6857_().m_61958_() + 16;
            AABB box = new AABB(minX, level.m_141937_() - 64, minZ,
                                  maxX, level.m_151558_() + 64, maxZ);
            for (ItemEntity item : level.m_45976_(ItemEntity.class, box)) {
                // Entities this check flags are skipped before the whitelist lookup and are not
                // counted in the result.
                if (item.m_213877_()) continue;
                // The id is compared in its namespace:path string form, for example
                // minecraft:nether_star. A whitelist entry with no colon can therefore never
                // match.
                ResourceLocation id = item.m_32055_().m_41720_().m_204114_()
                        .m_205785_().m_135782_();
                if (Config.whitelist.contains(id.toString())) continue;
                item.m_146870_();
                // The count includes only entities actually passed to the discard call above.
                removed++;
            }
        }
        return removed;
    }

    /**
     * Examples: 1 gives "1 second", 45 gives "45 seconds", 120 gives "2 minutes" and 90 gives "1m
     * 30s". The warning path only calls this with values from 1 to 300.
     */
    private static String formatTime(int seconds) {
        if (seconds < 60) return seconds + (seconds == 1 ? " second" : " seconds");
        int mins = seconds / 60;
        int rem  = seconds % 60;
        if (rem == 0) return mins + (mins == 1 ? " minute" : " minutes");
        return mins + "m " + rem + "s";
    }

    // ---------- Permission / helpers ----------

    /**
     * Returns true if the source may run *management* subcommands.
     *  * Allowed:
     *      - any user on a singleplayer (integrated) server, or
     *      - any user with permission level >= 2.
     *  * Otherwise false.
     */
    private boolean canManage(CommandSourceStack source) {
        MinecraftServer srv = source.m_81377_();
        // A source with no server is refused management rights outright.
        if (srv == null) return false;
        if (srv.m_129792_()) return true;
        return source.m_6761_(2);
    }

    /**
     * The result is inverted: true means the caller must stop and return 0 as the command result.
     * The red refusal message has already been sent to the source by then.
     */
    private boolean denyIfNotAllowed(CommandSourceStack source) {
        if (canManage(source)) return false;
        source.m_81352_(Component.m_237113_(
                "[ItemPurge] You are not allowed to do that on this server."
        ).m_130940_(ChatFormatting.RED));
        return true;
    }

    private void sendStatus(CommandSourceStack source) {
        // While paused the stored deadline is stale, because resume replaces it, so no countdown
        // is shown.
        if (purgePaused) {
            source.m_288197_(() -> Component.m_237113_(
                    "⏸ [ItemPurge] Status: PAUSED. Use /itempurge resume to enable auto-purge.")
                    .m_130940_(ChatFormatting.RED), false);
            return;
        }
        long now = source.m_81377_().m_129921_();
        // Clamping at zero covers both an overdue deadline and the -1 "unscheduled" value left by
        // a config load.
        long ticksLeft = Math.max(0, nextPurgeTick - now);
        // Integer division truncates, so 199 ticks left displays as 9s.
        long secondsLeft = ticksLeft / 20L;
        source.m_288197_(() -> Component.m_237113_(
                "ℹ [ItemPurge] Next purge in " + secondsLeft + "s (every " + Config.intervalSeconds + "s, warning "
                + (Config.warningSeconds > 0 ? Config.warningSeconds + "s" : "off") + ")")
                .m_130940_(ChatFormatting.AQUA), false);
        source.m_288197_(() -> Component.m_237113_("  Chat notifications: " + (Config.broadcastMessages ? "ON" : "OFF"))
                .m_130940_(ChatFormatting.GRAY), false);
    }

    // ---------- Commands ----------

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // `status`, `help` and `whitelist list` are open to all. Everything else checks canManage().
        var root = Commands.m_82127_("itempurge")
                // status (open to everyone)
                .executes(ctx -> { sendStatus(ctx.getSource()); return 1; })
                .then(Commands.m_82127_("status")
                        .executes(ctx -> { sendStatus(ctx.getSource()); return 1; }))
                // now
                .then(Commands.m_82127_("now")
                        .executes(ctx -> {
                            if (denyIfNotAllowed(ctx.getSource())) return 0;
                            // The manual purge ignores purgePaused and broadcastMessages; its
                            // result goes only to the command source, never to server chat.
                            int removed = purgeAll(ctx.getSource().m_81377_());
                            if (removed > 0) {
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "✔ [ItemPurge] Removed " + removed + " dropped items.")
                                        .m_130940_(ChatFormatting.GREEN), true);
                            } else {
                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                        "ℹ [ItemPurge] Nothing to purge.")
                                        .m_130940_(ChatFormatting.AQUA), false);
                            }
                            // Reschedule next purge from now to avoid double-running.
                            scheduleNext(ctx.getSource().m_81377_().m_129921_());
                            return 1;
                        }))
                // set <seconds>
                .then(Commands.m_82127_("set")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(5, 86400))
                                .executes(ctx -> {
                                    // The 5 to 86400 argument range rejects bad values at parse
                                    // time, before this lambda runs.
                                    if (denyIfNotAllowed(ctx.getSource())) return 0;
                                    int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                                    // Config must change before pushToSpec, because that method
                                    // copies all four settings from Config into the spec and
                                    // saves. scheduleNext then restarts the countdown, so set 60
                                    // gives a purge 1200 ticks from now.
                                    Config.intervalSeconds = sec;
                                    ServerConfig.pushToSpec();
                                    scheduleNext(ctx.getSource().m_81377_().m_129921_());
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            "✔ [ItemPurge] Interval set to " + sec + "s (saved to config).")
                                            .m_130940_(ChatFormatting.GREEN), true);
                                    return 1;
                                })))
                // warning <seconds>
                .then(Commands.m_82127_("warning")
                        .then(Commands.m_82129_("seconds", IntegerArgumentType.integer(0, 300))
                                .executes(ctx -> {
                                    if (denyIfNotAllowed(ctx.getSource())) return 0;
                                    int sec = IntegerArgumentType.getInteger(ctx, "seconds");
                                    Config.warningSeconds = sec;
                                    ServerConfig.pushToSpec();
                                    // Clearing warningSent lets a new warning time fire within the
                                    // current cycle, and the deadline is unchanged. Raising it
                                    // from 10 to 30 with 20 s left makes the next tick warn, since
                                    // 400 ticks is at most 600.
                                    warningSent = false;
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            sec == 0
                                                    ? "✔ [ItemPurge] Purge warning disabled."
                                                    : "✔ [ItemPurge] Warning set to " + sec + "s before purge.")
                                            .m_130940_(ChatFormatting.GREEN), true);
                                    return 1;
                                })))
                // broadcast <true|false>
                // When false, the mod runs silently: no purge warning or
                // notification text is sent to the server chat.
                .then(Commands.m_82127_("broadcast")
                        .then(Commands.m_82129_("enabled", BoolArgumentType.bool())
                                .executes(ctx -> {
                                    if (denyIfNotAllowed(ctx.getSource())) return 0;
                                    boolean enabled = BoolArgumentType.getBool(ctx, "enabled");
                                    // broadcast() reads this flag on every call, so the change
                                    // applies to the next warning or purge message. Replies to
                                    // command sources are not affected.
                                    Config.broadcastMessages = enabled;
                                    ServerConfig.pushToSpec();
                                    ctx.getSource().m_288197_(() -> Component.m_237113_(
                                            enabled
                                                    ? "✔ [ItemPurge] Chat notifications ENABLED."
                                                    : "✔ [ItemPurge] Chat notifications DISABLED (silent mode).")
                                            .m_130940_(ChatFormatting.GREEN), true);
                                    return 1;
                                })))
                // stop / resume
                .then(Commands.m_82127_("stop")
                        .executes(ctx -> {
                            if (denyIfNotAllowed(ctx.getSource())) return 0;
                            // Only the flag changes; onServerTick checks it before reading the
                            // deadline, so the countdown freezes while /itempurge now keeps
                            // working.
                            purgePaused = true;
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "⏸ [ItemPurge] Automatic purging PAUSED.")
                                    .m_130940_(ChatFormatting.RED), true);
                            return 1;
                        }))
                .then(Commands.m_82127_("resume")
                        .executes(ctx -> {
                            if (denyIfNotAllowed(ctx.getSource())) return 0;
                            purgePaused = false;
                            // Rescheduling gives a full interval from the moment of resuming.
                            // Without it, a deadline that passed during the pause would trigger a
                            // purge on the very next tick.
                            scheduleNext(ctx.getSource().m_81377_().m_129921_());
                            ctx.getSource().m_288197_(() -> Component.m_237113_(
                                    "✔ [ItemPurge] Automatic purging RESUMED.")
                                    .m_130940_(ChatFormatting.GREEN), true);
                            return 1;
                        }))
                // whitelist {add|remove|list}
                .then(Commands.m_82127_("whitelist")
                        .then(Commands.m_82127_("add")
                                .then(Commands.m_82129_("itemId", ResourceLocationArgument.m_106984_())
                                        .executes(ctx -> {
                                            if (denyIfNotAllowed(ctx.getSource())) return 0;
                                            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "itemId");
                                            // Set.add returns false for a duplicate, so the config
                                            // is saved only on a real change. The stored
                                            // namespace:path string is the same form that purgeAll
                                            // compares.
                                            if (Config.whitelist.add(id.toString())) {
                                                ServerConfig.pushToSpec();
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                        "✔ [ItemPurge] Whitelisted: " + id)
                                                        .m_130940_(ChatFormatting.GREEN), true);
                                            } else {
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                        "ℹ [ItemPurge] Already whitelisted: " + id)
                                                        .m_130940_(ChatFormatting.AQUA), false);
                                            }
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("remove")
                                .then(Commands.m_82129_("itemId", ResourceLocationArgument.m_106984_())
                                        .executes(ctx -> {
                                            if (denyIfNotAllowed(ctx.getSource())) return 0;
                                            ResourceLocation id = ResourceLocationArgument.m_107011_(ctx, "itemId");
                                            // Removal needs an exact string match, and the
                                            // argument always yields namespace:path. A TOML entry
                                            // written without a namespace therefore cannot be
                                            // removed with this command.
                                            if (Config.whitelist.remove(id.toString())) {
                                                ServerConfig.pushToSpec();
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                        "✔ [ItemPurge] Removed from whitelist: " + id)
                                                        .m_130940_(ChatFormatting.GREEN), true);
                                            } else {
                                                ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                        "ℹ [ItemPurge] Not in whitelist: " + id)
                                                        .m_130940_(ChatFormatting.AQUA), false);
                                            }
                                            return 1;
                                        })))
                        .then(Commands.m_82127_("list")
                                .executes(ctx -> {
                                    // This subcommand has no permission check. Entries appear in
                                    // insertion order, since Config.whitelist is a LinkedHashSet
                                    // filled from the TOML list on load.
                                    if (Config.whitelist.isEmpty()) {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "ℹ [ItemPurge] Whitelist is empty.")
                                                .m_130940_(ChatFormatting.AQUA), false);
                                    } else {
                                        ctx.getSource().m_288197_(() -> Component.m_237113_(
                                                "ℹ [ItemPurge] Whitelist (" + Config.whitelist.size() + "): " +
                                                String.join(", ", Config.whitelist))
                                                .m_130940_(ChatFormatting.AQUA), false);
                                    }
                                    return 1;
                                })))
                // help
                .then(Commands.m_82127_("help")
                        .executes(ctx -> {
                            // These lines are static text; they do not reflect the caller's
                            // permissions and must be edited by hand when a subcommand changes.
                            var src = ctx.getSource();
                            src.m_288197_(() -> Component.m_237113_("=== ItemPurge Commands ===").m_130940_(ChatFormatting.GOLD), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge status - show timer and settings").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge now - purge immediately").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge set <seconds> - purge interval").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge warning <0-300> - warning time, 0 = off").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge broadcast <true|false> - chat messages").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge stop | resume - pause or resume").m_130940_(ChatFormatting.GRAY), false);
                            src.m_288197_(() -> Component.m_237113_("/itempurge whitelist add|remove|list <item>").m_130940_(ChatFormatting.GRAY), false);
                            return 1;
                        }));

        // The whole tree is registered as one root node, and a bare /itempurge runs the same
        // status output as /itempurge status.
        event.getDispatcher().register(root);
    }
}
