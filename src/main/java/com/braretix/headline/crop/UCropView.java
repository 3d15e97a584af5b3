/*
 * Frame layout that inflates the crop layout into itself and exposes its two children, the gesture
 * crop image view and the overlay. The constructor links the two so that an aspect ratio change in
 * the image view is pushed to the overlay and redrawn. It then gives the same styled attributes to
 * both children.
 */
package com.braretix.headline.crop;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;

import com.braretix.headline.Attrs;
import com.braretix.headline.R;

/**
 * Class that represents view layout of {@link com.braretix.headline.R.layout#ucrop_view}.
 * Contains {@link GestureCropImageView} and {@link OverlayView}.
 */
public class UCropView extends FrameLayout {

    private final GestureCropImageView cropImageView;
    private final OverlayView overlayView;

    public UCropView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public UCropView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Inflating with attach set to true makes the children part of this view, so the
        // findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.ucrop_view, this, true);
        cropImageView = (GestureCropImageView) findViewById(R.id.image_view_crop);
        overlayView = (OverlayView) findViewById(R.id.view_overlay);

        cropImageView.setCropBoundsChangeListener(new CropImageView.CropBoundsChangeListener() {
            @Override
            public void onCropAspectRatioChanged(float aspectRatio) {
            	if(overlayView != null){
            		overlayView.setTargetAspectRatio(aspectRatio);
            		// postInvalidate schedules the redraw and may be called from any thread.
            		overlayView.postInvalidate();
            	}
            }
        });

        TypedArray a = context.obtainStyledAttributes(attrs, Attrs.Styleable.ucrop_UCropView);
        overlayView.processStyledAttributes(a);
        cropImageView.processStyledAttributes(a);
        // The attributes are recycled only after both children have read them; they must not be
        // used afterwards.
        a.recycle();
    }

    public GestureCropImageView getCropImageView() {
        return cropImageView;
    }

    public OverlayView getOverlayView() {
        return overlayView;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        // Returning false shows child pressed states at once instead of delaying them for scroll
        // detection.
        return false;
    }

}
