package com.braretix.headline.widget;

import com.obdeno.common.util.JsonInterface;

import java.util.Collection;

/**
 * Holds one page of a list fetch: its items, status code, error text and whether more pages
 * follow.
 */
public class DataListResults<E> implements JsonInterface {

	public boolean noMoreItem;
	public int count;
	public int statusCode;
	public Collection<E> values;
	public String errorMsg;
}
