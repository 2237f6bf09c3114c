// Stand-in for the Tencent COS Android SDK: an error answer of the COS service to a request.
package com.tencent.cos.xml.exception;

public class CosXmlServiceException extends Exception {
    public CosXmlServiceException(String message) {
        super(message);
    }
}
