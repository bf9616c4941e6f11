// Stand-in for Forge's ModContainer: one loaded mod with its own event bus.
package net.minecraftforge.fml;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class ModContainer {
    private final IEventBus eventBus = new EventBus();

    public IEventBus getEventBus() { return eventBus; }
}
