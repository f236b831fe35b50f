// Stand-in for Brigadier's ArgumentType (the real library comes with the host). The real one
// parses from a StringReader; this one is handed the one whitespace-separated word.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    T parse(String word) throws CommandSyntaxException;
}
