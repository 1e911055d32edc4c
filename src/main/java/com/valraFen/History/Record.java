/*
 * Holds one saved connection entry as five strings. ReadXML fills these through the setters and
 * WriteXML reads them through the getters.
 */
package com.valraFen.History;

public class Record 
{

	public String Address; 
    public String Port ; 
    public String ShowName; 
    public String UserName; 
    public String Password; 
public Record( int id, String Ad, String Pt, String SN, String UN, String PW) 
    { 
        super(); 
        this.Address = Ad; 
        this.Port = Pt; 
        this.ShowName = SN;
        this.UserName = UN; 
        this.Password = PW; 
    } 
/**
 * Leaves every field null until a setter assigns it; ReadXML builds records this way.
 */
public Record() 
    {
    } 

	public String getAd()
	{
		return Address;
	}
	public void setAd(String address)
	{
		this.Address = address;
	}
	public String getPt()
	{
		return Port;
	}
	public void setPt(String port)
	{
		this.Port = port;
	}
	public void setSn(String SN)
	{
		this.ShowName = SN;
	}
	public String getSn()
	{
		return ShowName;
	}
	public void SetUn(String UN)
	{
		this.UserName = UN;
	}
	public String getUn()
	{
		return UserName;
	}
	public void setPw(String PW)
	{
		this.Password = PW;
	}
	public String getPw()
	{
		return Password;
	}	
}
