// Stand-in for the loader's IKeyConflictContext: when two key bindings may clash.
package net.neoforged.neoforge.client.settings;

public interface IKeyConflictContext {
    boolean conflicts(IKeyConflictContext other);
}
