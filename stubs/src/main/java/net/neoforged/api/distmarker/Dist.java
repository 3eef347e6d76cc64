// Stand-in for the loader's Dist: the physical sides a mod may load on.
package net.neoforged.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
