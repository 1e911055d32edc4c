/*
 * Holds a version request as a major and a minor short.
 */
package com.valraFen.MESourceLayer;

final class TLV_V_VersionInfoRequest {
	short versionMajor;
	short versionMinor;
}
