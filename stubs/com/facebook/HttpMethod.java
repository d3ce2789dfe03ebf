/* Stand-in for the Facebook SDK's HTTP methods (com.facebook.HttpMethod): Graph reads are GETs. */
package com.facebook;

public enum HttpMethod {
    GET
}
