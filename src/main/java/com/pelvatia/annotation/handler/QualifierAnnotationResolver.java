/*
 * Contract for a field handler: hasAnnotation selects the fields it handles, then invoke acts on
 * that field of a named bean using the Spring context.
 */
package com.pelvatia.annotation.handler;

import java.lang.reflect.Field;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;

public interface QualifierAnnotationResolver {

    /**
     * 处理流程
     */
    Object invoke(Object bean, String beanName, Field field, ApplicationContext applicationContext) throws BeansException;

    /**
     * 判断是否存在注解
     */
    boolean hasAnnotation(Field field);
}
