// Stand-in for Minecraft's WorldBorder (the real class comes with the host): the border of a new
// world, centred on 0,0 and 59999968 blocks wide.
package net.minecraft.world.level.border;

public class WorldBorder {
    private final double centerX = 0;
    private final double centerZ = 0;
    private final double size = 59999968;

    /** getMinX() */
    public double m_61955_() {
        return centerX - size / 2;
    }

    /** getMinZ() */
    public double m_61956_() {
        return centerZ - size / 2;
    }

    /** getMaxX() */
    public double m_61957_() {
        return centerX + size / 2;
    }

    /** getMaxZ() */
    public double m_61958_() {
        return centerZ + size / 2;
    }
}
