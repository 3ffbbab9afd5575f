/*
 * Field annotation kept at runtime, carrying a name, an int number, a description and an int
 * array, all with empty or zero defaults.
 */
package com.um.pub.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface CarTypeContent {

    /**
     * 名称
     */
    String name() default "";

    /**
     * 编号
     */
    int remark() default 0;

    /**
     * 描述
     */
    String desc() default "";

    /**
     * Defaults to an empty array, not null.
     */
    int[] CDB() default {};
}
