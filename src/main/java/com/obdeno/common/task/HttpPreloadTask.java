package com.obdeno.common.task;

/**
 * A request that TaskManager runs on its single background thread instead of the parallel pool.
 */
public class HttpPreloadTask<T extends HttpJSONData> extends HttpRequestTask<T> {
}
