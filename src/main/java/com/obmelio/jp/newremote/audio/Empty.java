/*
 * Declares a package-private class with no members.
 */
package com.obmelio.jp.newremote.audio;

class Empty {
}
