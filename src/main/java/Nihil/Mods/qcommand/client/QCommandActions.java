package Nihil.Mods.qcommand.client;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.ChatScreen;
import net.minecraft.client.player.LocalPlayer;

/**
 * Runs entries through one scheduler. Each command is sent the way the chat screen sends typed
 * text: a leading "/" makes it a command, anything else a chat message.
 */
public final class QCommandActions {
    private static final QCommandScheduler SCHEDULER = new QCommandScheduler(QCommandActions::send);

    private QCommandActions() {
    }

    public static void execute(CommandEntry entry) {
        SCHEDULER.execute(entry);
    }

    public static void tick() {
        SCHEDULER.tick();
    }

    public static void cancelAll() {
        SCHEDULER.cancelAll();
    }

    public static boolean isExecuting(CommandEntry entry) {
        return SCHEDULER.isExecuting(entry);
    }

    public static ChatScreen chatScreen(String text) {
        return new ChatScreen(text);
    }

    private static void send(String command) {
        // Without a player there is no connection, so the command is dropped.
        LocalPlayer player = Minecraft.getInstance().player;
        if (player == null) {
            return;
        }
        if (command.startsWith("/")) {
            player.connection.sendCommand(command.substring(1));
        } else {
            player.connection.sendChat(command);
        }
    }
}
