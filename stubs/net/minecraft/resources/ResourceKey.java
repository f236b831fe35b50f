// Stand-in for Minecraft's ResourceKey (the real class comes with the host).
package net.minecraft.resources;

/** The registry key of a T. */
public class ResourceKey<T> {
    private final ResourceLocation location;

    public ResourceKey(ResourceLocation location) {
        this.location = location;
    }

    /** location() */
    public ResourceLocation m_135782_() {
        return location;
    }
}
