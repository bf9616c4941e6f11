// Stand-in for Minecraft's Commands: other mods' commands cannot run here, so each one is recorded and logged.
package net.minecraft.commands;

import com.mojang.logging.LogUtils;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.slf4j.Logger;

public class Commands {
    private static final Logger LOGGER = LogUtils.getLogger();
    public final List<Performed> performed = new CopyOnWriteArrayList<>();

    /**
     * Always 1 here; Minecraft returns the command's result.
     */
    public int m_230957_(CommandSourceStack source, String command) {
        String text = command.startsWith("/") ? command.substring(1) : command;
        performed.add(new Performed(source, text));
        LOGGER.info("Command from {} at {} (permission {}): /{}", source.level().m_46472_().m_135782_(), source.position(), source.permission(), text);
        return 1;
    }

    public record Performed(CommandSourceStack source, String command) {
    }
}
