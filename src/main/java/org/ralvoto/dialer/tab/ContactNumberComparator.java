package org.ralvoto.dialer.tab;

import org.ralvoto.dialer.model.ContactInfo;

import java.util.Comparator;

/**
 * Orders search results by matchedNumber, which the search thread resets to "" before matching.
 */
public final class ContactNumberComparator
        implements Comparator
{

    final PhoneTab tab;

    public ContactNumberComparator(PhoneTab phoneTab)
    {
        tab = phoneTab;
    }

    @Override
    public final int compare(Object o, Object obj1)
    {
        ContactInfo contactinfo = (ContactInfo)o;
        ContactInfo contactinfo1 = (ContactInfo)obj1;
        String s = contactinfo.matchedNumber;
        String s1 = contactinfo1.matchedNumber;
        boolean flag;
        boolean flag1;
        try
        {
            Long.parseLong(s);
            flag = false;
        }
        catch(Exception exception)
        {
            flag = true;
        }
        try
        {
            Long.parseLong(s1);
            flag1 = false;
        }
        catch(Exception exception1)
        {
            flag1 = true;
        }
        // numeric matches come first; non-numeric ones are ordered by length
        if(!flag && !flag1 || flag && !flag1)
        {
            return flag ? 1 : 0;
        }
        if(!flag)
        {
            return -1;
        }
        // When both are non-numeric, the shorter one comes first; equal lengths give 0.
        return Integer.compare(s.length(), s1.length());
    }
}
