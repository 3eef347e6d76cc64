// Stand-in for the game's Options: a few of the game's usual controls.
package net.minecraft.client;

import org.lwjgl.glfw.GLFW;

public class Options {
    public final KeyMapping[] keyMappings = {
        new KeyMapping("key.forward", GLFW.GLFW_KEY_W),
        new KeyMapping("key.jump", GLFW.GLFW_KEY_SPACE),
        new KeyMapping("key.sneak", GLFW.GLFW_KEY_LEFT_SHIFT),
        new KeyMapping("key.sprint", GLFW.GLFW_KEY_LEFT_CONTROL),
        new KeyMapping("key.inventory", GLFW.GLFW_KEY_E),
        new KeyMapping("key.chat", GLFW.GLFW_KEY_T),
        new KeyMapping("key.command", GLFW.GLFW_KEY_SLASH)
    };
}
