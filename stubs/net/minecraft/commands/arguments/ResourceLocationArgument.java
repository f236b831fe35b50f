// Stand-in for Minecraft's ResourceLocationArgument (the real class comes with the host).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.resources.ResourceLocation;

/** namespace:path, in the minecraft namespace when none is given. */
public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    /** id() */
    public static ResourceLocationArgument m_106984_() {
        return new ResourceLocationArgument();
    }

    /** getId(context, name) */
    public static ResourceLocation m_107011_(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ResourceLocation.class);
    }

    @Override
    public ResourceLocation parse(String word) throws CommandSyntaxException {
        int colon = word.indexOf(':');
        String namespace = colon < 0 ? "minecraft" : word.substring(0, colon);
        String path = word.substring(colon + 1);
        // Here an empty namespace or path is refused, while Minecraft reads `:stone` as
        // `minecraft:stone`.
        if (!namespace.matches("[a-z0-9_.-]+") || !path.matches("[a-z0-9_./-]+")) {
            throw new CommandSyntaxException("Invalid resource location: " + word);
        }
        return new ResourceLocation(namespace, path);
    }
}
