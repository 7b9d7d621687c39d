/*
 * Empty package-private class whose only member is a no-argument constructor.
 */
package com.obmelio.jp.newremote.view.Dirac.filterdesign;

class FilterDesignPlaceholder
{
    FilterDesignPlaceholder() { }
}
