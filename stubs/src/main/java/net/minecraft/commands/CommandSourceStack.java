// Stand-in for Minecraft's CommandSourceStack: who runs a command, where and with what permission.
package net.minecraft.commands;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.phys.Vec3;

public record CommandSourceStack(ServerLevel level, Vec3 position, int permission, boolean silent) {
    public ServerLevel m_81372_() { return level; }
    public CommandSourceStack m_81324_() { return new CommandSourceStack(level, position, permission, true); }
    public CommandSourceStack m_81325_(int permissionLevel) { return new CommandSourceStack(level, position, permissionLevel, silent); }
    public CommandSourceStack m_81348_(Vec3 pos) { return new CommandSourceStack(level, pos, permission, silent); }
    /**
     * Keeps the position unscaled; Minecraft scales x and z between dimensions.
     */
    public CommandSourceStack m_81327_(ServerLevel level) { return new CommandSourceStack(level, position, permission, silent); }
}
