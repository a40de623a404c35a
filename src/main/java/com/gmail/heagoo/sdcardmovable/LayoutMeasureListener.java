/*
 * After a layout pass, records the tab layout's measured width in MainActivity.tabWidth and then
 * calls initCursor.
 */
package com.gmail.heagoo.sdcardmovable;

import android.view.View;
import android.view.ViewTreeObserver;

final class LayoutMeasureListener
    implements ViewTreeObserver.OnGlobalLayoutListener
    {
        private MainActivity activity;

        LayoutMeasureListener(MainActivity mainactivity)
        {
            activity = mainactivity;
        }

        @Override
        public final void onGlobalLayout()
        {
            View view = activity.tabLayout;
            if(view != null)
            {
                activity.tabWidth = view.getMeasuredWidth();
                // The listener is removed only once tabLayout exists, so until then every layout
                // pass calls initCursor again without setting a width.
                view.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            }
            activity.initCursor();
        }
    }
