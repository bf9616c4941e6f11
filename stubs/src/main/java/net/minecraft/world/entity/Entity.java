// Stand-in for Minecraft's Entity: position, tags, persistent data and its place in a level.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

public abstract class Entity {
    protected static final EntityDataAccessor<Byte> f_19805_ = SynchedEntityData.defineId(Entity.class);
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();

    private final EntityType<?> type;
    protected Level level;
    private UUID uuid = UUID.randomUUID();
    private final int id = ENTITY_COUNTER.incrementAndGet();
    private double x, y, z;
    private float yRot, xRot;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int f_19797_;
    public int tickCount;
    private boolean removed;
    private final Set<String> tags = new HashSet<>();
    private CompoundTag persistentData;
    private Component customName;
    private boolean customNameVisible;
    private boolean noGravity;
    protected final SynchedEntityData entityData = new SynchedEntityData();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        // Defines only the shared flags byte; Minecraft also defines air, custom name, silent,
        // no-gravity, pose and frozen-tick data here.
        entityData.define(f_19805_, (byte) 0);
        defineSynchedData();
    }

    protected void defineSynchedData() {
    }

    /**
     * Only counts ticks; Minecraft's tick runs baseTick, which also handles fire, portals and
     * fluids.
     */
    public void tick() {
        f_19797_++;
        tickCount = f_19797_;
    }

    /** Writes what survives a restart: position, rotation, id, tags, Forge's persistent data and the name. */
    public CompoundTag saveWithoutId(CompoundTag tag) {
        // Writes position as X, Y, Z doubles and rotation as YRot and XRot; Minecraft writes Pos
        // and Rotation lists and also Motion, air and fire.
        tag.m_128347_("X", x);
        tag.m_128347_("Y", y);
        tag.m_128347_("Z", z);
        tag.m_128350_("YRot", yRot);
        tag.m_128350_("XRot", xRot);
        tag.m_128362_("UUID", uuid);
        ListTag tagList = new ListTag();
        tags.forEach(t -> tagList.add(StringTag.valueOf(t)));
        tag.m_128365_("Tags", tagList);
        if (persistentData != null) tag.m_128365_("ForgeData", persistentData.copy());
        // Stores the name's plain text; Minecraft stores it as JSON component text, so styling is
        // lost here.
        if (customName != null) tag.m_128359_("CustomName", customName.getString());
        tag.m_128379_("CustomNameVisible", customNameVisible);
        tag.m_128379_("NoGravity", noGravity);
        addAdditionalSaveData(tag);
        return tag;
    }

    public void load(CompoundTag tag) {
        // Reads only the keys saveWithoutId writes, so data in Minecraft's Pos and Rotation list
        // form is not read.
        m_6034_(tag.m_128459_("X"), tag.m_128459_("Y"), tag.m_128459_("Z"));
        yRot = tag.m_128457_("YRot");
        xRot = tag.m_128457_("XRot");
        uuid = tag.m_128342_("UUID");
        ListTag tagList = tag.m_128437_("Tags", Tag.TAG_STRING);
        for (int i = 0; i < tagList.size(); i++) tags.add(tagList.getString(i));
        if (tag.m_128441_("ForgeData")) persistentData = tag.m_128469_("ForgeData").copy();
        if (tag.m_128441_("CustomName")) customName = Component.m_237113_(tag.m_128461_("CustomName"));
        customNameVisible = tag.m_128471_("CustomNameVisible");
        noGravity = tag.m_128471_("NoGravity");
        readAdditionalSaveData(tag);
    }

    protected void addAdditionalSaveData(CompoundTag tag) {
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    public EntityType<?> m_6095_() { return type; }
    public EntityType<?> getType() { return m_6095_(); }
    public Level m_9236_() { return level; }
    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public MinecraftServer m_20194_() { return level.m_7654_(); }
    public int m_19879_() { return id; }
    public UUID m_20148_() { return uuid; }
    public UUID getUUID() { return uuid; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }
    public String m_20149_() { return uuid.toString(); }
    public Set<String> m_19880_() { return tags; }
    public Set<String> getTags() { return tags; }
    public boolean m_20049_(String tag) { return tags.size() < 1024 && tags.add(tag); }
    public SynchedEntityData m_20088_() { return entityData; }

    public CompoundTag getPersistentData() {
        if (persistentData == null) persistentData = new CompoundTag();
        return persistentData;
    }

    public void m_6034_(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 m_20182_() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.m_274561_(x, y, z); }
    public BlockPos blockPosition() { return m_20183_(); }
    public float m_146908_() { return yRot; }
    public float m_146909_() { return xRot; }
    public void m_146922_(float yRot) { this.yRot = yRot; }
    public void m_146926_(float xRot) { this.xRot = xRot; }
    public void m_5616_(float yHeadRot) { }
    public void m_5618_(float yBodyRot) { }
    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }
    public void m_20242_(boolean noGravity) { this.noGravity = noGravity; }
    public void m_6593_(Component name) { customName = name; }
    public Component m_7770_() { return customName; }
    public void m_20340_(boolean visible) { customNameVisible = visible; }

    public AABB m_20191_() {
        double w = type.getWidth() / 2.0;
        return new AABB(x - w, y, z - w, x + w, y + type.getHeight(), z + w);
    }

    public AABB getBoundingBox() { return m_20191_(); }

    public float m_20270_(Entity other) { return (float) Math.sqrt(m_20280_(other)); }

    public double m_20275_(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double m_20280_(Entity other) { return m_20275_(other.x, other.y, other.z); }

    protected boolean getSharedFlag(int bit) { return (entityData.m_135370_(f_19805_) & 1 << bit) != 0; }

    public boolean m_6144_() { return getSharedFlag(1); }

    public boolean m_6469_(DamageSource source, float amount) { return false; }

    public boolean m_6084_() { return !removed; }
    public boolean isAlive() { return m_6084_(); }
    public boolean m_213877_() { return removed; }

    public void m_146870_() {
        if (removed) return;
        removed = true;
        level.removeEntity(this);
    }

    public void discard() { m_146870_(); }

    public String m_6302_() { return m_20149_(); }
    public String getScoreboardName() { return m_6302_(); }

    protected int getPermissionLevel() { return 0; }
    public boolean m_20310_(int permissionLevel) { return getPermissionLevel() >= permissionLevel; }

    public void m_213846_(Component message) { }
    public void sendSystemMessage(Component message) { m_213846_(message); }

    @Override
    public String toString() {
        // Prints type and one-decimal coordinates; Minecraft's format also shows name, id and
        // level with two decimals.
        return getClass().getSimpleName() + "[" + type + ", " + String.format("%.1f, %.1f, %.1f", x, y, z) + "]";
    }
}
