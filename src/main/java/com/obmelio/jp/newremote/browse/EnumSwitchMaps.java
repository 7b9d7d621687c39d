/*
 * Empty package-private class with no members and no behavior.
 */
package com.obmelio.jp.newremote.browse;

class EnumSwitchMaps {
}
