// Host stand-in; see README.
package net.neoforged.fml.loading;

import net.neoforged.api.distmarker.Dist;

/** The stand-in game is a client with its own server, as in single player. */
public final class FMLEnvironment {
    private FMLEnvironment() {}
    public static Dist getDist() { return Dist.CLIENT; }
}
