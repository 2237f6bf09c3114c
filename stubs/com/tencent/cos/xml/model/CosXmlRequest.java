// Stand-in for the Tencent COS Android SDK: a request to the COS service.
package com.tencent.cos.xml.model;

public class CosXmlRequest {
}
