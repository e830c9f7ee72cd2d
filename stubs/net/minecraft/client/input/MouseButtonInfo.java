// Host stand-in; see README.
package net.minecraft.client.input;

public record MouseButtonInfo(int button, int modifiers) {}
