package com.obdeno.common.util;

/**
 * Json的public接口。
 * 实现这个接口的POJO类名、所有方法名、所有field名都不允许被混淆。
 */
public interface JsonInterface extends NoProguard {

}
