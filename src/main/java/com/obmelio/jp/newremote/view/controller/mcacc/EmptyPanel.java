/*
 * An empty package-private class with no members or behaviour.
 */
package com.obmelio.jp.newremote.view.controller.mcacc;

class EmptyPanel {
}
