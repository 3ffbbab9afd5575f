/*
 * Field annotation kept at runtime so reflection can read its name and its output flag, which is
 * true unless set.
 */
package com.um.pub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface DevConfigAnnotation {

    /**
     * 名称
     */
    String name() default "";

    /**
     * 是否输出
     */
    boolean output() default true;
}
