// Stand-in for Minecraft's MutableComponent (the real class comes with the host).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/** A literal text with a style. */
public class MutableComponent implements Component {
    private final String text;
    private ChatFormatting style;

    MutableComponent(String text) {
        this.text = text;
    }

    /** withStyle(format) */
    public MutableComponent m_130940_(ChatFormatting format) {
        this.style = format;
        return this;
    }

    @Override
    public String getString() {
        return text;
    }
}
