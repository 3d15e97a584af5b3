package com.braretix.headline.image.core;

import android.content.Context;

import com.facebook.drawee.a.a.f;
import com.facebook.imagepipeline.d.g;
import com.facebook.imagepipeline.d.h;
import com.facebook.imagepipeline.d.j;
import com.braretix.headline.image.FrescoImageView;

/**
 * Static holder for the pipeline factory and the one controller factory shared by every view.
 */
public class FrescoHelper {

    private static f controllerFactory;

    public static j getImagePipelineFactory() {
        return j.a();
    }

    /**
     * Order matters: the pipeline factory must be set before the controller factory that reads
     * from it is made and handed to the view class.
     */
    public static void initialize(Context context, h imagePipelineConfig) {
        j.a(imagePipelineConfig);
        controllerFactory = new f(context);
        FrescoImageView.a(controllerFactory);
    }

    public static g getImagePipeline() {
        return getImagePipelineFactory().h();
    }

}
