package com.gmail.heagoo.sdcardmovable;

import com.google.android.gms.ads.a.a;

import java.util.Comparator;

/**
 * Orders app entries by the key chosen at construction. The adapter argument is not kept, and any
 * unknown key makes every pair compare equal.
 */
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
        int i = 1;
        a appinfo = (a)obj;
        a appinfo1 = (a)obj1;
        // The key strings must match exactly, since equals is case-sensitive.
        if(sortKey.equals("Name"))
        {
            i = appinfo.c.compareTo(appinfo1.c);
        } else
        if(sortKey.equals("InstallTime"))
        {
            // Descending by f_2; equal values compare equal.
            if(appinfo.f_2 > appinfo1.f_2)
                i = -1;
            else if(appinfo.f_2 == appinfo1.f_2)
                i = 0;
        } else
        if(sortKey.equals("Size"))
        {
            // Descending by d, with the same rule for ties.
            if(appinfo.d > appinfo1.d)
                i = -1;
            else if(appinfo.d == appinfo1.d)
                i = 0;
        } else
        {
            i = 0;
        }
        return i;
    }
}
