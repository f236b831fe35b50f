// Stand-in for Forge's Event (the real one comes with the host).
package net.minecraftforge.eventbus.api;

public class Event {
}
