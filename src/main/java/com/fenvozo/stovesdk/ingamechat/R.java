package com.fenvozo.stovesdk.ingamechat;

public final class R
{
}
