// Stand-in for the Tencent COS Android SDK: the outcome of a yes/no query.
package com.tencent.cos.xml.listener;

import com.tencent.cos.xml.exception.CosXmlClientException;
import com.tencent.cos.xml.exception.CosXmlServiceException;

public interface CosXmlBooleanListener {
    void onSuccess(boolean result);

    void onFail(CosXmlClientException clientException, CosXmlServiceException serviceException);
}
