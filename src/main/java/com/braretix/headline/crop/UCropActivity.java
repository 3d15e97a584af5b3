/*
 * Hosts a crop screen: onCreate inflates the layout, takes the crop image view and overlay from
 * UCropView, then reads the input and output URIs and display options from the launching Intent.
 * The image loads into the gesture crop view. A load failure or a missing URI sets an error result
 * and finishes the screen. The finish button crops with the compress format and quality read from
 * the Intent and returns the output URI plus the target aspect ratio, while the cancel button goes
 * back. Results travel as Intent extras under fixed string keys.
 */
package com.braretix.headline.crop;

import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.obdeno.common.prefs.LogUtil;
import com.braretix.headline.BaseActivity;
import com.braretix.headline.R;
import com.yalantis.ucrop.callback.BitmapCropCallback;
import com.yalantis.ucrop.view.GestureCropImageView;
import com.yalantis.ucrop.view.OverlayView;
import com.yalantis.ucrop.view.TransformImageView;
import com.yalantis.ucrop.view.UCropView;

/**
 * UCropActivity encapsulates image cropping functionality.
 * For that to work it uses {@link GestureCropImageView}.
 * It sets up all the views and applies the options passed in the intent.
 */
public class UCropActivity extends BaseActivity {
    public static final Bitmap.CompressFormat DEFAULT_COMPRESS_FORMAT = Bitmap.CompressFormat.JPEG;

    private UCropView cropView;
    private GestureCropImageView cropImageView;
    private OverlayView overlayView;

    /**
     * Default gesture set; applyOptions replaces it only with an Intent array of exactly three
     * entries.
     */
    private int[] allowedGestures = new int[]{1, 2, 3};
    
    private Uri outputUri;
    private Bitmap.CompressFormat compressFormat = DEFAULT_COMPRESS_FORMAT;
    /**
     * Default quality, overwritten by applyOptions with the Intent value or 90 when that extra is
     * absent.
     */
    private int compressQuality = 90;

    private View.OnClickListener onClickListener=new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			if(v.getId() == R.id.ucropPhotoboxCancel){
				onBackPressed();
	        }else if(v.getId() == R.id.ucropPhotoboxFinish){
	        	// The finish button crops, saves to outputUri and closes the activity through
	        	// cropAndSaveImage.
	        	cropAndSaveImage();
	        }
		}
	};
	
	private TransformImageView.TransformImageListener transformListener=new TransformImageView.TransformImageListener() {
		
		@TargetApi(12)
		@Override
		public void onLoadComplete() {
			// Fades the crop view to full opacity over 300 ms on an accelerating curve once the
			// image has loaded.
			cropView.animate().alpha(1).setDuration(300).setInterpolator(new AccelerateInterpolator());
        }
		
		@Override
		public void onRotate(float currentAngle) {
			
		}
		
		@Override
		public void onLoadFailure(Exception e) {
			// A failed image load ends the screen with an error result instead of showing an empty
			// crop area.
			setResultError(e);
            UCropActivity.this.finish();
		}
		
		@Override
		public void onScale(float currentScale) {
			
		}
	};
	
    /**
     * The caller must read the output URI and ratio back with these same two extra keys.
     */
    private void setResultOk(Uri output,float ratio) {
        setResult(RESULT_OK, new Intent()
				.putExtra("android.support.v4.OutputUri", output)
				.putExtra("android.support.v4.CropAspectRatio",ratio));
    }

    private void setResultError(Throwable throwable) {
        // Errors use result code 96 rather than RESULT_OK, with the throwable stored under the
        // error key.
        setResult(96, new Intent().putExtra("android.support.v4.Error", throwable));
    }


    private void handleIntent(Intent intent) {
        Uri inputUri = intent.getParcelableExtra("android.support.v4.InputUri");
        outputUri = intent.getParcelableExtra("android.support.v4.OutputUri");

        // Options are applied before the image load starts, so the view settings are in place when
        // setImageUri runs.
        applyOptions(intent);

        // Both URIs are required; if either is missing, the error carries a NullPointerException
        // whose message comes from a string resource.
        if (inputUri != null && outputUri != null) {
            try {
            	LogUtil.log("file inputUri"+inputUri.toString());
                cropImageView.setImageUri(inputUri, outputUri);
            } catch (Exception e) {
                setResultError(e);
                finish();
            }
        } else {
            setResultError(new NullPointerException(getString(R.string.ucrop_error_input_data_is_absent)));
            finish();
        }


        // finish only schedules closing, so the aspect ratio and size steps below still run after
        // an error above.
        if (intent.getBooleanExtra("android.support.v4.AspectRatioSet", false)) {
            float x = intent.getFloatExtra("android.support.v4.AspectRatioX", 0);
            float y = intent.getFloatExtra("android.support.v4.AspectRatioY", 0);
            // The ratio is x/y only when both are positive: x=16, y=9 gives about 1.78, and x=0
            // gives 0.
            cropImageView.setTargetAspectRatio((x > 0 && y > 0) ? x / y : 0);
        }
        if (intent.getBooleanExtra("android.support.v4.MaxSizeSet", false)) {
			final int maxSizeX = intent.getIntExtra("android.support.v4.MaxSizeX", 1000);
			final int maxSizeY = intent.getIntExtra("android.support.v4.MaxSizeY", 1000);
			// The defaults of 1000 apply when the flag is set but the size extras are absent; a
			// non-positive value only logs a warning and leaves the view's limits unchanged.
			if(maxSizeX > 0 && maxSizeY > 0){
				cropImageView.setMaxResultImageSizeX(maxSizeX);
				cropImageView.setMaxResultImageSizeY(maxSizeY);
			}else{
				Log.w("UCropActivity", "EXTRA_MAX_SIZE_X and EXTRA_MAX_SIZE_Y must be greater than 0");
			}
        }
    }

    private void applyOptions(Intent intent) {
        String compressionFormatName = intent.getStringExtra("android.support.v4.CompressionFormatName");
        Bitmap.CompressFormat compressFormat = null;
        if (!TextUtils.isEmpty(compressionFormatName)) {
            // Enum valueOf throws IllegalArgumentException for a name that is not a CompressFormat
            // constant.
            compressFormat = Bitmap.CompressFormat.valueOf(compressionFormatName);
        }
        // The local is null only when the name extra is missing or empty, and then JPEG is used.
        this.compressFormat = (compressFormat == null) ? DEFAULT_COMPRESS_FORMAT : compressFormat;

        this.compressQuality = intent.getIntExtra("android.support.v4.CompressionQuality", 90);

        // gesture modes: 1 = scale, 2 = rotate, 3 = all
        int[] allowedGestures = intent.getIntArrayExtra("android.support.v4.AllowedGestures");
        if (allowedGestures != null && allowedGestures.length == 3) {
            this.allowedGestures = allowedGestures;
            // Scale is on when the third entry is 3 or the first is 1, and rotate is on when the
            // third is 3 or the first is 2; for example {1,0,0} enables scale only and {2,0,0}
            // enables rotate only.
            cropImageView.setScaleEnabled(allowedGestures[2] == 3 || allowedGestures[0] == 1);
            cropImageView.setRotateEnabled(allowedGestures[2] == 3 || allowedGestures[0] == 2);
        }

        // Absent extras fall back to 0, 10.0 and 500 respectively.
        cropImageView.setMaxBitmapSize(intent.getIntExtra("android.support.v4.MaxBitmapSize", 0));
        cropImageView.setMaxScaleMultiplier(intent.getFloatExtra("android.support.v4.MaxScaleMultiplier", 10.0F));
        cropImageView.setImageToWrapCropBoundsAnimDuration(intent.getIntExtra("android.support.v4.ImageToCropBoundsAnimDuration", 500));

        // Overlay colors and stroke widths default to app resources, and the grid defaults to two
        // rows by two columns.
        overlayView.setDimmedColor(intent.getIntExtra("android.support.v4.DimmedLayerColor", getResources().getColor(R.color.ucrop_color_default_dimmed)));
        overlayView.setCircleDimmedLayer(intent.getBooleanExtra("android.support.v4.OvalDimmedLayer", false));
        overlayView.setShowCropFrame(intent.getBooleanExtra("android.support.v4.ShowCropFrame", true));
        overlayView.setCropFrameColor(intent.getIntExtra("android.support.v4.CropFrameColor", getResources().getColor(R.color.ucrop_color_default_crop_frame)));
        overlayView.setCropFrameStrokeWidth(intent.getIntExtra("android.support.v4.CropFrameStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_frame_stoke_width)));
        overlayView.setShowCropGrid(intent.getBooleanExtra("android.support.v4.ShowCropGrid", true));
        overlayView.setCropGridRowCount(intent.getIntExtra("android.support.v4.CropGridRowCount", 2));
        overlayView.setCropGridColumnCount(intent.getIntExtra("android.support.v4.CropGridColumnCount", 2));
        overlayView.setCropGridColor(intent.getIntExtra("android.support.v4.CropGridColor", getResources().getColor(R.color.ucrop_color_default_crop_grid)));
        overlayView.setCropGridStrokeWidth(intent.getIntExtra("android.support.v4.CropGridStrokeWidth", getResources().getDimensionPixelSize(R.dimen.ucrop_default_crop_grid_stoke_width)));

    }

    private void setupViews() {
    	// Both working views come from the UCropView rather than separate lookups, so they are the
    	// pair it has already linked.
    	cropView=(UCropView)findViewById(R.id.ucrop);
    	cropImageView = cropView.getCropImageView();
        overlayView = cropView.getOverlayView();
        findViewById(R.id.ucropPhotoboxCancel).setOnClickListener(onClickListener);
		findViewById(R.id.ucropPhotoboxFinish).setOnClickListener(onClickListener);
		// Registers the listener that reports load completion and load failure.
		cropImageView.setTransformImageListener(transformListener);
    }

    private void cropAndSaveImage() {
    	Log.d("AA", "basisConfigcropAndSaveImage");
        // Cropping and saving run asynchronously; the screen closes only from one of the two
        // callbacks below.
        cropImageView.cropAndSaveImage(compressFormat, compressQuality, new BitmapCropCallback() {
			
			@Override
			public void onBitmapCropped(Uri resultUri, int imageWidth, int imageHeight) {
				// The result carries the outputUri field from the Intent and the view's current
				// target aspect ratio; the callback's URI and size are not passed on.
				setResultOk(outputUri, cropImageView.getTargetAspectRatio());
		        finish();
			}
			
			@Override
			public void onCropFailure(Throwable e) {
			    setResultError(e);
		        finish();
			}
		});
    }

    

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ucrop_activity_photobox);

        final Intent intent = getIntent();
        // setupViews assigns cropImageView and overlayView, which handleIntent and applyOptions
        // use, so it must run first.
        setupViews();
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
    	super.onDestroy();
    	// Only requests a garbage collection, which the runtime may ignore.
    	System.gc();
    }

	@Override
	protected void onStop() {
		super.onStop();
		// Stops running image animations when the screen leaves view; the null check covers a view
		// that was never assigned.
		if(cropImageView != null) cropImageView.cancelAllAnimations();
	}
    
    
}
