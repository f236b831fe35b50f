// Stand-in for Minecraft's Entity (the real class comes with the host).
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerLevel;

/** Something placed in a level at a position, until it is discarded. */
public class Entity {
    private final ServerLevel level;
    private final double x;
    private final double y;
    private final double z;
    private boolean removed;

    public Entity(ServerLevel level, double x, double y, double z) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    /** isRemoved() */
    public boolean m_213877_() {
        return removed;
    }

    /** discard(): takes the entity out of its level. */
    public void m_146870_() {
        removed = true;
        level.removeEntity(this);
    }
}
