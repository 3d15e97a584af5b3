package com.braretix.headline.crop;

/**
 * In both callbacks UCropActivity sets a result and finishes.
 */
public abstract interface CropCallback
{
  public abstract void onCropSuccess();
  
  public abstract void onCropFailure(Exception e);
}
