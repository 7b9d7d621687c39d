/*
 * Serves the target_device path of the provider. query returns one row of device details loaded
 * from DeviceInfoStore, and delete clears the stored preferences.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

class TargetDeviceRoute extends NewRemoteContentProvider.Route {

	TargetDeviceRoute(NewRemoteContentProvider provider, String path) {
		super(path);
		this.provider = provider;
	}
	final NewRemoteContentProvider provider;

	@Override
	Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		System.out.println("query(target_device)");
		
		// With no projection, all default columns are returned. With a projection, put skips any
		// field not requested, so the row has exactly the cursor's columns.
		if (projection == null) {
			projection = NewRemoteContentProvider.columnNames;
		}
		
		MatrixCursor cursor = new MatrixCursor(projection);
		DeviceInfoStore.DeviceDescription data = DeviceInfoStore.loadDescription(provider.getContext());
		NewRemoteContentProvider.RowBuilder row = new NewRemoteContentProvider.RowBuilder(cursor);
		row.put("COL_MODELNAME", data.modelName);
		row.put("COL_MANUFACTURE", data.manufacturer);
		row.put("COL_FRIENDLYNAME", data.friendlyName);
		row.put("COL_PRESENTATIONURL", data.presentationUrl);
		row.put("COL_IPADDRESS", data.ipAddress);
		row.put("COL_IPREMOTE_READY", data.ipRemoteReady);
		row.put("COL_IPREMOTE_PORT", data.ipRemotePort);
		row.put("COL_UDN", data.udn);
		row.commit();
		
		return cursor;
	}

	@Override
	int delete(Uri uri, String selection, String[] selectionArgs) {
		System.out.println("delete(/target_device)");
		DeviceInfoStore.clearPrefs(provider.getContext());
		// Reports one deleted row regardless of what was stored.
		return 1;
	}

}
