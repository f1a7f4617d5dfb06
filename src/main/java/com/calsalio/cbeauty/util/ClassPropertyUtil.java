package com.calsalio.cbeauty.util;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反射工具类
 *
 */
public class ClassPropertyUtil {

    /**
     * 获取对象实例的某个属性值
     *
     * @param fieldName 属性名称
     * @param object    对象实例
     * @return 某个属性值，获取失败时为null
     */
    public static Object getFieldValue(String fieldName, Object object) {
        // Builds the getter name by upper-casing only the first letter, so "age" looks up
        // "getAge". getMethod finds public methods only, inherited ones included. An "isX" boolean
        // getter is never tried. Any failure, including an empty name, a missing getter or an
        // exception thrown by the getter, returns null.
        Object result = null;
        try {
            //根据属性去获取某个对象的get方法
            String firstLetter = fieldName.substring(0, 1).toUpperCase();
            String getter = "get" + firstLetter + fieldName.substring(1);
            Method method = object.getClass().getMethod(getter);
            result = method.invoke(object);
        } catch (Exception e) {
        }
        return result;
    }

    /**
     * 获取对象实例的所有属性名称
     *
     * @param object 对象实例
     * @return 包含所有属性名称的数组
     */
    public static String[] getFieldNames(Object object) {
        //获取某个类中所有声明的属性
        Field[] allFields = object.getClass().getDeclaredFields();
        // Lists only fields declared on the object's own class, not inherited ones, and includes
        // static fields too.
        String[] fieldsName = new String[allFields.length];
        for (int i = 0; i < allFields.length; i++) {
            fieldsName[i] = allFields[i].getName();
        }
        return fieldsName;
    }

    /**
     * 获取实体的详细结构，每个属性为包含type、name、value的Map
     *
     * @param bean
     */
    public static List describeFields(Object bean) {
        List list = new ArrayList();
        //获取某个类中所有声明的属性
        Field[] allFields = bean.getClass().getDeclaredFields();
        if (allFields != null) {
            for (Field fields : allFields) {
                Map map = new HashMap();
                // Class.toString gives e.g. "int" for primitives and "class java.lang.String" for
                // reference types.
                map.put("type", fields.getType().toString());
                map.put("name", fields.getName());
                // The value comes from the public getter, not the field itself, so a field without
                // a getter reports null.
                map.put("value", ClassPropertyUtil.getFieldValue(fields.getName(), bean));
                list.add(map);
            }
        }
        return list;
    }

    /**
     * 获取对象实例的所有属性值
     *
     * @param object 对象实例
     * @return 包含所有属性值的数组
     */
    public static Object[] getFieldValues(Object object) {
        String[] fieldsName = getFieldNames(object);
        // Result is aligned by index with getFieldNames(object).
        Object[] result = new Object[fieldsName.length];
        for (int i = 0; i < fieldsName.length; i++) {
            result[i] = getFieldValue(fieldsName[i], object);
        }
        return result;
    }

    /**
     * 将对象转换成json字符串，属性值按Integer处理
     *
     * @param object
     * @return json字符串，对象为null或转换失败时为null
     */
    public static String toJson(Object object) {
        if (object == null) return null;
        JSONObject jsonObject = new JSONObject();
        //获取某个类中所有声明的属性
        String[] fieldsName = getFieldNames(object);
        // The values come from the same getFieldNames call order, so index i of both arrays refers
        // to the same field.
        Object[] result = getFieldValues(object);
        try {
            for (int i = 0; i < fieldsName.length; i++) {
                // Every value is cast to Integer. A field of another type throws
                // ClassCastException, and a null value throws NullPointerException; both are
                // caught by the handler below, which returns null.
                jsonObject.put(fieldsName[i], ((Integer) result[i]).intValue());
            }
            return jsonObject.toString();
        } catch (JSONException | ClassCastException | NullPointerException e) {
            e.printStackTrace();
            return null;
        }
    }
}
