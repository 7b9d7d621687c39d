/*
 * Singleton that supplies room pictures for zones; init must supply a Context before any other
 * call. One part holds the picture being cropped: its Uri, a delayed task that clears it, and a
 * worker thread that decodes it at a reduced sample size. The other part resolves a zone's
 * picture: numbered built-in drawables named room_image_NN, or a user-chosen picture saved per
 * device and zone as a PNG and cached in customImages by file name. getResult pairs each picture
 * with a grayscale copy so powered-off zones can be drawn dimmed.
 */
package com.obmelio.jp.newremote.audio;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;

import com.obmelio.jp.newremote.ResourceUtils;
import com.obmelio.jp.newremote.settings.SettingsStore;
import com.obmelio.jp.newremote.util.RepeatingTimer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Locale;

/**
 * ゾーン (部屋) の画像: 用意された画像 (番号 0..imageCount-1) と、利用者が選んだ画像 (番号 0x7F) を扱う。
 * 選んだ画像はゾーンごとにアプリのファイルに保存する。
 */
public class ImageLoader {

	/** 用意された部屋画像の数 */
	public static final int imageCount = 16;

	/** 利用者が選んだ画像の番号 */
	static final int CUSTOM_IMAGE = 0x7F;

	/**
	 * Created lazily on first getInstance call; every caller shares the one object.
	 */
	private static ImageLoader instance;

	private Context context;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the instance. It is passed
	 * to each BitmapLoadTask.
	 */
	private final Handler handler = new Handler();
	/**
	 * Keyed by the same file name fileNameOf builds, so one entry exists per device and zone
	 * index.
	 */
	private final HashMap<String, Drawable> customImages = new HashMap<>();
	/**
	 * Target long side in pixels that getSampleSize will not shrink below; setCropSize changes it.
	 */
	private int cropSize = 512;

	/** 切り抜き中の画像 */
	Uri uri;
	/** 切り抜き中の画像の破棄待ち */
	RepeatingTimer pendingTask;

	public interface Callback {
		void onBitmapReady(Bitmap bitmap);
	}

	public interface ResultCallback {
		void applyResult(LoadResult result);
	}

	public interface DrawableCallback {
		void setDrawable(Drawable drawable);
	}

	/** 通常の画像 (first) と、無効時の暗い画像 (second) */
	public static class LoadResult {
		final Drawable first;
		final Drawable second;

		LoadResult(Drawable first, Drawable second) {
			this.first = first;
			this.second = second;
		}
	}

	abstract class ImageSource {
		abstract InputStream open() throws IOException;

		/** 画像の長辺 (px)。読めなければ 0 */
		int getSize() {
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			// inJustDecodeBounds fills only outWidth and outHeight, without allocating pixels,
			// which keeps measuring a large image cheap.
			bounds.inJustDecodeBounds = true;
			try (InputStream in = open()) {
				BitmapFactory.decodeStream(in, null, bounds);
			} catch (IOException e) {
				return 0;
			}
			return Math.max(bounds.outWidth, bounds.outHeight);
		}
	}

	class UriImageSource extends ImageSource {
		private final Uri source;

		UriImageSource(Uri source) {
			this.source = source;
		}

		@Override
		InputStream open() throws IOException {
			return context.getContentResolver().openInputStream(source);
		}
	}

	private ImageLoader() {
	}

	public static ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void init(Context context) {
		this.context = context.getApplicationContext();
	}

	/** 長辺が切り抜きの大きさを下回らない範囲で最大の縮小率 (2 の累乗) */
	static int getSampleSize(ImageLoader loader, int size) {
		// This doubles while the halved size still reaches cropSize. With size 3000 and crop 512:
		// 1500 gives 2, 750 gives 4, 375 stops, so the result is 4 and the long side is 750. A
		// size of 0 returns 1.
		int sample = 1;
		while (size / (sample * 2) >= loader.cropSize) {
			sample *= 2;
		}
		return sample;
	}

	/** 縮小して読み、幅が width を超える場合は width に合わせる */
	static Bitmap decodeBitmap(ImageLoader loader, ImageSource src, int width, int sampleSize) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleSize;
		Bitmap bmp;
		try (InputStream in = src.open()) {
			bmp = BitmapFactory.decodeStream(in, null, options);
		} catch (IOException e) {
			return null;
		}
		// Only downscaling happens, and the aspect ratio is kept: 750x500 with width 600 becomes
		// 600x400. A width of 0 or less leaves the bitmap as decoded.
		if (bmp != null && width > 0 && bmp.getWidth() > width) {
			bmp = Bitmap.createScaledBitmap(bmp, width, bmp.getHeight() * width / bmp.getWidth(), true);
		}
		return bmp;
	}

	// ----- 切り抜く画像

	public void setPendingUri(Uri uri) {
		this.uri = uri;
	}

	public Uri getPendingUri() {
		return uri;
	}

	public void setCropSize(int size) {
		cropSize = size;
	}

	public void clearPending() {
		// Cancelling the earlier task first leaves at most one delayed ClearPendingRunnable, so
		// repeated calls restart the wait rather than stack.
		if (pendingTask != null) {
			pendingTask.cancel();
		}
		pendingTask = RepeatingTimer.create(new ClearPendingRunnable(this), true);
		pendingTask.start(false, 1000);
	}

	/** 切り抜く画像を別スレッドで読み、callback に渡す */
	public void requestImage(int width, Callback callback) {
		// Each request starts a new thread; nothing here limits concurrent loads.
		new Thread(new BitmapLoadTask(this, width, handler, callback)).start();
	}

	private File getCameraFile() {
		return new File(context.getExternalCacheDir(), "camera.jpg");
	}

	/** カメラで撮った画像の保存先 */
	public Uri getCameraUri() {
		return Uri.fromFile(getCameraFile());
	}

	public void deleteCameraFile() {
		getCameraFile().delete();
	}

	/** カメラで撮った画像を写真として残す */
	public void saveCameraBitmap(Bitmap bitmap) {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// The current time in milliseconds makes the name unique per save. If writing fails, the
		// method returns before the media scan.
		File file = new File(dir, String.format(Locale.US, "room_%d.jpg", System.currentTimeMillis()));
		try (OutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
			return;
		}
		// Scanning adds the new JPEG to the media store so gallery apps can list it.
		MediaScannerConnection.scanFile(context, new String[] { file.getPath() }, null, new MediaScanListener(this));
	}

	// ----- ゾーンの画像

	private static String fileNameOf(Zone zone) {
		// For example, device id "ABC" and zone index 1 give "room_ABC_1.png"; the same string
		// keys customImages.
		return String.format(Locale.US, "room_%s_%d.png", zone.getHost().getDeviceInfo().getDeviceId(), zone.getZoneId().getIndex());
	}

	public void saveZoneBitmap(Bitmap bitmap, Zone zone) {
		String name = fileNameOf(zone);
		try (OutputStream out = SettingsStore.getInstance().openOutputFile(name)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} catch (IOException e) {
			return;
		}
		// The cache is updated only after a successful write; on failure the previous cached
		// picture stays.
		customImages.put(name, new BitmapDrawable(context.getResources(), bitmap));
	}

	/** 一覧の i 番目の部屋画像の番号 (ゾーンの MZI で送る番号) */
	public int getImageResource(int i) {
		// The list position is used directly as the image number.
		return i;
	}

	/** 用意された部屋画像のリソース (無ければ 0) */
	private int resolveImage(int id) {
		// id 3 looks up "room_image_03". Numbers are formatted in decimal, so CUSTOM_IMAGE (0x7F)
		// looks up "room_image_127". Any name not found gives 0.
		return context.getResources().getIdentifier(String.format(Locale.US, "room_image_%02d", id), "drawable", context.getPackageName());
	}

	/** ゾーンの画像を読み直す (選んだ画像は保存したファイルから) */
	public void load(Zone zone) {
		// Only zones set to the custom picture read a file. Built-in pictures are resolved fresh
		// on each getDrawable.
		if (zone.getRoomImage() != CUSTOM_IMAGE) {
			return;
		}
		String name = fileNameOf(zone);
		try (InputStream in = SettingsStore.getInstance().openInputFile(name)) {
			// A null stream or an undecodable file leaves the cache unchanged, and IOExceptions
			// are ignored.
			Bitmap bmp = in != null ? BitmapFactory.decodeStream(in) : null;
			if (bmp != null) {
				customImages.put(name, new BitmapDrawable(context.getResources(), bmp));
			}
		} catch (IOException ignore) {
		}
	}

	/** 読んである選んだ画像を捨てる */
	public void clear() {
		// After clearing, the next getDrawable for a custom zone reads its file again.
		customImages.clear();
	}

	private Drawable getDrawable(Zone zone) {
		// On a cache miss this loads once and retries. If the file still yields nothing, it falls
		// through to resolveImage(0x7F), as any numbered image would.
		if (zone.getRoomImage() == CUSTOM_IMAGE) {
			Drawable d = customImages.get(fileNameOf(zone));
			if (d == null) {
				load(zone);
				d = customImages.get(fileNameOf(zone));
			}
			if (d != null) {
				return d;
			}
		}
		int res = resolveImage(zone.getRoomImage());
		return res != 0 ? ResourceUtils.getDrawableCompat(res) : null;
	}

	private LoadResult getResult(Zone zone) {
		Drawable first = getDrawable(zone);
		Drawable second = null;
		if (first != null) {
			ColorMatrix gray = new ColorMatrix();
			gray.setSaturation(0);
			// mutate on a fresh copy from the constant state keeps the gray filter off first and
			// off other drawables sharing that state. Without a constant state the filter lands on
			// first itself, so both entries are the same grayed object.
			second = first.getConstantState() != null ? first.getConstantState().newDrawable().mutate() : first;
			second.setColorFilter(new ColorMatrixColorFilter(gray));
		}
		return new LoadResult(first, second);
	}

	public void loadImage(ImageView view, Zone zone) {
		// This ignores power state and always shows the normal picture, through ImageViewSetter.
		new ImageViewSetter(this, view).setDrawable(getDrawable(zone));
	}

	/** 部屋画像の番号 id の画像 */
	public void loadImage(ImageView view, int id) {
		int res = resolveImage(id);
		// Shows a built-in picture by number, or null when no drawable has that number.
		new ImageViewUpdater(this, view).setDrawable(res != 0 ? ResourceUtils.getDrawableCompat(res) : null);
	}

	/** 電源の入ったゾーンは通常の画像、切れたゾーンは暗い画像 */
	public void load(ImageView view, Zone zone, boolean on) {
		new ConditionalImageSetter(this, on, view).applyResult(getResult(zone));
	}

	public void load(ImageView view, Zone zone) {
		// The on/off choice comes from zone.isPowerOn at call time. The loadRoomImage and
		// loadZoneImage overloads below just forward to load.
		load(view, zone, zone.isPowerOn());
	}

	public void loadRoomImage(ImageView view, Zone zone, boolean on) {
		load(view, zone, on);
	}

	public void loadRoomImage(ImageView view, Zone zone) {
		load(view, zone);
	}

	public void loadZoneImage(ImageView view, Zone zone, boolean enabled) {
		load(view, zone, enabled);
	}
}
