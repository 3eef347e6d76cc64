// Stand-in for the game's IntegratedServer: the singleplayer world and its save folder.
package net.minecraft.client.server;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelResource;

public class IntegratedServer {
    private final Path worldFolder;

    public IntegratedServer(Path worldFolder) {
        this.worldFolder = worldFolder;
    }

    public Path getWorldPath(LevelResource resource) {
        return worldFolder.resolve(resource.getId()).normalize();
    }
}
