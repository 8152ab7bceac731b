/*
 * Reads the value strings of Resolve and ConvertJson back through reflection, on two fields and,
 * for ConvertJson, on the class itself. If either annotation were not kept at runtime,
 * getAnnotation would return null and the test would fail.
 */
package com.pelvatia.annotation.anno;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class AliasAnnotationTest {

    @ConvertJson("type_alias")
    static class Aliased {
        @Resolve("resolve_alias")
        String resolved;
        @ConvertJson("json_alias")
        String converted;
    }

    @Test
    public void aliasesAreReadableAtRuntime() throws Exception {
        assertEquals("resolve_alias", Aliased.class.getDeclaredField("resolved").getAnnotation(Resolve.class).value());
        assertEquals("json_alias", Aliased.class.getDeclaredField("converted").getAnnotation(ConvertJson.class).value());
        assertEquals("type_alias", Aliased.class.getAnnotation(ConvertJson.class).value());
    }
}
