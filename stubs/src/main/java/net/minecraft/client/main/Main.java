// Stand-in for the game client's start: loads the mods as the loader does, then plays the player's part from lines on standard input.
package net.minecraft.client.main;

import com.google.common.net.HostAndPort;
import com.mojang.blaze3d.platform.InputConstants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.network.Connection;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;
import org.lwjgl.glfw.GLFW;

public final class Main {
    private static final Map<String, Integer> MODIFIER_KEYS = Map.of(
            "shift", InputConstants.KEY_LSHIFT,
            "ctrl", InputConstants.KEY_LCONTROL,
            "alt", InputConstants.KEY_LALT,
            "super", InputConstants.KEY_LWIN);
    private static final Map<Integer, List<Integer>> HELD_WITH = new HashMap<>();
    private static final Minecraft MINECRAFT = Minecraft.getInstance();
    private static double mouseX;
    private static double mouseY;
    private static int heldButton;

    private Main() {
    }

    /**
     * The game's entry point parses command-line options and opens the client window; this one
     * ignores args and instead reads scripted player actions from standard input, one per line.
     */
    public static void main(String[] args) throws Exception {
        FMLPaths.loadAbsolutePaths(Path.of(""));
        loadMods();
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            try {
                run(line);
            } catch (RuntimeException exception) {
                System.out.println("error: " + exception);
            }
        }
    }

    /**
     * As the loader does: every folder holding a META-INF/neoforge.mods.toml is searched for @Mod
     * classes, and each one meant for the client is constructed.
     */
    public static void loadMods() throws Exception {
        ClassLoader loader = Main.class.getClassLoader();
        for (URL modsToml : Collections.list(loader.getResources("META-INF/neoforge.mods.toml"))) {
            // Mods packed in jar files are skipped, so only mods present as folders load, while
            // the loader also loads jars.
            if (!modsToml.getProtocol().equals("file")) {
                continue;
            }
            Path root = Path.of(modsToml.toURI()).getParent().getParent();
            List<Path> classes;
            try (Stream<Path> files = Files.walk(root)) {
                classes = files.filter(file -> file.toString().endsWith(".class")).toList();
            }
            for (Path file : classes) {
                String name = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), ".");
                Class<?> type = Class.forName(name.substring(0, name.length() - ".class".length()), false, loader);
                Mod mod = type.getAnnotation(Mod.class);
                if (mod != null && Arrays.asList(mod.dist()).contains(Dist.CLIENT)) {
                    // Only a no-argument constructor is used; the loader can also pass a mod's
                    // constructor its event bus, container or side.
                    type.getDeclaredConstructor().newInstance();
                }
            }
        }
    }

    public static void run(String line) {
        String trimmed = line.strip();
        if (trimmed.isEmpty() || trimmed.startsWith("#")) {
            return;
        }
        String[] words = trimmed.split("\\s+");
        String rest = trimmed.substring(words[0].length()).strip();
        Screen screen = MINECRAFT.screen;
        switch (words[0]) {
            case "join" -> join(words[1], rest.substring(words[1].length()).strip());
            case "leave" -> MINECRAFT.disconnect();
            case "chat" -> MINECRAFT.setScreen(new ChatScreen(rest));
            case "type" -> line.stripLeading().substring(Math.min(5, line.stripLeading().length())).chars().forEach(c -> {
                if (MINECRAFT.screen != null) {
                    MINECRAFT.screen.charTyped((char) c, 0);
                }
            });
            case "key" -> {
                press(words);
                release(words[1]);
            }
            case "press" -> press(words);
            case "release" -> release(words[1]);
            case "click" -> {
                mouse("mousedown", words);
                mouse("mouseup", words);
            }
            case "mousedown", "drag", "mouseup" -> mouse(words[0], words);
            case "scroll" -> {
                mouseX = Double.parseDouble(words[1]);
                mouseY = Double.parseDouble(words[2]);
                if (screen != null) {
                    screen.mouseScrolled(mouseX, mouseY, 0, Double.parseDouble(words[3]));
                }
            }
            case "tick" -> {
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) {
                    MINECRAFT.tick();
                }
            }
            case "size" -> {
                MINECRAFT.getWindow().setGuiSize(Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                if (screen != null) {
                    screen.resize(MINECRAFT, Integer.parseInt(words[1]), Integer.parseInt(words[2]));
                }
            }
            case "screen" -> printScreen();
            default -> System.out.println("Unknown action: " + words[0]);
        }
    }

    private static void join(String kind, String place) {
        if (kind.equals("world")) {
            Path folder = FMLPaths.GAMEDIR.get().resolve("saves").resolve(place);
            MINECRAFT.join(new IntegratedServer(folder), null, new Connection(null));
            return;
        }
        // The address the game connects to, or its own "server.invalid" when the address does not parse.
        InetSocketAddress address;
        try {
            HostAndPort parsed = HostAndPort.fromString(place).withDefaultPort(25565);
            address = InetSocketAddress.createUnresolved(parsed.getHost(), parsed.getPort());
        } catch (IllegalArgumentException exception) {
            address = InetSocketAddress.createUnresolved("server.invalid", 25565);
        }
        MINECRAFT.join(null, new ServerData(place), new Connection(address));
    }

    private static int keyCode(String name) {
        return InputConstants.getKey(name.startsWith("key.") ? name : "key.keyboard." + name).getValue();
    }

    /**
     * The listed modifier keys go down first, then the key; they come up again with it.
     */
    private static void press(String[] words) {
        List<Integer> modifiers = new ArrayList<>();
        for (String word : Arrays.asList(words).subList(2, words.length)) {
            modifiers.add(MODIFIER_KEYS.get(word));
            keyEvent(MODIFIER_KEYS.get(word), true);
        }
        HELD_WITH.put(keyCode(words[1]), modifiers);
        keyEvent(keyCode(words[1]), true);
    }

    private static void release(String name) {
        keyEvent(keyCode(name), false);
        List<Integer> modifiers = HELD_WITH.getOrDefault(keyCode(name), List.of());
        for (int i = modifiers.size() - 1; i >= 0; i--) {
            keyEvent(modifiers.get(i), false);
        }
    }

    /**
     * As GLFW reports it: the modifier bits are those of the keys held before this event.
     */
    private static void keyEvent(int key, boolean down) {
        long window = MINECRAFT.getWindow().getWindow();
        int modifiers = 0;
        int bit = 1;
        for (String name : List.of("shift", "ctrl", "alt", "super")) {
            int left = MODIFIER_KEYS.get(name);
            // In GLFW each right-hand modifier key's code is its left-hand key's plus 4.
            if (InputConstants.isKeyDown(window, left) || InputConstants.isKeyDown(window, left + 4)) {
                modifiers |= bit;
            }
            bit <<= 1;
        }
        InputConstants.setKeyDown(key, down);
        if (MINECRAFT.screen != null) {
            if (down) {
                // The scan code is always 0, where GLFW passes the key's platform-specific scan
                // code.
                MINECRAFT.screen.keyPressed(key, 0, modifiers);
            } else {
                MINECRAFT.screen.keyReleased(key, 0, modifiers);
            }
        }
        NeoForge.EVENT_BUS.post(new InputEvent.Key(key, 0, down ? InputConstants.PRESS : GLFW.GLFW_RELEASE, modifiers));
    }

    private static void mouse(String action, String[] words) {
        double x = Double.parseDouble(words[1]);
        double y = Double.parseDouble(words[2]);
        int button = words.length > 3 && words[3].equals("right") ? 1 : 0;
        Screen screen = MINECRAFT.screen;
        double dragX = x - mouseX;
        double dragY = y - mouseY;
        mouseX = x;
        mouseY = y;
        if (screen == null) {
            return;
        }
        switch (action) {
            case "mousedown" -> {
                heldButton = button;
                // No ScreenEvent.MouseButtonPressed events are posted, and a release only posts
                // the Pre event; NeoForge posts Pre and Post events for both.
                screen.mouseClicked(x, y, button);
            }
            case "drag" -> screen.mouseDragged(x, y, heldButton, dragX, dragY);
            default -> {
                NeoForge.EVENT_BUS.post(new ScreenEvent.MouseButtonReleased.Pre(screen, button));
                screen.mouseReleased(x, y, button);
            }
        }
    }

    /**
     * The open screen drawn once: its title, each widget, then what was drawn.
     */
    private static void printScreen() {
        Screen screen = MINECRAFT.screen;
        if (screen == null) {
            System.out.println("screen: none");
            return;
        }
        GuiGraphics graphics = new GuiGraphics();
        screen.render(graphics, (int) mouseX, (int) mouseY, 0);
        System.out.println("screen: " + screen.getTitle().getString() + " " + screen.width + "x" + screen.height);
        for (GuiEventListener child : screen.children()) {
            if (child instanceof AbstractWidget widget) {
                String label = widget instanceof EditBox box
                        ? (box.getValue().isEmpty() && box.getHint() != null ? "hint:" + box.getHint().getString() : box.getValue())
                        : widget.getMessage().getString();
                System.out.printf("  %s %d,%d %dx%d \"%s\"%s%s%s%s%n", widget.getClass().getSimpleName(),
                        widget.getX(), widget.getY(), widget.getWidth(), widget.getHeight(), label,
                        widget.active ? "" : " inactive", widget.visible ? "" : " hidden",
                        widget.isFocused() ? " focused" : "",
                        widget.getTooltip() == null ? "" : " tooltip \"" + widget.getTooltip().getMessage().getString().replace("\n", " | ") + "\"");
            }
        }
        for (String drawn : graphics.drawn()) {
            System.out.println("  " + drawn);
        }
    }
}
