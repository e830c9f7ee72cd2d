// Host stand-in; see README.
package net.minecraft.client.gui;

import net.minecraft.client.gui.screens.Screen;

public class Gui {
    private Screen screen;
    public Screen screen() { return screen; }
    /** Shows a screen of 640×360, or closes the current one with null. */
    public void setScreen(Screen screen) { this.screen = screen; if (screen != null) screen.init(640, 360); }
}
