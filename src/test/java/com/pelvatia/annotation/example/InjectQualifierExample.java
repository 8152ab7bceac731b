/*
 * Starts a GenericApplicationContext and wires three @InjectQualifier fields of Service, then
 * prints the implementation each one received. One field is wired by an explicit bean name, one by
 * a name set in a Properties bean keyed by the field's interface name, and one by the only bean of
 * its type.
 */
package com.pelvatia.annotation.example;

import com.pelvatia.annotation.anno.InjectQualifier;
import com.pelvatia.annotation.handler.InjectQualifierBeanPostProcessor;

import java.util.Properties;

import org.springframework.context.support.GenericApplicationContext;

/**
 * 示例：启动Spring容器，打印每个@InjectQualifier字段注入的实现
 */
public class InjectQualifierExample {

    /** 有两个实现的接口 */
    public interface Sender {
    }

    public static class EmailSender implements Sender {
    }

    public static class SmsSender implements Sender {
    }

    /** 只有一个实现的接口 */
    public interface Store {
    }

    public static class MemoryStore implements Store {
    }

    /** 指定名称、配置的名称、唯一的实现 */
    public static class Service {
        @InjectQualifier("emailSender")
        private Sender namedSender;
        @InjectQualifier
        private Sender configuredSender;
        @InjectQualifier
        private Store store;
    }

    public static void main(String[] args) {
        // 按接口类型名称配置要注入的bean名称
        Properties props = new Properties();
        // The key is the binary class name,
        // com.pelvatia.annotation.example.InjectQualifierExample$Sender, which picks smsSender out
        // of the two Sender beans.
        props.setProperty(Sender.class.getName(), "smsSender");

        GenericApplicationContext context = new GenericApplicationContext();
        context.registerBean(InjectQualifierBeanPostProcessor.class);
        // The resolver finds the configured names through a Properties bean registered under this
        // name.
        context.registerBean("propertiesFileLoader", Properties.class, () -> props);
        context.registerBean("emailSender", EmailSender.class);
        context.registerBean("smsSender", SmsSender.class);
        context.registerBean("memoryStore", MemoryStore.class);
        context.registerBean("service", Service.class);
        context.refresh();

        Service service = context.getBean(Service.class);
        // Expected to print EmailSender, SmsSender and MemoryStore; a field left unwired would
        // still be null and throw here.
        System.out.println("namedSender      -> " + service.namedSender.getClass().getSimpleName());
        System.out.println("configuredSender -> " + service.configuredSender.getClass().getSimpleName());
        System.out.println("store            -> " + service.store.getClass().getSimpleName());
        context.close();
    }
}
