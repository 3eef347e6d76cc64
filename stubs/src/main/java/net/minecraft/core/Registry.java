// Stand-in for the game's Registry: values by id, in registration order.
package net.minecraft.core;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;

public class Registry<T> implements Iterable<T> {
    private final Map<ResourceLocation, T> byId = new LinkedHashMap<>();

    public T register(String path, T value) {
        byId.put(ResourceLocation.withDefaultNamespace(path), value);
        return value;
    }

    public ResourceLocation getKey(T value) {
        for (Map.Entry<ResourceLocation, T> entry : byId.entrySet()) {
            if (entry.getValue() == value) {
                return entry.getKey();
            }
        }
        return null;
    }

    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    public T get(ResourceLocation id) {
        return byId.get(id);
    }

    public Set<ResourceLocation> keySet() {
        return byId.keySet();
    }

    public Holder<T> wrapAsHolder(T value) {
        // Each call makes a new holder; the game returns the value's own registered reference
        // holder.
        return () -> value;
    }

    @Override
    public Iterator<T> iterator() {
        return byId.values().iterator();
    }
}
