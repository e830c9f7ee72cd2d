// Host stand-in; see README.
package net.neoforged.neoforge.common;

import net.neoforged.bus.EventBus;
import net.neoforged.bus.api.IEventBus;

public final class NeoForge {
    private NeoForge() {}
    /** The game's bus; the stand-in game makes a new one each time it starts. */
    public static IEventBus EVENT_BUS = new EventBus();
}
