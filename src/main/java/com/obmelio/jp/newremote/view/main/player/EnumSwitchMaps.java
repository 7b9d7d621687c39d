/*
 * Package-private class declared with no fields or methods.
 */
package com.obmelio.jp.newremote.view.main.player;

class EnumSwitchMaps {
}
