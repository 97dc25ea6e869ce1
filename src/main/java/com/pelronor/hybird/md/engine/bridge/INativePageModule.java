package com.pelronor.hybird.md.engine.bridge;

import android.content.Context;

import com.pelronor.hybird.md.engine.window.IFrameGroupNativePage;
import com.pelronor.hybird.md.engine.window.IFramePage;

/**
 * A module that makes native pages for frames: createFramePage(context, page type, frame name).
 */
public interface INativePageModule {
    IFramePage createFramePage(Context context, String name, String id);

    IFrameGroupNativePage createFrameGroupPage(Context context, String name, String id);
}
