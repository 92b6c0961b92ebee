/*
 * A final class with no members beyond its empty public constructor.
 */
package com.pelmezo.kphone;

public final class EmptyHolder
{

    public EmptyHolder()
    {
    }
}
