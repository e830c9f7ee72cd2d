// Host stand-in; see README.
package net.neoforged.neoforge.client.event;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.screens.Screen;

import java.util.function.Consumer;

public abstract class ScreenEvent {
    private final Screen screen;
    protected ScreenEvent(Screen screen) { this.screen = screen; }
    public Screen getScreen() { return screen; }

    public abstract static class Init extends ScreenEvent {
        private final Consumer<AbstractWidget> add;
        protected Init(Screen screen, Consumer<AbstractWidget> add) { super(screen); this.add = add; }
        public void addListener(AbstractWidget widget) { add.accept(widget); }

        public static class Post extends Init { public Post(Screen screen, Consumer<AbstractWidget> add) { super(screen, add); } }
    }
}
