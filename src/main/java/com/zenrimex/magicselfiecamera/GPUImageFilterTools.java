/*
 * Turns a FilterType into a freshly built GPUImage filter, decoding a drawable for the lookup type
 * and for every two-input blend, and wraps a filter so that one 0–100 value can drive it.
 * FilterAdjuster keeps the filter it was given and runs one instanceof chain for two jobs:
 * canAdjust walks it without touching the filter, and adjust walks it again and sets the mapped
 * value. A caller can ask canAdjust whether the bar is worth showing and then call adjust with
 * each new position. Filters that match no branch are never changed.
 */
package com.zenrimex.magicselfiecamera;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.opengl.Matrix;

import java.util.LinkedList;
import java.util.List;

import jp.co.cyberagent.android.gpuimage.*;

/**
 * The filters of the camera and gallery screens: one GPUImage filter for each FilterType, and the
 * adjuster that turns the filter bar's 0-100 into the filter's own parameter.
 */
public class GPUImageFilterTools {

	/**
	 * Each constant has its own case in createFilterForType, and a constant added here without a
	 * case falls through to the default and throws.
	 */
	public enum FilterType {
		CONTRAST, GAMMA, INVERT, PIXELATION, HUE, BRIGHTNESS, GRAYSCALE, SEPIA, SHARPEN,
		SOBEL_EDGE_DETECTION, THREE_X_THREE_CONVOLUTION, EMBOSS, POSTERIZE, FILTER_GROUP, SATURATION,
		EXPOSURE, HIGHLIGHT_SHADOW, MONOCHROME, OPACITY, RGB, WHITE_BALANCE, VIGNETTE, TONE_CURVE,
		BLEND_DIFFERENCE, BLEND_SOURCE_OVER, BLEND_COLOR_BURN, BLEND_COLOR_DODGE, BLEND_DARKEN,
		BLEND_DISSOLVE, BLEND_EXCLUSION, BLEND_HARD_LIGHT, BLEND_LIGHTEN, BLEND_ADD, BLEND_DIVIDE,
		BLEND_MULTIPLY, BLEND_OVERLAY, BLEND_SCREEN, BLEND_ALPHA, BLEND_COLOR, BLEND_HUE,
		BLEND_SATURATION, BLEND_LUMINOSITY, BLEND_LINEAR_BURN, BLEND_SOFT_LIGHT, BLEND_SUBTRACT,
		BLEND_CHROMA_KEY, BLEND_NORMAL, LOOKUP_AMATORKA, GAUSSIAN_BLUR, CROSSHATCH, BOX_BLUR,
		CGA_COLORSPACE, DILATION, KUWAHARA, RGB_DILATION, SKETCH, TOON, SMOOTH_TOON, BULGE_DISTORTION,
		GLASS_SPHERE, HAZE, LAPLACIAN, NON_MAXIMUM_SUPPRESSION, SPHERE_REFRACTION, SWIRL,
		WEAK_PIXEL_INCLUSION, FALSE_COLOR, COLOR_BALANCE, LEVELS_FILTER_MIN, HALFTONE, BILATERAL_BLUR,
		TRANSFORM2D
	}

	/**
	 * Builds a new filter on every call, so two calls with the same type give two filters whose
	 * parameters change independently. context is read only by the lookup case and by the blend
	 * cases, which use it to decode drawables. A null type throws NullPointerException at the
	 * switch, as any switch on a null enum does.
	 */
	public static GPUImageFilter createFilterForType(final Context context, final FilterType type) {
		switch (type) {
		case CONTRAST:
			return new GPUImageContrastFilter();
		case GAMMA:
			return new GPUImageGammaFilter();
		case INVERT:
			return new GPUImageColorInvertFilter();
		case PIXELATION:
			return new GPUImagePixelationFilter();
		case HUE:
			return new GPUImageHueFilter();
		case BRIGHTNESS:
			return new GPUImageBrightnessFilter();
		case GRAYSCALE:
			return new GPUImageGrayscaleFilter();
		case SEPIA:
			return new GPUImageSepiaFilter();
		case SHARPEN:
			return new GPUImageSharpenFilter();
		case SOBEL_EDGE_DETECTION:
			return new GPUImageSobelEdgeDetection();
		case THREE_X_THREE_CONVOLUTION:
			return new GPUImage3x3ConvolutionFilter();
		case EMBOSS:
			return new GPUImageEmbossFilter();
		case POSTERIZE:
			return new GPUImagePosterizeFilter();
		case FILTER_GROUP:
			// The group applies contrast, then sepia, then grayscale, in list order.
			// FilterAdjuster has no branch for GPUImageFilterGroup, so this type reports that it
			// can't be adjusted.
			List<GPUImageFilter> filters = new LinkedList<GPUImageFilter>();
			filters.add(new GPUImageContrastFilter());
			filters.add(new GPUImageSepiaFilter());
			filters.add(new GPUImageGrayscaleFilter());
			return new GPUImageFilterGroup(filters);
		case SATURATION:
			return new GPUImageSaturationFilter();
		case EXPOSURE:
			return new GPUImageExposureFilter();
		case HIGHLIGHT_SHADOW:
			return new GPUImageHighlightShadowFilter();
		case MONOCHROME:
			return new GPUImageMonochromeFilter();
		case OPACITY:
			return new GPUImageOpacityFilter();
		case RGB:
			return new GPUImageRGBFilter();
		case WHITE_BALANCE:
			return new GPUImageWhiteBalanceFilter();
		case VIGNETTE:
			return new GPUImageVignetteFilter();
		case TONE_CURVE:
			return new GPUImageToneCurveFilter();
		case BLEND_DIFFERENCE:
			return withSecondImage(context, new GPUImageDifferenceBlendFilter());
		case BLEND_SOURCE_OVER:
			return withSecondImage(context, new GPUImageSourceOverBlendFilter());
		case BLEND_COLOR_BURN:
			return withSecondImage(context, new GPUImageColorBurnBlendFilter());
		case BLEND_COLOR_DODGE:
			return withSecondImage(context, new GPUImageColorDodgeBlendFilter());
		case BLEND_DARKEN:
			return withSecondImage(context, new GPUImageDarkenBlendFilter());
		case BLEND_DISSOLVE:
			return withSecondImage(context, new GPUImageDissolveBlendFilter());
		case BLEND_EXCLUSION:
			return withSecondImage(context, new GPUImageExclusionBlendFilter());
		case BLEND_HARD_LIGHT:
			return withSecondImage(context, new GPUImageHardLightBlendFilter());
		case BLEND_LIGHTEN:
			return withSecondImage(context, new GPUImageLightenBlendFilter());
		case BLEND_ADD:
			return withSecondImage(context, new GPUImageAddBlendFilter());
		case BLEND_DIVIDE:
			return withSecondImage(context, new GPUImageDivideBlendFilter());
		case BLEND_MULTIPLY:
			return withSecondImage(context, new GPUImageMultiplyBlendFilter());
		case BLEND_OVERLAY:
			return withSecondImage(context, new GPUImageOverlayBlendFilter());
		case BLEND_SCREEN:
			return withSecondImage(context, new GPUImageScreenBlendFilter());
		case BLEND_ALPHA:
			return withSecondImage(context, new GPUImageAlphaBlendFilter());
		case BLEND_COLOR:
			return withSecondImage(context, new GPUImageColorBlendFilter());
		case BLEND_HUE:
			return withSecondImage(context, new GPUImageHueBlendFilter());
		case BLEND_SATURATION:
			return withSecondImage(context, new GPUImageSaturationBlendFilter());
		case BLEND_LUMINOSITY:
			return withSecondImage(context, new GPUImageLuminosityBlendFilter());
		case BLEND_LINEAR_BURN:
			return withSecondImage(context, new GPUImageLinearBurnBlendFilter());
		case BLEND_SOFT_LIGHT:
			return withSecondImage(context, new GPUImageSoftLightBlendFilter());
		case BLEND_SUBTRACT:
			return withSecondImage(context, new GPUImageSubtractBlendFilter());
		case BLEND_CHROMA_KEY:
			return withSecondImage(context, new GPUImageChromaKeyBlendFilter());
		case BLEND_NORMAL:
			return withSecondImage(context, new GPUImageNormalBlendFilter());
		case LOOKUP_AMATORKA:
			GPUImageLookupFilter lookup = new GPUImageLookupFilter();
			// The lookup drawable is decoded again each time this type is built.
			lookup.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.lookup_amatorka));
			return lookup;
		case GAUSSIAN_BLUR:
			return new GPUImageGaussianBlurFilter();
		case CROSSHATCH:
			return new GPUImageCrosshatchFilter();
		case BOX_BLUR:
			return new GPUImageBoxBlurFilter();
		case CGA_COLORSPACE:
			return new GPUImageCGAColorspaceFilter();
		case DILATION:
			return new GPUImageDilationFilter();
		case KUWAHARA:
			return new GPUImageKuwaharaFilter();
		case RGB_DILATION:
			return new GPUImageRGBDilationFilter();
		case SKETCH:
			return new GPUImageSketchFilter();
		case TOON:
			return new GPUImageToonFilter();
		case SMOOTH_TOON:
			return new GPUImageSmoothToonFilter();
		case BULGE_DISTORTION:
			return new GPUImageBulgeDistortionFilter();
		case GLASS_SPHERE:
			return new GPUImageGlassSphereFilter();
		case HAZE:
			return new GPUImageHazeFilter();
		case LAPLACIAN:
			return new GPUImageLaplacianFilter();
		case NON_MAXIMUM_SUPPRESSION:
			return new GPUImageNonMaximumSuppressionFilter();
		case SPHERE_REFRACTION:
			return new GPUImageSphereRefractionFilter();
		case SWIRL:
			return new GPUImageSwirlFilter();
		case WEAK_PIXEL_INCLUSION:
			return new GPUImageWeakPixelInclusionFilter();
		case FALSE_COLOR:
			return new GPUImageFalseColorFilter();
		case COLOR_BALANCE:
			return new GPUImageColorBalanceFilter();
		case LEVELS_FILTER_MIN:
			return new GPUImageLevelsFilter();
		case HALFTONE:
			return new GPUImageHalftoneFilter();
		case BILATERAL_BLUR:
			return new GPUImageBilateralFilter();
		case TRANSFORM2D:
			return new GPUImageTransformFilter();
		default:
			// Reached only by a constant with no case above.
			throw new IllegalStateException("No filter of type " + type);
		}
	}

	// The two-input blends draw the picture over the app's one blend image.
	private static GPUImageFilter withSecondImage(final Context context, final GPUImageTwoInputFilter filter) {
		// The drawable is decoded anew on each call rather than shared between blend filters.
		filter.setBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.blend_image));
		return filter;
	}

	public static class FilterAdjuster {
		/**
		 * Fixed for the life of the adjuster, so adjusting a different filter needs a new
		 * FilterAdjuster.
		 */
		private final GPUImageFilter filter;

		public FilterAdjuster(final GPUImageFilter filter) {
			this.filter = filter;
		}

		/**
		 * Passes apply as false, so the filter is left untouched. Because this is the same chain
		 * adjust runs, the answer always agrees with which filters adjust will change; the 0
		 * passed here is never used.
		 */
		public boolean canAdjust() {
			return set(0, false);
		}

		/**
		 * The percentage is not clamped, so values outside 0–100 go past the ends of the range:
		 * 150 on contrast gives 2·150/100 = 3.0. For a filter with no branch, the call does
		 * nothing.
		 */
		public void adjust(final int percentage) {
			set(percentage, true);
		}

		/**
		 * Maps 0–100 linearly onto start–end. For example, 40 with 0 and 2 gives 2·40/100 + 0 =
		 * 0.8, and 50 with −1 and 1 gives 2·50/100 − 1 = 0, the midpoint of the range.
		 */
		private static float range(final int percentage, final float start, final float end) {
			return (end - start) * percentage / 100.0f + start;
		}

		/** Sets the filter's parameter when apply is true; answers whether the filter has one. */
		private boolean set(final int p, final boolean apply) {
			final GPUImageFilter f = filter;
			// The first matching instanceof wins, so a filter class that extends one checked
			// earlier gets that earlier branch's parameter. New branches must go above any class
			// they extend.
			if (f instanceof GPUImageContrastFilter) {
				if (apply) ((GPUImageContrastFilter) f).setContrast(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageGammaFilter) {
				if (apply) ((GPUImageGammaFilter) f).setGamma(range(p, 0.0f, 3.0f));
			} else if (f instanceof GPUImagePixelationFilter) {
				if (apply) ((GPUImagePixelationFilter) f).setPixel(range(p, 1.0f, 100.0f));
			} else if (f instanceof GPUImageHueFilter) {
				if (apply) ((GPUImageHueFilter) f).setHue(range(p, 0.0f, 360.0f));
			} else if (f instanceof GPUImageBrightnessFilter) {
				// A bar at 50 gives brightness 0; the ends give −1 and 1.
				if (apply) ((GPUImageBrightnessFilter) f).setBrightness(range(p, -1.0f, 1.0f));
			} else if (f instanceof GPUImageSepiaFilter) {
				if (apply) ((GPUImageSepiaFilter) f).setIntensity(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageSharpenFilter) {
				// The range is symmetric, so 50 gives sharpness 0.
				if (apply) ((GPUImageSharpenFilter) f).setSharpness(range(p, -4.0f, 4.0f));
			} else if (f instanceof GPUImageSobelEdgeDetection) {
				if (apply) ((GPUImageSobelEdgeDetection) f).setLineSize(range(p, 0.0f, 5.0f));
			} else if (f instanceof GPUImageEmbossFilter) {
				if (apply) ((GPUImageEmbossFilter) f).setIntensity(range(p, 0.0f, 4.0f));
			} else if (f instanceof GPUImage3x3ConvolutionFilter) {
				// A sharpening kernel whose strength follows the bar; 0 leaves the picture as it is.
				if (apply) {
					// The nine weights always sum to 1 (a centre of 1 + 8k against eight weights
					// of −k), so areas of one colour keep that colour. For example, 50 gives k =
					// 0.5, a centre of 5 and neighbours of −0.5. Index 4 is the centre.
					final float k = range(p, 0.0f, 1.0f);
					((GPUImage3x3ConvolutionFilter) f).setConvolutionKernel(new float[] {
							-k, -k, -k, -k, 1.0f + 8.0f * k, -k, -k, -k, -k });
				}
			} else if (f instanceof GPUImagePosterizeFilter) {
				// The cast truncates: 0 gives 1 level, 100 gives 50, and 50 gives 49·0.5 + 1 =
				// 25.5, which becomes 25.
				if (apply) ((GPUImagePosterizeFilter) f).setColorLevels((int) range(p, 1.0f, 50.0f));
			} else if (f instanceof GPUImageSaturationFilter) {
				if (apply) ((GPUImageSaturationFilter) f).setSaturation(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageExposureFilter) {
				// 50 gives exposure 0; the ends give −10 and 10.
				if (apply) ((GPUImageExposureFilter) f).setExposure(range(p, -10.0f, 10.0f));
			} else if (f instanceof GPUImageHighlightShadowFilter) {
				// Only the shadows value follows the bar.
				if (apply) ((GPUImageHighlightShadowFilter) f).setShadows(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageMonochromeFilter) {
				if (apply) ((GPUImageMonochromeFilter) f).setIntensity(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageRGBFilter) {
				// Only the red value follows the bar.
				if (apply) ((GPUImageRGBFilter) f).setRed(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageWhiteBalanceFilter) {
				// Maps linearly, so 50 gives a temperature of 5000.
				if (apply) ((GPUImageWhiteBalanceFilter) f).setTemperature(range(p, 2000.0f, 8000.0f));
			} else if (f instanceof GPUImageVignetteFilter) {
				if (apply) ((GPUImageVignetteFilter) f).setVignetteStart(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageDissolveBlendFilter) {
				if (apply) ((GPUImageDissolveBlendFilter) f).setMix(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageGaussianBlurFilter) {
				if (apply) ((GPUImageGaussianBlurFilter) f).setBlurSize(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageCrosshatchFilter) {
				// The spacing runs from 0.01 upward, so even 0 never gives a spacing of zero.
				if (apply) ((GPUImageCrosshatchFilter) f).setCrossHatchSpacing(range(p, 0.01f, 0.06f));
			} else if (f instanceof GPUImageToonFilter) {
				if (apply) ((GPUImageToonFilter) f).setThreshold(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageBulgeDistortionFilter) {
				if (apply) ((GPUImageBulgeDistortionFilter) f).setScale(range(p, -1.0f, 1.0f));
			} else if (f instanceof GPUImageGlassSphereFilter) {
				if (apply) ((GPUImageGlassSphereFilter) f).setRadius(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageHazeFilter) {
				// Symmetric about 0, so 50 gives distance 0.
				if (apply) ((GPUImageHazeFilter) f).setDistance(range(p, -0.3f, 0.3f));
			} else if (f instanceof GPUImageLaplacianFilter || f instanceof GPUImageNonMaximumSuppressionFilter
					|| f instanceof GPUImageWeakPixelInclusionFilter) {
				// All three classes are cast to GPUImage3x3TextureSamplingFilter to reach
				// setLineSize. A class added to this test must also extend it, or the cast throws
				// ClassCastException.
				if (apply) ((GPUImage3x3TextureSamplingFilter) f).setLineSize(range(p, 0.0f, 5.0f));
			} else if (f instanceof GPUImageSphereRefractionFilter) {
				if (apply) ((GPUImageSphereRefractionFilter) f).setRadius(range(p, 0.0f, 1.0f));
			} else if (f instanceof GPUImageSwirlFilter) {
				if (apply) ((GPUImageSwirlFilter) f).setAngle(range(p, 0.0f, 2.0f));
			} else if (f instanceof GPUImageColorBalanceFilter) {
				// A new three-value array is made on each call. Only its first value follows the
				// bar, from −1 to 1; the other two stay at 0.
				if (apply) ((GPUImageColorBalanceFilter) f).setMidtones(new float[] { range(p, -1.0f, 1.0f), 0.0f, 0.0f });
			} else if (f instanceof GPUImageLevelsFilter) {
				// Only the first argument follows the bar; the other two stay at 1.0.
				if (apply) ((GPUImageLevelsFilter) f).setMin(range(p, 0.0f, 1.0f), 1.0f, 1.0f);
			} else if (f instanceof GPUImageBilateralFilter) {
				if (apply) ((GPUImageBilateralFilter) f).setDistanceNormalizationFactor(range(p, 0.0f, 15.0f));
			} else if (f instanceof GPUImageTransformFilter) {
				// The bar turns the picture about its centre, up to half a turn.
				if (apply) {
					final float[] transform = new float[16];
					// setRotateM writes all 16 entries, so the new array needs no identity set
					// first. The axis (0, 0, 1) keeps the turn in the picture's plane. For
					// example, 50 gives 90 degrees.
					Matrix.setRotateM(transform, 0, range(p, 0.0f, 180.0f), 0.0f, 0.0f, 1.0f);
					((GPUImageTransformFilter) f).setTransform3D(transform);
				}
			} else {
				// This covers every filter with no branch above, such as invert and grayscale.
				return false;
			}
			// Reached after any branch that matched, whether apply was true or false.
			return true;
		}
	}
}
