/*
 * Starts the dedicated server twice, in separate JVMs on one temporary game folder, and compares
 * the logs. The first start must apply the sanctum migration and log the guide's arrival once. The
 * second must do neither, yet still list exactly one of each sanctum NPC.
 */
package com.u888.spireofechoes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class StartTest {
    @TempDir
    Path gameDir;

    /** Runs the dedicated server start in its own JVM, as a server owner does. */
    private String start() throws IOException, InterruptedException {
        Process process = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-cp", System.getProperty("java.class.path"), "net.minecraft.server.Main", "150", gameDir.toString())
                .redirectErrorStream(true).start();
        // All output is read before waiting, so a full pipe cannot stall the child process; on a
        // non-zero exit the log becomes the failure message.
        String log = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), log);
        return log;
    }

    /**
     * Pattern.quote makes the part match literally, so brackets match themselves; matches do not
     * overlap.
     */
    private static int count(String text, String part) {
        Matcher m = Pattern.compile(Pattern.quote(part)).matcher(text);
        int n = 0;
        while (m.find()) n++;
        return n;
    }

    @Test
    void sanctumIsSetUpOnceAcrossARestart() throws Exception {
        String first = start();
        assertTrue(first.contains("Sanctum migration v4 (affinity table)"));
        assertEquals(1, count(first, "Enia has successfully arrived"));

        String second = start();
        assertFalse(second.contains("Sanctum migration"));
        assertFalse(second.contains("Enia has successfully arrived"));
        // Only the text after the listing marker is counted; if the marker is missing, indexOf
        // gives -1 and substring throws.
        String entities = second.substring(second.indexOf("Entities in the sanctum"));
        for (String type : new String[]{"SpireGuideEntity", "AldousEntity", "GarrickEntity", "VesperEntity"}) {
            assertEquals(1, count(entities, type + "["), type);
        }
    }
}
