/*
 * Plain holder of a day, a month and a year, with no behavior.
 */
package com.valraFen.MESourceLayer;

final class Owsp_DATE 
{
	char m_day;
	char m_month;
	short m_year;
}
