package com.tortato.android.manager;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.LruCache;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

/**
 * Loads page images through the one Picasso that init installs as Picasso's singleton, so
 * Picasso.with() elsewhere shares its memory cache and clear() empties it.
 */
public enum ImageManager {
    INSTANCE;

    private LruCache cache;
    private Picasso picasso;
    // Picasso keeps targets weakly; the pending ones are held here until they are answered.
    private final Set<Target> pending = new HashSet<>();

    public void init(Context context) {
        if (cache != null) {
            return;
        }
        cache = new LruCache(context.getApplicationContext());
        picasso = new Picasso.Builder(context.getApplicationContext()).memoryCache(cache).build();
        Picasso.setSingletonInstance(picasso);
    }

    public void clear() {
        if (cache != null) {
            cache.clear();
        }
    }

    public void loadPhoto(String path, int width, int height, final Target target) {
        Target holder = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                pending.remove(this);
                target.onBitmapLoaded(bitmap, from);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                pending.remove(this);
                target.onBitmapFailed(errorDrawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
                target.onPrepareLoad(placeHolderDrawable);
            }
        };
        pending.add(holder);
        picasso.load(new File(path)).resize(width, height).centerInside().onlyScaleDown().into(holder);
    }
}
