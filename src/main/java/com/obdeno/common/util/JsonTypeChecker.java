/*
 * Walks a Java type graph by reflection and throws a RuntimeException at the first type that fails
 * the rules below. checkType seeds a fresh checked set and calls checkTypeRecursive. That method
 * accepts primitives and Serializable or Parcelable classes, requires JsonInterface of every other
 * class, and then descends into that class's declared fields. checkParameterizedType splits
 * generic types into their raw class and type arguments. The shared checked set receives each
 * JsonInterface class before its fields are scanned, so a class that refers to itself is visited
 * only once.
 */
package com.obdeno.common.util;

import android.os.Build;
import android.os.Parcelable;
import android.util.SparseArray;
import android.util.SparseBooleanArray;
import android.util.SparseIntArray;
import android.util.SparseLongArray;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 要符合Gson需要的序列化/反序列化要求，还需手动检查
 */
public class JsonTypeChecker {
    public static void checkType(Type type) {
        Set<Type> checked = new HashSet<>();
        checkTypeRecursive(type, type.toString(), "", 0, checked);
    }

    /**
     * Built-in containers are exempt only as the raw type: for a field List<Foo> the raw List is
     * skipped and Foo is checked with modifiers 0, and nested arguments such as Map<String,
     * List<Foo>> recurse through this method.
     */
    private static void checkParameterizedType(ParameterizedType pt, String topClass, String field, Set<Type> checked) {
        // 检查泛型实现类
        Type rawType = pt.getRawType();

        // 容器类为内置实现，无需进行检查
        if (!isContainerType(rawType) && !checked.contains(rawType)) {
                checkTypeRecursive(rawType, topClass, field, 0, checked);
        }

        // 检查泛型参数
        for (Type paramType : pt.getActualTypeArguments()){
            if(checked.contains(paramType)){
                continue;
            }
            if(paramType instanceof ParameterizedType){
                checkParameterizedType((ParameterizedType)paramType, topClass, field, checked);
            }else{
                checkTypeRecursive(paramType, topClass, field, 0, checked);
            }
        }
    }

    private static boolean isSparseLongArraySupported(Class<?> clazz) {
        // SparseLongArray exists only from API 18, so on older devices the class is never touched
        // and the answer is false.
        if(Build.VERSION.SDK_INT < 18) {
            return false;
        }else{
            return SparseLongArray.class.isAssignableFrom(clazz);
        }
    }

    private static boolean isContainerType(Type type){
        boolean globalResult = false;
        if(type instanceof Class) {
            boolean result = Collection.class.isAssignableFrom((Class<?>) type)
                    || Map.class.isAssignableFrom((Class<?>) type)
                    || SparseArray.class.isAssignableFrom((Class<?>) type)
                    || SparseBooleanArray.class.isAssignableFrom((Class<?>) type)
                    || SparseIntArray.class.isAssignableFrom((Class<?>) type)
                    || isSparseLongArraySupported((Class<?>) type)
                    || android.support.v4.util.SparseArrayCompat.class.isAssignableFrom((Class<?>) type);
            if(result){
                globalResult = true;
            }
        }

        return globalResult;
    }

    /**
     * 检查类型是不是参数化的，参数类型是不是JsonInterface实现类
     * 是则递归地进入这些类继续检查
     * @param type 需要检查的类型
     * @param topClass 最顶层的类名，用于错误提示
     * @param field 字段名，用于错误提示
     * @param modifiers 字段的修饰符
     * @param checked 已经检查过的类型
     */
    private static void checkTypeRecursive(Type type, String topClass, String field, int modifiers, Set<Type> checked) {
        // Gson does not serialize transient or static fields, so their types are not checked; the
        // top-level call passes 0.
        if (Modifier.isTransient(modifiers) || Modifier.isStatic(modifiers)) {
            return;
        }

        if (type instanceof Class<?>) {
            Class<?> clazz = (Class<?>) type;

            if (clazz.isPrimitive()) {
                return;
            }

            // 数组检查其component type
            if(clazz.isArray()){
                // Java arrays are themselves Serializable, so after the component type is checked
                // the array class passes the Serializable test below and goes no further.
                checkTypeRecursive(clazz.getComponentType(), topClass, field, 0, checked);
            }

            // 原始类型，不允许
            if(isContainerType(clazz)){
                // A raw container such as List with no type argument leaves no element type to
                // inspect, so it is rejected.
                throw new RuntimeException(String.format("%s （类：%s，属性：%s） 必须参数化，不能为原始类型!", type, topClass, field));
            }

            // 判断是否已经实现/继承Serializable或Parcelable
            if (!Serializable.class.isAssignableFrom(clazz) && !Parcelable.class.isAssignableFrom(clazz)) {
                // 判断是否已经实现JsonInterface
                if (!JsonInterface.class.isAssignableFrom(clazz)) {
                    // Reached only by classes that are neither Serializable nor Parcelable;
                    // String, boxed numbers and enums are Serializable and pass without any field
                    // scan.
                    throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", type, topClass, field));
                }

                // 加入已检查过的类型中
                checked.add(type);

                // 扫描类的所有字段
                Field[] fields = clazz.getDeclaredFields();
                // getDeclaredFields returns only fields declared on this class, not inherited
                // ones; errors below name this class and the field.
                for (Field f : fields) {
                    // Types already in checked are skipped, which stops cycles such as a Node
                    // class holding a Node field.
                    if (checked.contains(f.getGenericType())) {
                        continue;
                    }
                    checkTypeRecursive(f.getGenericType(), type.toString(), f.getName(), f.getModifiers(), checked);
                }
            }
        }else if(type instanceof ParameterizedType){
            checkParameterizedType((ParameterizedType)type, topClass, field, checked);
        }else if(type instanceof GenericArrayType){
            checkTypeRecursive(((GenericArrayType)type).getGenericComponentType(), topClass, field, 0, checked);
        }else{
            // Type variables and wildcards, such as T or ? extends Foo, land here and are always
            // rejected.
            throw new RuntimeException(String.format("%s （类：%s，属性：%s） 没有实现 JsonInterface!", type, topClass, field));
        }
    }

}
