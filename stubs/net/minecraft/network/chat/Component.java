// Stand-in for Minecraft's Component (the real class comes with the host).
package net.minecraft.network.chat;

/** A chat text. */
public interface Component {
    /** literal(text) */
    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text);
    }

    String getString();
}
