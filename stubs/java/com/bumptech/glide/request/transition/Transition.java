// Stand-in for Glide: the transition of a loaded image (the stand-in has none).
package com.bumptech.glide.request.transition;

/**
 * Glide's Transition declares transition(current, adapter); this one declares no method.
 */
public interface Transition<R> {
}
