/*
 * Orders contact search results by matchedNumber. A value counts as numeric when Long.parseLong
 * accepts it, so "" or text with letters does not. A value too large for a long does not count
 * either.
 */
package org.ralvoto.dialer.tab;

import org.ralvoto.dialer.model.ContactInfo;

import java.util.Comparator;

public final class ContactNumberComparator
        implements Comparator
{

    final PhoneTab tab;

    public ContactNumberComparator(PhoneTab phoneTab)
    {
        tab = phoneTab;
    }

    @Override
    public final int compare(Object first, Object second)
    {
        ContactInfo firstContact = (ContactInfo)first;
        ContactInfo secondContact = (ContactInfo)second;
        String firstNumber = firstContact.matchedNumber;
        String secondNumber = secondContact.matchedNumber;
        boolean firstNotNumeric;
        boolean secondNotNumeric;
        try
        {
            Long.parseLong(firstNumber);
            firstNotNumeric = false;
        }
        catch(Exception exception)
        {
            firstNotNumeric = true;
        }
        try
        {
            Long.parseLong(secondNumber);
            secondNotNumeric = false;
        }
        catch(Exception exception)
        {
            secondNotNumeric = true;
        }
        // numeric matches come first; non-numeric ones are ordered by length
        if(!firstNotNumeric && !secondNotNumeric || firstNotNumeric && !secondNotNumeric)
        {
            // Two numeric values compare equal (0). A non-numeric first value against a numeric
            // second one gives 1. For example, "ab" against "123" gives 1, and "123" against "ab"
            // reaches the -1 below.
            return firstNotNumeric ? 1 : 0;
        }
        if(!firstNotNumeric)
        {
            // Only the case of a numeric first value against a non-numeric second one reaches this
            // line.
            return -1;
        }
        // When both are non-numeric, the shorter one comes first; equal lengths give 0.
        return Integer.compare(firstNumber.length(), secondNumber.length());
    }
}
