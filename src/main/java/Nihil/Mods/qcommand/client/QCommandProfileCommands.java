/*
 * Builds the client-side "profile" command tree. The bare literal opens the profile screen through
 * the supplied Runnable, and the list, use, create, duplicate, rename and delete subcommands act
 * on profiles through QCommandStorage. Each subcommand body runs inside run, which turns the
 * returned text into a success message. It turns an IllegalArgumentException or
 * IllegalStateException, such as the one thrown by requireName, into a failure message instead.
 * Subcommands that take an existing profile get name suggestions from existingProfile, but the
 * typed name is only checked when the command executes.
 */
package Nihil.Mods.qcommand.client;

import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;

import java.util.function.Supplier;
import java.util.stream.Collectors;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.network.chat.Component;

final class QCommandProfileCommands {
    private QCommandProfileCommands() {
    }

    static LiteralArgumentBuilder<CommandSourceStack> build(Runnable openScreen) {
        return Commands.literal("profile")
                .executes(context -> {
                    openScreen.run();
                    // Returns 1, the Brigadier result for success; opening the screen sends no
                    // chat message.
                    return 1;
                })
                .then(Commands.literal("list").executes(context -> run(context.getSource(), () -> {
                    String list = QCommandStorage.profiles().stream()
                            .map(profile -> profile.name() + (profile == QCommandStorage.activeProfile() ? " [active]" : ""))
                            .collect(Collectors.joining(", "));
                    return "Profiles: " + list;
                })))
                .then(Commands.literal("use")
                        .then(existingProfile("name").executes(context -> run(context.getSource(), () -> {
                            CommandProfile profile = requireName(StringArgumentType.getString(context, "name"));
                            QCommandStorage.useProfile(profile.id());
                            return "Using profile: " + profile.name();
                        }))))
                .then(Commands.literal("create")
                        .then(Commands.argument("name", StringArgumentType.string()).executes(context -> run(context.getSource(), () -> {
                            CommandProfile profile = QCommandStorage.createProfile(StringArgumentType.getString(context, "name"));
                            return "Created profile: " + profile.name()
                                    + ". Select it with /qcommand profile use " + StringArgumentType.escapeIfRequired(profile.name());
                        }))))
                .then(Commands.literal("duplicate")
                        .then(existingProfile("source")
                                .then(Commands.argument("name", StringArgumentType.string()).executes(context -> run(context.getSource(), () -> {
                                    CommandProfile source = requireName(StringArgumentType.getString(context, "source"));
                                    CommandProfile copy = QCommandStorage.duplicateProfile(
                                            source.id(),
                                            StringArgumentType.getString(context, "name"));
                                    return "Duplicated " + source.name() + " as " + copy.name() + ".";
                                })))))
                .then(Commands.literal("rename")
                        .then(existingProfile("source")
                                .then(Commands.argument("name", StringArgumentType.string()).executes(context -> run(context.getSource(), () -> {
                                    CommandProfile profile = requireName(StringArgumentType.getString(context, "source"));
                                    QCommandStorage.renameProfile(profile.id(), StringArgumentType.getString(context, "name"));
                                    // The name is read after renameProfile, so the message shows
                                    // what the profile object holds after the call rather than the
                                    // raw argument.
                                    return "Profile renamed to: " + profile.name();
                                })))))
                .then(Commands.literal("delete")
                        .then(existingProfile("name").executes(context -> run(context.getSource(), () -> {
                            CommandProfile profile = requireName(StringArgumentType.getString(context, "name"));
                            QCommandStorage.deleteProfile(profile.id());
                            return "Deleted profile: " + profile.name()
                                    + ". Active profile: " + QCommandStorage.activeProfile().name();
                        }))));
    }

    private static RequiredArgumentBuilder<CommandSourceStack, String> existingProfile(String argument) {
        // Suggestions are only hints: the quoted-string argument accepts any text, and requireName
        // rejects unknown names when the command runs. Names are escaped so that a suggestion
        // containing spaces is inserted in quotes.
        return Commands.argument(argument, StringArgumentType.string())
                .suggests((context, builder) -> SharedSuggestionProvider.suggest(
                        QCommandStorage.profiles().stream().map(profile -> StringArgumentType.escapeIfRequired(profile.name())),
                        builder));
    }

    private static CommandProfile requireName(String name) {
        CommandProfile profile = QCommandStorage.profileByName(name);
        if (profile == null) {
            // Thrown as IllegalArgumentException so that run reports it to the player as a failure
            // message instead of letting it escape the command.
            throw new IllegalArgumentException("No profile named '" + name + "'.");
        }
        return profile;
    }

    static int run(CommandSourceStack source, Supplier<String> action) {
        try {
            // The action runs exactly once, here, and its text is kept in a local so the Component
            // supplier below only wraps the finished message.
            String message = action.get();
            source.sendSuccess(() -> Component.literal(message), false);
            return 1;
        } catch (IllegalArgumentException | IllegalStateException exception) {
            source.sendFailure(Component.literal(exception.getMessage()));
            // Returns 0 so Brigadier counts the command as failed; exceptions of any other type
            // are not caught here and propagate.
            return 0;
        }
    }
}
