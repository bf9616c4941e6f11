// Stand-in for Minecraft's ServerLevel: a server dimension with its saved data and entity ticking.
package net.minecraft.server.level;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.entity.EntityTypeTest;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.fml.LogicalSide;
import net.minecraftforge.registries.ForgeRegistries;

public class ServerLevel extends Level implements ServerLevelAccessor {
    private final DimensionDataStorage dataStorage;
    private final Path entitiesFile;
    private final ServerChunkCache chunkSource = new ServerChunkCache();

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, Path dataFolder) {
        super(server, dimension, false);
        this.dataStorage = new DimensionDataStorage(dataFolder);
        // All entities go in one entities.dat beside the data folder, not in the game's per-region
        // entity files.
        this.entitiesFile = dataFolder.resolveSibling("entities.dat");
    }

    /** Writes the living non-player entities, as the game saves them with their chunks. */
    public void save() {
        dataStorage.save();
        ListTag list = new ListTag();
        for (Entity entity : allEntities()) {
            ResourceLocation id = ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_());
            // Only living entities are kept here; the game also saves items, projectiles and other
            // non-player entities.
            if (entity instanceof LivingEntity && !(entity instanceof Player) && id != null) {
                CompoundTag tag = entity.saveWithoutId(new CompoundTag());
                tag.m_128359_("id", id.toString());
                list.add(tag);
            }
        }
        CompoundTag root = new CompoundTag();
        root.m_128365_("Entities", list);
        try {
            NbtIo.writeCompressed(root, entitiesFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Brings back the entities saved by the last run. */
    public void loadEntities() {
        if (!Files.exists(entitiesFile)) return;
        try {
            ListTag list = NbtIo.readCompressed(entitiesFile).m_128437_("Entities", Tag.TAG_COMPOUND);
            for (int i = 0; i < list.size(); i++) {
                CompoundTag tag = list.m_128728_(i);
                EntityType<?> type = ForgeRegistries.ENTITY_TYPES.getValue(new ResourceLocation(tag.m_128461_("id")));
                Entity entity = type == null ? null : type.m_20615_(this);
                if (entity == null) continue;
                entity.load(tag);
                m_7967_(entity);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public ServerLevel m_6018_() { return this; }

    @Override
    public ServerChunkCache m_7726_() { return chunkSource; }
    public ServerChunkCache getChunkSource() { return chunkSource; }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public RegistryAccess registryAccess() { return server.registryAccess(); }

    @Override
    public List<ServerPlayer> m_6907_() {
        return allEntities().stream().filter(e -> e instanceof ServerPlayer).map(e -> (ServerPlayer) e).toList();
    }

    public List<ServerPlayer> players() { return m_6907_(); }

    public Entity getEntity(UUID id) {
        return allEntities().stream().filter(e -> e.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public <T extends Entity> List<T> m_143280_(EntityTypeTest<Entity, T> test, Predicate<? super T> predicate) {
        return allEntities().stream().map(test::tryCast).filter(e -> e != null && predicate.test(e)).toList();
    }

    /** Adds a player arriving from another level or logging in. */
    public void addDuringTeleport(Entity entity) { m_7967_(entity); }

    /**
     * Only game time and entities advance here; blocks, weather, chunks and block entities do not
     * tick as in the game.
     */
    public void tick() {
        gameTime++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.START, this, () -> true));
        for (Entity entity : allEntities()) {
            if (!entity.m_213877_() && entity.m_9236_() == this) entity.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(LogicalSide.SERVER, TickEvent.Phase.END, this, () -> true));
    }
}
