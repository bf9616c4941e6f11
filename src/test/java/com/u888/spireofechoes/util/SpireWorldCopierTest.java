/*
 * Starts a server in a fresh temporary game directory that already holds one trials region file.
 * It then checks that region, entities and poi files were added beside that file, that the
 * existing file kept its text, and that no sediment region folder was made.
 */
package com.u888.spireofechoes.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import net.minecraft.server.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpireWorldCopierTest {
    @TempDir
    Path gameDir;

    @Test
    void trialsLoadCopiesTemplatesWithoutOverwriting() throws Exception {
        Path trials = gameDir.resolve("world/dimensions/spireofechoes/trials");
        Path edited = trials.resolve("region/r.12.10.mca");
        Files.createDirectories(edited.getParent());
        // The text is not a real region file, so reading it back later shows the file was left
        // untouched.
        Files.writeString(edited, "edited by a player");

        Main.startServer(gameDir);

        for (String folder : new String[]{"region", "entities", "poi"}) {
            assertTrue(Files.exists(trials.resolve(folder).resolve("r.-1.-1.mca")));
            assertTrue(Files.exists(trials.resolve(folder).resolve("r.18.14.mca")));
        }
        assertEquals("edited by a player", Files.readString(edited));
        assertTrue(Files.notExists(gameDir.resolve("world/dimensions/spireofechoes/sediment/region")));
    }
}
