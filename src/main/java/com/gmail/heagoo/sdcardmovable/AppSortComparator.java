/*
 * Orders InstalledApp entries by the key given at construction: by label for "Name", and largest
 * first by install time or by size for the other two keys.
 */
package com.gmail.heagoo.sdcardmovable;

import java.util.Comparator;

final class AppSortComparator implements Comparator
{
    private final String sortKey;

    AppSortComparator(InstalledAppAdapter installedappadapter, String s)
    {
        sortKey = s;
    }

    @Override
    public final int compare(Object obj, Object obj1)
    {
        // Starting at 1 covers the "smaller" case of the numeric keys without a branch; for
        // install times 5 and 9 the result stays 1, so 9 sorts first.
        int i = 1;
        InstalledApp appinfo = (InstalledApp)obj;
        InstalledApp appinfo1 = (InstalledApp)obj1;
        if(sortKey.equals("Name"))
        {
            i = appinfo.label.compareTo(appinfo1.label);
        } else
        if(sortKey.equals("InstallTime"))
        {
            // Descending by install time; equal values compare equal.
            if(appinfo.installTime > appinfo1.installTime)
                i = -1;
            else if(appinfo.installTime == appinfo1.installTime)
                i = 0;
        } else
        if(sortKey.equals("Size"))
        {
            // Descending by size, with the same rule for ties.
            if(appinfo.size > appinfo1.size)
                i = -1;
            else if(appinfo.size == appinfo1.size)
                i = 0;
        } else
        {
            // Any other key makes every pair compare equal.
            i = 0;
        }
        return i;
    }
}
