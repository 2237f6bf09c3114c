// Stand-in for the Tencent COS Android SDK: the outcome of a request with no result.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

public interface CosXmlResultSimpleListener {
    void onSuccess();

    void onFail(CosXmlClientException clientException, CosXmlServiceException serviceException);
}
