// Stand-in for Minecraft's HolderSet: a fixed set of registry values.
package net.minecraft.core;

import java.util.List;

public interface HolderSet<T> {
    List<Holder<T>> holders();

    default boolean contains(Holder<T> holder) {
        return holders().stream().anyMatch(h -> h.value() == holder.value());
    }

    @SafeVarargs
    static <T> HolderSet<T> direct(Holder<T>... holders) {
        List<Holder<T>> list = List.of(holders);
        return () -> list;
    }
}
