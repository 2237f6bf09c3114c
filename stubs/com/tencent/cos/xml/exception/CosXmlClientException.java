// Stand-in for the Tencent COS Android SDK: a failure on the client side (bad input, no network) of a COS request.
package com.tencent.cos.xml.exception;

public class CosXmlClientException extends Exception {
    public CosXmlClientException(String message) {
        super(message);
    }
}
