/*
 * Holds app-wide constants as public static fields: storage paths built from the external storage
 * root, a font path, store search links, and lists of drawable resource IDs for overlay items and
 * their thumbnails. Every value is computed once when the class first loads, and there are no
 * methods. No field is final, so any caller can reassign one and every later reader then sees the
 * change.
 */
package com.evnonex.beautyselfiecamera.beautylib;

import android.os.Environment;

import com.pepeeapps.beautymakeupmakeupselfiecam.R;

import java.io.File;

public class AppUtils {
    /**
     * Concatenating the File returned for external storage uses its path string. This one has no
     * trailing separator, unlike FOLDER_NAME, so callers must add one before a file name.
     */
    static public String BICHOOSER_FOLDER = Environment.getExternalStorageDirectory() + "/bichooser";
    /**
     * Ends with a slash, so a file name can be appended directly; for example, a root of
     * /storage/emulated/0 gives /storage/emulated/0/Beauty Selfie Camera/. Nothing here creates
     * the directory.
     */
    static public String FOLDER_NAME = Environment.getExternalStorageDirectory() + "/Beauty Selfie Camera/";
    /**
     * A relative path with no leading slash, unlike the folder fields, which all start from the
     * storage root.
     */
    static public String FONT_STYLE = "fonts/Roboto-Light.ttf";
    /**
     * Same parent folder as FOLDER_NAME plus a temp subfolder, but joined with File.separator and
     * with no trailing separator, so a separator is needed before appending a name.
     */
    static public String TEMP_FOLDER_NAME = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Beauty Selfie Camera" + File.separator + "temp";

    /**
     * Both links use the market scheme with a pub: query, which asks the store app to search by
     * publisher name.
     */
    public static String FREE_APPS = "market://search?q=pub:SAMPLE STUDIO";
    public static String MORE_APPS = "market://search?q=pub:Jane+Doe";
    public static String GOOGLE_NATIVE_AD_MEDIUM = "";
    /**
     * Fifteen thumbnail IDs, the same count as hairband below. Each thumbnail list has the same
     * length as its full-size list, so one index stays in bounds for both.
     */
    public static int[] hairBandThumb = {R.drawable.band_thumb1, R.drawable.band_thumb2, R.drawable.band_thumb3, R.drawable.band_thumb4, R.drawable.band_thumb5,
            R.drawable.band_thumb6, R.drawable.band_thumb7, R.drawable.band_thumb8, R.drawable.band_thumb9, R.drawable.band_thumb10,
            R.drawable.band_thumb11, R.drawable.band_thumb12, R.drawable.band_thumb13, R.drawable.band_thumb14, R.drawable.band_thumb15};


    /**
     * Fifteen full-size hair drawables, matching the fifteen in hairThumb.
     */
    public static int[] hairStyle = {R.drawable.hair1, R.drawable.hair2, R.drawable.hair3, R.drawable.hair4, R.drawable.hair5,
            R.drawable.hair6, R.drawable.hair7, R.drawable.hair8, R.drawable.hair9, R.drawable.hair10,
            R.drawable.hair11, R.drawable.hair12, R.drawable.hair13, R.drawable.hair14, R.drawable.hair15};

    public static int[] hairThumb = {R.drawable.hair_thumb1, R.drawable.hair_thumb2, R.drawable.hair_thumb3, R.drawable.hair_thumb4, R.drawable.hair_thumb5,
            R.drawable.hair_thumb6, R.drawable.hair_thumb7, R.drawable.hair_thumb8, R.drawable.hair_thumb9, R.drawable.hair_thumb10,
            R.drawable.hair_thumb11, R.drawable.hair_thumb12, R.drawable.hair_thumb13, R.drawable.hair_thumb14, R.drawable.hair_thumb15};
    /**
     * Fourteen entries, matching neckThumb; adding an item to one list without the other breaks
     * the equal lengths.
     */
    public static int[] necklace = {R.drawable.necklace1, R.drawable.necklace2, R.drawable.necklace3, R.drawable.necklace4, R.drawable.necklace5,
            R.drawable.necklace6, R.drawable.necklace7, R.drawable.necklace8, R.drawable.necklace9, R.drawable.necklace10,
            R.drawable.necklace11, R.drawable.necklace12,
            R.drawable.necklace13, R.drawable.necklace14};
    public static int[] neckThumb = {R.drawable.neck_thumb1, R.drawable.neck_thumb2, R.drawable.neck_thumb3, R.drawable.neck_thumb4, R.drawable.neck_thumb5,
            R.drawable.neck_thumb6, R.drawable.neck_thumb7, R.drawable.neck_thumb8, R.drawable.neck_thumb9, R.drawable.neck_thumb10,
            R.drawable.neck_thumb11, R.drawable.neck_thumb12, R.drawable.neck_thumb13,
            R.drawable.neck_thumb14};

    /**
     * Sixteen goggles, matching the sixteen thumbnails in goggleThumb.
     */
    public static int[] goggles = {R.drawable.goggle1, R.drawable.goggle2, R.drawable.goggle3, R.drawable.goggle4, R.drawable.goggle5,
            R.drawable.goggle6, R.drawable.goggle7, R.drawable.goggle8, R.drawable.goggle9, R.drawable.goggle10,
            R.drawable.goggle11, R.drawable.goggle12,
            R.drawable.goggle13, R.drawable.goggle14, R.drawable.goggle15, R.drawable.goggle16};
    public static int[] goggleThumb = {R.drawable.goggle_thumb1, R.drawable.goggle_thumb2, R.drawable.goggle_thumb3, R.drawable.goggle_thumb4, R.drawable.goggle_thumb5,
            R.drawable.goggle_thumb6, R.drawable.goggle_thumb7, R.drawable.goggle_thumb8, R.drawable.goggle_thumb9, R.drawable.goggle_thumb10,
            R.drawable.goggle_thumb11, R.drawable.goggle_thumb12,
            R.drawable.goggle_thumb13, R.drawable.goggle_thumb14, R.drawable.goggle_thumb15, R.drawable.goggle_thumb16};
    /**
     * Holds earring drawables under this name; its sixteen entries match earThumb by count.
     */
    public static int[] rings = {R.drawable.earring1, R.drawable.earring2, R.drawable.earring3, R.drawable.earring4, R.drawable.earring5,
            R.drawable.earring6, R.drawable.earring7, R.drawable.earring8, R.drawable.earring9, R.drawable.earring10,
            R.drawable.earring11, R.drawable.earring12,
            R.drawable.earring13, R.drawable.earring14, R.drawable.earring15, R.drawable.earring16};

    public static int[] earThumb = {R.drawable.earing_thumb1, R.drawable.earing_thumb2, R.drawable.earing_thumb3, R.drawable.earing_thumb4, R.drawable.earing_thumb5,
            R.drawable.earing_thumb6, R.drawable.earing_thumb7, R.drawable.earing_thumb8, R.drawable.earing_thumb9, R.drawable.earing_thumb10,
            R.drawable.earing_thumb11, R.drawable.earing_thumb12, R.drawable.earing_thumb13,
            R.drawable.earing_thumb14, R.drawable.earing_thumb15, R.drawable.earing_thumb16};


    public static int[] hairband = {R.drawable.band1, R.drawable.band2, R.drawable.band3, R.drawable.band4, R.drawable.band5,
            R.drawable.band6, R.drawable.band7, R.drawable.band8, R.drawable.band9, R.drawable.band10,
            R.drawable.band11, R.drawable.band12, R.drawable.band13, R.drawable.band14, R.drawable.band15};
    /**
     * Ten crowns, the shortest lists here, matching the ten in crownThumb.
     */
    public static int[] crown = {R.drawable.crown1, R.drawable.crown2, R.drawable.crown3, R.drawable.crown4, R.drawable.crown5,
            R.drawable.crown6, R.drawable.crown7, R.drawable.crown8, R.drawable.crown9, R.drawable.crown10};
    public static int[] crownThumb = {R.drawable.crown_thumb1, R.drawable.crown_thumb2, R.drawable.crown_thumb3, R.drawable.crown_thumb4, R.drawable.crown_thumb5,
            R.drawable.crown_thumb6, R.drawable.crown_thumb7, R.drawable.crown_thumb8, R.drawable.crown_thumb9, R.drawable.crown_thumb10};
}
