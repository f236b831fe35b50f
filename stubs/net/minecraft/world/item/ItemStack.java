// Stand-in for Minecraft's ItemStack (the real class comes with the host).
package net.minecraft.world.item;

public class ItemStack {
    private final Item item;

    public ItemStack(Item item) {
        this.item = item;
    }

    /** getItem() */
    public Item m_41720_() {
        return item;
    }
}
