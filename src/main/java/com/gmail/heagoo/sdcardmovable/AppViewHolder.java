/*
 * Caches the badge, icon, name and size views of one app row for reuse.
 */
package com.gmail.heagoo.sdcardmovable;

import android.widget.ImageView;
import android.widget.TextView;

final class AppViewHolder
{
    public ImageView badgeView;
    public ImageView iconView;
    public TextView nameView;
    public TextView sizeView;

    AppViewHolder()
    {
    }
}
