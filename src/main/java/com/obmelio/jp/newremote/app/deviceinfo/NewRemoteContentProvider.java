/*
 * Exposes stored target-device details to other apps as an Android content provider. query and
 * delete go through UriRouter, which matches the URI against the provider authority and passes the
 * call to the Route registered for that path. insert and update throw IllegalArgumentException,
 * and getType returns null. onCreate must run init before any query or delete, because the matcher
 * is built there. Routes fill their result rows through RowBuilder.
 */
package com.obmelio.jp.newremote.app.deviceinfo;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class NewRemoteContentProvider extends ContentProvider {

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return router.delete(uri, selection, selectionArgs);
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new IllegalArgumentException();
	}

	/**
	 * Default column set, used by a route when the caller passes no projection.
	 */
	static final String[] columnNames = {
		"COL_MODELNAME",
		"COL_MANUFACTURE",
		"COL_FRIENDLYNAME",
		"COL_PRESENTATIONURL",
		"COL_IPADDRESS",

		"COL_IPREMOTE_READY",
		"COL_IPREMOTE_PORT",
		"COL_UDN",
	};

	@Override
	public boolean onCreate() {
		router.init(getContext());
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
		return router.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
		throw new IllegalArgumentException();
	}

	private final UriRouter router = new UriRouter(new Route[] {
		new TargetDeviceRoute(this, "target_device"),
	});

	static class RowBuilder {
		RowBuilder(MatrixCursor cursor) {
			this.cursor = cursor;
			this.values = new Object[cursor.getColumnNames().length];
		}
		final MatrixCursor cursor;
		final Object[] values;
		
		int indexOf(String[] ss, String s) {
			for (int i = 0; i < ss.length; ++i) {
				if (ss[i] != null && ss[i].equals(s)) {
					return i;
				}
			}
			return -1;
		}
		/**
		 * Fills the slot whose name matches one of the cursor's columns. A name absent from the
		 * projection is dropped without error, so a caller may ask for any subset of columns.
		 */
		RowBuilder put(String columnName, Object value) {
			int i = indexOf(cursor.getColumnNames(), columnName);
			if (i >= 0 && i < values.length) {
				values[i] = value;
			}
			return this;
		}
		/**
		 * Adds the collected values as one row; any slot never put stays null.
		 */
		void commit() {
			cursor.addRow(values);
		}
	}

	private static class UriRouter {
		UriRouter(Route[] routes) {
			this.routes = routes;
		}
		UriMatcher matcher;
		final Route[] routes;
		
		final void init(Context context) {
			matcher = new UriMatcher(UriMatcher.NO_MATCH);
			for (Route route : routes) {
				matcher.addURI("com.obmelio.jp.newremote.provider", route.path, route.id);
			}
		}
		/**
		 * An unmatched URI gives NO_MATCH, which no route id equals because ids start at 1. The
		 * loop then falls through to IllegalArgumentException.
		 */
		final Cursor query(Uri uri, String[] projection, String selection,
	            String[] selectionArgs, String sortOrder) {
			System.out.println("query(" + uri + ")");
			int id = matcher.match(uri);
			for (Route route : routes) {
				if (route.id == id) {
					return route.query(uri, projection, selection, selectionArgs, sortOrder);
				}
			}
			throw new IllegalArgumentException();
		}
		final int delete(Uri uri, String selection, String[] selectionArgs) {
			int id = matcher.match(uri);
			for (Route route : routes) {
				if (route.id == id) {
					return route.delete(uri, selection, selectionArgs);
				}
			}
			throw new IllegalArgumentException();
		}
	}

	static abstract class Route {
		/**
		 * Shared by every Route instance; each constructor takes the next value, so the first
		 * route created gets id 1.
		 */
		private static int nextId = 1;
		Route(String path) {
			this.path = path;
			this.id = nextId++;
		}
		final String path;
		final int id;
		abstract Cursor query(Uri uri, String[] projection, String selection,
	            String[] selectionArgs, String sortOrder);
		abstract int delete(Uri uri, String selection, String[] selectionArgs);
	}
}
