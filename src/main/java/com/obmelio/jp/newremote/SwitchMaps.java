/*
 * Declares an empty package-private class with no members.
 */
package com.obmelio.jp.newremote;

class SwitchMaps
{
}
