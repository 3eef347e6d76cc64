// Stand-in for the game client: screens, the player, ticks and the services the mod asks for.
package net.minecraft.client;

import com.mojang.blaze3d.platform.Window;

import java.util.function.Function;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureAtlas;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.client.resources.MobEffectTextureManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.ResourceManager;
import net.neoforged.neoforge.client.ClientCommandHandler;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;
import net.neoforged.neoforge.common.NeoForge;

public class Minecraft {
    public static final boolean ON_OSX = System.getProperty("os.name", "").startsWith("Mac");
    private static final Minecraft INSTANCE = new Minecraft();

    public final Font font = new Font();
    public final Gui gui = new Gui();
    public final Options options = new Options();
    public Screen screen;
    public LocalPlayer player;
    private final Window window = new Window();
    private final SoundManager soundManager = new SoundManager();
    private final ResourceManager resourceManager = new ResourceManager();
    private final TextureManager textureManager = new TextureManager();
    private final MobEffectTextureManager mobEffectTextures = new MobEffectTextureManager();
    private IntegratedServer singleplayerServer;
    private ServerData currentServer;
    private Connection connection;
    private int tickCount;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public void setScreen(Screen next) {
        Screen old = screen;
        // No ScreenEvent.Opening is posted first, so no listener can cancel or swap the new
        // screen, unlike NeoForge.
        if (old != null && next != old) {
            old.removed();
            NeoForge.EVENT_BUS.post(new ScreenEvent.Closing(old));
        }
        screen = next;
        // A null screen stays null here, whereas the game opens the title screen when no world is
        // loaded.
        if (next != null) {
            next.init(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
        }
    }

    /**
     * The player joins a singleplayer world (server set, no server data) or a server.
     */
    public void join(IntegratedServer server, ServerData serverData, Connection connection) {
        disconnect();
        this.singleplayerServer = server;
        this.currentServer = serverData;
        this.connection = connection;
        player = new LocalPlayer(new ClientPacketListener());
        NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn(player, connection));
        ClientCommandHandler.init();
    }

    public void disconnect() {
        if (player != null) {
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(player, connection));
        }
        player = null;
        singleplayerServer = null;
        currentServer = null;
        connection = null;
        setScreen(null);
    }

    public void tick() {
        tickCount++;
        // Only the Post event is posted; NeoForge also posts ClientTickEvent.Pre.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
        if (screen != null) {
            screen.tick();
        }
    }

    public int getTickCount() {
        return tickCount;
    }

    public boolean isWindowActive() {
        // Always true in this stub, whereas the game answers whether its window has focus.
        return true;
    }

    public Window getWindow() {
        return window;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    public IntegratedServer getSingleplayerServer() {
        return singleplayerServer;
    }

    public ServerData getCurrentServer() {
        return currentServer;
    }

    public ResourceManager getResourceManager() {
        return resourceManager;
    }

    public TextureManager getTextureManager() {
        return textureManager;
    }

    public Function<ResourceLocation, TextureAtlasSprite> getTextureAtlas(ResourceLocation location) {
        return ((TextureAtlas) textureManager.getTexture(location))::getSprite;
    }

    public MobEffectTextureManager getMobEffectTextures() {
        return mobEffectTextures;
    }
}
