package com.braretix.headline.callback;

import com.braretix.headline.data.IndexData;

import java.util.List;

/**
 * Callbacks from index loading; each advice callback carries a per-status list plus a flag.
 */
public interface IndexListener {
    /**
     * 建议加载错误
     * @param status  状态码
     * @param message 错误信息
     */
    void onAdviceError(String status, String message);

    /**
     * 备孕期月子月份加载完毕
     * @param datas   月子月份数据
     */
    void onPregnancyAdviceLoaded(List<IndexData.PregnancyAdvice> datas,boolean flag);

    /**
     * 怀孕期月子月份加载完毕
     *
     * @param datas 月子月份数据
     */
    void onAleadyAdviceLoaded(List<IndexData.PregnancyAleadyAdvice> datas,boolean flag);

    /**
     * hasbaby期月子月份加载完毕
     * @param datas   月子月份数据
     */
    void onHasBabyAdviceLoaded(List<IndexData.HasBabyAdvice> datas,boolean flag);
}
