/*
 * Declares an empty final class with no fields, methods or behavior.
 */
package com.dorsanix.client.component.andserver.plugin.generator;

/**
 * With no constructor declared, Java supplies a public no-argument one.
 */
public final class GeneratorPlaceholder {
}
