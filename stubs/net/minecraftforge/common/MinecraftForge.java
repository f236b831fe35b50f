// Stand-in for Forge's MinecraftForge (the real one comes with the host).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    /** The game's event bus. Not final here: ModLoader.load gives each start a new one. */
    public static IEventBus EVENT_BUS = new EventBus();
}
