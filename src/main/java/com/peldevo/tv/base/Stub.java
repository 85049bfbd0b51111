/*
 * Declares an empty final class with no members.
 */
package com.peldevo.tv.base;

public final class Stub {
}
