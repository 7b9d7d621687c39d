/*
 * Builds the zone detail settings list for the zone shown in `sideDrawerFrame` and keeps its rows
 * in step with change notifications from that zone. `onLoadContent` decides which rows exist from
 * the zone id, the zone count, the brand and the device's supported features, keeps references to
 * the rows that can change, and hands the list to a `MenuAdapter`. `onChanged` uses those
 * references to redraw a row when the device reports a new room color, image, friendly name,
 * standby state or HDMI route, and first cancels the matching slot in `refreshHandler`. `onPause`
 * cancels every timer, detaches the adapter and drops several row references, so `onChanged` has
 * to null-check each row before touching it.
 */
package com.obmelio.jp.newremote.view.settings;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.obmelio.jp.newremote.Brand;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.app.deviceinfo.DeviceBrands;
import com.obmelio.jp.newremote.app.deviceinfo.Zone;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.RemoteController;
import com.obmelio.jp.newremote.view.TimerScheduler;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ZoneDetailActivity extends SettingsBaseActivity implements MenuKit {
  /**
   * Set only when the host reports a friendly name, so it stays null otherwise and the
   * FRIENDLY_NAME branch skips it.
   */
  TextItem friendlyNameItem;
  MenuItem displayNameItem;
  RoomImageCell roomImageCell;
  private ColorThemeCell colorThemeCell;
  private MenuItem modelYearItem;
  MenuItem inputNetItem;
  MenuItem googleCastItem;
  MenuItem genSettingItem;
  /**
   * Pending timers keyed by the TIMER_* slots below; created in onCreateContent, each slot is
   * cancelled when its change arrives, and all are cancelled in onPause.
   */
  TimerScheduler refreshHandler;
  SwitchItem netStandbyItem;
  SwitchItem autoStandbyItem;
  HdmiRouteCell hdmiRouteCell;
  SwitchItem zone2HdmiItem;
  /**
   * One power switch per non-main zone, filled only while the main zone is shown; onChanged
   * recolors each of them when the room color changes.
   */
  List<SwitchItem> zoneSwitchItems;

  ListView activePanel;

  /**
   * Slot ids passed to refreshHandler.cancel, one per kind of pending refresh.
   */
  public final int TIMER_NET_STANDBY = 0;
  public final int TIMER_AUTO_STANDBY = 1;
  public final int TIMER_ROOM_COLOR = 2;
  public final int TIMER_HDMI_ROUTE = 3;
  public final int TIMER_ZONE2_HDMI = 4;

  @Override
  public void onChanged(com.obmelio.jp.newremote.audio.Zone zone, RemoteController.Change change) {
    super.onChanged(zone, change);
    switch (change) {
      case ROOM_COLOR:

        if (colorThemeCell != null) {
          // The reported change supersedes whatever was pending in this slot, so the timer is
          // cancelled before the swatches are redrawn.
          refreshHandler.cancel(TIMER_ROOM_COLOR);
          colorThemeCell.refreshColors();
        }

        // The standby switches and zone switches take the new room color whether or not the color
        // theme row exists, which it does only for one brand.
        if (netStandbyItem != null) {
          netStandbyItem.setRoomColor(zone.getRoomColor());
        }
        if (autoStandbyItem != null) {
          autoStandbyItem.setRoomColor(zone.getRoomColor());
        }

        if (zoneSwitchItems != null) {
          for (SwitchItem item : zoneSwitchItems) {
            item.setRoomColor(zone.getRoomColor());
          }
        }
        break;
      case ROOM_IMAGE:
        if (roomImageCell != null) {
          roomImageCell.refreshImage();
        }
        break;
      case FRIENDLY_NAME:
        if (friendlyNameItem != null) {
          // The name comes from the host's device info, the same source onLoadContent used, rather
          // than from the zone passed in.
          friendlyNameItem.setValue(sideDrawerFrame.getHost().getDeviceInfo().getFriendlyName());
        }
        break;
      case NET_STANDBY:
        if (netStandbyItem != null) {
          refreshHandler.cancel(TIMER_NET_STANDBY);
          netStandbyItem.setChecked(sideDrawerFrame.getHost().isNetStandby());
        }
        break;
      case AUTO_STANDBY:
        if (autoStandbyItem != null) {
          refreshHandler.cancel(TIMER_AUTO_STANDBY);
          autoStandbyItem.setChecked(sideDrawerFrame.getHost().isAutoStandby());
        }
        break;
      case HDMI_OUTPUT_ROUTE:
        if (hdmiRouteCell != null) {
          refreshHandler.cancel(TIMER_HDMI_ROUTE);
          hdmiRouteCell.refreshSelection();
        }
        // Both HDMI rows can react to the same change; zone2HdmiItem exists only on ZONE2 with a
        // dedicated HDMI output, and it reads the host's current output flag.
        if (zone2HdmiItem != null) {
          refreshHandler.cancel(TIMER_HDMI_ROUTE);
          zone2HdmiItem.setChecked(sideDrawerFrame.getHost().isHdmiOutput());
        }
        break;
    }
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    // The Handler binds to the looper of the thread running onCreateContent, so scheduled
    // refreshes run on that thread.
    refreshHandler = new TimerScheduler(new Handler(), 4);
  }

  @Override
  protected void onPause() {
    // Cancelling first means no timer fires against rows that are about to be detached and
    // dropped; onLoadContent builds new rows and a new adapter.
    if (refreshHandler != null) {
      refreshHandler.cancelAll();
    }
    if (null != activePanel) {
      activePanel.setAdapter(null);
    }
    netStandbyItem = null;
    autoStandbyItem = null;
    colorThemeCell = null;
    zoneSwitchItems = null;

    releaseContent();
    super.onPause();
  }

  @Override
  protected final ToolbarActivity.NavigationMode getNavigationMode() {
    return ToolbarActivity.NavigationMode.CLOSE;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_zone_detail;
  }

  @Override
  protected final String getTitleText() {
    return ResourceUtils.getStringById(R.string.sd_zoneDetail);
  }

  @Override
  protected void onLoadContent() {

    // The root frame is attached before the list is built, which is the step the base activity
    // performs here.
    attachContainer((FrameLayout)findViewById(R.id.root_frame));

    List<MenuItem> itemList = new ArrayList<>();
    DeviceBrands deviceInfo = sideDrawerFrame.getHost().getDeviceInfo();
    AnalyticsTracker.getInstance().trackScreen(this, "ZoneDetail");

    // A fresh list on every load, so rebuilding the screen does not keep switches from an earlier
    // build.
    zoneSwitchItems = new ArrayList<>();

    if (sideDrawerFrame.getHost().isFriendlyNameSet()) {
      itemList.add(friendlyNameItem = new TextItem(getString(R.string.friendlyName), sideDrawerFrame.getHost().getDeviceInfo().getFriendlyName(), true));
    }

    itemList.add(displayNameItem = new TextItem(getString(R.string.stg_displayName), sideDrawerFrame.getNameOrDefault(), true));
    itemList.add(roomImageCell = new RoomImageCell(getString(R.string.stg_roomImage), sideDrawerFrame, true));
    // The color theme row is built only for the pioneer brand; for any other brand colorThemeCell
    // stays null and ROOM_COLOR skips it.
    if (Brand.current() == Brand.pioneer) {
      colorThemeCell = new ColorThemeCell(getString(R.string.stg_colorTheme));
      itemList.add(colorThemeCell);
    }

    // Shown with an empty value; tapping it is handled by the list's click listener.
    itemList.add(inputNetItem = new TextItem(getString(R.string.stg_inputNet), "", true));

    // zone2とzone3の設定
    if (sideDrawerFrame.getZoneId() == Zone.MAIN) {
      // The "zone settings" header appears only when the host has more than one zone, so a
      // single-zone host shows no empty section.
      if (sideDrawerFrame.getHost().getZones().size() > 1) {
        itemList.add(new SeparatorItem(getString(R.string.stg_zoneStg)));
      }

      // Each zone index whose zone is not MAIN gets a switch showing that zone's current power
      // state, with a DeviceListener bound to that zone.
      for (int i = 0; i < sideDrawerFrame.getHost().getZones().size(); i++) {
        if (Zone.fromIndex(i) == Zone.MAIN) continue;
        com.obmelio.jp.newremote.audio.Zone z = sideDrawerFrame.getHost().getZoneById(Zone.fromIndex(i));
        SwitchItem switchItem = new SwitchItem(sideDrawerFrame, z.getDisplayName(), z.isPowerOn(), new DeviceListener(this, z));
        zoneSwitchItems.add(switchItem);
        itemList.add(switchItem);
      }

      // A separator and the standby/HDMI block appear only if the device supports at least one of
      // net standby, auto standby or HDMI output.
      if (sideDrawerFrame.getHost().getDeviceInfo().supportsNetStandby() ||
          sideDrawerFrame.getHost().getDeviceInfo().supportsAutoStandby() ||
          sideDrawerFrame.getHost().getDeviceInfo().supportsHdo()) {
        itemList.add(new SeparatorItem());
        if (!sideDrawerFrame.getHost().getDeviceInfo().supportsNetStandby()) {
          // netStandbyはなし
        } else {
          // The initial checked state comes from the host; later updates arrive through the
          // NET_STANDBY branch of onChanged.
          netStandbyItem = new SwitchItem(sideDrawerFrame, getString(R.string.netStandby), sideDrawerFrame.getHost().isNetStandby(), new NetStandbyListener(this));
          itemList.add(netStandbyItem);
        }
        if (!sideDrawerFrame.getHost().getDeviceInfo().supportsAutoStandby()) {
          // 何もしない（Autoスタンバイなし）
        } else {
          autoStandbyItem = new SwitchItem(sideDrawerFrame, getString(R.string.stg_autoStandby), sideDrawerFrame.getHost().isAutoStandby(), new ZoneSwitchListener(this));
          itemList.add(autoStandbyItem);
        }
        // HDMI Route
        if (sideDrawerFrame.getHost().getDeviceInfo().supportsHdo()) {
          // The HDMI route cell gets its own panel click listener instead of going through the
          // list's item click listener.
          hdmiRouteCell = new HdmiRouteCell(sideDrawerFrame, new ZoneDetailPanelClickListener(this));
          itemList.add(hdmiRouteCell);
        }
      }
    }

    // Zone2専用HDMI出力の設定
    if (sideDrawerFrame.getZoneId() != Zone.ZONE2 || sideDrawerFrame.getHost().getDeviceInfo().getHdmiOutputMode() != DeviceBrands.InputMode.DEDICATED) {
      // 表示するアイテムがない場合はそもそも表示しない
    } else {
      // Reached only when the zone is ZONE2 and the device's HDMI output mode is DEDICATED.
      itemList.add(new SeparatorItem());
      zone2HdmiItem = new SwitchItem(sideDrawerFrame, getString(R.string.stg_zone2hdmi), sideDrawerFrame.getHost().isHdmiOutput(), new ZoneOptionSwitchListener(this));
      itemList.add(zone2HdmiItem);
    }

    // GoogleCastが使用可能な場合に表示(2019年より前の機種のみ）
    if (sideDrawerFrame.getHost().getDeviceInfo().supportsGoogleCast() && sideDrawerFrame.getHost().getDeviceInfo().getModelYear() < 2019) {
      // The Google Cast section uses a separator with an empty title, followed by two link rows.
      itemList.add(new SeparatorItem(""));
      itemList.add(googleCastItem = new LinkItem(getString(R.string.stg_googleCast), true));
      itemList.add(genSettingItem = new LinkItem(getString(R.string.c4a_genSet_aGCTitle), true));
    }

    // The device information rows are built with enabled false, so they are display-only.
    itemList.add(new SeparatorItem(getString(R.string.stg_deviceInfo)));
    itemList.add(new TextItem(getString(R.string.stg_category), deviceInfo.getType().getLabel(), false));
    itemList.add(new TextItem(getString(R.string.stg_modelName), deviceInfo.getModelName(), false));
    if (sideDrawerFrame.getHost().getZones().size() > 1) {
      // The zone row shows the enum constant name of the current zone and appears only on
      // multi-zone hosts.
      itemList.add(new TextItem(getString(R.string.stg_zone), sideDrawerFrame.getZoneId().name(), false));
    }
    // The int year becomes text by string concatenation, for example 2018 gives "2018".
    itemList.add(modelYearItem = new TextItem(getString(R.string.stg_modelYear), deviceInfo.getModelYear() + "", false));
    itemList.add(new TextItem(getString(R.string.stg_ipAddress), deviceInfo.getIpAddress(), false));
    itemList.add(new TextItem(getString(R.string.stg_version), deviceInfo.getFirmwareVersion(), false));

    // Kept in a field so onPause can detach its adapter.
    activePanel = (ListView) findViewById(R.id.settings_list);
    activePanel.setAdapter(new MenuAdapter(this, itemList));
    activePanel.setOnItemClickListener(new ZoneMenuItemClickListener(this));
  }

  /**
   * A row of color swatches, one per color index, in which the swatch equal to the zone's room
   * color uses the highlighted drawable.
   */
  class ColorThemeCell implements MenuItem {
    final ZoneDetailActivity activity = ZoneDetailActivity.this;

    private String title;
    private Map<Integer, ImageView> colorViews;

    ColorThemeCell(String title) {
      this.title = title;
    }

    @Override
    public void bindView(int position, View container) {
      // The map is replaced on every bind, so refreshColors always updates the image views of the
      // most recent bind.
      colorViews = new HashMap<>();
      ((TextView) container.findViewById(R.id.title_label)).setText(title);

      // If the inflater service is unavailable, the row shows only its title and colorViews stays
      // empty.
      LayoutInflater inflater = (LayoutInflater) getApplicationContext().getSystemService(LAYOUT_INFLATER_SERVICE);
      if (inflater != null) {
        LinearLayout contentFrame = (LinearLayout) container.findViewById(R.id.content_frame);
        for (int i = 0; i < ResourceUtils.getColorCount(); i++) {
          View root = inflater.inflate(R.layout.layout_settings_color_child_cell, null);
          ImageView image = (ImageView) root.findViewById(R.id.icon_image);
          // For example, with room color 2, swatch 2 gets "setup_colors_highlighted" and every
          // other index gets "setup_colors_normal".
          image.setImageDrawable(ResourceUtils.getColoredDrawable(i, sideDrawerFrame.getRoomColor() == i ? "setup_colors_highlighted" : "setup_colors_normal"));
          // Each swatch's listener gets this cell and its own color index.
          root.setOnClickListener(new ZoneInputClickListener(this, i));
          contentFrame.addView(root);
          colorViews.put(i, image);
        }
      }
    }

    @Override
    public boolean isEnabled() {
      // The row itself does not take list clicks; taps go to the swatch views' own listeners.
      return false;
    }

    @Override
    public int getLayoutId() {
      return R.layout.layout_settings_color_parent_cell;
    }

    /**
     * Does nothing before the first bind (colorViews null) and skips any index that has no view.
     */
    void refreshColors() {
      if (sideDrawerFrame == null) return;
      for (int i = 0; i < ResourceUtils.getColorCount(); i++) {
        if (colorViews == null) return;
        ImageView view = colorViews.get(i);
        if (view != null) {
          view.setImageDrawable(ResourceUtils.getColoredDrawable(i, sideDrawerFrame.getRoomColor() == i ? "setup_colors_highlighted" : "setup_colors_normal"));
        }
      }
    }

  }

  /**
   * A row showing the room image of the given zone, loaded through ImageLoader.
   */
  class RoomImageCell implements MenuItem {

    private com.obmelio.jp.newremote.audio.Zone zone;
    private String title;
    ImageView imageView;
    private boolean enabled;

    RoomImageCell(String title, com.obmelio.jp.newremote.audio.Zone zone, boolean enabled) {
      this.title = title;
      this.zone = zone;
      this.enabled = enabled;
    }

    @Override
    public void bindView(int position, View container) {
      TextView textView = (TextView) container.findViewById(R.id.title_label);
      // Kept so refreshImage can reload the picture later; it is null until the row is first
      // bound.
      imageView = (ImageView) container.findViewById(R.id.room_image);

      textView.setText(title);

      ImageLoader.getInstance().loadImage(imageView, zone);

      // The enabled flag controls both whether the row is clickable and whether the accessory
      // arrow is shown.
      container.setEnabled(enabled);
      container.findViewById(R.id.cell_accessory).setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isEnabled() {
      return enabled;
    }

    @Override
    public int getLayoutId() {
      return R.layout.layout_settings_detail_image_cell;
    }

    /**
     * Does nothing until bindView has run, because imageView is still null.
     */
    public void refreshImage() {
      if (imageView != null) {
        ImageLoader.getInstance().loadImage(imageView, zone);
      }
    }
  }
}
