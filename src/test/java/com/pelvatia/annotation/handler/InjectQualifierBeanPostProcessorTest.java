/*
 * Starts a fresh GenericApplicationContext for each case, with the post-processor, pre-registered
 * singleton candidates and a holder bean. It then checks which instance ends up in the holder's
 * annotated field: the one named explicitly, the one named in a Properties bean, the only
 * candidate, or nothing when several compete with no configuration.
 */
package com.pelvatia.annotation.handler;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import com.pelvatia.annotation.anno.InjectQualifier;

import java.util.Properties;

import org.junit.Test;
import org.springframework.beans.factory.BeanCreationException;
import org.springframework.context.support.GenericApplicationContext;

/**
 * Each case has its own interface: the resolver's merged properties are static and never cleared.
 */
public class InjectQualifierBeanPostProcessorTest {

    interface Named {
    }

    interface Loaded {
    }

    interface Configured {
    }

    interface Several {
    }

    interface Single {
    }

    static class NamedHolder {
        @InjectQualifier("second")
        Named field;
    }

    static class UnknownNameHolder {
        @InjectQualifier("nobody")
        Named field;
    }

    static class LoadedHolder {
        @InjectQualifier
        Loaded field;
    }

    static class ConfiguredHolder {
        @InjectQualifier
        Configured field;
    }

    static class SeveralHolder {
        @InjectQualifier
        Several field;
    }

    static class SingleHolder {
        @InjectQualifier
        Single field;
    }

    /** 启动注册了后置处理器的容器：先注册成对给出的名称和bean，再注册holder并返回它 */
    private static <T> T start(Class<T> holderType, Object... namesAndBeans) {
        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(InjectQualifierBeanPostProcessor.class);
        for (int i = 0; i < namesAndBeans.length; i += 2) {
            // Arguments alternate name then instance, so an odd count throws
            // ArrayIndexOutOfBoundsException. registerSingleton adds ready-made objects that skip
            // post-processing, so among these beans only the holder gets its fields set.
            context.getBeanFactory().registerSingleton((String) namesAndBeans[i], namesAndBeans[i + 1]);
        }
        context.registerBean("holder", holderType);
        context.refresh();
        // The context is never closed, so each call leaves its singletons alive.
        return context.getBean(holderType);
    }

    private static Properties naming(Class<?> type, String beanName) {
        Properties props = new Properties();
        // The key comes from Class.getName, so for a nested interface such as Loaded it ends in
        // $Loaded.
        props.setProperty(type.getName(), beanName);
        return props;
    }

    @Test
    public void explicitNameGetsThatBeanAndAnUnknownNameFailsTheStart() {
        Named second = new Named() { };
        assertSame(second, start(NamedHolder.class, "first", new Named() { }, "second", second).field);
        // A name with no matching bean makes refresh fail, and the error surfaces as a
        // BeanCreationException for the holder.
        assertThrows(BeanCreationException.class, () -> start(UnknownNameHolder.class, "first", new Named() { }));
    }

    @Test
    public void configuredNamePicksAmongSeveral() {
        Loaded loaded = new Loaded() { };
        // Two Loaded candidates exist, and the Properties bean maps the Loaded interface name to
        // second.
        assertSame(loaded, start(LoadedHolder.class, "propertiesFileLoader", naming(Loaded.class, "second"),
                "first", new Loaded() { }, "second", loaded).field);
        // propertyConfigurer serves when propertiesFileLoader is undefined
        Configured configured = new Configured() { };
        assertSame(configured, start(ConfiguredHolder.class, "propertyConfigurer", naming(Configured.class, "second"),
                "first", new Configured() { }, "second", configured).field);
    }

    @Test
    public void withNoPropertiesBeanSeveralLeaveTheFieldUnchangedAndTheOnlyOneIsInjected() {
        // With two candidates and no Properties bean, the start does not fail and the field keeps
        // its default null.
        assertNull(start(SeveralHolder.class, "first", new Several() { }, "second", new Several() { }).field);
        Single single = new Single() { };
        assertSame(single, start(SingleHolder.class, "only", single).field);
    }
}
