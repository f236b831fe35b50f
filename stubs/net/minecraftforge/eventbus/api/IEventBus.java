// Stand-in for Forge's IEventBus (the real one comes with the host).
package net.minecraftforge.eventbus.api;

import java.util.function.Consumer;

public interface IEventBus {
    /** Subscribes each public @SubscribeEvent method of the object to the event type of its parameter. */
    void register(Object target);

    /** Subscribes the listener to the event type it takes. */
    <T extends Event> void addListener(Consumer<T> listener);

    /** Hands the event to every listener of its type or a supertype. */
    void post(Event event);
}
