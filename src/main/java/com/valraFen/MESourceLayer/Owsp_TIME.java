/*
 * Plain holder of hour, minute, second and microsecond fields, with no behavior.
 */
package com.valraFen.MESourceLayer;

final class Owsp_TIME
{
	char m_hour;
	char m_minute;
	char m_second;
	char m_microsecond;
	
}
