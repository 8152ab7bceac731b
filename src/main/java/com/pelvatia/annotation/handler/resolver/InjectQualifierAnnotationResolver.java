/*
 * Sets an InjectQualifier-annotated field of an existing bean to another bean taken from the
 * Spring context. invoke uses the bean named in the annotation; if the annotation gives no name,
 * findQualifierBean chooses among the beans of the field's type. To choose, it looks up a
 * configured bean name, keyed by the type's name, in properties kept in a static map shared by all
 * instances. setQualifierBean writes the chosen bean reflectively and returns the owning bean,
 * while invoke returns null when nothing was found.
 */
package com.pelvatia.annotation.handler.resolver;

import com.pelvatia.annotation.anno.InjectQualifier;
import com.pelvatia.annotation.handler.QualifierAnnotationResolver;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.BeanInitializationException;
import org.springframework.beans.factory.NoSuchBeanDefinitionException;
import org.springframework.context.ApplicationContext;
import org.springframework.util.CollectionUtils;
import org.springframework.util.StringUtils;

/**
 * 重新装配service实现类
 */
public class InjectQualifierAnnotationResolver implements QualifierAnnotationResolver {

    /**
     * Each name lookup merges the context's properties into this map, so keys accumulate across
     * calls and a later value for the same key replaces the earlier one.
     */
    private static Properties CONTEXT_PROPS = new Properties();
    private static Logger logger = LoggerFactory.getLogger(InjectQualifierAnnotationResolver.class);

    @Override
    public boolean hasAnnotation(Field field) {
        // A null field counts as not annotated instead of failing.
        if (field == null) {
            return false;
        }
        // Only annotations declared directly on the field are checked.
        for (Annotation annotation : field.getDeclaredAnnotations()) {
            if (annotation instanceof InjectQualifier) {
                return true;
            }
        }
        return false;
    }

    /**
     * 查找并注入字段的实现bean
     */
    @Override
    public Object invoke(Object bean, String beanName, Field field, ApplicationContext applicationContext) throws BeansException {
        // Requires that hasAnnotation returned true for this field, otherwise qualifier is null
        // and the next line throws NullPointerException.
        InjectQualifier qualifier = field.getDeclaredAnnotation(InjectQualifier.class);
        Object qualifierBean = null;
        // 优先获取到具体的bean
        if (!StringUtils.isEmpty(qualifier.value())) {
            qualifierBean = applicationContext.getBean(qualifier.value());
        } else {
            qualifierBean = findQualifierBean(field, applicationContext);
        }
        // A null result means the fallback found nothing, so the field is left untouched and null
        // is returned.
        if (null != qualifierBean) {
            invokeLog(beanName, field);
            return setQualifierBean(bean, field, qualifierBean);
        }
        return null;
    }

    private Object findQualifierBean(Field field, ApplicationContext applicationContext) {
        Object bean = null;
        Map map = new HashMap<>(16);
        try {
            // getBeansOfType returns every bean assignable to the field's type, including
            // subtypes, keyed by bean name.
            map = applicationContext.getBeansOfType(field.getType());
            // 按字段类型名称从配置中获取指定的bean名称
            String beanName = getBeanNameByProperty(applicationContext, field.getType().getTypeName());
            if (map == null) {
                throw new BeanInitializationException("Bean初始化异常，没有定义接口类型" + field.getType() + "的实现");
            }
            // With no configured name, exactly one candidate is used. For example, a single
            // implementation is injected, two throw, and zero leave bean null because the loop
            // never runs.
            if (StringUtils.isEmpty(beanName)) {
                // 如果是多个实现类，抛出异常
                if (map.size() > 1) {
                    logger.error("Bean初始化异常，接口类型" + field.getType() + "的实现,有多个，没有指定具体的实现bean，请配置获取设置值");
                    throw new BeanInitializationException("Bean初始化异常，接口类型" + field.getType() + "的实现,有多个，没有指定具体的使用，请配置获取设置值");
                }
                for (Object o : map.keySet()) {
                    if (logger.isInfoEnabled()) {
                        logger.info("服务名称：key=" + o + "，注入的实际类型value=" + map.get(o));
                    }
                    bean = map.get(o);
                }

            } else {
                // A configured name that is not among the candidates gives null, so invoke leaves
                // the field unchanged.
                bean = map.get(beanName);
            }
        } catch (BeansException e) {
            logger.error("Can't find the service of {}", field.getName());
        }
        return bean;
    }

    private Object setQualifierBean(Object bean, Field field, Object qualifierBean) throws BeansException {
        try {
            // setAccessible lets private fields be written. Any reflection failure becomes a
            // BeanInitializationException that carries only the original message.
            field.setAccessible(true);
            field.set(bean, qualifierBean);
            return bean;
        } catch (Exception e) {
            throw new BeanInitializationException("Bean初始化异常，" + e.getMessage());
        }
    }

    private void invokeLog(String beanName, Field field) {
        if (logger.isInfoEnabled()) {
            logger.info("完成重新装配Bean名称为:" + beanName + "' 的字段名称为:" + field.getName());
        }
    }

    /**
     * Returns the bean name configured under the field type's fully qualified name, or null when
     * there is no such key.
     */
    private String getBeanNameByProperty(ApplicationContext context, String type) {

        // propertyConfigurer is tried only when propertiesFileLoader is undefined; a failure of
        // either lookup is logged and earlier merged values still apply.
        try {
            Properties props;
            try {
                props = context.getBean("propertiesFileLoader", Properties.class);
            } catch (NoSuchBeanDefinitionException e) {
                props = context.getBean("propertyConfigurer", Properties.class);
            }
            // The merge runs on every call, so a key later removed from the source bean still
            // answers from the shared map.
            CollectionUtils.mergePropertiesIntoMap(props, CONTEXT_PROPS);
        } catch (Exception e) {
            logger.info("load properties error:" + e.getMessage());
        }
        // A null result makes findQualifierBean fall back to the single-implementation rule.
        return CONTEXT_PROPS.getProperty(type);
    }

}
