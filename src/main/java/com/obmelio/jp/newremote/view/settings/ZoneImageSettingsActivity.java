/*
 * Lets the user pick a room image from a grid of built-in images, from the camera, or from the
 * gallery. Camera and gallery results are not applied directly: each goes through
 * `ZoneImageEditActivity`, launched with a request code that records the source. When the editor
 * returns RESULT_OK this screen finishes; when it returns RESULT_FIRST_USER the same source is
 * launched again. Denied storage permissions lead to a dialog whose request code comes back
 * through `onActivityResult`, where the permission is checked again before launching.
 */
package com.obmelio.jp.newremote.view.settings;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import com.obmelio.jp.newremote.PermissionHelper;
import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.analytics.AnalyticsTracker;
import com.obmelio.jp.newremote.audio.ImageLoader;
import com.obmelio.jp.newremote.audio.Zone;
import com.obmelio.jp.newremote.view.ToolbarActivity;
import com.obmelio.jp.newremote.view.widget.AlertDialogBuilder;
import com.obmelio.pioneer.pioneerremote.R;

import java.util.ArrayList;
import java.util.List;

public final class ZoneImageSettingsActivity extends SettingsBaseActivity {

  private static final int IMAGE_CAMERA = 0;
  private static final int IMAGE_GALLERY = 1;
  /**
   * IMAGE_CROP and REQUEST_CROP both open the editor, IMAGE_CROP after a camera shot and
   * REQUEST_CROP after a gallery pick.
   */
  private static final int IMAGE_CROP = 2;
  private static final int REQUEST_CROP = 3;
  private static final int REQUEST_READ_WRITE_CAMERA_PERMISSION = 102;
  private static final int REQUEST_READ_WRITE_GALLERY_PERMISSION = 103;
  private static final int REQUEST_CAMERA_PERMISSION = 106;
  private static final int REQUEST_GALLERY_PERMISSION = 107;

  private GridView gridView;

  /**
   * Only on API 19 (KitKat) and lower and only for a non-null uri; on later versions this does
   * nothing.
   */
  private void revokeUriCompat(Uri uri) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT && uri != null) {
      revokeUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
  }

  /**
   * Up to KitKat, each activity that can handle the intent is granted read and write access to the
   * uri; on later versions nothing is granted here.
   */
  private void grantUriForIntent(Uri uri, Intent intent) {
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT) {
      PackageManager packageManager = getPackageManager();
      List<ResolveInfo> info = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
      for (ResolveInfo i : info) {
        grantUriPermission(
                i.activityInfo.packageName,
                uri,
                Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
      }
    }
  }

  Handler handler;

  private void openEditor(int requestCode) {
    Intent intent = new Intent(this, ZoneImageEditActivity.class);
    // The extra is true only for a camera crop, and it tells the editor whether to clear the
    // pending image when the user goes back.
    intent.putExtra("FROM_CAMERA", (requestCode == IMAGE_CROP));
    startActivityForResult(intent, requestCode);
  }

  protected void launchCamera() {
    ImageLoader imageLoader = ImageLoader.getInstance();
    Uri cameraUri = imageLoader.getCameraUri();

    // Without a camera uri nothing is launched; if no camera app exists, the grants made just
    // before are revoked.
    if (cameraUri != null) {
      try {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
        grantUriForIntent(cameraUri, intent);
        startActivityForResult(intent, IMAGE_CAMERA);
      } catch (ActivityNotFoundException ex) {
        revokeUriCompat(cameraUri);
      }
    }
  }

  protected void launchGallery() {
    Intent intent = new Intent();
    intent.setType("image/*");
    intent.setAction(Intent.ACTION_GET_CONTENT);
    // Any image MIME type is accepted; the chosen uri arrives in onActivityResult as
    // IMAGE_GALLERY.
    startActivityForResult(intent, IMAGE_GALLERY);
  }

  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    gridView = (GridView) findViewById(R.id.grid_view);
    handler = new Handler();
    View cameraButton = findViewById(R.id.camera_button);
    View folderButton = findViewById(R.id.gallery_button);
    cameraButton.setOnClickListener(new ZoneImageSettingsClickListener(this));
    folderButton.setOnClickListener(new ZoneImagePermissionClickListener(this));

    PackageManager packageManager = getPackageManager();
    boolean cameraAvailable = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA);
    // The camera button is made visible only on devices with a camera feature; otherwise it keeps
    // its visibility from the layout.
    if (cameraAvailable) {
      cameraButton.setVisibility(View.VISIBLE);
    }
  }

  AlertDialog dialog;

  public void showStoragePermissionDialog(int requestCode) {
    AlertDialogBuilder alertDialogBuilder = new AlertDialogBuilder(this);
    // AlertDialog生成や実行
    alertDialogBuilder.setTitle(ResourceUtils.getStringById(R.string.permission_accessStorage));
    // The dialog cannot be cancelled, and the positive button's listener receives the camera or
    // gallery permission code, which later returns to onActivityResult.
    dialog = alertDialogBuilder.setMessage(
            ResourceUtils.getStringById(R.string.permission_needAccessStorage) +
                    "\n" +
                    ResourceUtils.getStringById(R.string.permission_message2)
    ).setCancelable(false).setPositiveButton(getString(R.string.goto_appinfo), new ZoneImageDialogConfirmListener(this, requestCode)).setNegativeButton(getString(R.string.close), new ZoneImageDialogDismissListener(this))
            .show();
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (resultCode == RESULT_OK) {
      switch (requestCode) {
        case IMAGE_CAMERA: {
          // The crop size is set to the longest screen side, for example 1920 on 1080x1920, before
          // the editor opens.
          Display display = getWindowManager().getDefaultDisplay();
          Point point = new Point();
          display.getSize(point);
          int size = Math.max(point.x, point.y);
          ImageLoader.getInstance().setCropSize(size);
          openEditor(IMAGE_CROP);
          // The camera uri's grants are dropped after the editor is started, because the camera
          // app no longer needs them.
          revokeUriCompat(ImageLoader.getInstance().getPendingUri());
        }
        break;
        case IMAGE_GALLERY: {
          // The gallery uri is stored as the pending image that the editor will load.
          ImageLoader.getInstance().setPendingUri(data.getData());
          openEditor(REQUEST_CROP);
        }
        break;
        case IMAGE_CROP:
        case REQUEST_CROP: {
          // The editor confirmed a crop, so this screen closes as well.
          finish();
        }
        break;
      }
    } else if (resultCode == RESULT_FIRST_USER) {
      // The editor's back press returns 1 (RESULT_FIRST_USER), which reopens the camera or the
      // gallery depending on which crop request was cancelled.
      switch (requestCode) {
        case IMAGE_CROP:
          {
            launchCamera();
          }
          break;
        case REQUEST_CROP:
          {
            launchGallery();
          }
          break;
      }
    } else if (requestCode == IMAGE_CAMERA) {
      // A cancelled or failed camera shot still revokes the grants made for the camera uri.
      revokeUriCompat(ImageLoader.getInstance().getPendingUri());
    }

    // The permission codes match no case above, so this check runs whatever the result code, and
    // it launches only if storage access is now held.
    switch (requestCode) {
      case REQUEST_CAMERA_PERMISSION: {
        if (PermissionHelper.hasStoragePermissions((Context) this)) {
          launchCamera();
        }
      }
      break;
      case REQUEST_GALLERY_PERMISSION: {
        if (PermissionHelper.hasStoragePermissions((Context) this)) {
          launchGallery();
        }
      }
      break;
    }
  }

  @Override
  public void onRequestPermissionsResult(
          int requestCode,
          String[] permissions,
          int[] grantResults) {
    // Permissionの結果を受け取る
    boolean read = false;
    boolean write = false;
    // A result of 0 is PERMISSION_GRANTED; a permission missing from the arrays leaves its flag
    // false, so both must be present and granted, and read granted with write denied still shows
    // the dialog.
    int length = permissions.length;
    for (int i = 0; i < length; i++) {
      String permission = permissions[i];
      int result = grantResults[i];
      if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
        read = (result == 0);
      }
      if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission)) {
        write = (result == 0);
      }
    }

    switch (requestCode) {
      case REQUEST_READ_WRITE_CAMERA_PERMISSION: // 書き込み権限の結果
        if (!read || !write) {
          // The dialog gets the follow-up code (REQUEST_CAMERA_PERMISSION), so the retry after the
          // dialog is routed through onActivityResult.
          showStoragePermissionDialog(REQUEST_CAMERA_PERMISSION); // 失敗時の処理
        } else {
          launchCamera(); // 成功時の処理
        }
        break;
      case REQUEST_READ_WRITE_GALLERY_PERMISSION: // 書き込み権限の結果
        {
          if (!read || !write) {
            showStoragePermissionDialog(REQUEST_GALLERY_PERMISSION); // 失敗時の処理
          } else {
            launchGallery(); // 成功時の処理
          }
        }
        break;
    }
  }

  @Override
  protected void onPause() {
    // The adapter is detached on pause, and onLoadContent builds a new one.
    if (gridView != null) {
      gridView.setAdapter(null);
    }
    super.onPause();
  }

  @Override
  protected final ToolbarActivity.NavigationMode getNavigationMode() {
    return ToolbarActivity.NavigationMode.BACK;
  }

  @Override
  protected final int getLayoutId() {
    return R.layout.activity_settings_room_image;
  }

  @Override
  protected final String getTitleText() {
    return ResourceUtils.getStringById(R.string.stg_roomImage);
  }

  @Override
  protected void onLoadContent() {
    AnalyticsTracker.getInstance().trackScreen(this, "ZoneImageSetting");
    // ZoneImage一覧の生成
    List<ImageItem> items = new ArrayList<>();
    // One grid item per built-in image index, from 0 to imageCount - 1.
    for (int currentId = 0; currentId < ImageLoader.imageCount; currentId++) {
      items.add(new ImageItem(ImageLoader.getInstance().getImageResource(currentId)));
    }

    // アダプターの生成
    ImageGridAdapter adapter = new ImageGridAdapter(this, R.layout.layout_grid_setting_room_image_item, items);
    gridView.setAdapter(adapter);
  }

  class ImageItem {

    final int imageRes;

    ImageItem(int res) {
      this.imageRes = res;
    }

    /**
     * Logs the resource id in hex, sets it as the zone's room image, and always returns true.
     */
    boolean apply(Zone zone) {
      AnalyticsTracker.getInstance().trackParamEvent("settings", "background_image", Integer.toHexString(imageRes));
      zone.setRoomImage(imageRes);
      return true;
    }
  }

  class ImageGridAdapter extends ArrayAdapter<ImageItem> {
    final ZoneImageSettingsActivity activity = ZoneImageSettingsActivity.this;

    private final LayoutInflater inflater;

    ImageGridAdapter(Context context, int resource, List<ImageItem> objects) {
      super(context, resource, objects);
      inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      // Recycled cells are reused, but each call attaches a fresh click listener bound to the
      // current position.
      if (convertView == null) {
        convertView = inflater.inflate(R.layout.layout_grid_setting_room_image_item, null);
      }

      ImageView imageView = (ImageView) convertView.findViewById(R.id.icon_image);
      ImageItem item = getItem(position);
      if (item != null) {
        ImageLoader.getInstance().loadImage(imageView, item.imageRes);
      }
      convertView.setOnClickListener(new ZoneItemClickListener(this, position));
      return convertView;
    }
  }
}
