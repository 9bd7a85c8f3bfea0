/*
 * A Glide RequestManager subclass that makes every builder it creates a GlideRequest and every
 * options object it stores a GlideRequestOptions. The as, load, asBitmap and asDrawable overrides
 * forward to typed helpers. requestAs builds the GlideRequest itself, and the other helpers cast
 * what the superclass returns. Those casts hold only when the superclass builds its requests
 * through the overridden as.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequests extends RequestManager {

    public GlideRequests(@NonNull Glide glide, @NonNull Lifecycle lifecycle, @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(glide, lifecycle, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder as(@NonNull Class resourceClass) {
        return requestAs(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object object) {
        // Declared as the raw RequestBuilder, while load(String) below keeps the
        // GlideRequest<Drawable> type.
        return loadModel(object);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequest<Drawable> load(@Nullable String string) {
        return loadString(string);
    }

    /**
     * Keeping the stored options of the app type lets GlideRequest.placeholder reuse them instead
     * of wrapping them. Options of any other class are copied into a fresh GlideRequestOptions
     * through withOptions.
     */
    @Override
    protected void setRequestOptions(@NonNull RequestOptions options) {
        if (options instanceof GlideRequestOptions) {
            super.setRequestOptions(options);
        } else {
            // Wrap foreign options in the app-specific type.
            super.setRequestOptions(new GlideRequestOptions().withOptions(options));
        }
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadModel(@Nullable Object object) {
        return (GlideRequest<Drawable>) super.load(object);
    }

    @NonNull
    @CheckResult
    public GlideRequest<Drawable> loadString(@Nullable String string) {
        return (GlideRequest<Drawable>) super.load(string);
    }

    /**
     * Passes this manager together with the inherited glide and context fields, so the new request
     * belongs to this manager.
     */
    @NonNull
    @CheckResult
    public <ResourceType> GlideRequest<ResourceType> requestAs(@NonNull Class<ResourceType> resourceClass) {
        return new GlideRequest<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asBitmap() {
        return asBitmapRequest();
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder asDrawable() {
        return asDrawableRequest();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Bitmap> asBitmapRequest() {
        return (GlideRequest<Bitmap>) super.asBitmap();
    }

    @CheckResult
    @NonNull
    public GlideRequest<Drawable> asDrawableRequest() {
        return (GlideRequest<Drawable>) super.asDrawable();
    }

}
