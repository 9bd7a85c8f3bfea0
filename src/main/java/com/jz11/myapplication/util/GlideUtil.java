/*
 * Returns Glide's request manager for an activity typed as GlideRequests. The cast throws
 * ClassCastException unless Glide creates GlideRequests.
 */
package com.jz11.myapplication.util;

import android.support.annotation.NonNull;
import android.support.v4.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class GlideUtil{

    @NonNull
    public static GlideRequests with(@NonNull FragmentActivity activity) {
        return (GlideRequests) Glide.with(activity);
    }


}
