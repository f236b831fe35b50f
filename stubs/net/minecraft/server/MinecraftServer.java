// Stand-in for Minecraft's server (the real one is the host): the three levels of a new world,
// a tick counter, chat, the command dispatcher, and the console's drop command.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.IntegerArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;

import java.util.LinkedHashMap;
import java.util.Map;

public class MinecraftServer {
    private static final ResourceLocation OVERWORLD = new ResourceLocation("minecraft", "overworld");

    private final boolean singleplayer;
    private final Map<ResourceLocation, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList();
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();
    private int tickCount;

    /** Creates the levels and registers the commands: the console's drop, then those of the loaded mods. */
    public MinecraftServer(boolean singleplayer) {
        this.singleplayer = singleplayer;
        for (ServerLevel level : new ServerLevel[] {
                new ServerLevel(OVERWORLD, -64, 320),
                new ServerLevel(new ResourceLocation("minecraft", "the_nether"), 0, 256),
                new ServerLevel(new ResourceLocation("minecraft", "the_end"), 0, 256)}) {
            levels.put(level.id(), level);
        }
        // drop <item> <count> [<level>]
        dispatcher.register(Commands.m_82127_("drop")
                .then(Commands.m_82129_("item", ResourceLocationArgument.m_106984_())
                        .then(Commands.m_82129_("count", IntegerArgumentType.integer(1, Integer.MAX_VALUE))
                                .executes(ctx -> drop(ctx, OVERWORLD))
                                .then(Commands.m_82129_("level", ResourceLocationArgument.m_106984_())
                                        .executes(ctx -> drop(ctx, ResourceLocationArgument.m_107011_(ctx, "level")))))));
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(dispatcher));
    }

    private int drop(CommandContext<CommandSourceStack> ctx, ResourceLocation levelId) {
        ServerLevel level = levels.get(levelId);
        if (level == null) {
            ctx.getSource().m_81352_(Component.m_237113_("No such level: " + levelId));
            return 0;
        }
        ResourceLocation itemId = ResourceLocationArgument.m_107011_(ctx, "item");
        int count = IntegerArgumentType.getInteger(ctx, "count");
        for (int i = 0; i < count; i++) {
            level.addFreshEntity(new ItemEntity(level, 0.5, 64, 0.5, new ItemStack(new Item(itemId))));
        }
        ctx.getSource().m_288197_(() -> Component.m_237113_("Dropped " + count + " " + itemId + " in " + levelId), false);
        return count;
    }

    /** One server tick: the count advances, then the tick events of phase START and END are posted. */
    public void tick() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /**
     * Runs a line typed at the console: with a leading slash as a player who is no operator (level 0),
     * as typed in chat, otherwise as the console itself (level 4).
     */
    public void runCommand(String line) {
        boolean player = line.startsWith("/");
        CommandSourceStack source = player ? new CommandSourceStack(this, "Player", 0) : new CommandSourceStack(this, "Server", 4);
        try {
            dispatcher.execute(player ? line.substring(1) : line, source);
        } catch (CommandSyntaxException e) {
            System.out.println(e.getMessage());
        }
    }

    /** getTickCount() */
    public int m_129921_() {
        return tickCount;
    }

    /** getPlayerList() */
    public PlayerList m_6846_() {
        return playerList;
    }

    /** getAllLevels() */
    public Iterable<ServerLevel> m_129785_() {
        return levels.values();
    }

    /** isSingleplayer() */
    public boolean m_129792_() {
        return singleplayer;
    }
}
