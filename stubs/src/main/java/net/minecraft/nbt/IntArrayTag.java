// Stand-in for Minecraft's int array NBT tag (used for UUIDs).
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * As a record, equals compares array identity; Minecraft compares contents.
 */
public record IntArrayTag(int[] value) implements Tag {
    static IntArrayTag read(DataInput in) throws IOException {
        int[] v = new int[in.readInt()];
        for (int i = 0; i < v.length; i++) v[i] = in.readInt();
        return new IntArrayTag(v);
    }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeInt(value.length);
        for (int i : value) out.writeInt(i);
    }

    @Override
    public Tag copy() { return new IntArrayTag(value.clone()); }
}
