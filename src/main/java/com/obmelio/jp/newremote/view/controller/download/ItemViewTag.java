package com.obmelio.jp.newremote.view.controller.download;

/**
 * Base for row holders stored as view tags. inflateItem compares layoutId to reject a recycled
 * view built from another layout.
 */
public abstract class ItemViewTag {

int layoutId;    // the layout id used to inflate the view

}
