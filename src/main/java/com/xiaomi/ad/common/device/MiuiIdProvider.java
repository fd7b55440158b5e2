/*
 * Reads the device's OAID advertising identifier by reflection on a platform ID provider class.
 * The static initializer loads that class, creates an instance and looks up its methods once.
 * getOaid then calls invokeOaidMethod and keeps a non-null result for later calls.
 */
package com.xiaomi.ad.common.device;

import android.content.Context;

import com.xiaomi.ad.common.util.MLog;

import java.lang.reflect.Method;

public class MiuiIdProvider {
    public static Object providerInstance;
    public static Class<?> providerClass;
    public static Method getOaidMethod;
    private static String cachedOaid;

    static {
        try {
            // 反射获取 IdProviderImpl 类
            providerClass = Class.forName("com.android.id.impl.IdProviderImpl");
            providerInstance = providerClass.newInstance();

            // 反射获取方法对象
            providerClass.getMethod("getUDID", Context.class);
            getOaidMethod = providerClass.getMethod("getOAID", Context.class);
            providerClass.getMethod("getVAID", Context.class);
            providerClass.getMethod("getAAID", Context.class);

        } catch (Exception e) {
            MLog.e("MIUIIdentifierManager", "reflect exception!", e);
        }
    }

    public static String getOaid(Context context) {
        // A null result is not cached, so each later call retries the reflective lookup.
        if (cachedOaid != null) return cachedOaid;
        cachedOaid = invokeOaidMethod(context, getOaidMethod);
        return cachedOaid;
    }

    public static String invokeOaidMethod(Context context, Method method) {
        // Either stays null when the static setup threw, so callers get null instead of an
        // exception.
        if (providerInstance == null || method == null) return null;
        try {
            return (String) method.invoke(providerInstance, context);
        } catch (Exception e) {
            MLog.e("MIUIIdentifierManager", "invoke exception!", e);
        }
        return null;
    }
}
