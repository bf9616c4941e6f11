// Stand-in for Minecraft's list NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Accepts mixed element types; Minecraft's ListTag throws when an element's type differs from the
 * list's.
 */
public class ListTag extends ArrayList<Tag> implements Tag {
    static ListTag read(DataInput in) throws IOException {
        ListTag list = new ListTag();
        byte type = in.readByte();
        int size = in.readInt();
        for (int i = 0; i < size; i++) list.add(Tag.read(type, in));
        return list;
    }

    public CompoundTag m_128728_(int i) {
        return get(i) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public String getString(int i) {
        return get(i) instanceof StringTag s ? s.value() : "";
    }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public void write(DataOutput out) throws IOException {
        out.writeByte(isEmpty() ? 0 : get(0).getId());
        out.writeInt(size());
        for (Tag t : this) t.write(out);
    }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag t : this) copy.add(t.copy());
        return copy;
    }
}
