/*
 * An empty AppGlideModule whose @GlideModule annotation lets Glide's annotation processor generate
 * the app's Glide API.
 */
package com.taltaza.taltaza;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class MyAppGlideModule extends AppGlideModule {
}
