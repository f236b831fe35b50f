// Stand-in for Forge's mod loading (the real one is the host's): constructs the mods, loads their
// configs from config/ under the working directory, and watches those files for changes.
package net.minecraftforge.fml;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.ArrayList;
import java.util.List;

public class ModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(ModLoader.class);
    /** The file watchers of the last load; a new load stops them. */
    private static final List<Thread> watchers = new ArrayList<>();

    /**
     * Constructs each @Mod class while ModLoadingContext stands for it, then loads each config it
     * registered (posting ModConfigEvent.Loading) and watches its file (posting Reloading on change).
     */
    public static void load(List<Class<?>> modClasses) throws ReflectiveOperationException, IOException {
        watchers.forEach(Thread::interrupt);
        watchers.clear();
        MinecraftForge.EVENT_BUS = new EventBus();
        List<ModLoadingContext> contexts = new ArrayList<>();
        for (Class<?> modClass : modClasses) {
            contexts.add(new ModLoadingContext(modClass.getAnnotation(Mod.class).value()));
            modClass.getConstructor().newInstance();
        }
        for (ModLoadingContext context : contexts) {
            for (ModConfig config : context.configs) {
                Path file = Path.of("config", config.getFileName());
                config.getSpec().load(file);
                context.modEventBus.post(new ModConfigEvent.Loading(config));
                watch(file, () -> {
                    try {
                        if (config.getSpec().reloadIfChanged()) context.modEventBus.post(new ModConfigEvent.Reloading(config));
                    } catch (Exception e) {
                        LOGGER.warn("Could not reload {}: {}", file, e.toString());
                    }
                });
            }
        }
    }

    private static void watch(Path file, Runnable onChange) throws IOException {
        WatchService service = file.getFileSystem().newWatchService();
        file.toAbsolutePath().getParent().register(service, StandardWatchEventKinds.ENTRY_CREATE, StandardWatchEventKinds.ENTRY_MODIFY);
        Thread thread = new Thread(() -> {
            try (service) {
                while (true) {
                    WatchKey key = service.take();
                    Thread.sleep(100); // lets the writer finish before the file is read
                    boolean changed = key.pollEvents().stream().anyMatch(e -> file.getFileName().equals(e.context()));
                    key.reset();
                    if (changed) onChange.run();
                }
            } catch (InterruptedException | IOException e) {
                // Stopped by the next load.
            }
        }, "config watcher " + file);
        thread.setDaemon(true);
        thread.start();
        watchers.add(thread);
    }
}
