/*
 * Callback interface with one success notice and one failure notice that carries the exception.
 */
package com.braretix.headline.crop;

public interface CropCallback
{
  void onCropSuccess();
  
  void onCropFailure(Exception e);
}
