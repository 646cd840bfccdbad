// Stand-in for RichText's HttpResponseCodeException (com.zzhoujay.richtext), a library no registry
// serves: an image fetch answered with an HTTP status other than success.
package com.zzhoujay.richtext.exceptions;

import java.io.IOException;

public class HttpResponseCodeException extends IOException {
    public HttpResponseCodeException(int code) {
        super("HTTP response code " + code);
    }
}
