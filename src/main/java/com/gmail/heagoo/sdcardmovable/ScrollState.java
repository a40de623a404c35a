/*
 * Holds one pager page's saved first visible position and that row's top offset.
 */
package com.gmail.heagoo.sdcardmovable;

final class ScrollState
{
    int firstVisible;
    int topOffset;

    ScrollState()
    {
    }
}
