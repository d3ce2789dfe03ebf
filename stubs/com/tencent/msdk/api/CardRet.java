/*
 * Stand-in for the MSDK's WeChat card result (com.tencent.msdk.api.CardRet). The project only receives and
 * logs it; the stand-in never sends one.
 */
package com.tencent.msdk.api;

public class CardRet {
}
