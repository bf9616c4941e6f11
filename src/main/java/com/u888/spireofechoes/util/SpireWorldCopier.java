/*
 * Seeds the spireofechoes:trials dimension with prebuilt region data bundled in the mod's
 * resources when that level loads. For each of the 13 listed file names it tries the region,
 * entities and poi subfolders, up to 39 copies in all, writing under
 * dimensions/spireofechoes/trials in the world path. Any other dimension is ignored.
 */
package com.u888.spireofechoes.util;

import com.u888.spireofechoes.SpireOfEchoes;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.storage.LevelResource;

public class SpireWorldCopier {

    public static void onDimensionLoad(ServerLevel level) {
        MinecraftServer server = level.m_7654_();
        if (server == null) return;

        Path worldPath = server.m_129843_(LevelResource.f_78182_);
        String namespace = level.m_46472_().m_135782_().m_135827_();
        String path = level.m_46472_().m_135782_().m_135815_();

        // Bölge Kontrolü
        String regionFolder = null;
        if (namespace.equals("spireofechoes") && path.equals("trials")) {
            regionFolder = "trials";
        }

        if (regionFolder != null) {
            Path targetRegionDir = worldPath.resolve("dimensions/spireofechoes/" + regionFolder);

            // Kopyalanacak dosya listeleri (Regions)
            String[] regionFiles =  {"r.12.10.mca","r.14.11.mca","r.-1.-1.mca","r.14.10.mca","r.16.10.mca","r.18.10.mca","r.18.11.mca","r.12.13.mca","r.14.13.mca","r.14.14.mca","r.16.13.mca","r.18.13.mca","r.18.14.mca"};

            String[] subFolders = {"region", "entities", "poi"};

            for (String fileName : regionFiles) {
                copyFromJar(regionFolder, subFolders[0], fileName, targetRegionDir);
                copyFromJar(regionFolder, subFolders[1], fileName, targetRegionDir);
                copyFromJar(regionFolder, subFolders[2], fileName, targetRegionDir);
            }
        }
    }
    private static void copyFromJar(String regionFolder, String subFolder, String fileName, Path targetBaseDir) {
        Path finalTarget = targetBaseDir.resolve(subFolder).resolve(fileName);
        // A file already on disk is kept, so later loads never overwrite data the world has saved;
        // a resource that is not bundled is skipped without a message.
        if (Files.exists(finalTarget)) return;

        String resourcePath = "/assets/spireofechoes/templates/" + regionFolder + "/" + subFolder + "/" + fileName;

        try (InputStream in = SpireOfEchoes.class.getResourceAsStream(resourcePath)) {
            if (in == null) { return; }

            Files.createDirectories(finalTarget.getParent());
            Files.copy(in, finalTarget, StandardCopyOption.REPLACE_EXISTING);
            SpireOfEchoes.LOGGER.info("[SpireOfEchoes] Copied: " + resourcePath);

        } catch (Exception e) {
            // A failed copy is printed and skipped, and the caller's loop continues with the
            // remaining files.
            e.printStackTrace();
        }
    }

}
