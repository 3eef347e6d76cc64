// Stand-in for the game's InputConstants: GLFW key codes and their key.keyboard names; the start holds keys down here.
package com.mojang.blaze3d.platform;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.chat.Component;
import org.lwjgl.glfw.GLFW;

public class InputConstants {
    public static final int PRESS = GLFW.GLFW_PRESS;
    public static final int KEY_ESCAPE = GLFW.GLFW_KEY_ESCAPE;
    public static final int KEY_BACKSPACE = GLFW.GLFW_KEY_BACKSPACE;
    public static final int KEY_DELETE = GLFW.GLFW_KEY_DELETE;
    public static final int KEY_UP = GLFW.GLFW_KEY_UP;
    public static final int KEY_DOWN = GLFW.GLFW_KEY_DOWN;
    public static final int KEY_LSHIFT = GLFW.GLFW_KEY_LEFT_SHIFT;
    public static final int KEY_RSHIFT = GLFW.GLFW_KEY_RIGHT_SHIFT;
    public static final int KEY_LCONTROL = GLFW.GLFW_KEY_LEFT_CONTROL;
    public static final int KEY_RCONTROL = GLFW.GLFW_KEY_RIGHT_CONTROL;
    public static final int KEY_LALT = GLFW.GLFW_KEY_LEFT_ALT;
    public static final int KEY_RALT = GLFW.GLFW_KEY_RIGHT_ALT;
    public static final int KEY_LWIN = GLFW.GLFW_KEY_LEFT_SUPER;
    public static final int KEY_RWIN = GLFW.GLFW_KEY_RIGHT_SUPER;
    private static final Map<String, Key> BY_NAME = new HashMap<>();
    private static final Map<Integer, Key> BY_CODE = new HashMap<>();
    private static final Key UNKNOWN = add("unknown", -1);
    private static final Set<Integer> HELD = new HashSet<>();

    static {
        for (char c = 'a'; c <= 'z'; c++) {
            add(String.valueOf(c), GLFW.GLFW_KEY_A + c - 'a');
        }
        for (int i = 0; i <= 9; i++) {
            add(String.valueOf(i), GLFW.GLFW_KEY_0 + i);
        }
        for (int i = 1; i <= 12; i++) {
            add("f" + i, GLFW.GLFW_KEY_F1 + i - 1);
        }
        add("space", GLFW.GLFW_KEY_SPACE);
        add("slash", GLFW.GLFW_KEY_SLASH);
        add("enter", GLFW.GLFW_KEY_ENTER);
        add("escape", KEY_ESCAPE);
        add("tab", GLFW.GLFW_KEY_TAB);
        add("backspace", KEY_BACKSPACE);
        add("delete", KEY_DELETE);
        add("right", GLFW.GLFW_KEY_RIGHT);
        add("left", GLFW.GLFW_KEY_LEFT);
        add("down", KEY_DOWN);
        add("up", KEY_UP);
        add("left.shift", KEY_LSHIFT);
        add("left.control", KEY_LCONTROL);
        add("left.alt", KEY_LALT);
        add("left.win", KEY_LWIN);
        add("right.shift", KEY_RSHIFT);
        add("right.control", KEY_RCONTROL);
        add("right.alt", KEY_RALT);
        add("right.win", KEY_RWIN);
    }

    private static Key add(String name, int code) {
        Key key = new Key("key.keyboard." + name, Type.KEYSYM, code);
        BY_NAME.put(key.getName(), key);
        BY_CODE.put(code, key);
        return key;
    }

    public static Key getKey(int keyCode, int scanCode) {
        if (keyCode == -1) {
            return new Key("scancode." + scanCode, Type.SCANCODE, scanCode);
        }
        // In this stub, codes outside the table give the shared unknown key, where the game makes
        // a key for any code.
        return BY_CODE.getOrDefault(keyCode, UNKNOWN);
    }

    public static Key getKey(String name) {
        Key key = BY_NAME.get(name);
        if (key == null) {
            throw new IllegalArgumentException("Unknown key name: " + name);
        }
        return key;
    }

    public static boolean isKeyDown(long window, int key) {
        // The window is ignored here: a key is down only between setKeyDown calls, where the game
        // asks GLFW about that window.
        return HELD.contains(key);
    }

    /**
     * The start's keyboard: a key goes down or comes up.
     */
    public static void setKeyDown(int key, boolean down) {
        if (down) {
            HELD.add(key);
        } else {
            HELD.remove(key);
        }
    }

    /**
     * There is no MOUSE type here, unlike the game's, which has one for mouse buttons.
     */
    public enum Type {
        KEYSYM,
        SCANCODE
    }

    public static final class Key {
        private final String name;
        private final Type type;
        private final int value;

        private Key(String name, Type type, int value) {
            this.name = name;
            this.type = type;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public Type getType() {
            return type;
        }

        public int getValue() {
            return value;
        }

        /**
         * The name's last part in words: "key.keyboard.left.shift" shows as "Left Shift".
         */
        public Component getDisplayName() {
            StringBuilder label = new StringBuilder();
            for (String word : name.replace("key.keyboard.", "").split("\\.")) {
                label.append(label.length() == 0 ? "" : " ")
                        .append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
            }
            return Component.literal(label.toString());
        }
    }
}
