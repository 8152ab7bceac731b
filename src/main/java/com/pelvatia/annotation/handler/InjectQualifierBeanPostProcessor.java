/*
 * Before each bean's initialization callbacks, picks the bean's fields that the resolver's
 * hasAnnotation accepts. It passes each one, with the bean, its name and the application context,
 * to resolver.invoke, then returns the same bean.
 */
package com.pelvatia.annotation.handler;

import com.pelvatia.annotation.handler.resolver.InjectQualifierAnnotationResolver;

import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanPostProcessor;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;
import org.springframework.util.ReflectionUtils;

/**
 * 容器启动时把bean交给resolver重新装配；在Spring应用中声明为bean即可生效
 */
public class InjectQualifierBeanPostProcessor implements BeanPostProcessor, ApplicationContextAware {

    /**
     * One resolver instance serves every bean this processor handles, so any state it keeps is
     * shared across all of them.
     */
    private final QualifierAnnotationResolver resolver = new InjectQualifierAnnotationResolver();
    private ApplicationContext applicationContext;

    @Override
    public void setApplicationContext(ApplicationContext applicationContext) throws BeansException {
        this.applicationContext = applicationContext;
    }

    /**
     * Runs before any proxy wraps the bean; superclasses' fields are handled too.
     */
    @Override
    public Object postProcessBeforeInitialization(Object bean, String beanName) throws BeansException {
        // The filter runs first, so invoke only sees matching fields, and applicationContext must
        // already be set by then.
        ReflectionUtils.doWithFields(bean.getClass(),
                field -> resolver.invoke(bean, beanName, field, applicationContext), resolver::hasAnnotation);
        return bean;
    }
}
