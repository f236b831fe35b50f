// Stand-in for Minecraft's MutableComponent (the real class comes with the host).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A literal chat text. */
public class MutableComponent implements Component {
    private final String text;

    MutableComponent(String text) {
        this.text = text;
    }

    /** withStyle(format): the console shows no colours, so the text stays as it is. */
    public MutableComponent m_130940_(ChatFormatting format) {
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
