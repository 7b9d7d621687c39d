/*
 * Base for one list row. Subclasses supply a layout id, build a holder from an inflated view and
 * bind data into it. inflateItem reuses a recycled view only when its tag holds a holder made for
 * the same layout id and the row allows recycling. Otherwise it inflates a new view, tags it with
 * a new holder and stores the layout id on that holder for later checks.
 */
package com.obmelio.jp.newremote.view.controller.download;

import android.view.LayoutInflater;
import android.view.View;

public abstract class ItemViewHolderFactory<CLASS extends ItemViewTag> {

private CLASS currentHolder;

public boolean isRecyclable() {
    return true;
}

public boolean isSelectable() {
    return false;
}

public void onDetach() {
}

protected abstract int getLayoutId();

protected abstract CLASS createHolder(View view);

protected abstract void bindHolder(CLASS holder, View view);

public final View inflateItem(LayoutInflater inflater, View convertView, int position) {

    CLASS holder;

    if (convertView != null) {
        holder = (CLASS) convertView.getTag();
    } else {
        holder = null;
    }

    if (holder == null
            || holder.layoutId != getLayoutId()
            || !isRecyclable()) {
        // With a null parent, the layout's root layout parameters from XML are not applied to the
        // inflated view.
        convertView = inflater.inflate(getLayoutId(), null);
        holder = createHolder(convertView);
        holder.layoutId = getLayoutId();
        convertView.setTag(holder);
    }

    currentHolder = holder;
    bindHolder(holder, convertView);

    return convertView;
}
}
