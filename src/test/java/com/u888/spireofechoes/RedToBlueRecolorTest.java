/*
 * Runs the recolor tool on a three-pixel red PNG and checks each output pixel, including one fully
 * transparent pixel that must come back unchanged.
 */
package com.u888.spireofechoes;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RedToBlueRecolorTest {
    @TempDir
    Path dir;

    @Test
    void redPixelsBecomeBlueThroughThePaletteOrTheHueTurn() throws Exception {
        BufferedImage red = new BufferedImage(3, 1, BufferedImage.TYPE_INT_ARGB);
        red.setRGB(0, 0, 0xFFFF0000);
        red.setRGB(1, 0, 0x80180203);
        // Alpha is zero here, and the test expects this pixel's value back as it was written.
        red.setRGB(2, 0, 0x00FF0000);
        File source = dir.resolve("red.png").toFile();
        ImageIO.write(red, "png", source);

        // The out folder does not exist before the call, so the read below works only if the run
        // creates it.
        File target = dir.resolve("out/blue.png").toFile();
        RedToBlueRecolor.main(new String[]{source.getPath(), target.getPath()});

        BufferedImage blue = ImageIO.read(target);
        assertEquals(0xFF00FFFF, blue.getRGB(0, 0));
        assertEquals(0x80021817, blue.getRGB(1, 0));
        assertEquals(0x00FF0000, blue.getRGB(2, 0));
    }
}
