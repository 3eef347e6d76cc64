// Stand-in for the loader's FMLPaths: folders under the game directory.
package net.neoforged.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""),
    CONFIGDIR("config");

    private static Path gameDirectory = Path.of("").toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) {
        this.relative = relative;
    }

    /**
     * Unlike NeoForge, this stub creates no missing folders.
     */
    public static void loadAbsolutePaths(Path root) {
        gameDirectory = root.toAbsolutePath();
    }

    public Path get() {
        return gameDirectory.resolve(relative);
    }
}
