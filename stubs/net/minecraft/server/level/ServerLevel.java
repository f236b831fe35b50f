// Stand-in for Minecraft's ServerLevel (the real class comes with the host): a level that holds
// its entities, with a world border and build heights.
package net.minecraft.server.level;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.border.WorldBorder;
import net.minecraft.world.phys.AABB;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ServerLevel {
    private final ResourceLocation id;
    private final int minBuildHeight;
    private final int maxBuildHeight;
    private final WorldBorder border = new WorldBorder();
    private final Set<Entity> entities = new LinkedHashSet<>();

    public ServerLevel(ResourceLocation id, int minBuildHeight, int maxBuildHeight) {
        this.id = id;
        this.minBuildHeight = minBuildHeight;
        this.maxBuildHeight = maxBuildHeight;
    }

    public ResourceLocation id() {
        return id;
    }

    public void addFreshEntity(Entity entity) {
        entities.add(entity);
    }

    public void removeEntity(Entity entity) {
        entities.remove(entity);
    }

    /** getWorldBorder() */
    public WorldBorder m_6857_() {
        return border;
    }

    /** getMinBuildHeight() */
    public int m_141937_() {
        return minBuildHeight;
    }

    /** getMaxBuildHeight() */
    public int m_151558_() {
        return maxBuildHeight;
    }

    /** getEntitiesOfClass(type, box): a copy, so the caller may discard while it walks it. */
    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) {
        return entities.stream()
                .filter(e -> type.isInstance(e) && box.contains(e.getX(), e.getY(), e.getZ()))
                .map(type::cast)
                .toList();
    }
}
