// Stand-in for the dedicated server's entry point (the real one is the host). Arguments: the @Mod
// classes to load, and --singleplayer to stand for a singleplayer server. Ticks 20 times a second
// and runs each line read from standard input between two ticks; "stop" or the end of the input
// shuts it down.
package net.minecraft.server;

import net.minecraftforge.fml.ModLoader;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class Main {
    public static void main(String[] args) throws Exception {
        boolean singleplayer = false;
        List<Class<?>> mods = new ArrayList<>();
        for (String arg : args) {
            if (arg.equals("--singleplayer")) singleplayer = true;
            else mods.add(Class.forName(arg));
        }
        ModLoader.load(mods);
        MinecraftServer server = new MinecraftServer(singleplayer);

        BlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) {
                // The end of the input, like a closed console, stops the server below.
            }
            lines.add("stop");
        }, "console");
        console.setDaemon(true);
        console.start();
        System.out.println("Server started (" + (singleplayer ? "singleplayer" : "dedicated") + "). Type stop to end.");

        while (true) {
            long next = System.nanoTime() + 50_000_000L;
            server.tick();
            for (String line; (line = lines.poll()) != null; ) {
                String command = line.trim();
                if (command.isEmpty()) continue;
                if (command.equals("stop")) {
                    System.out.println("Stopping the server");
                    return;
                }
                server.runCommand(command);
            }
            long wait = next - System.nanoTime();
            if (wait > 0) Thread.sleep(wait / 1_000_000L, (int) (wait % 1_000_000L));
        }
    }
}
