/*
 * Serves as a codec adapter factory, a raw-resource opener and a model-loader factory all at once.
 * It also maps a track format's MIME type to image support flags and answers package and
 * instant-app queries through the held context. The codec adapter choice and the model loader's
 * delegate both depend on runtime conditions: the API level and device feature, or the variant.
 */
package app.image;

import app.codec.AsyncCodecFactory;
import app.codec.CodecAdapter;
import app.codec.CodecAdapterFactory;
import app.codec.legacy.SyncCodecFactory;
import app.core.MessageViewHolder;
import app.core.TrackFormat;
import app.core.data.PlatformViewState;
import app.image.support.ImageSupportFlags;
import app.instant.InstantAppChecker;
import app.loader.LoaderFactory;
import app.loader.ModelLoader;
import app.loader.RequestContext;
import app.loader.ResourceModelLoader;
import app.loader.ResourceOpener;
import app.log.Log2;
import app.log.LogTags;
import app.util.SdkVersion;

import data.events.ConnectionInfoBuilder;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Binder;
import android.os.Build;

import java.io.IOException;
import java.io.InputStream;

public final class ImageModelLoader implements CodecAdapterFactory, ResourceOpener,
		LoaderFactory {

	public final int variant;
	public final Context context;

	public ImageModelLoader(Context context, int variant) {
		this.variant = variant;
		this.context = context;
	}

	/**
	 * Returns the image support flags for rendering the provided format.
	 *
	 * @param format the input {@link TrackFormat}
	 * @return an {@code int} representing the image support flags, see {@link
	 * ImageSupportFlags}
	 */
	public static int getImageSupportFlags(TrackFormat format) {
		String mimeType = format.mimeType;
		// A format with no MIME type gets all-zero flags, the same result as a non-image type.
		if (mimeType == null) {
			return ImageSupportFlags.of(0, 0, 0, 0);
		}
		if (MessageViewHolder.isImageMime(mimeType)) {
			switch (mimeType) {
				case "image/webp":
				case "image/jpeg":
				case "image/png":
				case "image/bmp":
					return ImageSupportFlags.of(4, 0, 0, 0);
				case "image/avif":
					// AVIF gets first value 4 only on API 34+. Below that, the break falls through
					// to the return after the switch.
					if (Build.VERSION.SDK_INT >= 34) {
						return ImageSupportFlags.of(4, 0, 0,
								0);
					}
					break;
				case "image/heic":
				case "image/heif":
					if (Build.VERSION.SDK_INT >= 26) {
						return ImageSupportFlags.of(4, 0, 0,
								0);
					}
					break;
			}
			// Image types not listed above, plus AVIF or HEIC/HEIF on too-old APIs, get first
			// value 1 instead of 4. For example, image/heic on API 25 breaks out of the switch and
			// ends up here.
			return ImageSupportFlags.of(1, 0, 0, 0);
		}
		return ImageSupportFlags.of(0, 0, 0, 0);
	}

	@Override
	public Class getResourceClass() {
		return InputStream.class;
	}

	public ApplicationInfo getAppInfo(int flags, String packageName)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getApplicationInfo(packageName, flags);
	}

	@Override
	public Object openResource(int model, Resources.Theme theme, Resources resources) {
		// The model is used directly as the raw resource id, and the theme is ignored.
		return resources.openRawResource(model);
	}

	/**
	 * The value is cast to InputStream, so only objects returned by openResource should be passed
	 * here.
	 */
	@Override
	public void closeResource(Object parameter) throws IOException {
		((InputStream) parameter).close();
	}

	public PackageInfo getPackageInfo2(int flags, String packageName)
			throws PackageManager.NameNotFoundException {
		return context.getPackageManager().getPackageInfo(packageName, flags);
	}

	public boolean isCallerInstantApp() {
		// A call from this same process is checked against the own context. Otherwise the caller's
		// package is resolved by uid.
		if (Binder.getCallingUid() == android.os.Process.myUid()) {
			return InstantAppChecker.isInstant(context);
		}
		if (SdkVersion.isSupported()) {
			String instantAppPackage = context.getPackageManager()
					.getNameForUid(Binder.getCallingUid());
			// An unresolvable caller uid yields null and so counts as not instant.
			if (instantAppPackage != null) {
				return context.getPackageManager().isInstantApp(instantAppPackage);
			}
		}
		return false;
	}

	@Override
	public CodecAdapter createAdapter(ConnectionInfoBuilder dataRetriever) throws IOException {
		// Asynchronous adapters on API 31+, or on API 28+ devices with the Amazon TV screen feature.
		if (Build.VERSION.SDK_INT >= 31 || (context != null && Build.VERSION.SDK_INT >= 28
				&& context.getPackageManager()
				.hasSystemFeature("com.amazon.hardware.tv_screen"))) {
			// The payload must be a TrackFormat, or the cast throws ClassCastException.
			int trackType = MessageViewHolder
					.trackTypeOf(((TrackFormat) dataRetriever.payload).mimeType);
			Log2.debug("DMCodecAdapterFactory",
					"Creating an asynchronous MediaCodec adapter for track type " + LogTags.trackTypeName(
							trackType));
			return new PlatformViewState(23, new AsyncCodecFactory(trackType, 0),
					new AsyncCodecFactory(trackType, 1)).createAdapter(dataRetriever);
		}
		// All other devices get a synchronous codec factory.
		return new SyncCodecFactory(11).createAdapter(dataRetriever);
	}

	@Override
	public ModelLoader build(RequestContext requestContext) {
		// Variant 4 passes this object as the opener. Every other variant delegates to a loader
		// that the request context builds for Integer-to-InputStream models.
		switch (variant) {
			case 4:
				return new ResourceModelLoader(context, this);

			default:
				ModelLoader loader = requestContext.build(Integer.class,
						InputStream.class);
				return new ResourceModelLoader(context, loader);
		}
	}

}
