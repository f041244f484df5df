// Stand-in for com.facebook.HttpMethod (Facebook SDK, sign-in part): the method of a graph request.
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
