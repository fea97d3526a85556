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

    /**
     * Hands the listener the filter for an index: 0 to 15 are the camera's looks in the order of
     * SelfiCamera.filter_names, each a colour blended in a mode of its own (SelfiCamera tells filters
     * apart by their class); 24 blends the vintage overlay ShapesActivity.overlayid over the picture.
     * Other indexes choose nothing.
     */
    public static void Applyeffects(int index, Context context, OnGpuImageFilterChosenListener listener) {
        switch (index) {
            case 0: // 1977: a rosy lift
                listener.onGpuImageFilterChosenListener(wash(new GPUImageScreenBlendFilter(), 0xFF5A1E3C));
                break;
            case 1: // AMARO: warm and bright
                listener.onGpuImageFilterChosenListener(wash(new GPUImageSoftLightBlendFilter(), 0xFFFFD8A0));
                break;
            case 2: // BRANNAN: yellowed
                listener.onGpuImageFilterChosenListener(wash(new GPUImageMultiplyBlendFilter(), 0xFFF0E0B0));
                break;
            case 3: // EARLYBIRD: old orange
                listener.onGpuImageFilterChosenListener(wash(new GPUImageOverlayBlendFilter(), 0xFFD08040));
                break;
            case 4: // HEFE: strong and warm
                listener.onGpuImageFilterChosenListener(wash(new GPUImageHardLightBlendFilter(), 0xFFA08060));
                break;
            case 5: // HUDSON: blue shadows
                listener.onGpuImageFilterChosenListener(wash(new GPUImageLightenBlendFilter(), 0xFF303C60));
                break;
            case 6: // INKWELL: black and white
                listener.onGpuImageFilterChosenListener(wash(new GPUImageSaturationBlendFilter(), 0xFF808080));
                break;
            case 7: // LOMO: deep contrast
                listener.onGpuImageFilterChosenListener(wash(new GPUImageColorBurnBlendFilter(), 0xFFE8E0E0));
                break;
            case 8: // LORD KELVIN: orange
                listener.onGpuImageFilterChosenListener(wash(new GPUImageColorBlendFilter(), 0xFFC87832));
                break;
            case 9: // NASHVILLE: a pink veil
                listener.onGpuImageFilterChosenListener(wash(new GPUImageNormalBlendFilter(), 0x40F0A0C0));
                break;
            case 10: // RISE: a soft glow
                listener.onGpuImageFilterChosenListener(wash(new GPUImageColorDodgeBlendFilter(), 0xFF302818));
                break;
            case 11: // SIERRA: faded
                listener.onGpuImageFilterChosenListener(wash(new GPUImageExclusionBlendFilter(), 0xFF202030));
                break;
            case 12: // SUTRO: dark purple
                listener.onGpuImageFilterChosenListener(wash(new GPUImageDarkenBlendFilter(), 0xFFA08CA0));
                break;
            case 13: // TOASTER: burnt
                listener.onGpuImageFilterChosenListener(wash(new GPUImageAddBlendFilter(), 0xFF402010));
                break;
            case 14: // VALENCIAL: warm hues
                listener.onGpuImageFilterChosenListener(wash(new GPUImageHueBlendFilter(), 0xFFE0A070));
                break;
            case 15: // XPROLL: cross processed
                listener.onGpuImageFilterChosenListener(wash(new GPUImageDifferenceBlendFilter(), 0xFF101838));
                break;
            case 24:
                overlayBmp = BitmapFactory.decodeResource(context.getResources(), ShapesActivity.overlayid);
                GPUImageOverlayBlendFilter overlay = new GPUImageOverlayBlendFilter();
                overlay.setBitmap(overlayBmp);
                listener.onGpuImageFilterChosenListener(overlay);
                break;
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
    public GPUImageFilter ApplyColorBlending(Context context) {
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
