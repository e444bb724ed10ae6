/*
 * Declares an empty package-private class with no members.
 */
package com.m1.mym1.util;

class EmptyHolder {
}
