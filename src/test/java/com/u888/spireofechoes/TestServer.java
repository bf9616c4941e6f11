package com.u888.spireofechoes;

import com.p1nero.dialog_lib.network.packet.clientbound.NpcDialoguePacket;
import com.p1nero.dialog_lib.network.packet.serverbound.NpcPlayerInteractPacket;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSystemChatPacket;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

/** A server started through the start's own loader in a temporary game folder, with what tests do as players and other mods. */
public final class TestServer {
    public final MinecraftServer server;

    public TestServer(Path gameDir) {
        server = Main.startServer(gameDir);
    }

    public ServerLevel level(String id) {
        return server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(id)));
    }

    public void tick(int times) {
        // Each step runs one server tick on the calling thread.
        for (int i = 0; i < times; i++) server.tickServer();
    }

    public ServerPlayer login(String name, String levelId, double x, double y, double z) {
        return server.m_6846_().login(name, level(levelId), x, y, z);
    }

    /** Logs the player in to the overworld and takes them to the level, as a player entering it does. */
    public ServerPlayer enter(String name, String levelId, double x, double y, double z) {
        // Logging in straight into the level would skip the level change that a player entering it
        // goes through.
        ServerPlayer player = login(name, "minecraft:overworld", 0.0, 64.0, 0.0);
        player.m_8999_(level(levelId), x, y, z, 0.0F, 0.0F);
        return player;
    }

    /** Adds a new entity of the type to the level, as a spawn does. */
    public <T extends Entity> T spawn(EntityType<T> type, String levelId, double x, double y, double z) {
        T entity = type.m_20615_(level(levelId));
        // The position is set before the entity is added, so it never appears at the origin.
        entity.m_6034_(x, y, z);
        level(levelId).m_7967_(entity);
        return entity;
    }

    /** Translation keys (or literal text) of the chat and action bar messages the player's client got. */
    public static List<String> messages(ServerPlayer player) {
        // Only system chat packets are counted. Translatable text gives its key, for example
        // spireofechoes.message.tower_full.
        return player.f_8906_.sent.stream().filter(p -> p instanceof ClientboundSystemChatPacket)
                .map(p -> ((ClientboundSystemChatPacket) p).content())
                .map(c -> c instanceof MutableComponent m && m.getKey() != null ? m.getKey() : c.getString()).toList();
    }

    /** Right-clicks the NPC and picks the option with that text key from the dialog the client got. */
    public static NpcDialoguePacket choose(ServerPlayer player, Mob npc, String optionKey) {
        npc.m_6096_(player, InteractionHand.MAIN_HAND);
        // The last dialog packet wins, so earlier dialogs cannot match. get() throws when no
        // dialog was sent.
        NpcDialoguePacket dialog = (NpcDialoguePacket) player.f_8906_.sent.stream().filter(p -> p instanceof NpcDialoguePacket).reduce((a, b) -> b).get();
        // An option key that is missing, or a text that is not a MutableComponent, throws and
        // fails the test.
        int id = dialog.options().stream().filter(o -> ((MutableComponent) o.text()).getKey().equals(optionKey)).findFirst().get().id();
        // The choice is handled directly, as if the server had received it from the client.
        new NpcPlayerInteractPacket(dialog.npcId(), id).handle(player);
        return dialog;
    }

    /** Registers another mod's boss type with its attributes, as that mod would. */
    public static EntityType<Boss> registerBoss(String id, double maxHealth) {
        return registerBoss(id, maxHealth, Boss::new);
    }

    public static <T extends Boss> EntityType<T> registerBoss(String id, double maxHealth, EntityType.EntityFactory<T> factory) {
        // The hitbox is 1 block wide and 2 blocks tall.
        EntityType<T> type = EntityType.Builder.m_20704_(factory, MobCategory.MONSTER).m_20699_(1.0F, 2.0F).m_20712_(id);
        ForgeRegistries.ENTITY_TYPES.register(id, type);
        // Without registered attributes, a living entity of this type could not be created.
        DefaultAttributes.put(type, Monster.m_33035_().m_22268_(Attributes.f_22276_, maxHealth).m_22266_(Attributes.f_22284_).m_22265_());
        return type;
    }

    /**
     * A plain item with default properties is registered under the id, as another mod would
     * register it.
     */
    public static Item registerItem(String id) {
        Item item = new Item(new Item.Properties());
        ForgeRegistries.ITEMS.register(id, item);
        return item;
    }

    /** A boss of another mod. */
    public static class Boss extends Monster {
        public Boss(EntityType<? extends Boss> type, Level level) {
            super(type, level);
        }
    }
}
