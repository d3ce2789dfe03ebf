/*
 * Stand-in for the MSDK's location result (com.tencent.msdk.api.LocationRet). The project only receives and
 * logs it; the stand-in never sends one.
 */
package com.tencent.msdk.api;

public class LocationRet {
}
