/*
 * Recolors one image pixel by pixel. Each opaque pixel's 24-bit RGB is looked up in a fixed table
 * of exact color pairs, and any color missing from the table falls back to an HSL hue rotation of
 * 180 degrees. main keeps every pixel's alpha, writes the result as PNG and prints how many pixels
 * needed the fallback. The helpers form a round trip: rgbToHsl gives hue, saturation and lightness
 * in 0..1, hueRotate180 shifts only the hue, and hslToRgb with hueToRgb turns the triple back into
 * 0..255 channels.
 */
package com.u888.spireofechoes;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * Palet haritasıyla kırmızı→mavi recolor aracı. Haritada bulunmayan renkler
 * hue 180° döndürülerek dönüştürülür.
 *
 *   java -cp <libs;classes> com.u888.spireofechoes.RedToBlueRecolor [kaynak] [hedef]
 */
public class RedToBlueRecolor {
    /**
     * Keys and values are 0xRRGGBB with no alpha byte, because main looks colors up after masking
     * with 0x00FFFFFF, so a key carrying alpha bits would never match. The static block fills the
     * map once and main only reads it.
     */
    private static final Map<Integer, Integer> PALETTE_MAP = new HashMap<>();
    static {
        // Mapping 0 to 0 keeps pure black on the table path, so black pixels are not counted as
        // unmapped.
        put(0, 0);
        put(1573379, 137239);
        put(1771012, 268571);
        put(2032646, 270109);
        put(1511435, 725527);
        put(2622728, 337957);
        put(3018254, 929326);
        put(2951957, 732451);
        put(2366236, 1778723);
        put(2891808, 2108460);
        put(3351063, 1517619);
        put(3286549, 1190965);
        put(2827299, 2304555);
        put(3807525, 1653294);
        put(3155237, 2437168);
        put(3483945, 2700597);
        put(3353385, 2699571);
        put(3353387, 2831155);
        put(3615531, 2832183);
        put(4009517, 2964541);
        put(3747888, 3160377);
        put(4010546, 3292477);
        put(4470840, 3687492);
        put(4996397, 2964556);
        put(4471610, 3425098);
        put(4995898, 3820364);
        put(4865340, 3950922);
        put(5062207, 4083020);
        put(5457735, 4149851);
        put(5719621, 4544087);
        put(5523784, 4215644);
        put(5983566, 5069658);
        put(6115151, 5201245);
        put(6246735, 5201247);
        put(6115920, 4676710);
        put(6443857, 5333090);
        put(7167068, 6057325);
        put(5464436, 5141113);
        put(7168094, 5532535);
        put(8220011, 6257545);
        put(8220268, 6323081);
        put(9601407, 8360082);
        put(11768978, 9613747);
        put(12361376, 10403002);
        put(12036007, 10991543);
        put(12167336, 11057593);
        put(12956851, 11781317);
        put(13418430, 12504012);
        put(13352896, 12569546);
        put(13748681, 12898518);
        put(13814218, 13226705);
        put(14472403, 13884380);
        put(16376545, 14809337);
        put(16315873, 16120056);
        put(2621957, 141349);
        put(3474696, 341298);
        put(3280138, 667442);
        put(3081750, 405279);
        put(3606540, 538419);
        put(3278870, 537124);
        put(4262153, 606529);
        put(4327179, 475710);
        put(4262414, 672061);
        put(5179662, 610122);
        put(4196895, 671787);
        put(5377293, 873042);
        put(5049874, 937289);
        put(4329246, 999987);
        put(5638671, 677457);
        put(4328991, 934449);
        put(5117710, 935246);
        put(5902858, 676442);
        put(5639956, 1005137);
        put(5052183, 1527117);
        put(5511454, 1659983);
        put(5708314, 1726295);
        put(5772322, 1333322);
        put(6885397, 1075556);
        put(7017235, 1272683);
        put(4727339, 2246719);
        put(4535324, 1588553);
        put(6951961, 1337957);
        put(7541014, 1143662);
        put(5121074, 2379328);
        put(7478817, 1995375);
        put(8590619, 1409917);
        put(7152419, 2321773);
        put(8592669, 1934211);
        put(5652009, 2703702);
        put(7544111, 1930081);
        put(6303027, 2973786);
        put(9509406, 1741197);
        put(5976637, 3300176);
        put(5916207, 3097434);
        put(8466480, 3178881);
        put(10035753, 2267538);
        put(7094341, 4222055);
        put(6640187, 3886693);
        put(11084840, 2402725);
        put(7624495, 3099764);
        put(8666178, 3966078);
        put(7489100, 4616812);
        put(7954999, 3173504);
        put(10305343, 4169117);
        put(8808516, 4481670);
        put(10636110, 4956831);
        put(12404808, 4767165);
        put(11555410, 5419184);
        put(10316396, 6987163);
        put(9858161, 7116433);
        put(13849166, 5165011);
        put(10121077, 7314068);
        put(14766158, 5169121);
        put(14506075, 5823962);
        put(10974326, 7645093);
        put(12544618, 6995903);
        put(12086640, 7190709);
        put(12681861, 8569278);
        put(12813187, 8635331);
        put(13210772, 9750985);
        put(15840434, 11726833);
        put(16108490, 13300981);
        put(10320960, 3639974);
        put(10913362, 4757168);
        put(15362662, 6743786);
        put(11837818, 7514812);
        put(12758380, 6599114);
        put(15369345, 8513514);
        put(15569294, 9366253);
        put(16309618, 7133694);
        put(15523455, 7984370);
        put(15656359, 10739442);
        put(6012148, 5758456);
        put(11850977, 11656164);
    }

    private static void put(int k, int v) { PALETTE_MAP.put(k, v); }

    public static void main(String[] args) throws Exception {
        // Arguments are positional: the first is the source and the second the destination, and
        // either one left out falls back to its built-in path.
        String src = args.length > 0 ? args[0] : "C:\\Users\\example\\OneDrive\\Desktop\\change\\co_tachi.png";
        String dst = args.length > 1 ? args[1] : "C:\\Users\\example\\OneDrive\\Desktop\\change\\co_tachi_light_thunder.png";

        // ImageIO.read returns null when no installed reader handles the file, so that case is
        // reported and nothing is written.
        BufferedImage in = ImageIO.read(new File(src));
        if (in == null) { System.err.println("Resim okunamadi: " + src); return; }

        int w = in.getWidth(), h = in.getHeight();
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        int unmapped = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int rgb = in.getRGB(x, y);
                int a = (rgb >>> 24) & 0xFF;
                int c = rgb & 0x00FFFFFF;
                // Fully transparent pixels are copied as they are, hidden RGB included, and are
                // neither looked up nor counted in unmapped.
                if (a == 0) { out.setRGB(x, y, rgb); continue; }
                Integer nc = PALETTE_MAP.get(c);
                int res;
                if (nc != null) res = nc;
                else { res = hueRotate180(c); unmapped++; }
                // The original alpha goes back above the 24-bit result, so partly transparent
                // pixels keep their opacity: alpha 0x80 with a mapped color yields 0x80 followed
                // by that color's three bytes.
                out.setRGB(x, y, (a << 24) | res);
            }
        }
        File outFile = new File(dst);
        File parent = outFile.getParentFile();
        // Creates missing destination folders first; a bare file name has no parent, hence the
        // null check.
        if (parent != null) parent.mkdirs();
        ImageIO.write(out, "png", outFile);
        System.out.println("Bitti: " + dst);
        System.out.println("Tabloda bulunmayan (fallback ile donusturulen) piksel sayisi: " + unmapped);
    }

    /**
     * Adding 0.5 to a hue in 0..1 and wrapping with % 1 is a half turn. Pure red (255,0,0) has hue
     * 0, becomes 0.5 and comes back as (0,255,255), while saturation and lightness pass through
     * unchanged.
     */
    private static int hueRotate180(int rgb) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        float[] hsl = rgbToHsl(r, g, b);
        float h = (hsl[0] + 0.5f) % 1.0f;
        int[] rgb2 = hslToRgb(h, hsl[1], hsl[2]);
        return (rgb2[0] << 16) | (rgb2[1] << 8) | rgb2[2];
    }

    private static float[] rgbToHsl(int r, int g, int b) {
        float rf = r / 255f, gf = g / 255f, bf = b / 255f;
        float max = Math.max(rf, Math.max(gf, bf));
        float min = Math.min(rf, Math.min(gf, bf));
        float h, s, l = (max + min) / 2f;
        // When all channels are equal the color is grey, so hue and saturation are 0 and only
        // lightness, (max+min)/2, carries information.
        if (max == min) { h = s = 0f; }
        else {
            float d = max - min;
            s = l < 0.5f ? d / (max + min) : d / (2f - max - min);
            // Java's float % keeps the dividend's sign, so red-dominant colors with blue above
            // green get a negative hue. For r=255, g=0, b=128 this gives about -0.5, then about
            // -0.084 after /6, which the later check lifts to about 0.916.
            if (max == rf) h = ((gf - bf) / d) % 6f;
            else if (max == gf) h = (bf - rf) / d + 2f;
            else h = (rf - gf) / d + 4f;
            h /= 6f;
            if (h < 0f) h += 1f;
        }
        return new float[]{ h, s, l };
    }

    private static int[] hslToRgb(float h, float s, float l) {
        float r, g, b;
        // Zero saturation means grey, so all three channels equal the lightness and the hue is
        // ignored.
        if (s == 0f) { r = g = b = l; }
        else {
            // The three channels sample the same curve between p and q a third of a turn apart,
            // with red ahead of the hue and blue behind it.
            float q = l < 0.5f ? l * (1f + s) : l + s - l * s;
            float p = 2f * l - q;
            r = hueToRgb(p, q, h + 1f/3f);
            g = hueToRgb(p, q, h);
            b = hueToRgb(p, q, h - 1f/3f);
        }
        return new int[]{ Math.round(r * 255f), Math.round(g * 255f), Math.round(b * 255f) };
    }

    private static float hueToRgb(float p, float q, float t) {
        // The ±1/3 offsets can push t just outside 0..1, so one wrap in either direction brings it
        // back before the curve is evaluated.
        if (t < 0f) t += 1f;
        if (t > 1f) t -= 1f;
        // Over one turn the curve rises from p to q in the first sixth, stays at q up to one half,
        // falls back to p by two thirds, then stays at p.
        if (t < 1f/6f) return p + (q - p) * 6f * t;
        if (t < 1f/2f) return q;
        if (t < 2f/3f) return p + (q - p) * (2f/3f - t) * 6f;
        return p;
    }
}
