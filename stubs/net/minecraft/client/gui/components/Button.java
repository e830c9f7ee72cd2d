// Host stand-in; see README.
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import java.util.function.Function;

public class Button extends AbstractWidget {
    private final OnPress onPress;
    protected Button(Builder builder) { super(builder.x, builder.y, builder.width, builder.height, builder.message); onPress = builder.onPress; }
    public static Builder builder(Component message, OnPress onPress) { return new Builder(message, onPress); }
    @Override public void onClick() { onPress.onPress(this); }
    @Override protected void extractContents(GuiGraphicsExtractor graphics, int mouseX, int mouseY, float delta) {}

    public interface OnPress { void onPress(Button button); }

    public static class Builder {
        private final Component message; private final OnPress onPress;
        private int x, y, width = 150, height = 20;
        Builder(Component message, OnPress onPress) { this.message = message; this.onPress = onPress; }
        public Builder bounds(int x, int y, int width, int height) { this.x = x; this.y = y; this.width = width; this.height = height; return this; }
        /**
         * Drops the tooltip, whereas Minecraft's builder sets it on the button it builds.
         */
        public Builder tooltip(Tooltip tooltip) { return this; }
        public Button build() { return build(Button::new); }
        public <T extends Button> T build(Function<Builder, T> factory) { return factory.apply(this); }
    }
}
