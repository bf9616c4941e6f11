// Stand-in for Minecraft's compound NBT tag.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class CompoundTag implements Tag {
    /**
     * Keeps insertion order; Minecraft's CompoundTag uses a HashMap, so its write order is not
     * tied to put order.
     */
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * Reads nested tags with no depth limit; Minecraft rejects nesting deeper than 512.
     */
    static CompoundTag read(DataInput in) throws IOException {
        CompoundTag tag = new CompoundTag();
        byte type;
        while ((type = in.readByte()) != 0) {
            String name = in.readUTF();
            tag.tags.put(name, Tag.read(type, in));
        }
        return tag;
    }

    @Override
    public void write(DataOutput out) throws IOException {
        for (Map.Entry<String, Tag> e : tags.entrySet()) {
            out.writeByte(e.getValue().getId());
            out.writeUTF(e.getKey());
            e.getValue().write(out);
        }
        out.writeByte(0);
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((k, v) -> copy.tags.put(k, v.copy()));
        return copy;
    }

    private Number number(String key) {
        return tags.get(key) instanceof NumericTag n ? n.value() : 0;
    }

    public Tag m_128365_(String key, Tag value) { return tags.put(key, value); }
    public Tag m_128423_(String key) { return tags.get(key); }
    public boolean m_128441_(String key) { return tags.containsKey(key); }
    public void m_128473_(String key) { tags.remove(key); }

    public void m_128379_(String key, boolean v) { tags.put(key, new NumericTag((byte) TAG_BYTE, (byte) (v ? 1 : 0))); }
    public boolean m_128471_(String key) { return number(key).byteValue() != 0; }
    public void m_128405_(String key, int v) { tags.put(key, new NumericTag((byte) TAG_INT, v)); }
    public int m_128451_(String key) { return number(key).intValue(); }
    public void m_128356_(String key, long v) { tags.put(key, new NumericTag((byte) TAG_LONG, v)); }
    public long m_128454_(String key) { return number(key).longValue(); }
    public void m_128350_(String key, float v) { tags.put(key, new NumericTag((byte) TAG_FLOAT, v)); }
    public float m_128457_(String key) { return number(key).floatValue(); }
    public void m_128347_(String key, double v) { tags.put(key, new NumericTag((byte) TAG_DOUBLE, v)); }
    public double m_128459_(String key) { return number(key).doubleValue(); }

    public void m_128359_(String key, String v) { tags.put(key, StringTag.valueOf(v)); }
    public String m_128461_(String key) { return tags.get(key) instanceof StringTag s ? s.value() : ""; }

    public void m_128362_(String key, UUID id) {
        long hi = id.getMostSignificantBits(), lo = id.getLeastSignificantBits();
        tags.put(key, new IntArrayTag(new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo}));
    }

    /**
     * A missing or malformed entry gives new UUID(0, 0) here; Minecraft throws instead.
     */
    public UUID m_128342_(String key) {
        int[] v = tags.get(key) instanceof IntArrayTag a && a.value().length == 4 ? a.value() : new int[4];
        return new UUID((long) v[0] << 32 | v[1] & 0xFFFFFFFFL, (long) v[2] << 32 | v[3] & 0xFFFFFFFFL);
    }

    public CompoundTag m_128469_(String key) {
        return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag();
    }

    public ListTag m_128437_(String key, int type) {
        return tags.get(key) instanceof ListTag l && (l.isEmpty() || l.get(0).getId() == type) ? l : new ListTag();
    }

    public CompoundTag m_128391_(CompoundTag other) {
        other.tags.forEach((k, v) -> {
            if (v instanceof CompoundTag c && tags.get(k) instanceof CompoundTag mine) {
                mine.m_128391_(c);
            } else {
                tags.put(k, v.copy());
            }
        });
        return this;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag c && c.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Prints a Java map form, not the SNBT text Minecraft's toString gives.
     */
    @Override
    public String toString() { return tags.toString(); }
}
