/*
 * A list row that cannot be selected. bind stores the action handler and installs a click listener
 * with an empty body, along with a touch listener that forwards touches to that handler.
 */
package com.obmelio.jp.newremote.view.main.upnp;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

public class NonSelectableCell extends FrameLayout {

  public NonSelectableCell(Context context) {
    super(context);
  }

  public NonSelectableCell(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public NonSelectableCell(Context context, AttributeSet attrs,
      int defStyle) {
    super(context, attrs, defStyle);
  }

  CellActionHandler actions;

  /**
   * Must run before the first touch, because the touch listener reads actions and throws while it
   * is still null.
   */
  protected void bind(CellActionHandler actions) {
    this.actions = actions;
    setOnClickListener(clickListener);
    setOnTouchListener(touchListener);
  }

  private View.OnClickListener clickListener = new NonSelectableClickListener(this);
  private View.OnTouchListener touchListener = new NonSelectableTouchListener(this);

}
