/*
 * Wires the quick-command feature into client events. Login and logout switch the storage context
 * to a key built from the local world folder or the server address. Chat screens get a column
 * layout of command buttons plus add and profile buttons, rebuilt on the tick after the storage
 * revision changes. Key presses with no screen open trigger matching shortcuts, and ticks drive
 * pending actions and repeats. `/qcommand` subcommands toggle button visibility and, through a
 * flag read on the next tick, open the profile screen.
 */
package Nihil.Mods.qcommand.client;

import com.google.common.net.HostAndPort;
import com.mojang.blaze3d.platform.InputConstants;

import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.world.level.storage.LevelResource;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.client.event.ScreenEvent;

public class QCommandClient {
    private static final int SCREEN_MARGIN = 4;
    private static final int BUTTON_GAP = 2;

    /**
     * Storage revision seen when the chat buttons were last built; -1 never matches, so the first
     * comparison always counts as a change.
     */
    private long buttonsRevision = -1;
    /**
     * Set by the profile command callback and consumed in onClientTick, which opens the profile
     * screen.
     */
    private boolean openProfilesRequested;

    public QCommandClient() {
        // Storage is loaded as soon as the handler object is created, before any event arrives.
        QCommandStorage.load();
    }

    @SubscribeEvent
    public void onPlayerLogin(ClientPlayerNetworkEvent.LoggingIn event) {
        // A pending profile-screen request from a previous session is dropped.
        openProfilesRequested = false;
        String key = connectionContextKey(Minecraft.getInstance(), event.getConnection());
        // No usable key means no context is entered, and any previous context is left.
        if (key != null) {
            try {
                QCommandStorage.enterContext(key);
            } catch (IllegalStateException exception) {
                event.getPlayer().sendSystemMessage(Component.literal(exception.getMessage()));
            }
        } else {
            QCommandStorage.leaveContext();
        }
    }

    @SubscribeEvent
    public void onPlayerLogout(ClientPlayerNetworkEvent.LoggingOut event) {
        openProfilesRequested = false;
        QCommandStorage.leaveContext();
    }

    /**
     * The world folder is used only for an in-memory connection to the integrated server;
     * otherwise the server-list address is tried, then the socket's host and port, and null means
     * no key could be built.
     */
    private String connectionContextKey(Minecraft minecraft, Connection connection) {
        IntegratedServer localServer = minecraft.getSingleplayerServer();
        if (localServer != null && connection.isMemoryConnection()) {
            return QCommandContextKey.world(localServer.getWorldPath(LevelResource.ROOT));
        }

        ServerData server = minecraft.getCurrentServer();
        if (server != null) {
            String key = QCommandContextKey.server(server.ip);
            if (key != null) {
                return key;
            }
        }
        if (connection.getRemoteAddress() instanceof InetSocketAddress address) {
            return QCommandContextKey.server(HostAndPort.fromParts(address.getHostString(), address.getPort()).toString());
        }
        return null;
    }

    @SubscribeEvent
    public void onRegisterClientCommands(RegisterClientCommandsEvent event) {
        // Registers `/qcommand` with the profile subcommands plus hide, show and toggle, where
        // toggle inverts the currently stored visibility.
        event.getDispatcher().register(Commands.literal("qcommand")
            .then(QCommandProfileCommands.build(() -> openProfilesRequested = true))
            .then(Commands.literal("hide").executes(context -> setButtonsVisible(context.getSource(), false)))
            .then(Commands.literal("show").executes(context -> setButtonsVisible(context.getSource(), true)))
            .then(Commands.literal("toggle").executes(context -> setButtonsVisible(context.getSource(), !QCommandStorage.buttonsVisible())))
        );
    }

    private int setButtonsVisible(CommandSourceStack source, boolean visible) {
        return QCommandProfileCommands.run(source, () -> {
            QCommandStorage.setButtonsVisible(visible);
            return visible
                ? "QCommand chat buttons shown."
                : "QCommand chat buttons hidden. Use /qcommand show to show them again.";
        });
    }

    @SubscribeEvent
    public void onScreenInit(ScreenEvent.Init.Post event) {
        if (!(event.getScreen() instanceof ChatScreen screen)) {
            return;
        }

        // The revision is recorded before the visibility check, so a hidden set of buttons still
        // counts as up to date.
        buttonsRevision = QCommandStorage.revision();
        if (!QCommandStorage.buttonsVisible()) {
            return;
        }
        for (AbstractWidget button : buildButtons(screen, findChatInput(event.getListenersList()))) {
            event.addListener(button);
        }
    }

    @SubscribeEvent
    public void onMouseReleased(ScreenEvent.MouseButtonReleased.Pre event) {
        // Any left release on a chat screen stops all repeats, covering a release made after the
        // pointer leaves the button.
        if (event.getScreen() instanceof ChatScreen && event.getButton() == 0) {
            QCommandRepeatController.stop();
        }
    }

    /**
     * Command buttons take slots 0 to n-1, the add button slot n and the profile button slot n+1.
     */
    private List<AbstractWidget> buildButtons(ChatScreen screen, EditBox chatInput) {
        List<CommandEntry> commands = QCommandStorage.commands();
        // The bottom slot sits 16 pixels plus one button height above the screen's bottom edge.
        int bottomY = screen.height - 16 - QCommandButton.SIZE;
        List<AbstractWidget> buttons = new ArrayList<>();

        for (int i = 0; i < commands.size(); i++) {
            ButtonPosition position = buttonPosition(screen.width, bottomY, i);
            buttons.add(new QCommandButton(position.x(), position.y(), commands.get(i), chatInput));
        }

        ButtonPosition addPosition = buttonPosition(screen.width, bottomY, commands.size());
        buttons.add(new QCommandAddButton(addPosition.x(), addPosition.y(), chatInput));

        ButtonPosition profilePosition = buttonPosition(screen.width, bottomY, commands.size() + 1);
        buttons.add(new QCommandProfileButton(profilePosition.x(), profilePosition.y(), chatInput));

        return buttons;
    }

    @SubscribeEvent
    public void onKey(InputEvent.Key event) {
        String keyName = InputConstants.getKey(event.getKey(), event.getScanCode()).getName();
        // The repeat controller sees every key event before the filters below, so releases still
        // reach it while a screen is open or the window is unfocused.
        QCommandRepeatController.onKeyInput(keyName, event.getAction(), event.getModifiers());

        // Shortcuts fire only on an initial press with no screen open and the window focused,
        // never on key repeat or release.
        if (Minecraft.getInstance().screen != null
            || !Minecraft.getInstance().isWindowActive()
            || event.getAction() != InputConstants.PRESS) {
            return;
        }

        CommandEntry entry = QCommandShortcut.findMatch(QCommandStorage.commands(), keyName, event.getModifiers());
        if (entry != null) {
            QCommandActions.execute(entry);
            QCommandRepeatController.startKeybind(entry);
        }
    }

    @SubscribeEvent
    public void onClientTick(ClientTickEvent.Post event) {
        // Pending actions are ticked before repeats.
        QCommandActions.tick();
        QCommandRepeatController.tick();

        Minecraft minecraft = Minecraft.getInstance();
        if (openProfilesRequested) {
            openProfilesRequested = false;
            if (minecraft.player != null) {
                // No screen is opened when there is no player, and the request is cleared either
                // way.
                minecraft.setScreen(new QCommandProfileScreen(QCommandActions.chatScreen("")));
            }
        }

        // Rebuild the open chat screen when the stored commands changed
        if (minecraft.screen instanceof ChatScreen screen && buttonsRevision != QCommandStorage.revision()) {
            EditBox chatInput = findChatInput(screen.children());
            // Opening a fresh chat screen runs onScreenInit again, which rebuilds the buttons and
            // records the new revision, while the typed text is carried over.
            minecraft.setScreen(QCommandActions.chatScreen(chatInput == null ? "" : chatInput.getValue()));
        }
    }

    @SubscribeEvent
    public void onScreenClosing(ScreenEvent.Closing event) {
        // Closing any screen stops every repeat.
        QCommandRepeatController.stop();
    }

    private EditBox findChatInput(List<? extends GuiEventListener> listeners) {
        // The first EditBox among the listeners is taken as the chat input; null if there is none.
        for (GuiEventListener listener : listeners) {
            if (listener instanceof EditBox editBox) {
                return editBox;
            }
        }
        return null;
    }

    // Buttons stack upwards from bottomY along the right edge, starting a new column to the left when full
    private ButtonPosition buttonPosition(int screenWidth, int bottomY, int index) {
        int step = QCommandButton.SIZE + BUTTON_GAP;
        // E.g. a screen 240 high gives bottomY 204 and step 22, so (204 - 4) / 22 + 1 = 10 slots
        // per column; index 12 is column 1, row 2, which on a 320-wide screen is x 274, y 160.
        int slotsPerColumn = Math.max(1, (bottomY - SCREEN_MARGIN) / step + 1);
        int column = index / slotsPerColumn;
        int row = index % slotsPerColumn;
        int x = screenWidth - QCommandButton.SIZE - SCREEN_MARGIN - column * step;
        int y = bottomY - row * step;
        // x is clamped to the margin, so columns beyond the left edge overlap at x 4.
        return new ButtonPosition(Math.max(SCREEN_MARGIN, x), y);
    }

    private record ButtonPosition(int x, int y) {
    }
}
