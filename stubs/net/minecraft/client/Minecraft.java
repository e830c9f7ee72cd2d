// Host stand-in; see README.
package net.minecraft.client;

import net.minecraft.client.gui.Gui;
import net.minecraft.world.entity.player.Player;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();
    public final Gui gui = new Gui();
    public Player player;
    public static Minecraft getInstance() { return INSTANCE; }
    /**
     * Always runs the task on the calling thread, while the game's client queues tasks sent from
     * other threads.
     */
    public void execute(Runnable task) { task.run(); }
}
