// Stand-in for Minecraft's Player: inventory, ender chest, cooldowns, stats and Forge's player tick.
package net.minecraft.world.entity.player;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.IntFunction;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.stats.Stat;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.MerchantMenu;
import net.minecraft.world.inventory.PlayerEnderChestContainer;
import net.minecraft.world.item.ItemCooldowns;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;

public abstract class Player extends LivingEntity {
    private final GameProfile gameProfile;
    private final Inventory inventory = new Inventory(this);
    private final PlayerEnderChestContainer enderChest = new PlayerEnderChestContainer();
    private final ItemCooldowns cooldowns = new ItemCooldowns();
    public MerchantMenu f_36096_;

    protected Player(Level level, GameProfile gameProfile) {
        super(EntityType.PLAYER, level);
        this.gameProfile = gameProfile;
        setUUID(gameProfile.getId());
    }

    public static AttributeSupplier.Builder createAttributes() {
        return createLivingAttributes().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1).m_22266_(Attributes.f_22283_);
    }

    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        cooldowns.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    @Override
    protected void tickDeath() {
        // Only counts up; Minecraft's removes a dying entity once the count reaches 20.
        deathTime++;
    }

    @Override
    protected void addAdditionalSaveData(CompoundTag tag) {
        super.addAdditionalSaveData(tag);
        tag.m_128365_("Inventory", saveItems(inventory.m_6643_(), inventory::m_8020_));
        tag.m_128365_("EnderItems", saveItems(enderChest.getContainerSize(), enderChest::m_8020_));
    }

    @Override
    protected void readAdditionalSaveData(CompoundTag tag) {
        super.readAdditionalSaveData(tag);
        loadItems(tag.m_128437_("Inventory", Tag.TAG_COMPOUND), inventory::m_6836_);
        loadItems(tag.m_128437_("EnderItems", Tag.TAG_COMPOUND), enderChest::m_6836_);
    }

    /** The non-empty stacks, each with its slot. */
    private static ListTag saveItems(int size, IntFunction<ItemStack> slots) {
        ListTag list = new ListTag();
        for (int i = 0; i < size; i++) {
            if (slots.apply(i).m_41619_()) continue;
            CompoundTag item = slots.apply(i).m_41739_(new CompoundTag());
            // Minecraft's stores Slot as a byte, with armour from 100 and the off hand from 150;
            // here it is the plain int index.
            item.m_128405_("Slot", i);
            list.add(item);
        }
        return list;
    }

    private static void loadItems(ListTag list, BiConsumer<Integer, ItemStack> slots) {
        // Slots absent from the list keep their stacks; Minecraft's clears both containers before
        // loading.
        for (int i = 0; i < list.size(); i++) slots.accept(list.m_128728_(i).m_128451_("Slot"), ItemStack.m_41712_(list.m_128728_(i)));
    }

    public abstract boolean m_7500_();

    public abstract boolean isSpectator();

    @Override
    protected boolean isInvulnerableTo(DamageSource source) {
        return m_7500_() || isSpectator();
    }

    public GameProfile m_36316_() { return gameProfile; }
    public Inventory m_150109_() { return inventory; }
    public PlayerEnderChestContainer m_36327_() { return enderChest; }
    public ItemCooldowns m_36335_() { return cooldowns; }

    @Override
    public String m_6302_() { return gameProfile.getName(); }

    @Override
    public ItemStack getItemBySlot(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.getSelected();
            case OFFHAND -> inventory.offhand.get(0);
            default -> inventory.armor.get(slot.ordinal() - 2);
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.offhand.set(0, stack);
            default -> inventory.armor.set(slot.ordinal() - 2, stack);
        }
    }

    public void m_5661_(Component message, boolean actionBar) { }

    public void m_36246_(Stat<?> stat) { }

    public ItemEntity m_36176_(ItemStack stack, boolean includeThrowerName) {
        if (stack.m_41619_()) return null;
        // Minecraft's spawns it 0.3 below eye height; includeThrowerName is ignored here.
        ItemEntity item = new ItemEntity(level, m_20185_(), m_20186_() + 1.3, m_20189_(), stack);
        level.m_7967_(item);
        return item;
    }

    /** A melee attack on the target with the held item's attack damage, unless Forge's AttackEntityEvent is cancelled. */
    public void m_5706_(Entity target) {
        if (MinecraftForge.EVENT_BUS.post(new AttackEntityEvent(this, target))) return;
        // The held item's attack damage joins the attribute's modifiers, as it does while held, so multipliers apply to it too.
        AttributeInstance attackDamage = m_21051_(Attributes.f_22281_);
        List<AttributeModifier> held = m_21205_().m_41638_(EquipmentSlot.MAINHAND).getOrDefault(Attributes.f_22281_, List.of());
        held.forEach(attackDamage::m_22118_);
        float damage = (float) attackDamage.m_22135_();
        held.forEach(m -> attackDamage.m_22120_(m.getId()));
        // The full value is used, without Minecraft's cooldown scaling, critical hits, sweeping or
        // knockback.
        target.m_6469_(level.m_269111_().m_269075_(this), damage);
    }

    @Override
    protected void dropDeathLoot(List<ItemEntity> drops) {
        // Minecraft's skips this under keepInventory and first destroys vanishing-cursed items.
        List<ItemStack> stacks = new ArrayList<>();
        inventory.dropAll(stacks);
        stacks.forEach(s -> drops.add(new ItemEntity(level, m_20185_(), m_20186_(), m_20189_(), s)));
    }
}
