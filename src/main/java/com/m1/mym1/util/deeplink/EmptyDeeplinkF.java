/*
 * Declares an empty package-private class with no members or behaviour.
 */
package com.m1.mym1.util.deeplink;

class EmptyDeeplinkF {
}
