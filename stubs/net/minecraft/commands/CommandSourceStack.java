// Stand-in for Minecraft's CommandSourceStack (the real class comes with the host): who runs a
// command, on which server, with which permission level. What it is sent prints to standard output.
package net.minecraft.commands;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

import java.util.function.Supplier;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final String name;
    private final int permissionLevel;

    public CommandSourceStack(MinecraftServer server, String name, int permissionLevel) {
        this.server = server;
        this.name = name;
        this.permissionLevel = permissionLevel;
    }

    /** getServer() */
    public MinecraftServer m_81377_() {
        return server;
    }

    /** hasPermission(level) */
    public boolean m_6761_(int level) {
        return permissionLevel >= level;
    }

    /** sendSuccess(message, allowLogging) */
    public void m_288197_(Supplier<Component> message, boolean allowLogging) {
        System.out.println("[to " + name + "] " + message.get().getString());
    }

    /** sendFailure(message) */
    public void m_81352_(Component message) {
        System.out.println("[to " + name + "] " + message.getString());
    }
}
