/*
 * Parcelable creator that rebuilds TrimImageView.SavedState through its Parcel constructor and
 * allocates typed arrays when a Parcel restores an array of them.
 */
package com.obmelio.jp.newremote.view.widget;

import android.os.Parcel;
import android.os.Parcelable;

class TrimImageViewCreator implements Parcelable.Creator<TrimImageView.SavedState> {
    @Override
    public TrimImageView.SavedState createFromParcel(Parcel source) {
        return new TrimImageView.SavedState(source);
    }

    @Override
    public TrimImageView.SavedState[] newArray(int size) {
        return new TrimImageView.SavedState[size];
    }
}
