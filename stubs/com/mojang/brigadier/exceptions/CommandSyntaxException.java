// Stand-in for Brigadier's CommandSyntaxException (the real library comes with the host).
package com.mojang.brigadier.exceptions;

/** An unknown or incomplete command, or an argument that does not parse. */
public class CommandSyntaxException extends Exception {
    public CommandSyntaxException(String message) {
        super(message);
    }
}
