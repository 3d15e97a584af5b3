package com.obdeno.common.util;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 为自定义值的Enum生成值到Enum的Map，例如：
 *
 * enum GenderType implements ValueProvider<Integer> {
 *     unknown(100),
 *     male(1),
 *     female(2);
 *
 *     private Integer value;
 *
 *     GenderType(Integer val){
 *         value = val;
 *     }
 *
 *     public Integer getValue(){
 *         return value;
 *     }
 * }
 *
 * 使用：EnumValueMap.toValueMap(GenderType.values()); 即可得到一个从1/2->male/female，100->unknowm的Map
 */
public class EnumValueMap {

    public interface ValueProvider<Value> {
        Value getValue();
    }

    /**
     * On duplicate values, the later constant replaces the earlier one. An empty array gives an
     * empty map. The returned map cannot be modified.
     */
    public static <Value, E extends Enum & ValueProvider<Value>> Map<Value, E> toValueMap(E[] enums) {
        Map<Value, E> valueMap = new HashMap<>();
        for (E enumItem : enums) {
            valueMap.put(enumItem.getValue(), enumItem);
        }
        // 返回不可变的Map，防止修改
        return Collections.unmodifiableMap(valueMap);
    }
}
