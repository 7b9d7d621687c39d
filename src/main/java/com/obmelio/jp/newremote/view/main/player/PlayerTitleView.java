/*
 * Title bar panel with a left button, a clickable title made of an icon and a label, and a right
 * button. Each click goes through its own listener class to an optional Listener set by
 * setListener. createView must run first, since the setters and bind methods use fields assigned
 * there. The setters return this so calls can be chained.
 */
package com.obmelio.jp.newremote.view.main.player;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfo2;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceInfoUtil;
import com.obmelio.jp.newremote.app.deviceinfo.ServiceType;
import com.obmelio.jp.newremote.view.widget.InflatedPanel;
import com.obmelio.pioneer.pioneerremote.R;

public class PlayerTitleView extends InflatedPanel {

  public interface Listener {
    void onLeftClick();
    void onRightClick();
    void onTitleClick();
  }

  PlayerTitleView(Context context) {
    super(context);
  }

  PlayerTitleView setLeftButtonVisible(boolean visible) {
    leftButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  /**
   * Hiding the margin frame with GONE happens on every call, whether the button is being shown or
   * hidden.
   */
  PlayerTitleView setRightButtonVisible(boolean visible) {
    rightButton.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    marginFrame.setVisibility(View.GONE);
    return this;
  }

  PlayerTitleView setRightImage(Drawable image) {
    rightButtonImage.setImageDrawable(image);
    return this;
  }

  /**
   * Example: a SPOTIFY device shows only its name; any other icon-only device shows only its icon;
   * any other device shows both. When enabled is false the visible parts become INVISIBLE, so they
   * keep their layout space.
   */
  public PlayerTitleView bindDevice(DeviceInfo2 device, boolean enabled) {
    titleImage.setImageDrawable(device.getIcon());

    if (device.getServiceType() == ServiceType.SPOTIFY) {
      titleImage.setVisibility(View.GONE);
      titleLabel.setText(device.getName());
      titleLabel.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

    } else {
      titleImage.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
      if (device.isIconOnly()) {
        // Icon-only devices drop the label with GONE whatever enabled is, so the label takes no
        // space.
        titleLabel.setVisibility(View.GONE);
      } else {
        titleLabel.setText(device.getName());
        titleLabel.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
      }
    }
    return this;
  }

  /**
   * Unlike bindDevice, both the icon and the label are always shown together here, each following
   * enabled.
   */
  public PlayerTitleView bindSource(DeviceInfoUtil info, boolean enabled) {
    titleImage.setImageDrawable(info.getIcon().getIcon());
    titleImage.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);

    titleLabel.setText(info.getName());
    titleLabel.setVisibility(enabled ? View.VISIBLE : View.INVISIBLE);
    return this;
  }

  public void setListener(Listener listener) {
    this.listener = listener;
  }

  @Override
  public View createView() {
    final View view = inflateLayout(R.layout.layout_player_full_title);
    // Only the pioneer brand keeps the layout's own background; every other brand gets the clear
    // colour.
    if (Brand.current() != Brand.pioneer) {
      view.setBackgroundColor(ResourceUtils.getColor2(R.color.clear));
    }
    final View titleFrame = view.findViewById(R.id.title_frame);
    titleImage = (ImageView)view.findViewById(R.id.title_image);
    titleLabel = (TextView)view.findViewById(R.id.title_label);
    leftButton = (ImageView)view.findViewById(R.id.left_button);
    rightButton = view.findViewById(R.id.right_button);
    rightButtonImage = (ImageView)view.findViewById(R.id.right_button_image);
    marginFrame = view.findViewById(R.id.margin_frame);

    // The whole title frame is the click target, not just the image or label.
    titleFrame.setOnClickListener(new PlayerPrimaryClick(this));
    leftButton.setOnClickListener(new PlayerSecondaryClick(this));
    rightButton.setOnClickListener(new RightButtonClickListener(this));
    return view;
  }

  @Override
  protected void onAttached(View contentView) {

  }

  @Override
  protected void onDetached(View contentView) {

  }

  View getRightButton() {
    return rightButton;
  }

  Listener listener;

  private TextView titleLabel;
  private ImageView titleImage;
  private ImageView leftButton;

  private ImageView rightButtonImage;
  private View rightButton;
  private View marginFrame;
}
