/*
 * Runtime-visible class annotation that lists presenter classes for a type, read through
 * reflection.
 */
package cn.pelbeto.maifutong.presenter.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 注解标记Presenter实体类
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface CreatePresenter {
    /**
     * Defaults to an empty array, so no presenter classes are listed.
     */
    Class<?>[] presenter() default {};
}
