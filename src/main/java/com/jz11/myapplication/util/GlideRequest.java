/*
 * A Glide request builder whose methods hand back GlideRequest instead of the plain
 * RequestBuilder, so chained calls keep access to extras such as placeholder. Each override routes
 * to a typed helper that calls the superclass method and casts the result. Because the helpers
 * call super rather than this, an override and its helper never call each other in a loop. The
 * casts hold as long as the superclass returns this builder or a copy of it.
 */
package com.jz11.myapplication.util;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;

public class GlideRequest<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

    /**
     * Package-private, so instances are built inside this package, as GlideRequests.requestAs
     * does.
     */
    GlideRequest(@NonNull Glide glide, @NonNull RequestManager requestManager, @NonNull Class<TranscodeType> transcodeClass, @NonNull Context context) {
        super(glide, requestManager, transcodeClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder apply(@NonNull RequestOptions requestOptions) {
        return applyOptions(requestOptions);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable Object object) {
        return loadModel(object);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder load(@Nullable String string) {
        return loadString(string);
    }

    /**
     * Stores the result back into requestOptions, so a second placeholder call finds
     * GlideRequestOptions already in place and reuses it instead of wrapping again.
     */
    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> placeholder(@DrawableRes int resourceId) {
        // Reuse app-specific options when present, otherwise wrap the current ones
        requestOptions = (getMutableOptions() instanceof GlideRequestOptions ? ((GlideRequestOptions) getMutableOptions()) : new GlideRequestOptions().withOptions(requestOptions)).withPlaceholder(resourceId);
        // Returns this same builder, so the call changes it in place rather than producing a
        // separate request.
        return this;
    }

    @Override
    @CheckResult
    public RequestBuilder clone() {
        return cloneRequest();
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> applyOptions(@NonNull RequestOptions requestOptions) {
        return (GlideRequest<TranscodeType>) super.apply(requestOptions);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadModel(@Nullable Object object) {
        return (GlideRequest<TranscodeType>) super.load(object);
    }

    @CheckResult
    @NonNull
    public GlideRequest<TranscodeType> loadString(@Nullable String string) {
        return (GlideRequest<TranscodeType>) super.load(string);
    }

    @CheckResult
    public GlideRequest<TranscodeType> cloneRequest(){
        return (GlideRequest<TranscodeType>) super.clone();
    }
}
