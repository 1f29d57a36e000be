/*
 * Registers the QuickSDK adapters when Android creates this provider: onCreate constructs a
 * QuickAdapter, registers the login adapter under the key "QuickSDK" with LoginManager, and
 * registers the payment adapter with IAPManager. The provider serves no data.
 */
package com.velvabex.quickadapter;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.velvabex.gametools.iap.IAPManager;
import com.velvabex.gametools.login.LoginManager;

public class AutoInitProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        // The new instance is not stored anywhere here.
        new QuickAdapter();

        LoginManager.registAdapter("QuickSDK",new QuickLoginAdapter());
        IAPManager.registAdapter(new QuickIAPAdapter());
        // Returning true tells Android the provider loaded.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        // Query and the other data methods are stubs: they return null or zero rows affected.
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
