// What Glide's annotation processor would have generated for GlideAppModule. The processor is not
// run, because its other output would clash with the hand-written GlideRequest classes in util/.
package com.bumptech.glide;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.jz11.myapplication.util.GlideAppModule;
import com.jz11.myapplication.util.GlideRequests;

import java.util.Collections;
import java.util.Set;

/**
 * Glide 4.8.0 looks this class up by name. It delegates to GlideAppModule, and its factory builds
 * every RequestManager as a GlideRequests, which GlideUtil.with casts to.
 */
@SuppressWarnings("deprecation")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {
    private final GlideAppModule appGlideModule;

    public GeneratedAppGlideModuleImpl() {
        // The constructor creates its single delegate up front and takes no arguments, so the
        // class can be built by name with nothing to supply.
        appGlideModule = new GlideAppModule();
    }

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        // Forwards unchanged, so any builder options come only from GlideAppModule.
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Registry additions likewise come only from GlideAppModule.
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        // Whether modules declared in the manifest are also read is decided by GlideAppModule.
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    @NonNull
    public Set<Class<?>> getExcludedModuleClasses() {
        // An empty set means no module class is excluded.
        return Collections.emptySet();
    }

    @Override
    @NonNull
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        // The factory holds no state, so each build call depends only on its four arguments.
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            @NonNull
            public RequestManager build(@NonNull Glide glide, @NonNull Lifecycle lifecycle,
                    @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
                // All arguments pass through unchanged; building any other RequestManager type
                // here would break the cast that GlideUtil.with relies on.
                return new GlideRequests(glide, lifecycle, treeNode, context);
            }
        };
    }
}
