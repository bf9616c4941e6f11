package com.u888.spireofechoes.config;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.u888.spireofechoes.SpireOfEchoes;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.trading.MerchantOffer;
import net.minecraft.world.item.trading.MerchantOffers;
import net.minecraftforge.fml.loading.FMLPaths;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * The traders' offers, read from config/spireofechoes/traders.json beside the mod's settings.toml. The file maps each
 * trader (aldous, garrick, vesper) to a list of offers, each with a cost and a result given as an item id and a count.
 */
public class TraderConfigManager {
    /**
     * The leading slash makes getResourceAsStream look from the jar root rather than this class's
     * package.
     */
    private static final String DEFAULT_CONFIG = "/assets/spireofechoes/traders.json";
    /**
     * Trader name to its template offers. Only loadConfig writes this map; getOffers hands out
     * copies, never these instances.
     */
    private static final Map<String, List<MerchantOffer>> OFFERS = new HashMap<>();

    /** Loads the trade offers of Aldous, Garrick and Vesper from the trader config file. */
    public static void loadConfig() {
        // Cleared first, so a reload replaces the offers instead of merging them, and a trader
        // dropped from the file loses its offers.
        OFFERS.clear();
        Path file = FMLPaths.CONFIGDIR.get().resolve("spireofechoes/traders.json");
        try {
            // A missing file is first written from the default shipped in the jar, so owners have one to edit.
            if (Files.notExists(file)) {
                Files.createDirectories(file.getParent());
                try (InputStream in = TraderConfigManager.class.getResourceAsStream(DEFAULT_CONFIG)) {
                    Files.copy(in, file);
                }
            }
            // The top level must be an object and each trader's value an array. Any other shape
            // throws and ends in the catch below.
            JsonObject root = JsonParser.parseString(Files.readString(file)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> trader : root.entrySet()) {
                List<MerchantOffer> offers = new ArrayList<>();
                for (JsonElement element : trader.getValue().getAsJsonArray()) {
                    ItemStack cost = stack(element.getAsJsonObject().getAsJsonObject("cost"));
                    // Both sides are read before the null check, so each unknown item in an offer
                    // gets its own log line.
                    ItemStack result = stack(element.getAsJsonObject().getAsJsonObject("result"));
                    // An offer naming an unknown item is left out; the trader's other offers stay.
                    if (cost != null && result != null) offers.add(new MerchantOffer(cost, result, Integer.MAX_VALUE, 0, 0.0F));
                }
                // A trader whose list is empty, or whose items are all unknown, still gets an
                // entry, with no offers.
                OFFERS.put(trader.getKey(), offers);
            }
        } catch (Exception e) {
            // A broken file leaves every trader without offers; the server keeps running.
            OFFERS.clear();
            SpireOfEchoes.LOGGER.error("[SpireOfEchoes] Trader config {} could not be read, traders have no offers", file, e);
        }
    }

    /**
     * Returns null for an id that does not parse or is not registered. A missing "item" field
     * throws instead, and the whole file fails. "count" defaults to 1 and is used as given.
     */
    private static ItemStack stack(JsonObject json) {
        String itemId = json.get("item").getAsString();
        ResourceLocation id = ResourceLocation.m_135820_(itemId);
        if (id == null || !ForgeRegistries.ITEMS.containsKey(id)) {
            SpireOfEchoes.LOGGER.error("[SpireOfEchoes] Trader config names an unknown item '{}', offer skipped", itemId);
            return null;
        }
        return new ItemStack(ForgeRegistries.ITEMS.getValue(id), json.has("count") ? json.get("count").getAsInt() : 1);
    }

    /** A fresh copy of the trader's offers, so each trader entity counts its own uses. */
    public static MerchantOffers getOffers(String trader) {
        MerchantOffers offers = new MerchantOffers();
        // An unknown trader name gives an empty list.
        for (MerchantOffer offer : OFFERS.getOrDefault(trader, List.of())) {
            // Stacks are copied so a trade cannot change the template. Uses are reset, with no xp
            // and a zero price multiplier, so demand never moves the price.
            offers.add(new MerchantOffer(offer.m_45352_().m_41777_(), offer.m_45368_().m_41777_(), Integer.MAX_VALUE, 0, 0.0F));
        }
        return offers;
    }
}
