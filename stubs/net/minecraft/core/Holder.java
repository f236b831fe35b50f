// Stand-in for Minecraft's Holder (the real class comes with the host).
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;

public interface Holder<T> {
    /** A registered value together with its key. */
    class Reference<T> implements Holder<T> {
        private final ResourceKey<T> key;

        public Reference(ResourceKey<T> key) {
            this.key = key;
        }

        /** key() */
        public ResourceKey<T> m_205785_() {
            return key;
        }
    }
}
