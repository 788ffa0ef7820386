/*
 * Declares an empty final class with only a public no-argument constructor.
 */
package com.dorsanix.client.component.andserver.plugin.generator;

public final class Ykgpljuetr {
    public Ykgpljuetr() {
    }
}
