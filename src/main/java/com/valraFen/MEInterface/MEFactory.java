/*
 * Builds a new MESourceControl on each call and returns it typed as the MEISourceControl
 * interface.
 */
package com.valraFen.MEInterface;

import com.valraFen.MESourceLayer.MESourceControl;

public class MEFactory 
{
	public static MEISourceControl Create_Source()
	{
		return new MESourceControl();
	}
}
