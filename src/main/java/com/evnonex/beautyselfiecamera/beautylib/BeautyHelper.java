/*
 * Colours, as opaque ARGB ints, that the tools' palettes show as swatches and pass back on a tap.
 */
package com.evnonex.beautyselfiecamera.beautylib;

/**
 * The colour palettes the beauty tools offer.
 */
public class BeautyHelper {
    public static int[] colorPaletteHairColor = {0xFF2B1B17, 0xFF6A4E42, 0xFFA0522D, 0xFFD2B48C, 0xFFFAF0BE,
            0xFFB22222, 0xFFFF7F50, 0xFF800080, 0xFF4169E1, 0xFF2E8B57, 0xFFFF69B4, 0xFFC0C0C0};

    /**
     * The tools set their own transparency over these: lips draw at alpha 130, eyes at 140 and
     * blush at 90.
     */
    public static int[] colorPaletteLipColor = {0xFFC2185B, 0xFFD32F2F, 0xFFFF5252, 0xFFAD1457, 0xFF880E4F,
            0xFFFF8A80, 0xFFE57373, 0xFF6A1B9A};

    public static int[] colorPaletteBlush = {0xFFFF8A80, 0xFFF48FB1, 0xFFFFAB91, 0xFFE57373, 0xFFCE93D8};

    public static int[] colorPaletteFoundation = {0xFFF5DEB3, 0xFFEBC8A0, 0xFFD2A679, 0xFFB5835A, 0xFF8D5524,
            0xFFFFE0C8};

    public static int[] colorPaletteEyeColor = {0xFF1565C0, 0xFF2E7D32, 0xFF6D4C41, 0xFF757575, 0xFF00838F,
            0xFF6A1B9A, 0xFFAD1457};
}
