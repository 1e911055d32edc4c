/*
 * Plain holder of audio format fields: channels, sample rate, bitrate and sample size.
 */
package com.valraFen.MESourceLayer;

final class Owsp_AudioDataFormat
{
	short waveFormat;
	short chanelNumber;
    int samplesPerSecond;
    int bitrate;
    short blockAlign;
    short bitsPerSample;
    short reserve;
    short frameInterval;
}
