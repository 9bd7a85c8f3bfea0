/*
 * Registers the app's Glide module; applyOptions leaves the GlideBuilder untouched, so Glide runs
 * with its default settings.
 */
package com.jz11.myapplication.util;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.module.AppGlideModule;

public class GlideAppModule extends AppGlideModule {

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 使用默认配置
    }
}
