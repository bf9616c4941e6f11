// Stand-in for Minecraft's Level: the blocks and entities of one dimension.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.entity.LevelEntityGetter;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.scores.Scoreboard;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.event.entity.EntityLeaveLevelEvent;

public abstract class Level implements LevelAccessor {
    public static final ResourceKey<Level> OVERWORLD = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));

    public final RandomSource f_46441_ = RandomSource.create();
    public final boolean f_46443_;
    private final ResourceKey<Level> dimension;
    protected final MinecraftServer server;
    private final Map<Long, BlockState> blocks = new HashMap<>();
    private final Map<UUID, Entity> entities = new LinkedHashMap<>();
    private final Map<Integer, Entity> entitiesById = new HashMap<>();
    protected long gameTime;

    protected Level(MinecraftServer server, ResourceKey<Level> dimension, boolean clientSide) {
        this.server = server;
        this.dimension = dimension;
        this.f_46443_ = clientSide;
    }

    @Override
    public boolean m_5776_() { return f_46443_; }
    public boolean isClientSide() { return f_46443_; }
    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return dimension; }
    public long m_46467_() { return gameTime; }
    public long getGameTime() { return gameTime; }
    public MinecraftServer m_7654_() { return server; }
    public abstract ChunkSource m_7726_();
    public Scoreboard m_6188_() { return server.getScoreboard(); }
    public DamageSources m_269111_() { return server.damageSources(); }
    /**
     * Built from the difficulty alone here; Minecraft also weighs game time, moon phase and the
     * chunk's inhabited time.
     */
    public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(server.getDifficulty()); }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos.m_121878_(), Blocks.f_50016_.m_49966_());
    }

    /**
     * Flags are ignored and the result is always true here; Minecraft's setBlock returns false
     * outside the build height or when the state is unchanged.
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (state.m_60795_()) blocks.remove(pos.m_121878_());
        else blocks.put(pos.m_121878_(), state);
        return true;
    }

    /** Adds a new entity unless Forge's EntityJoinLevelEvent is cancelled. */
    public boolean m_7967_(Entity entity) {
        entity.setLevel(this);
        if (MinecraftForge.EVENT_BUS.post(new EntityJoinLevelEvent(entity, this))) return false;
        // An entity with a UUID already present replaces the old one here; Minecraft refuses it
        // and returns false.
        entities.put(entity.m_20148_(), entity);
        entitiesById.put(entity.m_19879_(), entity);
        return true;
    }


    /** Takes the entity out of this level (discarded, dead, logged out or moved away). */
    public void removeEntity(Entity entity) {
        if (entities.remove(entity.m_20148_()) == null) return;
        entitiesById.remove(entity.m_19879_());
        MinecraftForge.EVENT_BUS.post(new EntityLeaveLevelEvent(entity, this));
    }

    protected List<Entity> allEntities() { return new ArrayList<>(entities.values()); }

    public Entity m_6815_(int id) { return entitiesById.get(id); }

    public LevelEntityGetter<Entity> m_142646_() { return this::allEntities; }

    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> predicate) {
        return allEntities().stream().filter(e -> e != except && e.m_20191_().intersects(box) && predicate.test(e)).toList();
    }

    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return allEntities().stream().filter(e -> type.isInstance(e) && e.m_20191_().intersects(box))
                .map(type::cast).filter(predicate).toList();
    }

    public <T extends Entity> List<T> getEntitiesOfClass(Class<T> type, AABB box, Predicate<? super T> predicate) {
        return m_6443_(type, box, predicate);
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB box) { return m_6443_(type, box, e -> true); }

    public abstract List<? extends Player> m_6907_();

    public Player m_46003_(UUID id) {
        return m_6907_().stream().filter(p -> p.m_20148_().equals(id)).findFirst().orElse(null);
    }

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        for (Player p : m_6907_()) {
            // Range is 16 times the volume here, even below volume 1; Minecraft keeps at least 16
            // blocks.
            if (p != except && p instanceof ServerPlayer sp && sp.m_20275_(pos.getX(), pos.getY(), pos.getZ()) < 16.0 * 16.0 * volume * volume) {
                sp.f_8906_.m_9829_(new ClientboundSoundPacket(sound, pos, volume, pitch));
            }
        }
    }
}
