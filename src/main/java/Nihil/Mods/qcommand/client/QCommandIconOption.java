/*
 * Pairs an icon key, its display name and the resolved icon for the selector grid.
 */
package Nihil.Mods.qcommand.client;

public record QCommandIconOption(String key, String name, QCommandIcon icon) {
}
