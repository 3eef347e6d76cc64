// Stand-in for the loader's ClientCommandHandler: runs client commands before they reach the server.
package net.neoforged.neoforge.client;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.neoforged.neoforge.client.event.RegisterClientCommandsEvent;
import net.neoforged.neoforge.common.NeoForge;

public final class ClientCommandHandler {
    private static CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    private ClientCommandHandler() {
    }

    /**
     * Called on joining: a fresh dispatcher that the mods fill through the event.
     */
    public static void init() {
        dispatcher = new CommandDispatcher<>();
        NeoForge.EVENT_BUS.post(new RegisterClientCommandsEvent(dispatcher));
    }

    public static CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    /**
     * False when the command's first word is no client command, so that it goes to the server.
     */
    public static boolean runCommand(String command) {
        CommandSourceStack source = new CommandSourceStack();
        try {
            dispatcher.execute(command, source);
        } catch (CommandSyntaxException exception) {
            if (exception.getCursor() == 0) {
                return false;
            }
            source.sendFailure(Component.literal(exception.getMessage()));
        }
        return true;
    }
}
