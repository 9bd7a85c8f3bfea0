/*
 * A RequestOptions subclass in which every option setter has a with* twin that returns
 * GlideRequestOptions. The overridden setters forward to their twin, and the twin calls the
 * superclass version and casts the result back. Calling super there is what keeps each pair from
 * calling each other forever. The casts assume the superclass returns this object or a copy of its
 * own class; the class is final, so no subclass can change that routing.
 */
package com.jz11.myapplication.util;

import android.graphics.Bitmap;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

public final class GlideRequestOptions extends RequestOptions implements Cloneable {
    /**
     * Copies through super.clone(). That is why clone() below can forward here without looping
     * back into itself.
     */
    @CheckResult
    public final GlideRequestOptions copyOptions() {
        return (GlideRequestOptions) super.clone();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalCenterCrop() {
        return (GlideRequestOptions) super.optionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalFitCenter() {
        return (GlideRequestOptions) super.optionalFitCenter();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptionalCenterInside() {
        return (GlideRequestOptions) super.optionalCenterInside();
    }

    @NonNull
    public final GlideRequestOptions withLock() {
        return (GlideRequestOptions) super.lock();
    }

    @NonNull
    public final GlideRequestOptions withAutoClone() {
        return (GlideRequestOptions) super.autoClone();
    }

    /**
     * The declared return type stays RequestOptions; callers that need the GlideRequestOptions
     * type should use copyOptions directly.
     */
    @Override
    @CheckResult
    public RequestOptions clone() {
        return copyOptions();
    }

    /**
     * The annotation limits the multiplier to the range 0.0 to 1.0; for example, 0.5 asks for half
     * the target size.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return withSizeMultiplier(sizeMultiplier);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions placeholder(@DrawableRes int resourceId) {
        return withPlaceholder(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions override(int width, int height) {
        return withOverride(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions priority(@NonNull Priority priority) {
        return withPriority(priority);
    }

    /**
     * Merges the given options into this one through withOptions. GlideRequests and GlideRequest
     * call withOptions directly to wrap options of another class.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions apply(@NonNull RequestOptions options) {
        return withOptions(options);
    }

    /**
     * The raw Option and Object reach the generic withOption without any type check, so the value
     * must match the option's own type.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions set(@NonNull Option option, @NonNull Object value) {
        return withOption(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return withDownsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions useAnimationPool(boolean flag) {
        return withUseAnimationPool(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions signature(@NonNull Key key) {
        return withSignature(key);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return withDiskCacheStrategy(strategy);
    }

    /**
     * The raw Transformation is passed to withTransformation, which declares
     * Transformation<Bitmap>. A transformation for another resource type therefore gets past the
     * compiler through an unchecked conversion.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions transform(@NonNull Transformation transformation) {
        return withTransformation(transformation);
    }

    /**
     * The raw Class is passed to withDecodeClass as Class<?>, so any resource class is accepted
     * here.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions decode(@NonNull Class resourceClass) {
        return withDecodeClass(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions skipMemoryCache(boolean flag) {
        return withSkipMemoryCache(flag);
    }

    /**
     * The with* methods from here on do the real work: each calls the superclass setter, never the
     * override above, and casts the object it returns.
     */
    @CheckResult
    @NonNull
    public final GlideRequestOptions withSizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (GlideRequestOptions) super.sizeMultiplier(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPlaceholder(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.placeholder(resourceId);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOverride(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withPriority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withOptions(@NonNull RequestOptions options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @CheckResult
    @NonNull
    public final <T> GlideRequestOptions withOption(@NonNull Option<T> option, @NonNull T value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDownsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSignature(@NonNull Key key) {
        return (GlideRequestOptions) super.signature(key);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDiskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withTransformation(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.transform(transformation);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withDecodeClass(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withUseAnimationPool(boolean flag) {
        return (GlideRequestOptions) super.useAnimationPool(flag);
    }

    /**
     * Like the setters above, the optional* crop overrides forward to with* twins declared near
     * the top of the class.
     */
    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterCrop() {
        return withOptionalCenterCrop();
    }

    @CheckResult
    @NonNull
    public final GlideRequestOptions withSkipMemoryCache(boolean flag) {
        return (GlideRequestOptions) super.skipMemoryCache(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalFitCenter() {
        return withOptionalFitCenter();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestOptions optionalCenterInside() {
        return withOptionalCenterInside();
    }

    /**
     * The lock and autoClone overrides declare RequestOptions, while their with* twins return
     * GlideRequestOptions for chaining.
     */
    @Override
    @NonNull
    public RequestOptions lock() {
        return withLock();
    }

    @Override
    @NonNull
    public RequestOptions autoClone() {
        return withAutoClone();
    }

}
