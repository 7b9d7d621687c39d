/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.obmelio.jp.newremote.util;

class Placeholder {}
