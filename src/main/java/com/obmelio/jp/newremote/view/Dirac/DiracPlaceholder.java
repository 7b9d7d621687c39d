/*
 * Declares an empty package-private class with no fields or behavior.
 */
package com.obmelio.jp.newremote.view.Dirac;

class DiracPlaceholder {
}
