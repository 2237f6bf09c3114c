// Stand-in for the Tencent COS Android SDK: the result of a COS request.
package com.tencent.cos.xml.model;

public class CosXmlResult {
}
