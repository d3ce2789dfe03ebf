/*
 * Stand-in for the MSDK's share result (com.tencent.msdk.api.ShareRet). The project only receives and
 * logs it; the stand-in never sends one.
 */
package com.tencent.msdk.api;

public class ShareRet {
}
