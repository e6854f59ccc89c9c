/*
 * Checks under Robolectric that GPUImageFilterTools builds the expected GPUImage filter for every
 * FilterType and that FilterAdjuster's 0–100 bar moves each adjustable filter across its range.
 * Both tests need FILTERS and RANGES to stay in step with the FilterType enum. FILTERS is matched
 * by ordinal position and RANGES by its type key. The value helper reads the filter's private
 * field through the inherited field helper, so a renamed field in the library breaks the range
 * test.
 */
package com.zenrimex.magicselfiecamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;

import com.zenrimex.magicselfiecamera.GPUImageFilterTools.FilterAdjuster;
import com.zenrimex.magicselfiecamera.GPUImageFilterTools.FilterType;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.HashMap;
import java.util.Map;

import jp.co.cyberagent.android.gpuimage.GPUImageFilter;
import jp.co.cyberagent.android.gpuimage.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.GPUImageSobelEdgeDetection;
import jp.co.cyberagent.android.gpuimage.GPUImageTwoInputFilter;

public class GPUImageFilterToolsTest extends AppTest {

	/** The library's filter of each type, in the enum's order, less the "GPUImage" prefix. */
	private static final String[] FILTERS = ("ContrastFilter GammaFilter ColorInvertFilter PixelationFilter "
			+ "HueFilter BrightnessFilter GrayscaleFilter SepiaFilter SharpenFilter SobelEdgeDetection "
			+ "3x3ConvolutionFilter EmbossFilter PosterizeFilter FilterGroup SaturationFilter ExposureFilter "
			+ "HighlightShadowFilter MonochromeFilter OpacityFilter RGBFilter WhiteBalanceFilter VignetteFilter "
			+ "ToneCurveFilter DifferenceBlendFilter SourceOverBlendFilter ColorBurnBlendFilter "
			+ "ColorDodgeBlendFilter DarkenBlendFilter DissolveBlendFilter ExclusionBlendFilter "
			+ "HardLightBlendFilter LightenBlendFilter AddBlendFilter DivideBlendFilter MultiplyBlendFilter "
			+ "OverlayBlendFilter ScreenBlendFilter AlphaBlendFilter ColorBlendFilter HueBlendFilter "
			+ "SaturationBlendFilter LuminosityBlendFilter LinearBurnBlendFilter SoftLightBlendFilter "
			+ "SubtractBlendFilter ChromaKeyBlendFilter NormalBlendFilter LookupFilter GaussianBlurFilter "
			+ "CrosshatchFilter BoxBlurFilter CGAColorspaceFilter DilationFilter KuwaharaFilter RGBDilationFilter "
			+ "SketchFilter ToonFilter SmoothToonFilter BulgeDistortionFilter GlassSphereFilter HazeFilter "
			+ "LaplacianFilter NonMaximumSuppressionFilter SphereRefractionFilter SwirlFilter "
			+ "WeakPixelInclusionFilter FalseColorFilter ColorBalanceFilter LevelsFilter HalftoneFilter "
			+ "BilateralFilter TransformFilter").split(" ");

	/** Each adjustable type: the filter's field that the bar sets, its value at 0 and at 100. */
	private static final Object[][] RANGES = {
			{ FilterType.CONTRAST, "mContrast", 0f, 2f }, { FilterType.GAMMA, "mGamma", 0f, 3f },
			{ FilterType.PIXELATION, "mPixel", 1f, 100f }, { FilterType.HUE, "mHue", 0f, 360f },
			{ FilterType.BRIGHTNESS, "mBrightness", -1f, 1f }, { FilterType.SEPIA, "mIntensity", 0f, 2f },
			{ FilterType.SHARPEN, "mSharpness", -4f, 4f }, { FilterType.SOBEL_EDGE_DETECTION, "mLineSize", 0f, 5f },
			{ FilterType.THREE_X_THREE_CONVOLUTION, "mConvolutionKernel", 0f, -1f },
			{ FilterType.EMBOSS, "mIntensity", 0f, 4f }, { FilterType.POSTERIZE, "mColorLevels", 1f, 50f },
			{ FilterType.SATURATION, "mSaturation", 0f, 2f }, { FilterType.EXPOSURE, "mExposure", -10f, 10f },
			{ FilterType.HIGHLIGHT_SHADOW, "mShadows", 0f, 1f }, { FilterType.MONOCHROME, "mIntensity", 0f, 1f },
			{ FilterType.RGB, "mRed", 0f, 1f }, { FilterType.WHITE_BALANCE, "mTemperature", 2000f, 8000f },
			{ FilterType.VIGNETTE, "mVignetteStart", 0f, 1f }, { FilterType.BLEND_DISSOLVE, "mMix", 0f, 1f },
			{ FilterType.GAUSSIAN_BLUR, "mBlurSize", 0f, 1f }, { FilterType.CROSSHATCH, "mCrossHatchSpacing", 0.01f, 0.06f },
			{ FilterType.TOON, "mThreshold", 0f, 1f }, { FilterType.BULGE_DISTORTION, "mScale", -1f, 1f },
			{ FilterType.GLASS_SPHERE, "mRadius", 0f, 1f }, { FilterType.HAZE, "mDistance", -0.3f, 0.3f },
			{ FilterType.LAPLACIAN, "mLineSize", 0f, 5f }, { FilterType.NON_MAXIMUM_SUPPRESSION, "mLineSize", 0f, 5f },
			{ FilterType.SPHERE_REFRACTION, "mRadius", 0f, 1f }, { FilterType.SWIRL, "mAngle", 0f, 2f },
			{ FilterType.WEAK_PIXEL_INCLUSION, "mLineSize", 0f, 5f }, { FilterType.COLOR_BALANCE, "midtones", -1f, 1f },
			{ FilterType.LEVELS_FILTER_MIN, "mMin", 0f, 1f },
			{ FilterType.BILATERAL_BLUR, "mDistanceNormalizationFactor", 0f, 15f },
			{ FilterType.TRANSFORM2D, "transform3D", 1f, -1f } };

	/**
	 * Every filter in both tests is built here, fresh for each call, with the test application as
	 * its context.
	 */
	private static GPUImageFilter create(FilterType type) {
		Context context = RuntimeEnvironment.getApplication();
		return GPUImageFilterTools.createFilterForType(context, type);
	}

	@Test
	public void everyTypeGivesItsFilterAndTheSecondImagesItNeeds() {
		// Catches an enum and list of different lengths up front. Without it, a new FilterType
		// with no FILTERS entry would fail with an index error at the lookup below instead of a
		// count mismatch.
		assertEquals(FILTERS.length, FilterType.values().length);
		for (FilterType type : FilterType.values()) {
			GPUImageFilter filter = create(type);
			// The type name is the failure message, so a mismatch names the type. For example,
			// CONTRAST has ordinal 0 and must give a class whose simple name is
			// GPUImageContrastFilter.
			assertEquals(type.name(), "GPUImage" + FILTERS[type.ordinal()], filter.getClass().getSimpleName());
			// Two-input filters, such as the blends and the lookup, draw from a second image. A
			// null bitmap here means the factory gave them none.
			if (filter instanceof GPUImageTwoInputFilter) {
				assertNotNull(type.name(), ((GPUImageTwoInputFilter) filter).getBitmap());
			}
		}
		// The FILTER_GROUP type must hold exactly three inner filters.
		assertEquals(3, ((GPUImageFilterGroup) create(FilterType.FILTER_GROUP)).getFilters().size());
		// The lookup image given to LOOKUP_AMATORKA must be 512 pixels wide.
		assertEquals(512, ((GPUImageTwoInputFilter) create(FilterType.LOOKUP_AMATORKA)).getBitmap().getWidth());
	}

	/**
	 * The Sobel filter is a group, as the cast shows, and its line size is read from the group's
	 * second filter (index 1) rather than the group itself. Any other filter is read directly.
	 */
	private static float value(GPUImageFilter filter, String name) {
		Object owner = filter instanceof GPUImageSobelEdgeDetection ? ((GPUImageFilterGroup) filter).getFilters().get(1) : filter;
		Object value = field(owner, name);
		// Array fields count by their first element, so THREE_X_THREE_CONVOLUTION reads kernel[0]
		// (0 at the bar's start, -1 at its end) and TRANSFORM2D reads transform3D[0] (1, then -1).
		// Any other field must be a boxed number.
		return value instanceof float[] ? ((float[]) value)[0] : ((Number) value).floatValue();
	}

	@Test
	public void exactlyTheListedTypesAdjustFromTheStartToTheEndOfTheirRange() {
		// Keyed by type so each enum value finds its row directly. A type listed twice in RANGES
		// would keep only its last row.
		Map<FilterType, Object[]> ranges = new HashMap<FilterType, Object[]>();
		for (Object[] range : RANGES) {
			ranges.put((FilterType) range[0], range);
		}
		for (FilterType type : FilterType.values()) {
			GPUImageFilter filter = create(type);
			FilterAdjuster adjuster = new FilterAdjuster(filter);
			Object[] range = ranges.get(type);
			// canAdjust must be true for exactly the listed types, so an adjustable filter missing
			// from RANGES fails just as a listed one that cannot adjust does.
			assertEquals(type.name(), range != null, adjuster.canAdjust());
			if (range != null) {
				// The bar's start must give column 2 and its end column 3, within 1e-4. For
				// CONTRAST, adjust(0) gives mContrast 0 and adjust(100) gives 2. Some rows run
				// downward, such as THREE_X_THREE_CONVOLUTION from 0 to -1.
				adjuster.adjust(0);
				assertEquals(type.name(), (float) range[2], value(filter, (String) range[1]), 1e-4f);
				adjuster.adjust(100);
				assertEquals(type.name(), (float) range[3], value(filter, (String) range[1]), 1e-4f);
			}
		}
	}
}
