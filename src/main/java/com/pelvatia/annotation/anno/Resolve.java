/*
 * Declares an annotation kept at runtime and allowed only on fields, with one optional string
 * element that defaults to empty.
 */
package com.pelvatia.annotation.anno;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ ElementType.FIELD })
@Retention(RetentionPolicy.RUNTIME)
@Documented
public @interface Resolve {
    /** 字段属性别名 */
    String value() default "";
}
