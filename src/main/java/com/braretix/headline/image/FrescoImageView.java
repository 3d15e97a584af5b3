/*
 * Subclasses SimpleDraweeView; its protected constructor passes a null Context upward.
 */
package com.braretix.headline.image;

import com.facebook.drawee.view.SimpleDraweeView;

public class FrescoImageView extends SimpleDraweeView {

    protected FrescoImageView() {
        super(null);
    }
}
