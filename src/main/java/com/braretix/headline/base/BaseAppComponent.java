/*
 * Abstract fragment base that adds no members to BaseFragment.
 */
package com.braretix.headline.base;

import com.braretix.headline.BaseFragment;

public abstract class BaseAppComponent extends BaseFragment {

}
