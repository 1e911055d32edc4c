/*
 * Defines what a video source offers the player: init, start and stop, choose a channel, send Ptz
 * commands, and report its state.
 */
package com.valraFen.MEInterface;

public interface MEISourceControl
{
	int Source_GetChanelnum();
	
	boolean Source_Init();
	boolean Source_Start();
	void Source_Stop();

	void SetCurChanel(int tempCurChanelIndex);
	void SetPtz(int PtzCmd);
	
	void Source_GetCurrentVideoFrame();
	
	int GetSourceState();
}
