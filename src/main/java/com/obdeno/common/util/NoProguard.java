package com.obdeno.common.util;

/**
 * 不想被混淆的类可以实现这个接口，例如反射用到的类。
 */
public interface NoProguard {

}
