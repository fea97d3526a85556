package com.evnonex.beautyselfiecamera.beautyeditor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import jp.co.cyberagent.android.gpuimage.GPUImageAddBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorBurnBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageColorDodgeBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDarkenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageDifferenceBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageExclusionBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHardLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageHueBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageLightenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageMultiplyBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageNormalBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSaturationBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageScreenBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageSoftLightBlendFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

/**
 * The filters of the camera, the preview, the vintage overlays and the teeth whitening.
 */
public class GPUImageFilterTools {

    /** The overlay decoded for the vintage filter, index 24. */
    public static Bitmap overlayBmp;

    public interface OnGpuImageFilterChosenListener {
        void onGpuImageFilterChosenListener(GPUImageFilter filter);
    }

    /** The colour each look of the camera blends in, in the order of SelfiCamera.filter_names. */
    private static final int[] WASHES = {0xFF5A1E3C, 0xFFFFD8A0, 0xFFF0E0B0, 0xFFD08040, 0xFFA08060, 0xFF303C60,
            0xFF808080, 0xFFE8E0E0, 0xFFC87832, 0x40F0A0C0, 0xFF302818, 0xFF202030, 0xFFA08CA0, 0xFF402010,
            0xFFE0A070, 0xFF101838};

    /**
     * Hands the listener the filter for an index: 0 to 15 are the camera's looks, each a colour blended
     * in a mode of its own (SelfiCamera tells filters apart by their class); 24 blends the vintage
     * overlay ShapesActivity.overlayid over the picture. Other indexes choose nothing.
     */
    public static void applyEffects(int index, Context context, OnGpuImageFilterChosenListener listener) {
        if (index == 24) {
            overlayBmp = BitmapFactory.decodeResource(context.getResources(), ShapesActivity.overlayid);
            GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
            overlay.setBitmap(overlayBmp);
            listener.onGpuImageFilterChosenListener(overlay);
        } else if (index >= 0 && index < WASHES.length) {
            listener.onGpuImageFilterChosenListener(wash(blend(index), WASHES[index]));
        }
    }

    private static GPUImageTwoInputFilter blend(int look) {
        switch (look) {
            case 0: // 1977: a rosy lift
                return new GPUImageScreenBlendFilter();
            case 1: // AMARO: warm and bright
                return new GPUImageSoftLightBlendFilter();
            case 2: // BRANNAN: yellowed
                return new GPUImageMultiplyBlendFilter();
            case 3: // EARLYBIRD: old orange
                return new GPUImageOverlayBlendFilter();
            case 4: // HEFE: strong and warm
                return new GPUImageHardLightBlendFilter();
            case 5: // HUDSON: blue shadows
                return new GPUImageLightenBlendFilter();
            case 6: // INKWELL: black and white
                return new GPUImageSaturationBlendFilter();
            case 7: // LOMO: deep contrast
                return new GPUImageColorBurnBlendFilter();
            case 8: // LORD KELVIN: orange
                return new GPUImageColorBlendFilter();
            case 9: // NASHVILLE: a pink veil
                return new GPUImageNormalBlendFilter();
            case 10: // RISE: a soft glow
                return new GPUImageColorDodgeBlendFilter();
            case 11: // SIERRA: faded
                return new GPUImageExclusionBlendFilter();
            case 12: // SUTRO: dark purple
                return new GPUImageDarkenBlendFilter();
            case 13: // TOASTER: burnt
                return new GPUImageAddBlendFilter();
            case 14: // VALENCIAL: warm hues
                return new GPUImageHueBlendFilter();
            default: // XPROLL: cross processed
                return new GPUImageDifferenceBlendFilter();
        }
    }

    /** Gives the blend filter a plain colour as its second picture. */
    private static GPUImageFilter wash(GPUImageTwoInputFilter filter, int color) {
        Bitmap bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        filter.setBitmap(bitmap);
        return filter;
    }

    /**
     * The teeth whitening: a screen blend with a light grey, kept in WhittenTeethActivity.whittencolorBitmap.
     */
    public GPUImageFilter applyColorBlending(Context context) {
        WhittenTeethActivity.whittencolorBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        WhittenTeethActivity.whittencolorBitmap.eraseColor(0xFF808080);
        GPUImageScreenBlendFilter whitening = new GPUImageScreenBlendFilter();
        whitening.setBitmap(WhittenTeethActivity.whittencolorBitmap);
        return whitening;
    }

    public static class FilterAdjuster {
        public FilterAdjuster(GPUImageFilter filter) {
        }
    }
}
