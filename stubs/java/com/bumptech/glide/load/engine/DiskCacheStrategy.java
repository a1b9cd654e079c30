// Stand-in for Glide: the cache choices (the stand-in keeps no cache).
package com.bumptech.glide.load.engine;

/**
 * Unlike Glide's strategies, these constants decide nothing about caching.
 */
public enum DiskCacheStrategy {
    ALL, NONE, DATA, RESOURCE, AUTOMATIC
}
