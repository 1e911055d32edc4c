/*
 * Declares an empty interface with no methods to implement.
 */
package com.valraFen.MEInterface;

public interface MEEventLisener
{
}
