/*
 * Wraps Fresco's pipeline singleton. initialize sets up the ImagePipelineFactory, builds one
 * shared controller-builder supplier and registers it with FrescoImageView. After that, the
 * getters return the pipeline from that factory.
 */
package com.braretix.headline.image.core;

import android.content.Context;

import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilderSupplier;
import com.facebook.imagepipeline.core.ImagePipeline;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImagePipelineFactory;
import com.braretix.headline.image.FrescoImageView;

public class FrescoHelper {

    private static PipelineDraweeControllerBuilderSupplier controllerFactory;

    public static ImagePipelineFactory getImagePipelineFactory() {
        return ImagePipelineFactory.getInstance();
    }

    public static void initialize(Context context, ImagePipelineConfig imagePipelineConfig) {
        // The factory is set up first because the supplier and getImagePipeline both read its
        // singleton instance.
        ImagePipelineFactory.initialize(imagePipelineConfig);
        controllerFactory = new PipelineDraweeControllerBuilderSupplier(context);
        FrescoImageView.initialize(controllerFactory);
    }

    public static ImagePipeline getImagePipeline() {
        return getImagePipelineFactory().getImagePipeline();
    }

}
