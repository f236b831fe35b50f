// Stand-in for Minecraft's PlayerList (the real class comes with the host): chat to every player,
// shown here on the console.
package net.minecraft.server.players;

import net.minecraft.network.chat.Component;

public class PlayerList {
    /** broadcastSystemMessage(message, overlay) */
    public void m_240416_(Component message, boolean overlay) {
        System.out.println("[Chat] " + message.getString());
    }
}
