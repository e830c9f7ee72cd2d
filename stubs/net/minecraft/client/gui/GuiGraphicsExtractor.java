// Host stand-in; see README.
package net.minecraft.client.gui;

import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

import java.util.ArrayList;
import java.util.List;

/** Records what a screen draws, a line for each text, item, texture and widget; fills and colours are left out. */
public class GuiGraphicsExtractor {
    private final List<String> lines = new ArrayList<>();
    public List<String> lines() { return lines; }
    public void record(String line) { lines.add(line); }
    public void fill(int x1, int y1, int x2, int y2, int color) {}
    public void text(Font font, String text, int x, int y, int color, boolean shadow) { lines.add("text \"" + text + "\" " + x + "," + y); }
    public void centeredText(Font font, String text, int x, int y, int color) { lines.add("text \"" + text + "\" centred " + x + "," + y); }
    public void item(ItemStack stack, int x, int y) { lines.add("item " + stack + " " + x + "," + y); }
    public void blit(String pipeline, Identifier texture, int x, int y, float u, float v, int width, int height, int uWidth, int vHeight, int textureWidth, int textureHeight) {
        boolean found = GuiGraphicsExtractor.class.getResource("/assets/" + texture.namespace() + "/" + texture.path()) != null;
        lines.add("texture " + (found ? "" : "MISSING ") + texture + " " + x + "," + y + " " + width + "x" + height);
    }
}
