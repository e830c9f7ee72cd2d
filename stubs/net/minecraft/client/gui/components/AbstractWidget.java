// Host stand-in; see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import java.time.Duration;

public abstract class AbstractWidget {
    private final int x, y;
    protected final int width, height;
    protected final Component message;
    public boolean visible = true;
    private boolean focused, hovered;
    protected AbstractWidget(int x, int y, int width, int height, Component message) { this.x = x; this.y = y; this.width = width; this.height = height; this.message = message; }
    public int getX() { return x; }
    public int getY() { return y; }
    public boolean isFocused() { return focused; }
    public void setFocused(boolean focused) { this.focused = focused; }
    public boolean isHoveredOrFocused() { return hovered || focused; }
    public boolean isMouseOver(double mouseX, double mouseY) { return visible && mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height; }
    /**
     * Ignores the delay, whereas Minecraft keeps it as the wait before the widget's tooltip
     * appears.
     */
    public void setTooltipDelay(Duration delay) {}
    public void onClick() {}
    protected void handleCursor(GuiGraphicsExtractor graphics) {}

    /** Records the widget's kind, label and bounds, then what it draws. */
    public final void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        if (!visible) return;
        hovered = isMouseOver(mouseX, mouseY);
        graphics.record((this instanceof EditBox ? "box" : "button") + " \"" + message.getString() + "\" " + x + "," + y + " " + width + "x" + height + (focused ? " focused" : ""));
        extractContents(graphics, mouseX, mouseY, delta);
    }
    protected abstract void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta);
}
