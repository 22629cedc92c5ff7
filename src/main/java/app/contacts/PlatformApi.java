/*
 * Groups stateless static wrappers, each making one platform call with a fixed argument. They
 * cover handwriting input, image reader setup, package manager flags, surface visibility, fence
 * waiting, typed intent extras and back-navigation callbacks. The class has no instance members,
 * so the methods can be called in any order.
 */
package app.contacts;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.ImageFormat;
import android.hardware.HardwareBuffer;
import android.hardware.SyncFence;
import android.media.ImageReader;
import android.media.RingtoneManager;
import android.net.Uri;
import android.view.SurfaceControl;
import android.view.View;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

public abstract class PlatformApi {

    public static void noOp() {
    }

    public static void disableAutoHandwriting(View view) {
        view.setAutoHandwritingEnabled(false);
    }

    /**
     * PRIVATE selects an opaque, implementation-defined format whose pixel data is not meant for
     * CPU reads.
     */
    public static void setPrivateImageFormat(ImageReader.Builder builder) {
        builder.setImageFormat(ImageFormat.PRIVATE);
    }

    public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
        // GET_META_DATA, so the returned ApplicationInfo carries its
        // metaData bundle.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags packageInfoFlags() {
        // Zero requests no optional PackageInfo fields.
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static PackageManager.ResolveInfoFlags resolveInfoFlags() {
        // Zero requests no optional ResolveInfo matching flags.
        return PackageManager.ResolveInfoFlags.of(0);
    }

    public static void setSurfaceHidden(SurfaceControl.Builder builder) {
        // Passing false makes the built surface start out visible.
        builder.setHidden(false);
    }

    public static ImageReader.Builder createImageReaderBuilder(int width, int height) {
        return new ImageReader.Builder(width, height);
    }

    public static void setUsageGpu(ImageReader.Builder builder) {
        // Lets the GPU sample the images.
        builder.setUsage(HardwareBuffer.USAGE_GPU_SAMPLED_IMAGE);
    }

    public static void setSmallMaxImages(ImageReader.Builder builder) {
        // The reader holds at most four acquired images at a time; acquiring another before
        // closing one throws.
        builder.setMaxImages(4);
    }

    public static void setLargeMaxImages(ImageReader.Builder builder) {
        // Six acquired images may be held at once here.
        builder.setMaxImages(6);
    }

    public static void awaitFence(SyncFence fence) {
        // Blocks the calling thread with no timeout until the fence signals.
        fence.awaitForever();
    }

    public static Object getChosenComponent(Intent intent) {
        // The typed getParcelableExtra returns null when the extra is absent or is not a
        // ComponentName.
        return intent.getParcelableExtra(android.content.Intent.EXTRA_CHOSEN_COMPONENT, ComponentName.class);
    }

    public static Object getPickedRingtoneUri(Intent intent) {
        // Returns null when no picked ringtone Uri is present.
        return intent.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, Uri.class);
    }

    public static void registerBackCallback(
            OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Default priority registers the callback among ordinary callbacks, not ahead of them.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }
}
