package Nihil.Mods.qcommand.client;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.main.Main;
import net.neoforged.fml.loading.FMLPaths;

/**
 * The stand-in client as its start runs it: the mod loaded in a fresh game directory, then lines
 * played as if typed. Each test class runs in its own JVM, so each starts one game.
 */
final class Game {
    private Game() {
    }

    static Path start(String config) throws Exception {
        Path directory = Files.createTempDirectory("qcommand-game");
        if (config != null) {
            Files.createDirectories(directory.resolve("config"));
            Files.writeString(directory.resolve("config/qcommand-client.json"), config);
        }
        FMLPaths.loadAbsolutePaths(directory);
        Main.loadMods();
        return directory;
    }

    /**
     * A new active profile holding one single-command entry for each command.
     */
    static CommandProfile profile(String name, String... commands) {
        CommandProfile profile = QCommandStorage.createProfile(name);
        for (String command : commands) {
            QCommandStorage.add(profile.id(), new CommandEntry(command));
        }
        QCommandStorage.useProfile(profile.id());
        return profile;
    }

    static void keepOnlyTheFirstProfile() {
        for (CommandProfile profile : List.copyOf(QCommandStorage.profiles()).subList(1, QCommandStorage.profiles().size())) {
            QCommandStorage.deleteProfile(profile.id());
        }
    }

    static CommandEntry entry(List<String> commands, List<Integer> ticks, int runs, int repeatDelay) {
        CommandEntry entry = new CommandEntry();
        entry.setCommands(commands, ticks);
        entry.repeatCount = runs;
        entry.repeatDelayTicks = repeatDelay;
        return entry;
    }

    /**
     * The lines of the output that reached the server.
     */
    static List<String> server(String output) {
        return output.lines().filter(line -> line.startsWith("[server]")).toList();
    }

    /**
     * Returns what the lines printed: chat, what reached the server, and screens.
     */
    static String play(String... lines) {
        PrintStream original = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true, StandardCharsets.UTF_8));
        try {
            for (String line : lines) {
                Main.run(line);
            }
        } finally {
            System.setOut(original);
        }
        String output = printed.toString(StandardCharsets.UTF_8);
        original.print(output);
        return output;
    }
}
