// Host stand-in; see README.
package net.minecraft.client.gui.screens;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

import java.util.ArrayList;
import java.util.List;

public abstract class Screen {
    protected final Component title;
    public int width, height;
    protected Font font;
    private final List<AbstractWidget> children = new ArrayList<>();
    protected Screen(Component title) { this.title = title; }
    public Component getTitle() { return title; }

    /** Sizes the screen and builds its widgets anew, then lets mods add theirs. */
    public final void init(int width, int height) {
        this.width = width; this.height = height; font = new Font(); children.clear();
        init();
        // Posts only Init.Post; NeoForge also posts ScreenEvent.Init.Pre before init().
        NeoForge.EVENT_BUS.post(new ScreenEvent.Init.Post(this, this::addRenderableWidget));
    }
    protected void init() {}
    protected <T extends AbstractWidget> T addRenderableWidget(T widget) { children.add(widget); return widget; }
    public List<AbstractWidget> children() { return children; }
    public void extractBackground(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {}
    public void extractRenderState(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {
        for (AbstractWidget widget : children) widget.extractRenderState(graphics, mouseX, mouseY, delta);
    }
    /** A click goes to the visible widget under the pointer, which takes the focus. */
    public boolean mouseClicked(MouseButtonEvent event, boolean doubleClick) {
        // Any mouse button counts here, while Minecraft's widgets by default react only to the
        // left button.
        for (AbstractWidget widget : children) {
            if (!widget.isMouseOver(event.x(), event.y())) continue;
            children.forEach(w -> w.setFocused(w == widget));
            widget.onClick(); return true;
        }
        return false;
    }
    public void onClose() { Minecraft.getInstance().gui.setScreen(null); }
    public boolean isPauseScreen() { return true; }
}
