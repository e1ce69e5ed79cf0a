/*
 * Walks from the target's runtime class up through its superclasses and creates the first
 * <class>_ViewBinding found, with (target, View). The binding's constructor does the work, and the
 * instance is then dropped.
 */
package com.lanmenex.siweike.base;

import android.view.View;

import java.lang.reflect.Constructor;

/**
 * 控件绑定：按类名找到 <类名>_ViewBinding（ButterKnife 生成的形式，构造参数为 (target, View)）并创建；
 * 本类没有时依次找父类的
 */
public class ViewBinder {

    public static void bind(Object target, View source) {
        for (Class<?> cls = target.getClass(); cls != null; cls = cls.getSuperclass()) {
            String name = cls.getName();
            // Stops at framework classes; e.g. a page with no binding of its own falls back to
            // BaseMvpActivity's, then stops at AppCompatActivity with nothing bound.
            if (name.startsWith("android.") || name.startsWith("androidx.") || name.startsWith("java.")) {
                return;
            }
            Constructor<?> constructor;
            try {
                constructor = cls.getClassLoader().loadClass(name + "_ViewBinding").getConstructor(cls, View.class);
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                continue;
            }
            try {
                constructor.newInstance(target, source);
            } catch (ReflectiveOperationException e) {
                // Reports the cause the binding constructor threw, not the reflective wrapper.
                throw new RuntimeException("Unable to bind views for " + name, e.getCause() != null ? e.getCause() : e);
            }
            return;
        }
    }
}
