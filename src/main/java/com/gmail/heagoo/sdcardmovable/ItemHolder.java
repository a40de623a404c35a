/*
 * Caches one popup row's label view, stored in the row's tag.
 */
package com.gmail.heagoo.sdcardmovable;

import android.widget.TextView;

final class ItemHolder
{
    TextView label;

    ItemHolder()
    {
    }
}
