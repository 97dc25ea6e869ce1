/*
 * Declares the empty public class VideoPlayerView, which has no members.
 */
package com.pelronor.module;

public class VideoPlayerView {}
