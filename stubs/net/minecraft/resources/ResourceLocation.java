// Stand-in for Minecraft's ResourceLocation (the real class comes with the host).
package net.minecraft.resources;

/** A namespaced id such as minecraft:stone. ResourceLocationArgument parses and checks the text. */
public record ResourceLocation(String namespace, String path) {
    @Override
    public String toString() {
        return namespace + ":" + path;
    }
}
